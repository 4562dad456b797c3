/*
 * Binds each TravelBean of the list it was given to a travel_item row, reusing recycled rows and
 * showing a marker only for trips with no via stop.
 */
package com.VELVEVIA.zalvaria.activity.travel;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.VELVEVIA.zalvaria.base.MyBaseAdapter;
import com.VELVEVIA.zalvaria.bean.TravelBean;
import com.VELVEVIA.zalvaria.tool.ViewHolder;
import com.VELVEVIA.zalvaria.utils.ImageUtils;
import com.VELVEVIA.mimixiaoyuan.R;

import java.util.List;

/**
 * 包车适配器
 *
 */
public class TravelAdapter extends MyBaseAdapter<TravelBean> {

	public TravelAdapter(Context context, List<TravelBean> list) {
		super(context, list);
	}

	@Override
	public int getCount() {
		// Counts the live list, so it reflects items appended to the shared list after
		// construction.
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TravelBean travelBean = mList.get(position);
		// Inflates only when no recycled row is offered; false leaves attaching the row to the
		// list view.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.travel_item, parent, false);
		}

		ImageView imageView = ViewHolder.get(convertView,
				R.id.iv_travelItem_city);
		ImageView direct_iv = ViewHolder.get(convertView,
				R.id.iv_travelItem_direct);
		TextView charterName_tv = ViewHolder.get(convertView,
				R.id.tv_travelItem_charterName);
		TextView origin_tv = ViewHolder.get(convertView,
				R.id.tv_travelItem_origin);
		TextView end_tv = ViewHolder.get(convertView, R.id.tv_travelItem_end);
		TextView sendTime_tv = ViewHolder.get(convertView,
				R.id.tv_travelItem_sendTime);
		TextView views_tv = ViewHolder.get(convertView,
				R.id.tv_travelItem_views);
		TextView price_tv = ViewHolder.get(convertView,
				R.id.tv_travelItem_price);

		// Every field is set on each call because a recycled row still holds the previous trip's
		// values.
		ImageUtils.loadNetworkImage(travelBean.getImg(), imageView);
		charterName_tv.setText(travelBean.getCharter_name());
		origin_tv.setText(travelBean.getOrigin());
		end_tv.setText(travelBean.getEnd());
		sendTime_tv.setText("发车时间：" + travelBean.getAddtime());
		views_tv.setText(travelBean.getClick() + "人看过");
		price_tv.setText("￥" + travelBean.getPrice());
		// Both branches set visibility so a reused row never keeps the old state; via null or ""
		// shows the marker, via "X" hides it.
		if (TextUtils.isEmpty(travelBean.getVia())) {
			direct_iv.setVisibility(View.VISIBLE);
		} else {
			direct_iv.setVisibility(View.GONE);
		}
		return convertView;
	}
}

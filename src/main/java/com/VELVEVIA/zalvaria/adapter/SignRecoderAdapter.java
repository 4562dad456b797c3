/*
 * Shows sign records from a list of SignBean, one row each, with the add time in one text view and
 * the count, prefixed with a plus sign, in another. getShowTime3 separately formats millisecond
 * timestamps as dates.
 */
package com.VELVEVIA.zalvaria.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.VELVEVIA.zalvaria.base.MyBaseAdapter;
import com.VELVEVIA.zalvaria.bean.SignBean;
import com.VELVEVIA.zalvaria.tool.ViewHolder;
import com.VELVEVIA.mimixiaoyuan.R;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.List;

public class SignRecoderAdapter extends MyBaseAdapter<SignBean> {

	public SignRecoderAdapter(Context context, List<SignBean> list) {
		super(context, list);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// listView优化 把xml转成view viewHolder 用于显示每一项的具体内容
			convertView = mInflater.inflate(R.layout.sign_recoder_item,
					parent, false);
		}
		TextView day = ViewHolder.get(convertView, R.id.tv_signRecoder_day);
		TextView month = ViewHolder.get(convertView, R.id.tv_signRecoder_month);
		TextView count = ViewHolder.get(convertView,
				R.id.tv_signRecoder_count);
		
		// A count of 5 is shown as +5, and this text goes into the view looked up as
		// tv_signRecoder_month.
		String string= "+" + mList.get(position).getCount() ;
		month.setText(string);
		day.setText(mList.get(position).getAddtime());
		return convertView;
	}
	/**
	 * 获取格式是yyyy-mm-dd的时间，不需要加上星期 等信息
	 */
	public String getShowTime3(long time) {
		// Stays null if formatting throws, because showTime is only assigned after a successful
		// format.
		String showTime = null;
		// The pattern uses the device's default time zone, so the same timestamp can land on
		// different days. For example, 0 gives 1970-01-01 under UTC.
		SimpleDateFormat format = new SimpleDateFormat(
				"yyyy-MM-dd");
		Date date;
		try {
			date = new Date(time);
			showTime = format.format(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return showTime;
	}

}

/*
 * Binds a list of DiscoverBean posts to list rows. Each row shows a thumbnail loaded from the
 * network, the title, the text, and counts of reads and likes with a label in front of each. A row
 * is inflated only when the list hands in no recycled view, and its child views are found through
 * ViewHolder.get on every bind.
 */
package com.VELVEVIA.zalvaria.activity.discovery;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.VELVEVIA.zalvaria.base.MyBaseAdapter;
import com.VELVEVIA.zalvaria.bean.DiscoverBean;
import com.VELVEVIA.zalvaria.tool.ViewHolder;
import com.VELVEVIA.zalvaria.utils.ImageUtils;
import com.VELVEVIA.mimixiaoyuan.R;

import java.util.List;

public class DiscoverAdapter extends MyBaseAdapter<DiscoverBean> {

	public DiscoverAdapter(Context context, List<DiscoverBean> list) {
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
		// The position is used as the id, so an item's id shifts when items before it are added or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DiscoverBean discoverBean = mList.get(position);
		
		// A recycled convertView is reused as it is. A null one is inflated against parent with
		// attachToRoot false, so the list itself attaches the row.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.discover_item, parent, false);
		}
		ImageView iv = (ImageView) ViewHolder.get(convertView, R.id.iv_discoverItem);
		TextView title_tv = (TextView) ViewHolder.get(convertView, R.id.tv_disvoverItem_title);
		TextView content_tv = (TextView) ViewHolder.get(convertView, R.id.tv_disvoverItem_content);
		TextView views_tv = (TextView) ViewHolder.get(convertView, R.id.tv_disvoverItem_views);
		TextView likes_tv = (TextView) ViewHolder.get(convertView, R.id.tv_disvoverItem_likes);
		
		ImageUtils.loadNetworkImage(discoverBean.getT_img(), iv);
		title_tv.setText(discoverBean.getTitle());
		content_tv.setText(discoverBean.getContent());
		views_tv.setText("阅读：" + discoverBean.getHits());
		likes_tv.setText("赞：" + discoverBean.getZan());
		
		return convertView;
	}

}

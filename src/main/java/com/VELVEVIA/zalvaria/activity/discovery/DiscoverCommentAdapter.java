/*
 * Fills comment rows from DiscoverCommentBean items: the commenter's name, a publish time made
 * readable by TimeConvertTool, and the comment body. It uses the same recycle-then-bind steps as
 * the post adapter and inflates a row only when the list offers none.
 */
package com.VELVEVIA.zalvaria.activity.discovery;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.VELVEVIA.zalvaria.base.MyBaseAdapter;
import com.VELVEVIA.zalvaria.bean.DiscoverCommentBean;
import com.VELVEVIA.zalvaria.tool.TimeConvertTool;
import com.VELVEVIA.zalvaria.tool.ViewHolder;
import com.VELVEVIA.mimixiaoyuan.R;

import java.util.List;

public class DiscoverCommentAdapter extends MyBaseAdapter<DiscoverCommentBean> {

	public DiscoverCommentAdapter(Context context,
			List<DiscoverCommentBean> list) {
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DiscoverCommentBean commentBean = mList.get(position);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.discover_comment_item,
					parent, false);
		}
		TextView commenter_tv = (TextView) ViewHolder.get(convertView,
				R.id.tv_discoverComment_commenter);
		TextView publishTime_tv = (TextView) ViewHolder.get(convertView,
				R.id.tv_discoverComment_publishTime);
		TextView content_tv = (TextView) ViewHolder.get(convertView,
				R.id.tv_discoverComment_content);

		commenter_tv.setText(commentBean.getTrue_name());
		// The stored time string already has three zeros appended by DiscoverDetailManager. For
		// example, the server value "1500000000" arrives here as "1500000000000".
		publishTime_tv.setText(TimeConvertTool.convert(commentBean
				.getAddtime()));
		content_tv.setText(commentBean.getContent());

		return convertView;
	}

}

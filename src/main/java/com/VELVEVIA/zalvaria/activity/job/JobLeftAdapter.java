/*
 * Binds JobBean items to jop_left_lv_item rows where the only view set is a line colored by the
 * job's class_id, using colors part_1 to part_8. It uses the MyBaseAdapter list and inflater like
 * JobAdapter and indexes the list directly by position.
 */
package com.VELVEVIA.zalvaria.activity.job;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.VELVEVIA.zalvaria.base.MyBaseAdapter;
import com.VELVEVIA.zalvaria.bean.JobBean;
import com.VELVEVIA.mimixiaoyuan.R;

import java.util.List;

public class JobLeftAdapter extends MyBaseAdapter<JobBean>{

	public JobLeftAdapter(Context context, List<JobBean> list) {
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
		// The position doubles as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		JobBean jobBean = mList.get(position);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.jop_left_lv_item, null);
		}
		// The line is looked up on every call, since no holder is cached on the row.
		TextView tv_left_line = (TextView) convertView.findViewById(R.id.tv_left_line);
		
		// 根据分类，设置颜色
		switch (jobBean.getClass_id()) {
		case 1:
			tv_left_line.setBackgroundColor(mContext.getResources().getColor(R.color.part_1));
			break;
		case 2:
			tv_left_line.setBackgroundColor(mContext.getResources().getColor(R.color.part_2));
			break;
		case 3:
			tv_left_line.setBackgroundColor(mContext.getResources().getColor(R.color.part_3));
			break;
		case 4:
			tv_left_line.setBackgroundColor(mContext.getResources().getColor(R.color.part_4));
			break;
		case 5:
			tv_left_line.setBackgroundColor(mContext.getResources().getColor(R.color.part_5));
			break;
		case 6:
			tv_left_line.setBackgroundColor(mContext.getResources().getColor(R.color.part_6));
			break;
		case 7:
			tv_left_line.setBackgroundColor(mContext.getResources().getColor(R.color.part_7));
			break;
		case 8:
			tv_left_line.setBackgroundColor(mContext.getResources().getColor(R.color.part_8));
			break;
		}
		return convertView;
	}

}

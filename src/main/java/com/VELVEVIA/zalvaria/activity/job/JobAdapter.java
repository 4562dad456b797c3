/*
 * Binds JobBean items to job_item rows showing title, hit count, daily wage and a category picture
 * chosen by class_id. JobActivity hands the same list to this adapter and to JobManager, so the
 * manager's notifyDataSetChanged is what brings new rows on screen.
 */
package com.VELVEVIA.zalvaria.activity.job;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.VELVEVIA.zalvaria.base.MyBaseAdapter;
import com.VELVEVIA.zalvaria.bean.JobBean;
import com.VELVEVIA.zalvaria.tool.ViewHolder;
import com.VELVEVIA.mimixiaoyuan.R;

import java.util.List;

public class JobAdapter extends MyBaseAdapter<JobBean> {

	public JobAdapter(Context context, List<JobBean> list) {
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
			convertView = mInflater.inflate(R.layout.job_item, null);
		}
		TextView tv_listitem_recruitment = ViewHolder.get(convertView,
				R.id.tv_job_listitem_recruitment);
		TextView tv_listitem_hits = (TextView) convertView
				.findViewById(R.id.tv_job_listitem_hits);
		TextView tv_job_listitem_wage = (TextView) convertView
				.findViewById(R.id.tv_job_listitem_wage);
		ImageView imageView = ViewHolder.get(convertView,R.id.iv_jobItem);
		tv_listitem_recruitment.setText(jobBean.getRecruitment());
		// Hidden only when hits is the string "0"; any other value, null included, is shown after
		// the prefix.
		if (jobBean.getHits() != null && jobBean.getHits().equals("0")) {
			tv_listitem_hits.setVisibility(View.GONE);
		} else {
			tv_listitem_hits.setVisibility(View.VISIBLE);
			tv_listitem_hits.setText("浏览：" + jobBean.getHits());
		}
		// A wage of "0" or null clears the text rather than leaving it, which matters because a
		// recycled row still holds the previous item's wage; e.g. "100" shows as 价格：100/天.
		if (jobBean.getWage() != null
				&& !jobBean.getWage().equals("0")) {
			tv_job_listitem_wage.setText("价格：" + jobBean.getWage()+"/天");
		} else {
			tv_job_listitem_wage.setText("");
		}
		// 根据分类，设置图片
		switch (jobBean.getClass_id()) {
		case 1:
			imageView.setImageResource(R.drawable.pic_part_time_1);
			break;
		case 2:
			imageView.setImageResource(R.drawable.pic_part_time_2);
			break;
		case 3:
			imageView.setImageResource(R.drawable.pic_part_time_3);
			break;
		case 4:
			imageView.setImageResource(R.drawable.pic_part_time_4);
			break;
		case 5:
			imageView.setImageResource(R.drawable.pic_part_time_5);
			break;
		case 6:
			imageView.setImageResource(R.drawable.pic_part_time_6);
			break;
		case 7:
			imageView.setImageResource(R.drawable.pic_part_time_7);
			break;
		case 8:
			imageView.setImageResource(R.drawable.pic_part_time_8);
			break;
		}

		return convertView;
	}
}

/*
 * Renders each SchoolBean in the shared list as a name row, with a checkmark shown only for the
 * chosen school id. setChoosedSchoolId stores the id and redraws. While the id is 0, getView keeps
 * the checkmark visibility that the recycled or newly inflated row already had.
 */
package com.VELVEVIA.zalvaria.activity.school;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.VELVEVIA.zalvaria.base.MyBaseAdapter;
import com.VELVEVIA.zalvaria.bean.SchoolBean;
import com.VELVEVIA.zalvaria.tool.ViewHolder;
import com.VELVEVIA.mimixiaoyuan.R;

import java.util.List;

public class SchoolAdapter extends MyBaseAdapter<SchoolBean> {

	int mChoosedSchoolId = 0;

	public SchoolAdapter(Context context, List<SchoolBean> list) {
		super(context, list);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the bean; the activity reads mList directly.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SchoolBean schoolBean = mList.get(position);

		if (convertView == null)
			convertView = mInflater.inflate(R.layout.school_item, parent, false);
		
		TextView schoolName_tv = (TextView) ViewHolder.get(convertView, R.id.tv_schoolItem_name);
		ImageView choosed_iv = (ImageView) ViewHolder.get(convertView, R.id.iv_schoolItem_choosed);
		
		schoolName_tv.setText(schoolBean.getSchool_name());
		
		if (mChoosedSchoolId != 0) {
			// A null id becomes "-1" on the bean itself, so parseInt succeeds and the row never
			// matches a positive chosen id.
			if( schoolBean.getSchool_id() == null){
				schoolBean.setSchool_id("-1");
			}
			if( Integer.parseInt( schoolBean.getSchool_id() ) == mChoosedSchoolId){
			choosed_iv.setVisibility(View.VISIBLE);
		}else{
			choosed_iv.setVisibility(View.GONE);
		}
		}

		return convertView;
	}

	public void setChoosedSchoolId(int choosedSchoolId) {
		this.mChoosedSchoolId = choosedSchoolId;
		notifyDataSetChanged();
	}
	
}

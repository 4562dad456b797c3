/*
 * Fetches job lists from the JOB endpoint and merges them into the list, adapter and list view
 * that the caller sets before start. Responses with state "1" add each new job and notify the
 * adapter; other states toast chmsg. refresh and loadMore resend with LID taken from the first or
 * last job, plus class_id when set. Success and failure both end the list's refresh and load-more
 * indicators.
 */
package com.VELVEVIA.zalvaria.activity.job;

import android.content.Context;

import com.VELVEVIA.zalvaria.base.BasePostManager;
import com.VELVEVIA.zalvaria.bean.JobBean;
import com.VELVEVIA.zalvaria.utils.HttpUrlUtils;
import com.VELVEVIA.zalvaria.utils.ManagerUtil;
import com.VELVEVIA.zalvaria.utils.ToastUtils;
import com.VELVEVIA.zalvaria.view.PullRefreshListView;
import com.nostra13.universalimageloader.utils.L;
import com.ta.utdid2.android.utils.StringUtils;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 兼职分类列表
 * 
 * 
 */
public class JobManager extends
		BasePostManager<JobBean> {

	private String class_id;

	public JobManager(Context context) {
		super(HttpUrlUtils.JOB, context);
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			byte[] responseBody) {
		L.i("兼职分类列表response=" + new String(responseBody));
		try {
			JSONObject jsonObject = new JSONObject(new String(responseBody));
			String state = jsonObject.getString("state");
			if (state.equals("1")) {
				JSONArray dataArray = jsonObject.getJSONArray("data");
				for (int i = 0; i < dataArray.length(); i++) {
					JSONObject job = dataArray.getJSONObject(i);
					JobBean bean = new JobBean();
					bean.setJob_id(job.getInt("job_id"));
					bean.setRecruitment(job.getString("recruitment"));
					bean.setHits(job.getString("hits"));
					bean.setWage(job.getString("wage"));
					bean.setClass_id(job.getInt("class_id"));
					bean.setTel(job.getString("tel"));
					bean.setDescripe(job.getString("descripe"));
					// Jobs equal to one already held are skipped, so a refresh that returns known
					// items adds nothing; new ones are appended at the end, even on refresh.
					if (!isExistBean(bean)) {
						mList.add(bean);
					}
				}
				mAdapter.notifyDataSetChanged();
			} else {
				String chmsg = jsonObject.getString("chmsg");
				ToastUtils.showToast(chmsg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			// Load-more is attached only when the list view reports it cannot load more yet and
			// the list holds exactly 10 jobs; e.g. a first page of 9 does not enable it.
			if (!mPrlv.isCanLoadMore() && mList.size() == 10) {
				mPrlv.setOnLoadListener(new PullRefreshListView.OnLoadMoreListener() {
					@Override
					public void onLoadMore() {
						loadMore();
					}
				});
			}
			mPrlv.onRefreshComplete();
			mPrlv.onLoadMoreComplete();
		}

	}

	@Override
	public void onFailed(int statusCode, Header[] headers,
			byte[] errorResponse, Throwable error) {
		mPrlv.onRefreshComplete();
		mPrlv.onLoadMoreComplete();
	}

	@Override
	public void loadMore() {
		if (mList.size() > 0) {
			// The last job's id is the cursor: with ids 30 down to 21 loaded, LID is 21, while
			// refresh sends the first id, 30.
			put("LID", "" + mList.get(mList.size() - 1).getJob_id());
		}
		ManagerUtil.setManagerInfo(mContext, JobManager.this);
		if (!StringUtils.isEmpty(class_id))
			put("class_id", class_id);
		start();
	}

	@Override
	public void refresh() {
		if (mList.size() > 0)
			put("LID", "" + mList.get(0).getJob_id());
		ManagerUtil.setManagerInfo(mContext, JobManager.this);
		if (!StringUtils.isEmpty(class_id))
			put("class_id", class_id);
		start();

	}

	public String getClass_id() {
		return class_id;
	}

	public void setClass_id(String class_id) {
		this.class_id = class_id;
	}
	private boolean isExistBean(JobBean bean) {
		if(mList == null || bean==null){
			return false;
		}
		for (int i = 0; i < mList.size(); i++) {
			if (mList.get(i).equals(bean)) {
				return true;
			}
		}
		return false;
	}

}

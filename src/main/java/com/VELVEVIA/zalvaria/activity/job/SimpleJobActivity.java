/*
 * Lists the part-time jobs of one category. The "jobType" extra picks the header text and side
 * image in init, and it is sent as class_id to JobManager. JobManager fills a list that both the
 * pull-refresh list and the side list show. onResume rebuilds the list, both adapters and the
 * manager, then starts loading. Tapping a row opens its details and posts a view-count request.
 */
package com.VELVEVIA.zalvaria.activity.job;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.VELVEVIA.zalvaria.base.BaseSwipeActivity;
import com.VELVEVIA.zalvaria.bean.JobBean;
import com.VELVEVIA.zalvaria.manager.StatisticalPartTimeManager;
import com.VELVEVIA.zalvaria.view.PullRefreshListView;
import com.VELVEVIA.mimixiaoyuan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 兼职分类
 * 
 */
public class SimpleJobActivity extends BaseSwipeActivity{
	public View layoutHead;
	TextView title_tv;
	TextView tv_left_top,tv_jop_head;
	ListView lv_lift_line;
	PullRefreshListView mPrlv;
	ImageView back_iv;
	
	private JobManager mJobManager;
	private List<JobBean> mList;
	private JobAdapter mAdapter;
	JobLeftAdapter mLeftAdapter;
	Context mContext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState,R.layout.activity_simple_job);
	}
	@Override
	public void setView() {
		tv_left_top=(TextView) findViewById(R.id.tv_left_top);
		lv_lift_line=(ListView) findViewById(R.id.lv_lift_line);
		mPrlv=(PullRefreshListView) findViewById(R.id.prlv_simpleJob);
		title_tv=(TextView) findViewById(R.id.tv_title_name);
		back_iv=(ImageView) findViewById(R.id.iv_title_back);
	}
	@Override
	public void initView() {
		mContext=this;
		String jobTypeName=getIntent().getStringExtra("jobTypeName");
		title_tv.setText(jobTypeName+" 兼职");
		mPrlv.setDoRefreshOnUIChanged(true);
		mPrlv.setAutoLoadMore(true);
	}
	@Override
	public void setListener() {
		mPrlv.setOnRefreshListener(new PullRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// mJobManager is assigned in onResume, so a pull uses whichever manager the latest
				// onResume built.
				mJobManager.refresh();
			}
		});
		back_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	@Override
	public void init() {
		LayoutInflater inflater=(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The header is inflated without a parent and then added to the pull-refresh list, which
		// shifts row positions (see onItemClick).
		layoutHead = inflater.inflate(R.layout.jop_head_item, null);
		tv_jop_head = (TextView)layoutHead.findViewById(R.id.tv_jop_head);
		mPrlv.addHeaderView(layoutHead);
		// A missing extra gives -1 and lands in default, as does any value outside 1 to 8; neither
		// the side image nor the header text is set.
		switch (getIntent().getIntExtra("jobType", -1)) {
		case 1:
			//礼仪模特
			tv_left_top.setBackgroundResource(R.drawable.pic_part_time_1);
			tv_jop_head.setText("礼仪模特");
			break;
		case 2:
			//派单
			tv_left_top.setBackgroundResource(R.drawable.pic_part_time_2);
			tv_jop_head.setText("派单");
			break;
		case 3:
			//演艺
			tv_left_top.setBackgroundResource(R.drawable.pic_part_time_3);
			tv_jop_head.setText("演艺");
			break;
		case 4:
			//促销
			tv_left_top.setBackgroundResource(R.drawable.pic_part_time_4);
			tv_jop_head.setText("促销");
			break;
		case 5:
			//家教
			tv_left_top.setBackgroundResource(R.drawable.pic_part_time_5);
			tv_jop_head.setText("家教");
			break;
		case 6:
			//翻译
			tv_left_top.setBackgroundResource(R.drawable.pic_part_time_6);
			tv_jop_head.setText("翻译");
			break;
		case 7:
			//服务员
			tv_left_top.setBackgroundResource(R.drawable.pic_part_time_7);
			tv_jop_head.setText("服务员");
			break;
		case 8:
			//其他
			tv_left_top.setBackgroundResource(R.drawable.pic_part_time_8);
			tv_jop_head.setText("其他");
			break;

		default:
			break;	
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Every resume starts from an empty list and a new manager, so returning from the detail
		// screen reloads the rows from the start. Both adapters share mList, so they hold the same
		// rows.
		mList = new ArrayList<JobBean>();
		mAdapter = new JobAdapter(this, mList);
		mPrlv.setAdapter(mAdapter);
		mLeftAdapter=new JobLeftAdapter(this,mList);
		lv_lift_line.setAdapter(mLeftAdapter);
		mJobManager = new JobManager(this);
		mJobManager.setList(mList);
		mJobManager.setAdapter(mAdapter);
		mJobManager.setListView(mPrlv);
		// The side bar shows the same list, so it follows the job list's changes.
		mAdapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				mLeftAdapter.notifyDataSetChanged();
			}
		});
		//传入职位类型
		String classId ="" + getIntent().getIntExtra("jobType", 1);
		mJobManager.put("class_id",classId);
		mJobManager.setClass_id(classId);
		mJobManager.start();

		mPrlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int index, long id) {
				// Position 1 is the added head view and is skipped. For other rows, position 5
				// maps to adapter list element 3.
				if(index!=1){
					//-2为去掉HeadItem
					Intent intent = new Intent(SimpleJobActivity.this, JobDetailActivity.class);
					JobBean bean = mAdapter.getList().get(index - 2);
					intent.putExtra("JobBean", bean);
					startActivity(intent);
					// A statistic request with the job's id goes out on every row tap, after the
					// detail screen is started.
					StatisticalPartTimeManager mStatisticalPartTimeManager=new StatisticalPartTimeManager(SimpleJobActivity.this);
					mStatisticalPartTimeManager.put("job_id", ""+bean.getJob_id());
					mStatisticalPartTimeManager.start();}}
		});

	}
}

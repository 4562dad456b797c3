/*
 * Screen for entering a part-time job listing and submitting it. setView looks up the views, and
 * it has to run before initView and setListener, which use them. Tapping the commit button calls
 * commit. commit checks the required fields in form order, then sends them with ReleaseManager. A
 * reply message with what == 1 reaches mHandler, which opens JobActivity and closes this screen
 * together with the activities AppManager has recorded.
 */
package com.VELVEVIA.zalvaria.activity.job;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.VELVEVIA.zalvaria.AppManager;
import com.VELVEVIA.zalvaria.base.BaseSwipeActivity;
import com.VELVEVIA.zalvaria.bean.MyFaBuBean;
import com.VELVEVIA.zalvaria.manager.ReleaseManager;
import com.VELVEVIA.zalvaria.utils.ToastUtils;
import com.VELVEVIA.mimixiaoyuan.R;

/**
 * 
 * 兼职信息发布
 * 
 */
public class JobPublishPageActivity extends BaseSwipeActivity {

	private EditText et_job_publish_page_company;
	private EditText et_job_publish_page_salary;
	private EditText et_job_publish_page_workspace;
	private EditText et_job_publish_page_contact;
	private EditText et_job_publish_page_name;
	private EditText et_job_publish_page_phone;
	private EditText et_job_hiring;
	private EditText et_job_publish_page_message;

	private Button btn_job_publish_page_commit;
	/**
	 * Filled from the trimmed form text each time commit runs.
	 */
	private String company, salary, workSpace, contact,name,phone,message,class_id,hiring;
	
	private ImageView iv_back;
	private TextView tv_title;
	
	/**
	 * Optional bean passed as the "data" extra; init copies its title and content into title and
	 * details.
	 */
	MyFaBuBean mFaBuBean;
	String title,details;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState,R.layout.activity_job_publish_page);
	}

	@Override
	public void setView() {
		et_job_hiring = (EditText) findViewById(R.id.et_job_hiring);
		et_job_publish_page_company = (EditText) findViewById(R.id.et_job_publish_page_company);
		et_job_publish_page_name = (EditText) findViewById(R.id.et_job_publish_page_name);
		et_job_publish_page_salary = (EditText) findViewById(R.id.et_job_publish_page_salary);
		et_job_publish_page_workspace = (EditText) findViewById(R.id.et_job_publish_page_workspace);
		et_job_publish_page_contact = (EditText) findViewById(R.id.et_job_publish_page_contact);
		et_job_publish_page_phone=(EditText) findViewById(R.id.et_job_publish_page_phone);
		et_job_publish_page_message=(EditText) findViewById(R.id.et_job_publish_page_message);
		btn_job_publish_page_commit = (Button) findViewById(R.id.btn_job_publish_page_commit);
		tv_title=(TextView) findViewById(R.id.tv_title_name);
		iv_back=(ImageView) findViewById(R.id.iv_title_back);
	}

	@Override
	public void initView() {
		tv_title.setText("发布");
	}

	@Override
	public void setListener() {
		iv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_job_publish_page_commit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 发布
				commit();
			}
		});
	}

	@Override
	public void init() {
		if(getIntent()!=null){
			// With no "data" extra this returns null, so mFaBuBean stays null and the next block
			// is skipped.
			mFaBuBean=(MyFaBuBean) getIntent().getSerializableExtra("data");
		}
		if(mFaBuBean!=null){
			title=mFaBuBean.getTitle();
			details=mFaBuBean.getContent();
		}
		
	}
	/**
	 * Text is trimmed before the checks, so a field holding only spaces counts as empty.
	 */
	private void commit() {
		hiring=et_job_hiring.getText().toString().trim();
		company = et_job_publish_page_company.getText().toString().trim();
		name=et_job_publish_page_name.getText().toString().trim();
		salary = et_job_publish_page_salary.getText().toString().trim();
		workSpace = et_job_publish_page_workspace.getText().toString().trim();
		contact=et_job_publish_page_contact.getText().toString().trim();
		phone=et_job_publish_page_phone.getText().toString().trim();
		message=et_job_publish_page_message.getText().toString().trim();
		// Read fresh from the launching intent on every commit; a missing "class_id" extra gives
		// null, which is put as-is.
		class_id=getIntent().getStringExtra("class_id");
		
		// The chain stops at the first empty field, so one tap shows at most one toast; the hiring
		// field is not required.
		if (TextUtils.isEmpty(company)) {
			ToastUtils.showToast("公司名称不能为空");
		} else if (TextUtils.isEmpty(name)) {
			ToastUtils.showToast("职称名称不能为空");
		} else if (TextUtils.isEmpty(salary)) {
			ToastUtils.showToast("薪资水平不能为空");
		} else if (TextUtils.isEmpty(workSpace)) {
			ToastUtils.showToast("工作区域不能为空");
		} else if (TextUtils.isEmpty(contact)) {
			ToastUtils.showToast("联系人不能为空");
		} else if (TextUtils.isEmpty(phone)) {
			ToastUtils.showToast("联系电话不能为空");
		} else if (TextUtils.isEmpty(message)) {
			ToastUtils.showToast("详细信息不能为空");
		} else {
			// Each valid tap builds and starts a new manager, so tapping twice sends two requests.
			ReleaseManager mReleaseManager=new ReleaseManager(this);
			mReleaseManager.setHandler(mHandler);
			// Request keys differ from the view names: the job name goes as "recruitment", salary
			// as "wage" and the details as "descripe".
			mReleaseManager.put("recruitment",name);
			mReleaseManager.put("company", company);
			mReleaseManager.put("workspace", workSpace);
			mReleaseManager.put("class_id",class_id);
			mReleaseManager.put("contact", contact);
			mReleaseManager.put("tel",phone);
			mReleaseManager.put("hiring",hiring);
			mReleaseManager.put("wage", salary);
			mReleaseManager.put("descripe", message);
			mReleaseManager.start();
			// Recording this screen lets finishActivities in the success handler close it along
			// with the other recorded screens.
			AppManager.getInstance().addActivity(this);
		}
	}
	/**
	 * Created with the activity, so it handles messages on the thread that built the activity;
	 * only what == 1 triggers any action.
	 */
	Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				ToastUtils.showToast("发布成功");
				Intent intent=new Intent();
				intent.setClass(JobPublishPageActivity.this, JobActivity.class);
				// JobActivity is started before this screen and the recorded ones finish, so it is
				// left on top.
				startActivity(intent);
				finish();
				AppManager.getInstance().finishActivities();
				break;
			default:
				break;
			}
		};
	};
}

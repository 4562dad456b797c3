/*
 * Lists schools from the server and lets the user pick one. init starts a SchoolManager that fills
 * mList, which the SchoolAdapter and the pull-refresh list show; typing in the filter swaps in a
 * new keyword-based SchoolManager on the same list. Tapping a row writes the school into the user
 * record, the cache, the app's visit fields and a ChooseSchoolManager post, then leaves at once:
 * to HomeActivity when launched with "start" true, otherwise with a RESULT_OK result carrying
 * "schoolid". mHandler receives the managers' messages: 1 after the server accepts the choice, 2
 * with the cached school id, and 101 to end a refresh.
 */
package com.VELVEVIA.zalvaria.activity.school;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.VELVEVIA.zalvaria.ACache;
import com.VELVEVIA.zalvaria.Contants;
import com.VELVEVIA.zalvaria.MyApplication;
import com.VELVEVIA.zalvaria.activity.HomeActivity;
import com.VELVEVIA.zalvaria.activity.eat.EatActivity;
import com.VELVEVIA.zalvaria.activity.supermarket.SupermarketActivity;
import com.VELVEVIA.zalvaria.activity.travel.TravelActivity;
import com.VELVEVIA.zalvaria.base.BaseSwipeActivity;
import com.VELVEVIA.zalvaria.bean.SchoolBean;
import com.VELVEVIA.zalvaria.bean.UserInfo;
import com.VELVEVIA.zalvaria.breakfast.BreakFastActivity;
import com.VELVEVIA.zalvaria.manager.UploadUserSchoolManager;
import com.VELVEVIA.zalvaria.ushop.UshopActivity;
import com.VELVEVIA.zalvaria.utils.IntentUtil;
import com.VELVEVIA.zalvaria.utils.ManagerUtil;
import com.VELVEVIA.zalvaria.utils.ToastUtils;
import com.VELVEVIA.zalvaria.view.ClearEditText;
import com.VELVEVIA.zalvaria.view.PullRefreshListView;
import com.VELVEVIA.mimixiaoyuan.R;
import com.nostra13.universalimageloader.utils.L;
import com.ta.utdid2.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ChooseSchoolActivity extends BaseSwipeActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	protected Context mContext;
	PullRefreshListView mPrlv;
	TextView title_tv, search_nothing_tv;
	ImageView back_iv;
	SchoolAdapter mAdapter;
	/**
	 * mList is the one list shared by the adapter and every SchoolManager; the managers append to
	 * it and filterSchool clears it.
	 */
	List<SchoolBean> mList, sourceList;
	SharedPreferences sp;
	ClearEditText filter_school_cet;
	/**
	 * Read from the "start" extra in init; it decides whether a tap opens HomeActivity or returns
	 * a result to the caller.
	 */
	boolean isStartMode = false;
	SchoolManager mSchoolManager = null;
	ChooseSchoolManager mChooseSchoolManager = null;
	boolean isSourceListEmpty = true;
	/**
	 * Equals 2, the what value SchoolManager sends with the cached school id in arg1.
	 */
	final int CHOOSED_SCHOOL = 0X02;
	UserInfo userInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState,  R.layout.activity_chose_school);
	}

	@Override
	public void setView() {
		mPrlv = (PullRefreshListView) findViewById(R.id.prLv_chooseSchool);
		title_tv = (TextView) findViewById(R.id.tv_title_name);
		back_iv = (ImageView) findViewById(R.id.iv_title_back);
		search_nothing_tv = (TextView) findViewById(R.id.tv_nothing_result);
		filter_school_cet = (ClearEditText) findViewById(R.id.cet_filter_school);
	}

	@Override
	public void initView() {
		title_tv.setText("选择学校");
		// The shared layout's 当前学校 row is for the Ushop and breakfast choosers; here the filter's hint shows the school.
		findViewById(R.id.ll_school_selected).setVisibility(View.GONE);
		// When a school is already being visited, its name appears as the filter's hint while the
		// text itself stays empty.
		if( !StringUtils.isEmpty(MyApplication.getInstance().getVisitSchoolName())){
			filter_school_cet.setHint(MyApplication.getInstance().getVisitSchoolName());
		}else {
			filter_school_cet.setText("");
		}
		// 设置刷新
		mPrlv.setCanRefresh(true);
		// Load-more stays off because the loadMore of both managers does nothing.
		mPrlv.setCanLoadMore(false);
		mPrlv.setDoRefreshOnUIChanged(true);
	}

	@Override
	public void setListener() {
		back_iv.setOnClickListener(this);

		mPrlv.setOnRefreshListener(new PullRefreshListView.OnRefreshListener(){

			@Override
			public void onRefresh() {
				// Reruns whichever SchoolManager is current, so after a search this repeats the
				// keyword query. Pull refresh is then turned off; the response turns it off as
				// well.
				mSchoolManager.refresh();
				mPrlv.setCanRefresh(false);
				mPrlv.onRefreshComplete();
			}});
		// 设置item点击事件
		mPrlv.setOnItemClickListener(this);
		
		// 监听输入框
				filter_school_cet.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						// Every change, including deleting down to an empty field, starts a fresh
						// query; an empty field goes out as an empty keyword.
						filterSchool(s.toString());
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
						
					}

					@Override
					public void afterTextChanged(Editable s) {
						
					}
				});
	}

	/**
	 * The list is cleared here because SchoolManager only appends to it. The new manager replaces
	 * mSchoolManager, so later refreshes use this keyword; the replaced one, whose reply may still
	 * be on its way, is given a list of its own.
	 */
	private void filterSchool(String schoolNameKeyWord) {
		mSchoolManager.setmList(new ArrayList<SchoolBean>());
		mList.clear();
		
		mSchoolManager = new SchoolManager(this);
		// 空格替换为通配符 %
		String key = schoolNameKeyWord.replace(" ", "%");
		mSchoolManager.put("keyword", key);
		mSchoolManager.setListView(mPrlv);
		mSchoolManager.setList(mList);
		mSchoolManager.setAdapter(mAdapter);
		mSchoolManager.setHandler(mHandler);
		mSchoolManager.start();
		// Redraws the now empty list at once, before the new reply arrives.
		mAdapter.notifyDataSetChanged();
		
	}

	@Override
	public void init() {
		mContext = this;
		// Without the extra, isStartMode keeps its default of false.
		if ( !getIntent().equals(null)){
			isStartMode = getIntent().getBooleanExtra("start", false);
		}
		
		mList = new ArrayList<SchoolBean>();
		mAdapter = new SchoolAdapter(this, mList);
		// 获取数据
		mSchoolManager = new SchoolManager(this);
		// The first query sends a="school" with no keyword, and mPID is set to "1".
		mSchoolManager.put("a", "school");
		mSchoolManager.setListView(mPrlv);
		mSchoolManager.setList(mList);
		mSchoolManager.setAdapter(mAdapter);
		mSchoolManager.setmPID("1");
		mSchoolManager.start();

		mSchoolManager.setHandler(mHandler);

		// 设置Adapter
		mPrlv.setAdapter(mAdapter);
		
		// One ChooseSchoolManager serves every tap; it shares the adapter so that a successful
		// post can mark the chosen row.
		mChooseSchoolManager = new ChooseSchoolManager(this);
		mChooseSchoolManager.setAdapter(mAdapter);
		mChooseSchoolManager.setHandler(mHandler);

		// These "bulid" prefs are cleared on every school choice in onItemClick.
		sp = getSharedPreferences("bulid", 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_back:
			finish();
			break;
		case R.id.iv_title_more:
			// Toggles the filter field between shown and gone.
			if( filter_school_cet.getVisibility() == View.GONE ){
				filter_school_cet.setVisibility(View.VISIBLE);
			}else{
				filter_school_cet.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ManagerUtil.setManagerInfo(ChooseSchoolActivity.this, mChooseSchoolManager);
		// The mList index is position minus one, so the row at position 1 is the first school.
		SchoolBean sb = mList.get(position  -1);
		final String schoolId = sb.getSchool_id();
		// Only a logged-in user (Contants.user non-null) gets the new school and a build id of
		// "0"; that same object is then stored in the cache and in both static slots.
		userInfo = Contants.user;
		MyApplication.getInstance().setVisitSchoolNameShort(sb.getSchool_name_short());
		if (userInfo != null){
			userInfo.setSchool_id(schoolId);
			userInfo.setSchool_name(sb.getSchool_name());
			userInfo.setSchool_name_short(sb.getSchool_name_short());
			userInfo.setBuild_id("0");
			ACache.get(mContext).put("user", userInfo);
			MyApplication.userInfo = userInfo;
			Contants.user = userInfo;
		}
		
		L.i("选择学校="+ ACache.get(mContext).getAsObject("user"));

		// A new school drops any building choice. The user's build id is reset to "0" above, the
		// prefs are cleared, and both build ids are reset to "0" with empty names below.
		sp.edit().clear().commit();
		
		// The school goes into the general, B and U visit slots, so every section sees the same
		// school.
		MyApplication.getInstance().setVisitSchoolId( "" + schoolId  );
		MyApplication.getInstance().setVisitSchoolName( sb.getSchool_name() );
		MyApplication.getInstance().setVisitSchoolNameShort( sb.getSchool_name_short() );
		
		MyApplication.getInstance().setVisitBschoolId( "" + schoolId  );
		MyApplication.getInstance().setVisitBschoolName( sb.getSchool_name() );
		
		MyApplication.getInstance().setVisitUschoolId( "" + schoolId  );
		MyApplication.getInstance().setVisitUschoolName( sb.getSchool_name() );
		MyApplication.getInstance().setVisitBbuildId( "" + "0" );
		MyApplication.getInstance().setVisitBbuildName( "" );
		MyApplication.getInstance().setVisitUbuildId( "" + "0" );
		MyApplication.getInstance().setVisitUbuildName( "" );
		
		
		
		// SchoolManager reads this cached "school" after each list load and sends its id as
		// message 2.
		ACache.get(this).put("school", sb);
		Contants.school = sb;
		mChooseSchoolManager.put("school_id", ""+schoolId, true);
		mChooseSchoolManager.put("build_id", "", true);
		// The id must be numeric; Integer.parseInt throws NumberFormatException otherwise.
		mChooseSchoolManager.setChoosedSchoolId( Integer.parseInt( schoolId ) );
		mChooseSchoolManager.start();
		
		// The welcome toast appears right away, before the server has replied.
		ToastUtils.showToast(getSchoolHint(sb.getSchool_name()));
		
		// The activity finishes here whatever the post's outcome; mHandler can still receive
		// message 1 afterwards.
		if( isStartMode){
			Intent i = new Intent(ChooseSchoolActivity.this,  HomeActivity.class);
			startActivity(i);
			finish();
		}else{
			Intent i = new Intent();
			i.putExtra("schoolid", sb.getSchool_id());
			this.setResult(RESULT_OK, i);
			finish();
		}

		// When the user block above ran, this uploads the new school id as both school_id and
		// uschool_id, with build id "0".
		if( MyApplication.userInfo != null ){
			UploadUserSchoolManager um = new UploadUserSchoolManager(mContext);
			um.put("token", MyApplication.userInfo.getToken());
			um.put("school_id", MyApplication.userInfo.getSchool_id());
			um.put("build_id", MyApplication.userInfo.getBuild_id());
			um.put("uschool_id", MyApplication.userInfo.getSchool_id());
			um.start();
		}
	}
	
	// 1: 学校已设置，按 TargetActivity 跳转；2: 显示已选学校；101: 刷新完成
	Handler mHandler = new Handler() {

		// Message 1 comes from ChooseSchoolManager when the server returns state "1". The
		// TargetActivity extra picks the next screen (1 travel, 3 eat, 4 supermarket, 5 breakfast, 7 ushop).
		// With the extra absent or 0, this only finishes and shows the hint.
		public void handleMessage(Message message) {
			switch (message.what) {
			case 1:
				
				if( getIntent().getIntExtra("TargetActivity", 0) != 0){
					switch ( getIntent().getIntExtra("TargetActivity", 0)  ){
					case 1:
						Intent i = new Intent( ChooseSchoolActivity.this , TravelActivity.class);
						i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
						startActivity(i);
						break;
					// TargetActivity 2 opens nothing; it only swaps the list for the empty-result
					// text when mList is empty.
					case 2:
						if( mList.size() == 0){
							search_nothing_tv.setVisibility(View.VISIBLE);
							mPrlv.setVisibility(View.GONE);
						}else{
							search_nothing_tv.setVisibility(View.GONE);
							mPrlv.setVisibility(View.VISIBLE);
						}
						
						break;
					case 3:
						IntentUtil.startActivity(ChooseSchoolActivity.this, EatActivity.class, Intent.FLAG_ACTIVITY_CLEAR_TOP);
						break;
					case 4:
						IntentUtil.startActivity(ChooseSchoolActivity.this, SupermarketActivity.class, Intent.FLAG_ACTIVITY_CLEAR_TOP);
						break;
					case 5:
						IntentUtil.startActivity(ChooseSchoolActivity.this, BreakFastActivity.class, Intent.FLAG_ACTIVITY_CLEAR_TOP);
						break;
					// Case 7 opens UshopActivity and also updates the empty-result view the way
					// case 2 does.
					case 7:
						IntentUtil.startActivity(ChooseSchoolActivity.this, UshopActivity.class, Intent.FLAG_ACTIVITY_CLEAR_TOP);
						if( mList.size() == 0){
							search_nothing_tv.setVisibility(View.VISIBLE);
							mPrlv.setVisibility(View.GONE);
						}else{
							search_nothing_tv.setVisibility(View.GONE);
							mPrlv.setVisibility(View.VISIBLE);
						}
						break;	
				}
				}
				// Every message 1 ends with finish and, if the visited school id matches a loaded
				// row, a welcome toast.
				finish();
				showCurrentSchoolHint();
				break;
			// arg1 holds the cached school id from SchoolManager; the first loaded row with that
			// id lends its name to the filter hint. Each row id is parsed as an int, so a
			// non-numeric id throws.
			case CHOOSED_SCHOOL:
				final int choosed_school_id = message.arg1;
				for( SchoolBean sb : mList){
					if( Integer.parseInt( sb.getSchool_id() ) == choosed_school_id ){
						filter_school_cet.setHint(sb.getSchool_name());
						break;
					}
				}
				break;
				
			// ChooseSchoolManager sends this when the post fails, its JSON can't be read, or state
			// isn't "1".
			case 101:
				mPrlv.onRefreshComplete();
				break;
				
			default:
				break;
			}

		}
	};
	
	@Override
	protected void onDestroy() {
		 super.onDestroy();
	     // The loading dialog is dismissed here so that it does not outlive the window.
	     mChooseSchoolManager.dismissDialog();
	}
	
	
	
	/**
	 * For "Alpha University" this returns "Alpha University 欢迎您！".
	 */
	private String getSchoolHint(String schoolName){
		return schoolName + " 欢迎您！";
	}
	
	/**
	 * Compares the visit id as a string against each loaded row's id and toasts the first match;
	 * nothing shows when the id is empty or no row matches.
	 */
	private void showCurrentSchoolHint(){
		final String currentSchoolId = MyApplication.getInstance().getVisitSchoolId();
		if( ! StringUtils.isEmpty(currentSchoolId)){
			int index = 0;
			while( mList != null && index < mList.size()){
				SchoolBean current_sb = mList.get(index);
				if( currentSchoolId.equals( "" + current_sb.getSchool_id() )){
					ToastUtils.showToast(getSchoolHint(current_sb.getSchool_name()));
					return;
				}
				index ++;
			}
		}
	}

}

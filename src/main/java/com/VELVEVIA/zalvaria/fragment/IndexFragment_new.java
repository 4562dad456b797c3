/*
 * Builds the home tab: it sizes the top ad banner and four menu tiles from the screen height, runs
 * two auto-scrolling ad pagers, and sends tile taps to the matching screens. init() pairs each
 * pager with an adapter and a manager that share one URL list, and the managers report back
 * through mHandler, whose codes 1 and 3 refresh the top and bottom pagers. Tile taps go through
 * onMenuClick or onMenuClickNeedCheckSchoolID. Both share the mHaveSelected flag, so only one
 * screen opens until onResume clears it. onResume also reloads the cached user and the school
 * title.
 */
package com.VELVEVIA.zalvaria.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.VELVEVIA.zalvaria.ACache;
import com.VELVEVIA.zalvaria.Contants;
import com.VELVEVIA.zalvaria.MyApplication;
import com.VELVEVIA.zalvaria.activity.eat.EatActivity;
import com.VELVEVIA.zalvaria.activity.school.ChooseSchoolActivity;
import com.VELVEVIA.zalvaria.activity.supermarket.SupermarketActivity;
import com.VELVEVIA.zalvaria.adapter.AdAdapter;
import com.VELVEVIA.zalvaria.adapter.HomeBottomAdAdapter;
import com.VELVEVIA.zalvaria.base.BaseFragment;
import com.VELVEVIA.zalvaria.bean.BottomAdBean;
import com.VELVEVIA.zalvaria.bean.HomeImgBean;
import com.VELVEVIA.zalvaria.bean.HomeMenuPhotoBean;
import com.VELVEVIA.zalvaria.bean.UserInfo;
import com.VELVEVIA.zalvaria.breakfast.BreakFastActivity;
import com.VELVEVIA.zalvaria.breakfast.BreakFastList;
import com.VELVEVIA.zalvaria.manager.HomeBottomADManager;
import com.VELVEVIA.zalvaria.manager.HomeIndexManager;
import com.VELVEVIA.zalvaria.manager.HomeMenuManager;
import com.VELVEVIA.zalvaria.ushop.UshopActivity;
import com.VELVEVIA.zalvaria.ushop.UshopListNew;
import com.VELVEVIA.zalvaria.utils.ChoosedSchoolUtils;
import com.VELVEVIA.zalvaria.utils.ScreenUtils;
import com.VELVEVIA.zalvaria.view.AutoScrollViewPager;
import com.VELVEVIA.mimixiaoyuan.R;
import com.ta.utdid2.android.utils.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class IndexFragment_new extends BaseFragment implements View.OnClickListener, View.OnTouchListener {

	private RelativeLayout lay_ad_top; // 顶部广告layout
	private LinearLayout lay_zaocan;  // 早餐
	private LinearLayout lay_yemao;
	private LinearLayout lay_waimai;

	private LinearLayout lay_temai; // 特卖

	/**
	 * Set to this in onCreate and handed to both pagers through setContext in init().
	 */
	IndexFragment_new mFragment;
	
	/**
	 * Opened in init() and read in onResume, so init() must have run before onResume reads
	 * "build_id".
	 */
	SharedPreferences sp;
	
	private AutoScrollViewPager ad_asVip;		// 顶部广告Pager
	private AutoScrollViewPager ad_bottom_pager;		// 底部广告Pager
	

	private TextView tvCity;

	/**
	 * Build id read from preference "build_id" in onResume, "0" when the key is missing.
	 */
	String id;

	TextView tvDaojishi;

	int topAdHeight=0;
	int itemHeight=0;
	/**
	 * Double-tap guard: the first menu navigation sets it, and only onResume clears it.
	 */
	boolean mHaveSelected = false;

	// / 顶部广告组
	List<String> mListAds = new ArrayList<String>();
	List<HomeImgBean> mListHomeImg = new ArrayList<HomeImgBean>();

	List<String> mListAdsBottom = new ArrayList<String>();
	List<BottomAdBean> mListHomeImgBottom = new ArrayList<BottomAdBean>();

	// 顶部广告控制器
	HomeIndexManager mAdManager = null;

	AdAdapter mAdapter = null;
	HomeBottomAdAdapter bottomAdAdapter;
	
	private HomeMenuManager homeMenuManager;// 控制器

	/**
	 * Starts as the static Contants.user and is replaced by the cached "user" object on every
	 * onResume.
	 */
	UserInfo mUserInfo = Contants.user;
	TextView tv_title_school;// 顶部学校名称
	
	private HomeBottomADManager homeBottomADManager;// 控制器

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.fragment_home_index_new);
		Log.v("fragment ", "oncreate");
        mFragment = this;
	}

	/**
	 * 初始化
	 */
	@Override
	public void initView() {
		tvDaojishi = (TextView) mView.findViewById(R.id.tvDaojishi);
		tvCity = (TextView) mView.findViewById(R.id.tvCity);
		lay_zaocan = (LinearLayout) mView.findViewById(R.id.lay_zaocan);
		lay_ad_top = (RelativeLayout) mView.findViewById(R.id.lay_ad_top);
		lay_yemao = (LinearLayout) mView.findViewById(R.id.lay_yemao);
		lay_waimai = (LinearLayout) mView.findViewById(R.id.lay_waimai);
		lay_temai = (LinearLayout) mView.findViewById(R.id.lay_temai);

		ad_asVip	= (AutoScrollViewPager) mView.findViewById(R.id.asvp_index_ad);
		ad_bottom_pager	= (AutoScrollViewPager) mView.findViewById(R.id.ad_bottom_pager);
		// Example: if getScreenWH(...)[1] is 1920, topAdHeight = (int) 499.2 = 499 and itemHeight
		// = (int) 299.52 = 299, because the cast truncates.
		topAdHeight=(int) (ScreenUtils.getScreenWH(getActivity())[1]*0.26);
		itemHeight=(int) (ScreenUtils.getScreenWH(getActivity())[1]*0.156);
		
		// Heights are written into the existing layout params, so each view must already carry
		// params from the inflated layout.
		lay_ad_top.getLayoutParams().height=topAdHeight;
		lay_zaocan.getLayoutParams().height=itemHeight;
		lay_yemao.getLayoutParams().height=itemHeight;
		lay_waimai.getLayoutParams().height=itemHeight;
		lay_temai.getLayoutParams().height=itemHeight;
	}

	/**
	 * 设置监听
	 */
	@Override
	public void setListener() {
		tvCity.setOnClickListener(this);
		lay_zaocan.setOnClickListener(this);
		
		lay_yemao.setOnClickListener(this);
		lay_waimai.setOnClickListener(this);
		lay_temai.setOnClickListener(this);
	}

	@Override
	public void init() {

		ad_asVip.setContext(mFragment);
		// The adapter and mAdManager share mListAds, so the list the manager fills is the one the
		// adapter shows.
		mAdapter = new AdAdapter(getActivity(), mListAds);
		mAdapter.setViewPager(ad_asVip);
		
		ad_asVip.setInterval(1500);
        ad_asVip.startAutoScroll();
		ad_asVip.setAdapter(mAdapter);

		mAdManager = new HomeIndexManager(getActivity());
		mAdManager.setHandler(mHandler);
		mAdManager.setList(mListAds);
		mAdManager.setAdapter(mAdapter);
		mAdManager.put("deviceType", "1");
		mAdManager.put("version_type", "0");
		// The top ad results are read back in case 1 of mHandler through mAdManager.getUrl().
		mAdManager.start();

		sp=getActivity().getSharedPreferences("bulid", Context.MODE_PRIVATE);


		// 顶部菜单控制
		homeMenuManager = new HomeMenuManager(getActivity());
		homeMenuManager.setHandler(mHandler);
		// The menu manager reports through case 2 of mHandler.
		homeMenuManager.start();


		// ad设置

		// 设置基本
		ad_bottom_pager.setContext(mFragment);
		// 设置底部轮播图图片
		bottomAdAdapter = new HomeBottomAdAdapter(getActivity(), mListAdsBottom);
		bottomAdAdapter.setViewPager(ad_bottom_pager);
		
		ad_bottom_pager.setInterval(1500);
        ad_bottom_pager.startAutoScroll();
        ad_bottom_pager.setAdapter(bottomAdAdapter);

		// 控制
		homeBottomADManager = new HomeBottomADManager(getActivity());
		homeBottomADManager.setHandler(mHandler);
		// As with the top pager, the adapter and manager share mListAdsBottom, and results arrive
		// in case 3 of mHandler.
		homeBottomADManager.setList(mListAdsBottom);
		homeBottomADManager.setAdapter(bottomAdAdapter);
		// 发起请求
		homeBottomADManager.start();
	}

	/**
	 * Created on the thread that builds the fragment, so handleMessage runs on that thread's
	 * looper and updates the pagers directly.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			// 顶部广告
			case 1:
				mListHomeImg = mAdManager.getUrl();
				mAdapter.setUrl(mListHomeImg);
				// With more than one image the pager keeps rotating. With zero or one it stops, so
				// a single banner stays still.
				if(mListHomeImg.size()>1)
					ad_asVip.startAutoScroll();
				else
					ad_asVip.stopAutoScroll();
				break;

			// 顶部菜单
			case 2:

				// Reads the "HomeMenuPhotoBean" entry that the menu manager put in the message
				// bundle.
				Bundle bundle = msg.getData();
				HomeMenuPhotoBean menuPhotoBean = (HomeMenuPhotoBean) bundle
						.get("HomeMenuPhotoBean");
				break;
				
			// 底部广告
			case 3:
				// Same rule as case 1: the bottom pager only auto-scrolls when more than one image
				// came back.
				mListHomeImgBottom = homeBottomADManager.getUrl();
				bottomAdAdapter.setUrl(mListHomeImgBottom);
				if(mListHomeImgBottom.size()>1)
					ad_bottom_pager.startAutoScroll();
				else
					ad_bottom_pager.stopAutoScroll();
				break;
			}
		}
	};



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_zaocan: // 早餐
			// With no school chosen, the tap goes through the school check with target code 5. The
			// supermarket tile uses 4.
			if (StringUtils.isEmpty(MyApplication.getInstance().getVisitSchoolId())) {// 未选学校时先选择学校
				onMenuClickNeedCheckSchoolID(BreakFastActivity.class, 5); 
			} else {
				// Both branches choose by the visit build id: "0" opens BreakFastActivity, and any
				// other id opens BreakFastList.
				if(mUserInfo != null){
					if(MyApplication.getInstance().getVisitBbuildId().equals("0")){
						onMenuClick(BreakFastActivity.class);
					}else {
						onMenuClick(BreakFastList.class);
					}
				}else{
					if(MyApplication.getInstance().getVisitBbuildId().equals("0")){
						onMenuClick(BreakFastActivity.class);
					}else {
						onMenuClick(BreakFastList.class);
					}
				}
		}
		break;




		case R.id.lay_temai: // 特卖
			if (StringUtils.isEmpty(MyApplication.getInstance().getVisitSchoolId())) {// 未选学校时先选择学校
				onMenuClickNeedCheckSchoolID(SupermarketActivity.class, 4); 
			} else {
				onMenuClick(SupermarketActivity.class);
			}
			break;

		case R.id.lay_waimai: // 外卖
			// Takeaway tile passes target code 3 to the school check when no school id is set.
			if (StringUtils.isEmpty(MyApplication.getInstance().getVisitSchoolId())) {// 未选学校时先选择学校
				onMenuClickNeedCheckSchoolID(EatActivity.class, 3);
			} else {
				onMenuClick(EatActivity.class);
			}
			break;


		case R.id.lay_yemao: // 夜猫
			if (StringUtils.isEmpty(MyApplication.getInstance().getVisitSchoolId())) {// 未选学校时先选择学校
				// Night tile uses code 7 without a school. With a school, a U build id of "0"
				// opens UshopActivity and any other id opens UshopListNew.
				onMenuClickNeedCheckSchoolID(UshopActivity.class, 7);
			} else if (MyApplication.getInstance().getVisitUbuildId().equals("0")) {
				onMenuClick(UshopActivity.class);
			} else {
				onMenuClick(UshopListNew.class);
			}
			break;


		// switch 学校点击事件
		case R.id.tvCity: // 选择学校
			// The school picker does not go through mHaveSelected, so repeated taps can open it
			// more than once.
			Intent i = new Intent(getActivity(),
					ChooseSchoolActivity.class);
			startActivity(i);
			break;

		default:
			break;
		}

	}

	/**
	 * Parses strDate with the given pattern in the default locale and time zone and returns epoch
	 * milliseconds. On ParseException it prints the trace and returns -1.
	 */
	public static long timeformat2million(String strDate, String format) {
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		long milliontime = -1;
		try {
			milliontime = sdf.parse(strDate).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return milliontime;
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.v("fragment ", "onresume");
		
		// Clearing the flag here lets menu taps work again after returning from a screen opened by
		// onMenuClick.
		mHaveSelected = false;
		
		// Lets MineFragment open LoginActivity again on its next onResume if no user is cached.
		MineFragment.isOne = true;

		id = sp.getString("build_id", "0");
		
		// All three user references are reloaded from the cached "user" entry, so they agree after
		// a login or logout done on another screen.
		MyApplication.userInfo = (UserInfo) ACache.get(getActivity()).getAsObject("user");
		Contants.user = (UserInfo) ACache.get(getActivity()).getAsObject("user");
		MyApplication.userInfo = Contants.user;
		mUserInfo = (UserInfo) ACache.get(getActivity()).getAsObject("user");
		
		this.tv_title_school=(TextView) mView.findViewById(R.id.tvCity);
		this.tv_title_school.setVisibility(View.VISIBLE);
		// The title uses the user's short school name when it is non-empty, otherwise the visit
		// school's short name.
		if (MyApplication.getInstance().userInfo != null) {
			this.tv_title_school.setText(TextUtils.isEmpty(MyApplication.getInstance().userInfo.getSchool_name_short())?MyApplication.getInstance().getVisitSchoolNameShort():MyApplication.getInstance().userInfo.getSchool_name_short());
		}else {
			this.tv_title_school.setText(MyApplication.getInstance().getVisitSchoolNameShort());
		}
	}



	/**
	 * 避免快速点击事件
	 * 
	 * @param cla
	 */
	public void onMenuClick(Class<?> cla) {
		// The flag is set before the start, so a second tap before the next onResume does nothing.
		// CLEAR_TOP removes any activities above an existing instance of the target.
		if (!mHaveSelected) {
			mHaveSelected = true;

			Intent i = new Intent(getActivity(), cla);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			startActivity(i);
		}
	}



	public void onMenuClickNeedCheckSchoolID(Class<?> cla,int targetActivity) {
		if (!mHaveSelected) {
			mHaveSelected = true;

			Intent i = new Intent(getActivity(), cla);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			// The flag stays set even when isChoosedSchool returns false, so later menu taps are
			// ignored until onResume.
			if (ChoosedSchoolUtils.isChoosedSchool(getActivity(), i,targetActivity)) { // 已选学校才跳转
				startActivity(i);
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		// Press feedback: the view shrinks to 92% on touch down.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			v.setScaleX(0.92f);
			v.setScaleY(0.92f);
			break;
		case MotionEvent.ACTION_MOVE: // move
			// Dragging outside the view's bounds restores full size. Moving back inside does not
			// shrink it again.
			if (event.getX() < 0 || event.getX() > v.getWidth()
					|| event.getY() < 0 || event.getY() > v.getHeight()) {
				v.setScaleX(1.0f);
				v.setScaleY(1.0f);
			}
			break;
		case MotionEvent.ACTION_UP:
			v.setScaleX(1.0f);
			v.setScaleY(1.0f);
			break;
		case MotionEvent.ACTION_CANCEL:// cancel

			break;
		}
		// Returning false leaves the event unconsumed, so normal click handling still runs.
		return false;
	}

	 
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Log.v("fragment ", "onAttach");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.v("fragment ", "onCreateView");
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.v("fragment ", "onActivityCreated");
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.v("fragment ", "onStart");
	}

}

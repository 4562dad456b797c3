/*
 * Drives the home screen: a school-switch button, an auto-scrolling ad pager, and menu icons that
 * open EatActivity, TravelActivity, UshopActivity or UshopList, SupermarketActivity and
 * JobActivity. init wires the pager to a HomeIndexManager, giving it the ad list, the adapter and
 * a Handler. When that handler receives message 1, it pulls image data from the manager into the
 * adapter. onResume reloads the cached user, the stored build id and the school title. It also
 * clears a one-shot guard, so only one menu tap launches a screen per resume. Menu icons shrink
 * while pressed.
 */
package com.VELVEVIA.zalvaria.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.VELVEVIA.zalvaria.ACache;
import com.VELVEVIA.zalvaria.Contants;
import com.VELVEVIA.zalvaria.MyApplication;
import com.VELVEVIA.zalvaria.activity.eat.EatActivity;
import com.VELVEVIA.zalvaria.activity.job.JobActivity;
import com.VELVEVIA.zalvaria.activity.school.ChooseSchoolActivity;
import com.VELVEVIA.zalvaria.activity.supermarket.SupermarketActivity;
import com.VELVEVIA.zalvaria.activity.travel.TravelActivity;
import com.VELVEVIA.zalvaria.adapter.AdAdapter;
import com.VELVEVIA.zalvaria.base.BaseFragment;
import com.VELVEVIA.zalvaria.bean.HomeImgBean;
import com.VELVEVIA.zalvaria.bean.UserInfo;
import com.VELVEVIA.zalvaria.manager.HomeIndexManager;
import com.VELVEVIA.zalvaria.ushop.UshopActivity;
import com.VELVEVIA.zalvaria.ushop.UshopList;
import com.VELVEVIA.zalvaria.utils.ChoosedSchoolUtils;
import com.VELVEVIA.zalvaria.view.AutoScrollViewPager;
import com.VELVEVIA.mimixiaoyuan.R;
import com.ta.utdid2.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页
 * 
 * @类名 IndexFragment
 * 
 */
public class IndexFragment extends BaseFragment implements
		View.OnClickListener, View.OnTouchListener {

    /**
     * Set by the first menu launch and cleared only in onResume, so later taps do nothing until
     * the fragment resumes again.
     */
    boolean mHaveSelected = false;

	TextView tv_title_school;
	LinearLayout menu_rl;
	ImageView more_iv;
	ImageView eat_iv;
	ImageView job_iv;
	ImageView travel_iv;
	ImageView supermarket_iv;
	ImageView leaflets_iv;
    ImageView iv_index_Seconds;
	/**
	 * Self reference, handed to the ad pager and used to start the browser intent.
	 */
	IndexFragment mFragment;
	AutoScrollViewPager ad_asVip;
	List<String> mListAds = new ArrayList<String>();
	List<HomeImgBean> mListHomeImg = new ArrayList<HomeImgBean>();
	HomeIndexManager mAdManager = null;
	AdAdapter mAdapter = null;
    /**
     * Starts as Contants.user at construction; onResume overwrites it with the user cached under
     * "user".
     */
    UserInfo mUserInfo = Contants.user;
	/**
	 * Build id read from preferences in onResume, defaulting to "0" when the key is absent.
	 */
	String id;
	/**
	 * Assigned in init and read in onResume, so init must run before the first resume.
	 */
	SharedPreferences sp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.fragment_home_index);
        Log.v("fragment ", "oncreate");
        mFragment = this;
    }

    @Override
    public void initView() {
        mView.findViewById(R.id.rl_title).setBackgroundColor(Color.TRANSPARENT);
        mView.findViewById(R.id.iv_title_back).setVisibility(View.GONE);//找到返回标题
        more_iv = (ImageView) mView.findViewById(R.id.iv_title_more);//更多标题
        menu_rl = (LinearLayout) mView.findViewById(R.id.rl_index_indexMenu);
        ad_asVip = (AutoScrollViewPager) mView.findViewById(R.id.asvp_index_ad);
        eat_iv = (ImageView) mView.findViewById(R.id.iv_index_eat);
        job_iv = (ImageView) mView.findViewById(R.id.iv_index_job);
        travel_iv = (ImageView) mView.findViewById(R.id.iv_index_travel);
        supermarket_iv = (ImageView) mView.findViewById(R.id.iv_index_supermarket);
        leaflets_iv = (ImageView) mView.findViewById(R.id.iv_index_leaflets);
        iv_index_Seconds = (ImageView) mView.findViewById(R.id.iv_index_Seconds);

    }

    @Override
    public void setListener() {
        eat_iv.setOnClickListener(this);
        job_iv.setOnClickListener(this);
        travel_iv.setOnClickListener(this);
        supermarket_iv.setOnClickListener(this);
        leaflets_iv.setOnClickListener(this);

        eat_iv.setOnTouchListener(this);
        job_iv.setOnTouchListener(this);
        travel_iv.setOnTouchListener(this);
        supermarket_iv.setOnTouchListener(this);
        leaflets_iv.setOnTouchListener(this);

        more_iv.setOnClickListener(this);
        iv_index_Seconds.setOnClickListener(this);
    }

    @Override
    public void init() {
        more_iv.setImageResource(R.drawable.home_index_change_school);
        ad_asVip.setContext(mFragment);
        mAdapter = new AdAdapter(getActivity(), mListAds);
        mAdapter.setViewPager(ad_asVip);
        ad_asVip.setInterval(1500);
        ad_asVip.startAutoScroll();
        ad_asVip.setAdapter(mAdapter);
        mAdManager = new HomeIndexManager(getActivity());
        // The manager gets the handler plus the same list and adapter the pager shows, so it can
        // fill them and signal when image data is ready.
        mAdManager.setHandler(mHandler);
        mAdManager.setList(mListAds);
        mAdManager.setAdapter(mAdapter);
        // The request parameter is set before start is called.
        mAdManager.put("deviceType", "1");
        mAdManager.start();

        // The preferences file name "bulid" differs from the key "build_id" read in onResume; both
        // must stay as written to reach the stored value.
        sp = getActivity().getSharedPreferences("bulid", Context.MODE_PRIVATE);

    }

    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Replaces the field with the list the manager now holds and passes it to the
                    // adapter.
                    mListHomeImg = mAdManager.getUrl();

                    mAdapter.setUrl(mListHomeImg);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_more:
                //更多: 选择学校
                startActivity(new Intent(getActivity(), ChooseSchoolActivity.class));
                break;

            case R.id.iv_index_eat:
                // With no visit school id, each menu goes through the school check and passes its
                // own code: eat 3, travel 1, job 7, supermarket 4, leaflets 6.
                if(StringUtils.isEmpty(MyApplication.getInstance().getVisitSchoolId())){
                    onMenuClickNeedCheckSchoolID(EatActivity.class, 3) ;
                }else{
                    onMenuClick(EatActivity.class);
                }
                break;
            case R.id.iv_index_travel:
                if(StringUtils.isEmpty(MyApplication.getInstance().getVisitSchoolId())){
                    onMenuClickNeedCheckSchoolID(TravelActivity.class, 1) ;
                }else{
                    onMenuClick(TravelActivity.class);
                }
                break;
            case R.id.iv_index_job:
                if(StringUtils.isEmpty(MyApplication.getInstance().getVisitSchoolId())){
                    onMenuClickNeedCheckSchoolID(UshopActivity.class, 7) ;
                }else{
                    // The logged-in user's build id wins; without a user the stored preference is
                    // used. For example, a missing preference gives "0", which opens
                    // UshopActivity; any other id opens UshopList.
                    if (mUserInfo != null) {
						if (mUserInfo.getBuild_id().equals("0")) {
							onMenuClick(UshopActivity.class);
						} else {
							onMenuClick(UshopList.class);
						}
					} else {
						if (id.equals("0")) {
							onMenuClick(UshopActivity.class);			
						} else {
							onMenuClick(UshopList.class);			
						}
					
					}
                }

                break;
            case R.id.iv_index_supermarket:
                if(StringUtils.isEmpty(MyApplication.getInstance().getVisitSchoolId())){
                    onMenuClickNeedCheckSchoolID(SupermarketActivity.class, 4) ;
                }else{
                    onMenuClick(SupermarketActivity.class);
                }
                break;
            case R.id.iv_index_leaflets:
                if(StringUtils.isEmpty(MyApplication.getInstance().getVisitSchoolId())){
                    onMenuClickNeedCheckSchoolID(JobActivity.class, 6) ;
                }else{
                    onMenuClick(JobActivity.class);
                }
                break;
            case R.id.iv_index_Seconds:
                //秒懂
                Intent intent = new Intent();
                // Opens a fixed web page in whichever app handles ACTION_VIEW.
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse("http://www.baidu.com");
                intent.setData(content_url);
                mFragment.startActivity(intent);
                break;
                default:
                    break;
        }


    }

	@Override
	public void onResume() {
		super.onResume();

        Log.v("fragment ", "onresume");

        // 初始化数据
        mHaveSelected = false;
        MineFragment.isOne = true;
        id = sp.getString("build_id", "0");
        // All three user references are read from the same ACache entry, so the job menu branch
        // sees the current login state.
        MyApplication.userInfo = (UserInfo) ACache.get(getActivity()).getAsObject(
				"user");
		Contants.user = (UserInfo) ACache.get(getActivity()).getAsObject(
				"user");
		MyApplication.userInfo = Contants.user;	
		mUserInfo = (UserInfo) ACache.get(getActivity()).getAsObject(
				"user");
        //初始化学校标题
        if (Contants.school != null) {
            tv_title_school = (TextView) mView.findViewById(R.id.tv_title_school);
            if (tv_title_school != null) {
                tv_title_school.setVisibility(View.VISIBLE);
                //获取学校
                tv_title_school.setText(Contants.school.getSchool_name());
                tv_title_school.setOnClickListener(this);
            }
        }
    }

	/**
	 * Launches the given activity at most once per resume, with CLEAR_TOP and BROUGHT_TO_FRONT
	 * flags.
	 */
	public void onMenuClick(Class<?> cla) {
		if (!mHaveSelected) {
			mHaveSelected = true;

			{

				Intent intent = new Intent(getActivity(), cla);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				startActivity(intent);
			}

		}

	}
	
	public void onMenuClickNeedCheckSchoolID(Class<?> cla, int targetActivity) {
		if (!mHaveSelected) {
			// The guard is set before the school check, so if ChoosedSchoolUtils returns false,
			// further menu taps still do nothing until the next resume.
			mHaveSelected = true;

            Intent intent = new Intent(getActivity(), cla);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            if(ChoosedSchoolUtils.isChoosedSchool(getActivity(), intent, targetActivity)){
                startActivity(intent);
            }
		}

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Scales the icon to 0.92 on press. It restores full size when the finger moves outside
		// the view bounds or lifts. Returning false leaves the event unconsumed, so the click
		// listener still fires.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			v.setScaleX(0.92f);
			v.setScaleY(0.92f);
			break;
		case MotionEvent.ACTION_MOVE:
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
		}
		return false;
	}

    /**
     * These lifecycle overrides only log and then defer to the superclass.
     */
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

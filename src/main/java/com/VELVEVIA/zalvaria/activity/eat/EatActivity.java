/*
 * Shows a takeout restaurant list with an ad banner on top. initView reads the school from ACache,
 * copies it onto the global user when one exists, and sizes the banner to half the screen width.
 * init sets up the pull list and starts TakeManager on the shared mListEats with mHandler2 as its
 * handler. When message 1 arrives, mHandler2 builds the adapter, hooks row clicks and fills the
 * banner from the manager's image/link pairs. Pull refresh and load-more only stop the list's
 * indicators. A row tap opens ShopOrderDishesActivity for that hotel, and a banner tap opens the
 * banner's link with a VIEW intent.
 */
package com.VELVEVIA.zalvaria.activity.eat;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.VELVEVIA.zalvaria.ACache;
import com.VELVEVIA.zalvaria.AppManager;
import com.VELVEVIA.zalvaria.Contants;
import com.VELVEVIA.zalvaria.base.BaseSwipeActivity;
import com.VELVEVIA.zalvaria.bean.SchoolBean;
import com.VELVEVIA.zalvaria.bean.TakeBean;
import com.VELVEVIA.zalvaria.bean.UserInfo;
import com.VELVEVIA.zalvaria.manager.TakeManager;
import com.VELVEVIA.zalvaria.view.ImageCycleView;
import com.VELVEVIA.zalvaria.view.XListView;
import com.VELVEVIA.mimixiaoyuan.R;
import com.nostra13.universalimageloader.utils.L;

import java.util.ArrayList;
import java.util.List;

public class EatActivity extends BaseSwipeActivity implements View.OnClickListener,
	ViewPager.OnPageChangeListener, XListView.IXListViewListener{
	String mUrl;
	List<TakeBean> mListEats = new ArrayList<TakeBean>();
	XListView gv;
	LinearLayout ll_all_restaurant;
	ImageView back_iv;
	
	TextView tv_title_name;
	
	SchoolBean school;
	/**
	 * 广告轮播条
	 */
	ImageCycleView ad_asVip;
	/**
	 * 广告条图片
	 */
	private ArrayList<String> mImageUrl = null;
	List<List<String>> imgAllList;
	
	TakeManager mEatManager;
	EatAdapter mEatapter;
	int width;
	protected Context mContext;
	UserInfo userInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState, R.layout.activity_eat);
		// This handler only posts the refresh and load-more callbacks; manager messages go to
		// mHandler2.
		mHandler = new Handler();
	}

	@Override
	public void setView() {
		gv = (XListView) this.findViewById(R.id.gv_index);
		ad_asVip = (ImageCycleView) findViewById(R.id.asvp_index_ad);
		ll_all_restaurant=(LinearLayout) findViewById(R.id.ll_all_restaurant);
		back_iv = (ImageView)findViewById(R.id.iv_title_back);
		tv_title_name = (TextView)findViewById(R.id.tv_title_name);
	}

	@Override
	public void initView() {
		
		mContext = this;
		tv_title_name.setText("外卖");
		userInfo = Contants.user;
		// The school is read from the cache key "school", and both initView and init dereference
		// it, so a cached school must exist before this screen opens.
		school = (SchoolBean) ACache.get(mContext).getAsObject("school");
		
		if(userInfo!=null){
			userInfo.setSchool_id(this.school.getSchool_id());
			userInfo.setSchool_name(this.school.getSchool_name());
		}
		Contants.user = userInfo;
		
		back_iv.setOnClickListener(this);
		ll_all_restaurant.setOnClickListener(this);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		// Keeps the banner at 2:1, e.g. a 1080-pixel-wide screen gives a 1080×540 banner.
		double proportion = 0.5;
		ViewGroup.LayoutParams para = ad_asVip.getLayoutParams();
		para.width = width;
		para.height = (int) (width * proportion);
	}

	@Override
	public void setListener() {
	
	}
	
	
	@Override
	public void init() {

		mContext = this;
		gv.setPullLoadEnable(true);
		gv.setXListViewListener(this);
		gv.setVisibility(View.VISIBLE);
		
		mEatManager = new TakeManager(mContext);
		mEatManager.setHandler(mHandler2);
		mEatManager.setList(mListEats);
		// mEatapter is still null at this point; the adapter shown in the list is created in
		// mHandler2 once message 1 arrives.
		mEatManager.setAdapter(mEatapter);
		// With a user an empty key/value pair is sent, since initView already copied the school
		// onto the user. Without a user, school_id is sent with the extra true flag.
		if(userInfo!=null){
			mEatManager.put("", "");
		}else{
			mEatManager.put("school_id", this.school.getSchool_id(),true);
		}
		
		mEatManager.start();
	}
	//结束刷新和加载
		private void onLoad() {
			gv.stopRefresh();
			gv.stopLoadMore();
			gv.setRefreshTime("刚刚");
		}

		@Override
		public void onRefresh() {
			// A zero delay still defers onLoad to a later pass of the main loop. No data is
			// fetched again; the list just stops its indicators and shows "刚刚" as the refresh
			// time.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					
					onLoad();
				}
			}, 0);
		}

		@Override
		public void onLoadMore() {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {

					onLoad();
				}
			}, 0);
		}

		private Handler mHandler;
		Handler mHandler2 = new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case 1:
					L.i("mHandler2");
					mEatapter = new EatAdapter(mContext,mListEats);
					gv.setAdapter(mEatapter);
					
					gv.setOnItemClickListener(mLeftListOnItemClick);
					// Each banner entry is a list with the image URL first and the link second.
					// Entries with fewer than two items are skipped, e.g.
					// [["a.jpg","x.com"],["b.jpg"]] gives mImageUrl ["a.jpg"].
					imgAllList=mEatManager.getImgUrl();
			        mImageUrl=new ArrayList<String>();
			        if(imgAllList!=null){
			            for(int i=0;i<imgAllList.size();i++){
			                if(imgAllList.get(i)!=null&&imgAllList.get(i).size()>=2){
			                    mImageUrl.add(imgAllList.get(i).get(0));
			                }
			            }
			        }
			        ad_asVip.setImageResources(mImageUrl, mAdCycleViewListener);
					break;
				}
			};
		};



		@Override
		protected void onResume() {
			super.onResume();
		}
		/**
		 * 底部列表条目
		 */
		AdapterView.OnItemClickListener mLeftListOnItemClick = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				 // The click position is reduced by one to index mListEats, since the list's first
				 // position is not a data row.
				 String hotelId = mListEats.get(position-1).getHotel_id();
				 Intent mIntent = new Intent(mContext,ShopOrderDishesActivity.class);
                         
				 mIntent.putExtra("hotelId", hotelId);
				 mContext.startActivity(mIntent);
				 AppManager.getInstance().addActivity(EatActivity.this);
				
			}
		};
		/**
		 * 滚动图监听
		 */
		private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {
		 /**
         * 广告轮播条点击监听
         */
			@Override
			public void onImageClick(int position, View imageView) {

				// The link is the second item of the banner entry at the clicked position.
				mUrl=imgAllList.get(position).get(1);
				Intent intent = new Intent();        
	            intent.setAction("android.intent.action.VIEW");    
	            // A link without a scheme is completed once, e.g. "example" and "example.com" give
	            // "http://www.example.com". A full address or an empty link is left as it is.
	            String[] bUrl = mUrl.split("\\.");
	            if (mUrl.length() > 0 && !mUrl.contains("://")) {
					if(!bUrl[0].equals("www"))
						mUrl = "www."+mUrl;
					if(bUrl.length == 1)
						mUrl = mUrl+".com";
					mUrl = "http://"+mUrl;
				}
	            Uri content_url = Uri.parse(mUrl);   
	            intent.setData(content_url);    
	            startActivity(intent); 
			}
		};
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_title_back:
				this.finish();
				break;

			default:
				break;
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			
		}

		@Override
		public void onPageSelected(int position) {
			
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			
		}
}

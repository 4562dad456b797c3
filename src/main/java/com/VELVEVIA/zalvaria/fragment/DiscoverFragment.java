/*
 * Shows the discovery feed: a pull-to-refresh list of DiscoverBean items plus an auto-scrolling ad
 * pager. On each resume, onResume builds fresh lists, adapters and a DiscoverManager. It hands the
 * manager the same list objects the adapters display, along with the list view, and asks it to
 * refresh, which is how new content reaches the screen. Tapping an item opens
 * DiscoverDetailActivity with that bean as an extra. The publish icon opens the publish screen
 * when a user is set, or the login screen when none is. Pulling the list asks the same manager to
 * refresh again.
 */
package com.VELVEVIA.zalvaria.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.VELVEVIA.zalvaria.Contants;
import com.VELVEVIA.zalvaria.activity.LoginActivity;
import com.VELVEVIA.zalvaria.activity.discovery.DiscoverAdapter;
import com.VELVEVIA.zalvaria.activity.discovery.DiscoverDetailActivity;
import com.VELVEVIA.zalvaria.activity.discovery.DiscoverManager;
import com.VELVEVIA.zalvaria.activity.discovery.DiscoverPublishActivity;
import com.VELVEVIA.zalvaria.adapter.AdAdapter;
import com.VELVEVIA.zalvaria.base.BaseFragment;
import com.VELVEVIA.zalvaria.bean.DiscoverBean;
import com.VELVEVIA.zalvaria.utils.IntentUtil;
import com.VELVEVIA.zalvaria.view.AutoScrollViewPager;
import com.VELVEVIA.zalvaria.view.PullRefreshListView;
import com.VELVEVIA.mimixiaoyuan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现
 * @类名 DiscoverFragment
 *
 */
public class DiscoverFragment extends BaseFragment {
    /**
     * onResume replaces this list, and the item listener reads the field at tap time, so a tap
     * always looks up the newest instance.
     */
    List<DiscoverBean> mList = null ;
    DiscoverManager mDiscoverManager = null ;
    DiscoverAdapter mAdapter = null ;
    PullRefreshListView mPrlv  ;
    AutoScrollViewPager ad_atsvp;
    AdAdapter mAdAdapter;
    List<String> mAdList;
    ImageView iv_discover_publish;
    RelativeLayout rl_discover_title;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.fragment_home_discover);
	}

	@Override
	public void initView() {
		mPrlv = (PullRefreshListView) mView.findViewById(R.id.prlv_discover);
		ad_atsvp = (AutoScrollViewPager) mView.findViewById(R.id.atsvp_discover_ad);
		iv_discover_publish = (ImageView) mView.findViewById(R.id.iv_edit_mine_finish);
		rl_discover_title = (RelativeLayout) mView.findViewById(R.id.rl_title);		
	}

	@Override
	public void setListener() {
		
		mPrlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			    Intent intent  = new Intent(getActivity(),DiscoverDetailActivity.class);		
			    // Subtracts one from the reported position, so a tap at position 1 reads
			    // mList.get(0).
			    intent.putExtra("DiscoverBean", mList.get(position-1));    
			    startActivity(intent);
			}
		});
		iv_discover_publish.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// A null Contants.user sends the tap to LoginActivity instead of the publish
				// screen. Both branches start their screen with FLAG_ACTIVITY_CLEAR_TOP.
				if(Contants.user != null){
					IntentUtil.startActivity(getActivity(), DiscoverPublishActivity.class, Intent.FLAG_ACTIVITY_CLEAR_TOP);
				}else{
					IntentUtil.startActivity(getActivity(), LoginActivity.class, Intent.FLAG_ACTIVITY_CLEAR_TOP);
				}
				
			}
		});
		mPrlv.setOnRefreshListener(new PullRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
			   // mDiscoverManager is only created in onResume, so this listener depends on
			   // onResume having run before the first pull.
			   mDiscoverManager.refresh();
			}
		});
    }

	@Override
	public void init() {
		
	   
	}
	@Override
	public void onResume() {
		super.onResume();
		//初始化数据
		mList = new ArrayList<DiscoverBean>();
		mAdList = new ArrayList<String>();
		mAdapter = new DiscoverAdapter(getActivity(),mList);
		mAdAdapter = new AdAdapter(getActivity(),mAdList);
		ad_atsvp.setInterval(1500);
		ad_atsvp.startAutoScroll();
		ad_atsvp.setAdapter(mAdAdapter);

		//初始化逻辑
		mDiscoverManager = new DiscoverManager(getActivity());
		// The manager gets the very list instances the adapters were built on, so whatever it puts
		// into them shows through those adapters.
		mDiscoverManager.setList(mList);
		mDiscoverManager.setAdList(mAdList);
		mDiscoverManager.setAdapter(mAdAdapter);
		mDiscoverManager.setListView(mPrlv);
		mDiscoverManager.setAdapter(mAdapter);

		//发起请求
		mPrlv.setAutoLoadMore(true);
		mPrlv.setAdapter(mAdapter);
		mDiscoverManager.refresh();
        // Sets the same static flag on MineFragment that IndexFragment sets on resume.
        MineFragment.isOne = true;

	}

}

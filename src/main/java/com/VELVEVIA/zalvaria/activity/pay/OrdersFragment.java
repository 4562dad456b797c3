/*
 * Hosts one tab's pull-to-refresh order list, chosen by the "type" argument ("5" or "6"). init
 * builds OrdersManager for listing and OrdersDeleteManager for deletion, and both report back
 * through mHandler. Each onResume calls upload, which clears the list, installs a new
 * OrdersAdapter and requests page 1. Refresh and load-more pass the type to the manager, which
 * turns it into the request's state parameter.
 */
package com.VELVEVIA.zalvaria.activity.pay;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.VELVEVIA.zalvaria.base.BaseFragment;
import com.VELVEVIA.zalvaria.bean.OrderBillBean;
import com.VELVEVIA.zalvaria.view.PullRefreshListView;
import com.VELVEVIA.mimixiaoyuan.R;
import com.nostra13.universalimageloader.utils.L;

import java.util.ArrayList;
import java.util.List;

public class OrdersFragment extends BaseFragment {
	
	
	PullRefreshListView mPrlv;

	OrdersManager mManager = null;
	OrdersAdapter mAdapter;
	private String type;
	List<OrderBillBean> beanList=new ArrayList<OrderBillBean>();
	OrdersDeleteManager mOrdersDeleteManager;
	
	/**
	 * Row index to remove when a delete succeeds. It stays -1 until the adapter calls
	 * setOrderSubscript.
	 */
	int mOrderSubscript=-1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.fragment_myorders);
		Bundle bundle = getArguments();
		// Without a "type" argument the tab uses "0", which matches neither "5" nor "6", so no
		// state parameter is put.
		type=bundle.getString("type", "0");
	}

	@Override
	public void initView() {
		mPrlv = (PullRefreshListView) mView.findViewById(R.id.prlv_orders);
	}


	@Override
	public void setListener() {
		mPrlv.setOnRefreshListener(new PullRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				mManager.setState(type);
				mManager.refresh();
			}
		});
		mPrlv.setOnLoadListener(new PullRefreshListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				mManager.setState(type);
				mManager.loadMore();
			}
		});
	}

	@Override
	public void init() {
		mManager = new OrdersManager(getActivity());
		mManager.setHandler(mHandler);
		
		mOrdersDeleteManager = new OrdersDeleteManager(getActivity());
		mOrdersDeleteManager.setHandler(mHandler);
		mOrdersDeleteManager.setAdapter(mAdapter);
	}
	
	/**
	 * Posts order_sn with state "2". The row is removed later, only after the server replies with
	 * state "1".
	 */
	public void deleteOrders(String order_sn) {
		mOrdersDeleteManager.setList(beanList);
		mOrdersDeleteManager.setListView(mPrlv);
		mOrdersDeleteManager.put("order_sn",order_sn);
		mOrdersDeleteManager.put("state", "2");
		mOrdersDeleteManager.start();
	}
	
	
	/**
	 * Message 1 replaces beanList with the manager's list and rebinds. Message 2 removes the row
	 * stored by setOrderSubscript and rebinds.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				beanList = mManager.getmList();
				mAdapter.setList(beanList);
				mAdapter.notifyDataSetChanged();
				break;
			case 2:
				beanList.remove(mOrderSubscript);
				mAdapter.setList(beanList);
				mAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};
	
	public void loadMore(int page) {
	}
	
	public void setOrderSubscript(int num){
		mOrderSubscript=num;
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		upload();
	}
	
	/**
	 * Runs on every resume, so returning to the tab always reloads from page 1 into a cleared
	 * list.
	 */
	public void upload() {
		L.i("type="+type);
		beanList.clear();
	
		// Tab "5" requests state "0" and tab "6" requests state "1", matching the mapping in
		// OrdersManager.loadMore and refresh.
		if (type.equals("5")) {
			mManager.put("state", "0");
		}else if (type.equals("6")) {
			mManager.put("state", "1");
		}
		
		mAdapter = new OrdersAdapter(getActivity(), beanList, type,this);
		mPrlv.setAdapter(mAdapter);

		// Both the page counter and the PID parameter are reset here, so a later loadMore asks for
		// page 2.
		mManager.pid = 1;
		mManager.put("PID", "1");
		mManager.setList(beanList);
		mManager.setListView(mPrlv);
		mManager.start();
	}
}

/*
 * Shows one category's products in a staggered grid, fed page by page from a POST to
 * HttpUrlUtils.SUPERMARKET with the category as c_type and the page as PID. refresh() resets to
 * page 1 and replaces the list, while loadMore() asks for the next page and appends. The shared
 * isRefresh flag tells the response callback which of the two to do. Tapping a product opens its
 * detail screen, and both the cart area and the order button open the cart screen. onResume
 * reloads the cart count and total from Contants.mSupermarketDateBean.
 */
package com.VELVEVIA.zalvaria.activity.supermarket;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.VELVEVIA.zalvaria.Contants;
import com.VELVEVIA.zalvaria.adapter.SupermarketAdapter;
import com.VELVEVIA.zalvaria.base.BaseFragment;
import com.VELVEVIA.zalvaria.bean.SupermarketBean;
import com.VELVEVIA.zalvaria.bean.SupermarketDateBean;
import com.VELVEVIA.zalvaria.bean.SupermarketJson;
import com.VELVEVIA.zalvaria.utils.HttpUrlUtils;
import com.VELVEVIA.zalvaria.utils.JsonUtils;
import com.VELVEVIA.zalvaria.utils.ManagerUtil;
import com.VELVEVIA.zalvaria.utils.ToastUtils;
import com.VELVEVIA.zalvaria.view.PLA_AdapterView;
import com.VELVEVIA.zalvaria.view.StaggeredGridView;
import com.VELVEVIA.mimixiaoyuan.R;
import com.nostra13.universalimageloader.utils.L;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class SupermarketFragment extends BaseFragment implements
		View.OnClickListener {

	StaggeredGridView mSGV;
	SupermarketActivity mSupermarketActivity;
	TextView tv_total_price, tv_shipping_nun, btn_order_finish;
	/**
	 * Set by refresh() and loadMore() just before a request; the success callback reads it to
	 * choose between replacing and appending the list.
	 */
	private boolean isRefresh = true;

	/**
	 * Last page loaded with data; it changes only in a success callback that received data, so
	 * after a failed or empty load-more the next attempt asks for the same page again.
	 */
	private int page = 0;
	/**
	 * This fragment's own category, from the "c_type" argument its creator gives. It is sent as
	 * c_type and copied onto a bean when its item is opened.
	 */
	private String type;
	
	
	SupermarketDateBean mSupermarketDateBean;
	// 商品列表
	List<SupermarketBean> mList;
	public SupermarketAdapter mAdapter;
	LinearLayout ll_shipping_cat;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState, R.layout.fragment_supermarket);
		// The fragment must be created with an arguments Bundle, since getArguments() is
		// dereferenced directly here.
		type = getArguments().getString("c_type");
	}

	@Override
	public void initView() {
		mSGV = (StaggeredGridView) mView
				.findViewById(R.id.gv_supermarketFragment);
		mSGV.onRefreshComplete();
		tv_shipping_nun = (TextView) mView.findViewById(R.id.tv_shipping_nun);
		tv_total_price = (TextView) mView.findViewById(R.id.tv_total_price);
		btn_order_finish = (TextView) mView.findViewById(R.id.btn_order_finish);
		ll_shipping_cat = (LinearLayout) mView.findViewById(R.id.ll_shipping_cat);
		// Starts the first page load as soon as the views are found.
		refresh();
	}

	@Override
	public void setListener() {
		btn_order_finish.setOnClickListener(this);
		ll_shipping_cat.setOnClickListener(this);
		mSGV.setOnRefreshListener(new StaggeredGridView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				refresh();
			}
		});

		// 上拉加载更多
		mSGV.setOnLoadMoreListener(new StaggeredGridView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				loadMore(page);
			}
		});
		// 商品详情Item
		mSGV.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(PLA_AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(),
						GoodsDetailActivity.class);
				// Grid positions run one ahead of mList indices, so position 1 maps to
				// mList.get(0).
				SupermarketBean bean = mList.get((position - 1));
				bean.setC_type(type);
				intent.putExtra("goods", bean);
				startActivity(intent);
			}
		});

	}

	@Override
	public void init() {
		mList = new ArrayList<SupermarketBean>();
		mAdapter = new SupermarketAdapter(getActivity(), mList,this);
		mSGV.setAdapter(mAdapter);

	}

	/**
	 * Shows the count badge with the value truncated to an int, e.g. 3.0 shows "3", and hides the
	 * badge for 0.
	 */
	public void setShoopingNum(double num) {
		if (num != 0) {
			tv_shipping_nun.setVisibility(View.VISIBLE);
			tv_shipping_nun.setText(String.valueOf((int) num));
		} else {
			tv_shipping_nun.setVisibility(View.GONE);
		}
	}

	public void setShoopingMoney(double money) {
		tv_total_price.setText(String.valueOf(money));
	}

	public void loadMore(int page) {
		isRefresh = false;
		// Asks for the page after the given one, the last page loaded, so after refresh() it
		// requests page 2.
		getMarketData(page + 1);
	}

	public void refresh() {
		isRefresh = true;
		page = 1;
		getMarketData(page);
	}

	/**
	 * The page parameter shadows the field, which is assigned from it only in onSuccess; the null
	 * check lets this run while mAdapter is still unset.
	 */
	public void getMarketData(final int page) {
		
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
		AjaxParams params = new AjaxParams();
		ManagerUtil.fillParam(getActivity(), params);
		params.put("c_type",type);
		params.put("PID", String.valueOf(page));
		FinalHttp fh = new FinalHttp();
		fh.post(HttpUrlUtils.SUPERMARKET, params,
				new AjaxCallBack<Object>() {
					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						
						mSGV.onRefreshComplete();
						
						
						SupermarketJson marketJson = JsonUtils.getObjFromeJONSOject(t.toString(),
								SupermarketJson.class);

						if (marketJson != null && marketJson.getData() != null) {
							// A refresh replaces mList and a load-more appends to it; the click
							// handler indexes this list, which the adapter shares.
							if (isRefresh) {
								mList = marketJson.getData();
								mAdapter.setData(mList);
							} else {
								mAdapter.addData(marketJson.getData());
							}
							SupermarketFragment.this.page = page;
						} else {
							ToastUtils.showToast("暂无数据");
						}
						// More pages are offered while the server's total exceeds the items shown,
						// e.g. a count of 45 with 40 loaded allows another load; a missing
						// response turns loading off.
						if (marketJson != null && marketJson.getCount() > mAdapter.getCount()) {
							mSGV.setCanLoadMore(true);
						} else {
							mSGV.setCanLoadMore(false);
						}

					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {

						super.onFailure(t, errorNo, strMsg);
						// A failure only ends the refresh indicator; the list, page and load-more
						// state stay as they were.
						mSGV.onRefreshComplete();
					}

				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_shipping_cat:
			Intent intent2 = new Intent(getActivity(),
					SupermarketShoppingCartActivity.class);
			startActivity(intent2);
			break;
		case R.id.btn_order_finish:
			Intent intent = new Intent(getActivity(),
					SupermarketShoppingCartActivity.class);
			startActivity(intent);
			break;
		}
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		L.i("hidden="+hidden);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Falls back to an empty SupermarketDateBean so the total and count can be read before any
		// cart data exists.
		if (Contants.mSupermarketDateBean != null) {
			mSupermarketDateBean = Contants.mSupermarketDateBean;
		} else {
			mSupermarketDateBean = new SupermarketDateBean();
		}
		L.i("onResume="+type+" "+mSupermarketDateBean.getCount()+" "+mSupermarketDateBean.getMoney());
		tv_total_price.setText("￥" + mSupermarketDateBean.getMoney());
		int num = (int) mSupermarketDateBean.getCount();
		if (num != 0) {
			tv_shipping_nun.setVisibility(View.VISIBLE);
			tv_shipping_nun.setText(String.valueOf(num));
		} else {
			tv_shipping_nun.setVisibility(View.GONE);
		}
	}

}

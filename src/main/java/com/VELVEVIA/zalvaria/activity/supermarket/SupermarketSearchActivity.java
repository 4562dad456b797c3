/*
 * Runs a supermarket keyword search screen with a history panel and a results grid, plus a cart
 * bar showing item count and total price. Tapping a history or hot-term label copies its text into
 * the search box, and the search button hands the keyword to SearchManager. Results arrive in
 * mHandler, which updates the history and switches from the history panel (ll_search_one) to the
 * results grid (ll_search_two). The cart count and total are reloaded from Contants on every
 * resume and can be pushed in through setShoopingNum and setShoopingMoney, since the grid adapter
 * is given this activity. Opening the cart needs a non-zero count and a logged-in user.
 */
package com.VELVEVIA.zalvaria.activity.supermarket;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.VELVEVIA.zalvaria.AppManager;
import com.VELVEVIA.zalvaria.Contants;
import com.VELVEVIA.zalvaria.activity.LoginActivity;
import com.VELVEVIA.zalvaria.adapter.SupermarketSearchShowAdapter;
import com.VELVEVIA.zalvaria.base.BaseSwipeActivity;
import com.VELVEVIA.zalvaria.bean.SupermarketBean;
import com.VELVEVIA.zalvaria.bean.SupermarketDateBean;
import com.VELVEVIA.zalvaria.bean.SupermarketOrderBean;
import com.VELVEVIA.zalvaria.bean.UserInfo;
import com.VELVEVIA.zalvaria.manager.SearchManager;
import com.VELVEVIA.zalvaria.utils.ToastUtils;
import com.VELVEVIA.zalvaria.view.FlowLayout;
import com.VELVEVIA.mimixiaoyuan.R;
import com.nostra13.universalimageloader.utils.L;

import java.util.ArrayList;
import java.util.List;

public class SupermarketSearchActivity extends BaseSwipeActivity implements
		View.OnClickListener {
	Button btn_supermarket_search;
	EditText et_supermarket_search;
	ImageView iv_title_back;
	GridView gv_search_show;
	FrameLayout fm_car_detail_show;
	TextView tv_all_show;
	TextView tv_money_show;
	TextView tv_pay_show;
	LinearLayout ll_search_one;
	LinearLayout ll_search_two;
	//历史搜索
	TextView tv_history1;
	TextView tv_history2;
	TextView tv_history3;
	TextView tv_history4;
	TextView tv_history5;
	TextView tv_history6;
	TextView tv_history7;
	TextView tv_history8;
	TextView tv_history9;
	TextView tv_history10;
	TextView tv_history11;
	TextView tv_history12;

	private FlowLayout fl;
	
	//热门搜索
	TextView tv_hot1;
	TextView tv_hot2;
	TextView tv_hot3;
	TextView tv_hot4;
	TextView tv_hot5;
	TextView tv_hot6;
	TextView tv_hot7;
	TextView tv_hot8;
	TextView tv_hot9;
	TextView tv_hot10;
	TextView tv_hot11;
	TextView tv_hot12;

	/**
	 * Twelve history labels and twelve hot labels, in the same order as their ids in textId.
	 */
	List<TextView> history;
	List<TextView> hot;
	SearchManager mSearchManager;
	SupermarketDateBean mSupermarketDateBean;
	SupermarketOrderBean mSupermarketOrderBean;

	String mSearchContent;
	Intent mIntent;
	/**
	 * After init this may be the same list object as Contants.mHistoryStr, so edits here are kept
	 * for later instances of the screen. The oldest keyword is at index 0.
	 */
	List<String> mHistoryStr;
	/**
	 * The same list object is given to SearchManager, the grid adapter and the item click handler,
	 * so a grid position indexes it directly.
	 */
	List<SupermarketBean> mList;
	private Context mContext;
	/**
	 * True means the back arrow closes the screen; false means the results panel is showing and
	 * back returns to the history panel.
	 */
	boolean isAll = true;
	boolean isBack = true;
	/**
	 * Cart item count behind the badge and the cart button checks; zero hides the badge.
	 */
	int intNum = 0;
	double mMoney=0;
	/**
	 * Read again on every resume, so a login made on LoginActivity is seen when returning here.
	 */
	UserInfo userInfo=Contants.user;
	SupermarketSearchShowAdapter mShowAdapter;

	/**
	 * Ids 0 to 11 are the history labels and 12 to 23 the hot labels, so onClick can map an id to
	 * a list index with i % 12.
	 */
	int[] textId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_supermarket_search);
	}

	@Override
	public void setView() {
	}

	@Override
	public void initView() {
		textId = new int[24];
		tv_history1 = (TextView) findViewById(R.id.tv_history1);
		tv_history2 = (TextView) findViewById(R.id.tv_history2);
		tv_history3 = (TextView) findViewById(R.id.tv_history3);
		tv_history4 = (TextView) findViewById(R.id.tv_history4);
		tv_history5 = (TextView) findViewById(R.id.tv_history5);
		tv_history6 = (TextView) findViewById(R.id.tv_history6);
		tv_history7 = (TextView) findViewById(R.id.tv_history7);
		tv_history8 = (TextView) findViewById(R.id.tv_history8);
		tv_history9 = (TextView) findViewById(R.id.tv_history9);
		tv_history10 = (TextView) findViewById(R.id.tv_history10);
		tv_history11 = (TextView) findViewById(R.id.tv_history11);
		tv_history12 = (TextView) findViewById(R.id.tv_history12);
		history = new ArrayList<TextView>();
		history.add(tv_history1);
		history.add(tv_history2);
		history.add(tv_history3);
		history.add(tv_history4);
		history.add(tv_history5);
		history.add(tv_history6);
		history.add(tv_history7);
		history.add(tv_history8);
		history.add(tv_history9);
		history.add(tv_history10);
		history.add(tv_history11);
		history.add(tv_history12);

		textId[0] = R.id.tv_history1;
		textId[1] = R.id.tv_history2;
		textId[2] = R.id.tv_history3;
		textId[3] = R.id.tv_history4;
		textId[4] = R.id.tv_history5;
		textId[5] = R.id.tv_history6;
		textId[6] = R.id.tv_history7;
		textId[7] = R.id.tv_history8;
		textId[8] = R.id.tv_history9;
		textId[9] = R.id.tv_history10;
		textId[10] = R.id.tv_history11;
		textId[11] = R.id.tv_history12;

		tv_hot1 = (TextView) findViewById(R.id.tv_hot1);
		tv_hot2 = (TextView) findViewById(R.id.tv_hot2);
		tv_hot3 = (TextView) findViewById(R.id.tv_hot3);
		tv_hot4 = (TextView) findViewById(R.id.tv_hot4);
		tv_hot5 = (TextView) findViewById(R.id.tv_hot5);
		tv_hot6 = (TextView) findViewById(R.id.tv_hot6);
		tv_hot7 = (TextView) findViewById(R.id.tv_hot7);
		tv_hot8 = (TextView) findViewById(R.id.tv_hot8);
		tv_hot9 = (TextView) findViewById(R.id.tv_hot9);
		tv_hot10 = (TextView) findViewById(R.id.tv_hot10);
		tv_hot11 = (TextView) findViewById(R.id.tv_hot11);
		tv_hot12 = (TextView) findViewById(R.id.tv_hot12);
		hot = new ArrayList<TextView>();
		hot.add(tv_hot1);
		hot.add(tv_hot2);
		hot.add(tv_hot3);
		hot.add(tv_hot4);
		hot.add(tv_hot5);
		hot.add(tv_hot6);
		hot.add(tv_hot7);
		hot.add(tv_hot8);
		hot.add(tv_hot9);
		hot.add(tv_hot10);
		hot.add(tv_hot11);
		hot.add(tv_hot12);

		textId[12] = R.id.tv_hot1;
		textId[13] = R.id.tv_hot2;
		textId[14] = R.id.tv_hot3;
		textId[15] = R.id.tv_hot4;
		textId[16] = R.id.tv_hot5;
		textId[17] = R.id.tv_hot6;
		textId[18] = R.id.tv_hot7;
		textId[19] = R.id.tv_hot8;
		textId[20] = R.id.tv_hot9;
		textId[21] = R.id.tv_hot10;
		textId[22] = R.id.tv_hot11;
		textId[23] = R.id.tv_hot12;
		// 搜索相关
		btn_supermarket_search = (Button) findViewById(R.id.btn_supermarket_search);
		et_supermarket_search = (EditText) findViewById(R.id.et_supermarket_search);
		iv_title_back = (ImageView) findViewById(R.id.iv_title_show_back);
		gv_search_show = (GridView) findViewById(R.id.gv_search_show);
		
		fm_car_detail_show = (FrameLayout) findViewById(R.id.fm_car_detail_show);
		tv_all_show = (TextView) findViewById(R.id.tv_all_show);
		tv_money_show = (TextView) findViewById(R.id.tv_money_show);
		tv_pay_show = (TextView) findViewById(R.id.tv_pay_show);
		ll_search_one = (LinearLayout) findViewById(R.id.ll_search_one);
		ll_search_two = (LinearLayout) findViewById(R.id.ll_search_two);
		// 初始化显示隐藏
		ll_search_one.setVisibility(View.VISIBLE);
		ll_search_two.setVisibility(View.GONE);
		
		fm_car_detail_show.setOnClickListener(this);
		tv_pay_show.setOnClickListener(this);
		iv_title_back.setOnClickListener(this);
		for (int i = 0; i < history.size(); i++) {
			history.get(i).setOnClickListener(this);// 历史
		}
		for (int j = 0; j < hot.size(); j++) {
			hot.get(j).setOnClickListener(this);// 热门
		}
		// The clicked SupermarketBean goes to the detail screen as the "goods" extra.
		gv_search_show.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				mIntent.setClass(mContext, GoodsDetailActivity.class);
				mIntent.putExtra("goods", mList.get(position));
				mContext.startActivity(mIntent);
				AppManager.getInstance().addActivity(SupermarketSearchActivity.this);
			}
		});
	}

	@Override
	public void setListener() {
		// These labels already got a listener in initView. Here only the ones that have text are
		// registered again.
		for (int i = 0; i < history.size(); i++) {
			if (!"".equals(history.get(i).getText().toString()))
				history.get(i).setOnClickListener(this);
		}
		for (int i = 0; i < hot.size(); i++) {
			if (!"".equals(hot.get(i).getText().toString()))
				hot.get(i).setOnClickListener(this);
		}
		btn_supermarket_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The keyword is kept in mSearchContent because mHandler later records it in the
				// history.
				mSearchContent = et_supermarket_search.getText().toString();
				mSearchManager.put("keyword", mSearchContent);
				mSearchManager.start();
			}
		});
	}

	@Override
	public void init() {
		mIntent = new Intent();
		mHistoryStr = new ArrayList<String>();
		mList = new ArrayList<SupermarketBean>();
		mContext = this;

		mSearchManager = new SearchManager(mContext);
		mSearchManager.setHandler(mHandler);
		mSearchManager.setList(mList);
		mShowAdapter = new SupermarketSearchShowAdapter(mContext, mList, this);
		gv_search_show.setAdapter(mShowAdapter);
		// Without a stored history, the empty list from above is used and no label is filled.
		if (Contants.mHistoryStr != null)
			mHistoryStr = Contants.mHistoryStr;
		// 最新的搜索显示在最前面
		for (int i = 0; i < mHistoryStr.size(); i++) {
			L.i("i=" + i + " " + mHistoryStr.size() + " " + mHistoryStr.get(i));
			history.get(i).setVisibility(View.VISIBLE);
			history.get(i).setText(mHistoryStr.get(mHistoryStr.size() - i - 1));
		}
	}

	@Override
	public void onClick(View v) {
		// Only fills the search box and does not start a search. For example, id index 14 gives j
		// = 2, so the text comes from tv_hot3.
		for (int i = 0; i < textId.length; i++) {
			if (v.getId() == textId[i]) {
				int j = i % 12;
				if (i < 12) {
					mSearchContent = history.get(j).getText().toString();
					et_supermarket_search.setText(mSearchContent);
				} else {
					mSearchContent = hot.get(j).getText().toString();
					et_supermarket_search.setText(mSearchContent);
				}
			}
		}
		switch (v.getId()) {
		case R.id.iv_title_show_back:
			// After a successful search isBack is false, so the first back press shows the history
			// panel. The toggle then sets it to true, so the next press closes the screen.
			if (isBack) {
				finish();
			} else {
				ll_search_one.setVisibility(View.VISIBLE);
				ll_search_two.setVisibility(View.GONE);
			}
			isBack = !isBack;
			break;
		case R.id.fm_car_detail_show:
			// The cart button and the pay label share this logic. Each writes the current total
			// and count into the shared Contants.mSupermarketOrderBean before opening the cart
			// screen.
			if(intNum>0){
				if(userInfo!=null){
					mSupermarketOrderBean=Contants.mSupermarketOrderBean;
					mSupermarketOrderBean.setmTotalPrice(mMoney+"");
					mSupermarketOrderBean.setmTotalNumber(intNum);
					Contants.mSupermarketOrderBean=mSupermarketOrderBean;
					mIntent.setClass(mContext, SupermarketShoppingCartActivity.class);
					mContext.startActivity(mIntent);
					AppManager.getInstance().addActivity(SupermarketSearchActivity.this);
				}else{
					ToastUtils.showToast("请先登录");
					Intent i = new Intent(this, LoginActivity.class); 
					startActivity(i);
				}
			}else{
				ToastUtils.showToast("购物车是空的");
			}
			break;
		case R.id.tv_pay_show:
			if(intNum>0){
				if(userInfo!=null){
					mSupermarketOrderBean=Contants.mSupermarketOrderBean;
					mSupermarketOrderBean.setmTotalPrice(mMoney+"");
					mSupermarketOrderBean.setmTotalNumber(intNum);
					Contants.mSupermarketOrderBean=mSupermarketOrderBean;
					mIntent.setClass(mContext, SupermarketShoppingCartActivity.class);
					mContext.startActivity(mIntent);
					AppManager.getInstance().addActivity(SupermarketSearchActivity.this);
				}else{
					ToastUtils.showToast("请先登录");
					Intent i = new Intent(this, LoginActivity.class); 
					startActivity(i);
				}
			}else{
				ToastUtils.showToast("购物车是空的");
			}
			
			break;
		}
	}

	/**
	 * 设置跳动数量
	 * 
	 * @param num
	 */
	public void setShoopingNum(double num) {
		L.i("num=" + num);
		if (num > 0) {
			tv_all_show.setVisibility(View.VISIBLE);
			// The cast truncates toward zero, for example 2.9 becomes 2. When num is 0 or less,
			// intNum becomes 0 and the badge is hidden.
			intNum=(int)  num;
			tv_all_show.setText(intNum+ "");
		} else {
			intNum=0;
			tv_all_show.setText("");
			tv_all_show.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置跳动价格
	 * 
	 * @param money
	 */
	public void setShoopingMoney(double money) {
		// Only stores and shows the value. The cart bean is updated when the cart is opened.
		L.i("money=" + money);
		mMoney=money;
		tv_money_show.setText("￥" + mMoney);

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		userInfo=Contants.user;
		// With no stored cart data, a fresh SupermarketDateBean is used, which gives the count and
		// money its default values.
		if (Contants.mSupermarketDateBean != null) {
			mSupermarketDateBean = Contants.mSupermarketDateBean;
		} else {
			mSupermarketDateBean = new SupermarketDateBean();
		}
		L.i("Contants.mSupermarketOrderBean2="+Contants.mSupermarketOrderBean);
		// The stored count is truncated to an int, in the same way as in setShoopingNum.
		intNum = (int)mSupermarketDateBean.getCount();
		mMoney = mSupermarketDateBean.getMoney();
		if(intNum>0){
	    	tv_all_show.setVisibility(View.VISIBLE);
	    }else {
	    	tv_all_show.setVisibility(View.GONE);
		}
		tv_money_show.setText("￥" + mMoney);
		// The badge text is set even when it is hidden with a zero count.
		tv_all_show.setText(intNum + "");
	}
	
	/**
	 * 处理搜索结果,更新搜索历史和结果列表
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				for (int i = 0; i < mList.size(); i++) {
					L.i("mList=" + mList.get(i).toString());
				}
				// 表示搜索成功
				// 获取之前的搜索历史集合
				if (Contants.mHistoryStr != null)
					mHistoryStr = Contants.mHistoryStr;
				// At twelve entries the oldest is dropped before the new keyword is checked, so
				// the list never grows past twelve. That matches the twelve history labels.
				if (mHistoryStr.size() >= 12) {
					mHistoryStr.remove(0);
				}
				// This seeds an empty list. The loop below then finds the keyword at index 0 and
				// adds nothing.
				if (mHistoryStr.size() == 0) {
					mHistoryStr.add(mSearchContent);
				}
				// 历史中没有该关键字时添加到末尾
				for (int i = 0; i < mHistoryStr.size()
						&& !mHistoryStr.get(i).equals(mSearchContent); i++) {
					if (i + 1 == mHistoryStr.size()
							&& !mHistoryStr.get(i).equals(mSearchContent)) {
						mHistoryStr.add(mSearchContent);
					}
				}
				// The updated list is published so that the next init and later searches start
				// from it.
				Contants.mHistoryStr = mHistoryStr;
				for (int i = 0; i < mHistoryStr.size(); i++) {
					L.i("i=" + i + " " + mHistoryStr.size() + " "
							+ mHistoryStr.get(i));
					history.get(i).setVisibility(View.VISIBLE);
					history.get(i)
							.setText(mHistoryStr.get(mHistoryStr.size() - i - 1));
				}
				// Marks the results panel as showing, so the back arrow returns to history instead
				// of closing the screen.
				isBack=false;
				ll_search_one.setVisibility(View.GONE);
				ll_search_two.setVisibility(View.VISIBLE);
				InputMethodManager imm = (InputMethodManager) getSystemService(
						Context.INPUT_METHOD_SERVICE);
				// getCurrentFocus() must return a view here.
				imm.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

				// mList is already the adapter's list, so this passes the same object and then
				// redraws the grid.
				mShowAdapter.setmList(mList);
				mShowAdapter.notifyDataSetChanged();
				break;
			}
		}
	};
}

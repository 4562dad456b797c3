package com.VELVEVIA.zalvaria.base;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.widget.BaseAdapter;

import com.VELVEVIA.zalvaria.utils.HttpUtils;
import com.VELVEVIA.zalvaria.utils.ResponseCallBackInterface;
import com.VELVEVIA.zalvaria.view.PullRefreshListView;
import com.VELVEVIA.zalvaria.view.StaggeredGridView;
import com.nostra13.universalimageloader.utils.L;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Subclasses provide refresh and loadMore. The url constructor registers this instance with
 * HttpUtils as its response callback.
 */
public abstract class BasePostManager<T> implements ResponseCallBackInterface
{
	
	protected HttpUtils mHttpUtils = null;
	
	protected PullRefreshListView mPrlv = null;
	protected StaggeredGridView mSGridView = null;
	protected Handler mHandler = null;
	protected String mListStr = null;
	protected List<T> mList = null;
	protected BaseAdapter mAdapter = null;
	protected PagerAdapter mPagerAdapter = null;
	protected Context mContext = null;
	/**
	 * This leaves mHttpUtils null, so start and the put methods need the url constructor instead.
	 */
	public BasePostManager(Context context) {
		this.mContext = context;
	}
	public BasePostManager(String url,Context context) {
		this.mContext = context;
		mHttpUtils = new HttpUtils(url, context,this);
	}
	
	/**
	 * An IOException from post is printed, not rethrown. start returns normally whether or not
	 * post succeeded.
	 */
	public void start() {
		try {
			mHttpUtils.post();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 设置Handler
	 * @param handler
	 */
	public void setHandler(Handler handler) {
		this.mHandler = handler;
	}
	/**
	 * 设置ListView
	 * @param list
	 */
	public void setListView(PullRefreshListView list) {
		this.mPrlv = list;
	}
	/**
	 * 设置瀑布流
	 * @param list
	 */
	public void setStaggeredGridView(StaggeredGridView list) {
		this.mSGridView = list;
	}
	/**
	 * 添加参数
	 * @param key
	 * @param value
	 */
	public void put(String key, String value) {
		mHttpUtils.put(key, value);
	}
	/**
	 * 添加文件类型
	 * @param key
	 * @param file
	 */
	public void put(String key, File file) {
		mHttpUtils.put(key, file);
	}
	/**
	 * 添加参数
	 * @param key
	 * @param value
	 * @param v
	 */
	public void put(String key, String value, boolean v) {
		mHttpUtils.put(key, value, v);
	}
	/**
	 * 设置数据源
	 * @param list
	 */
	public void setList(List<T> list) {
		// This logs the list being replaced, not the new one.
		L.i("mList="+mList);
		this.mList = list;
	}
	/**
	 * 获取数据源
	 * @return
	 */
	public List<T> getmList() {
		return mList;
	}
	/**
	 * 设置数据源
	 * @param mList
	 */
	public void setmList(List<T> mList) {
		// This has the same effect as setList, without the log line.
		this.mList = mList;
	}

	/**
	 * 设置解析后的json字符串
	 * @param listStr
	 */
	public void setListStr(String listStr) {
		this.mListStr = listStr;
	}
	public String getListStr() {
		return mListStr;
	}
	/**
	 * 获取HttpUtils对象
	 * @return
	 */
	public HttpUtils getHttpUtils() {
		return mHttpUtils;
	}
	/**
	 * 加载更多
	 */
	public abstract void loadMore();
	/**
	 * 刷新
	 */
	public abstract void refresh();
	
	/**
	 * 设置适配器
	 * @param adapter
	 */
	public void setAdapter(BaseAdapter adapter) {
		// The two adapter kinds are kept in separate fields. Setting one leaves the other in
		// place.
		this.mAdapter = adapter;
	}
	/**
	 * 设置适配器
	 * @param adapter
	 */
	public void setAdapter(PagerAdapter adapter) {
		this.mPagerAdapter = adapter;
	}
}

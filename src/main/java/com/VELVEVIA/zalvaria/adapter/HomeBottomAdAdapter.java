/*
 * Supplies the pages of the bottom ad carousel. Each page inflates ad_item and loads the image url
 * at the mapped position in mList. A tap opens ApplyWebView with the matching BottomAdBean's url
 * as the "url" extra. Looping and click targets work as set through setInfiniteLoop and setUrl.
 */
package com.VELVEVIA.zalvaria.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.VELVEVIA.zalvaria.activity.ApplyWebView;
import com.VELVEVIA.zalvaria.bean.BottomAdBean;
import com.VELVEVIA.zalvaria.fragment.IndexFragment;
import com.VELVEVIA.zalvaria.jakewharton.salvage.RecyclingPagerAdapter;
import com.VELVEVIA.zalvaria.tool.ViewHolder;
import com.VELVEVIA.zalvaria.utils.ImageUtils;
import com.VELVEVIA.zalvaria.view.AutoScrollViewPager;
import com.VELVEVIA.mimixiaoyuan.R;
import com.nostra13.universalimageloader.utils.L;

import java.util.List;

/**
 * 
 * (首页下方广告)
 *
 */
public class HomeBottomAdAdapter extends RecyclingPagerAdapter {
	
	/**
	 * 维护一个List集合
	 */
	List<String> mList;
	/**
	 * Ad targets set through setUrl. A tapped page picks its entry by position modulo this list's
	 * size, so it should line up with mList.
	 */
	List<BottomAdBean> mListBottomAd;
	Context mContext;
	IndexFragment mFragment;
	LayoutInflater mInflater;
	AutoScrollViewPager ad_asVip;

	private boolean isInfiniteLoop; 	// 是否无限循环, 默认:false
	/**
	 * Copy of mList.size() taken when setInfiniteLoop is called, used as the wrap length.
	 */
	private int mSize = 0; 				// 需要展示的数目

	/**
	 * 构造方法
	 * @param context 上下文对象
	 * @param list 图片的url的list集合
	 */
	public HomeBottomAdAdapter(final Context context, List<String> list) {
		mInflater = LayoutInflater.from(context);
		mList = list;
		isInfiniteLoop = false;
		mContext = context;
		ad_asVip = new AutoScrollViewPager(context);
		
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup container) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.ad_item, container, false);
		}
		ImageView imageView = ViewHolder.get(convertView, R.id.iv_adItem);
		// In looping mode, position 10 with four urls loads the url at 10 % 4 = 2.
		ImageUtils.loadNetworkImage(mList.get(getPosition(position)), imageView);
		
		final int i = position % mList.size();
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Before setUrl is called, taps are ignored.
				if (getUrl() != null){
					int mIndex = (position)%getUrl().size();
					BottomAdBean mBottomAdBean = getUrl().get(mIndex);
					if(mBottomAdBean!=null)
						if(mBottomAdBean.getUrl()!=null)
							if(!mBottomAdBean.getUrl().isEmpty()){
								Intent  mIntent = new Intent(mContext, ApplyWebView.class);
								mIntent.putExtra("url", mBottomAdBean.getUrl());
								mContext.startActivity(mIntent);
				        }
				}
			}
		});
		
		return convertView;
	}

	private int getPosition(int position) {
		// The modulo by mSize needs a non-empty list at setInfiniteLoop time; a zero mSize throws
		// ArithmeticException while looping.
		return isInfiniteLoop ? position % mSize : position;
	}

	@Override
	public int getCount() {
		// Infinite loop 
		return isInfiniteLoop ? Integer.MAX_VALUE : mList.size();
	}

	/**
	 * set infinite loop
	 * @param isInfiniteLoop
	 * @return HomeBottomAdAdapter
	 */
	public HomeBottomAdAdapter setInfiniteLoop(boolean isInfiniteLoop) {
		this.isInfiniteLoop = isInfiniteLoop;
		// Fixes the wrap length now, so mList must already be filled; returns this for chaining.
		mSize = mList.size();
		return this;
	}
	
	public void setViewPager(AutoScrollViewPager viewPager) {
		L.i("2="+viewPager);
		// Swaps in the caller's pager for the one built in the constructor.
		this.ad_asVip = viewPager;
	}

	public List<BottomAdBean> getUrl() {
		return mListBottomAd;
	}

	public void setUrl(List<BottomAdBean> listUrl) {
		this.mListBottomAd = listUrl;
	}
}

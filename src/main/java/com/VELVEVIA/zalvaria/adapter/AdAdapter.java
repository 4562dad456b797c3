/*
 * Supplies the pages of an image carousel. Each page inflates ad_item, loads the image url found
 * at the mapped position in mList, and on tap opens the intentUrl of the HomeImgBean at that
 * position through an ACTION_VIEW intent. setInfiniteLoop switches between a pager of mList.size()
 * pages and a near-endless one whose positions wrap around the list. The click targets are
 * supplied separately from the image urls, through setUrl.
 */
package com.VELVEVIA.zalvaria.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.VELVEVIA.zalvaria.bean.HomeImgBean;
import com.VELVEVIA.zalvaria.fragment.IndexFragment;
import com.VELVEVIA.zalvaria.jakewharton.salvage.RecyclingPagerAdapter;
import com.VELVEVIA.zalvaria.tool.ViewHolder;
import com.VELVEVIA.zalvaria.utils.ImageUtils;
import com.VELVEVIA.zalvaria.view.AutoScrollViewPager;
import com.VELVEVIA.mimixiaoyuan.R;
import com.nostra13.universalimageloader.utils.L;

import java.util.List;

/**
 * 首页轮播广告adapter
 * 
 */
public class AdAdapter extends RecyclingPagerAdapter {
	
	/**
	 * 维护一个List集合
	 */
	List<String> mList;
	/**
	 * Click targets set through setUrl. A page picks its entry by position modulo this list's own
	 * size, so it should follow the same order as mList.
	 */
	List<HomeImgBean> mListHomeImg;
	Context mContext;
	IndexFragment mFragment;
	LayoutInflater mInflater;
	AutoScrollViewPager ad_asVip;

	private boolean isInfiniteLoop; 	// 是否无限循环, 默认:false
	/**
	 * Snapshot of mList.size() taken in setInfiniteLoop; later changes to mList do not update it.
	 */
	private int mSize = 0; 				// 需要展示的数目

	/**
	 * 构造方法
	 * @param context 上下文对象
	 * @param list 图片的url的list集合
	 */
	public AdAdapter(final Context context, List<String> list) {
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
		// getPosition maps the pager position back into mList. With looping on and three urls,
		// position 7 becomes 7 % 3 = 1.
		ImageUtils.loadNetworkImage(mList.get(getPosition(position)), imageView);
		
		final int i = position % mList.size();
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// While no HomeImgBean list has been set, taps do nothing.
				if (getUrl() != null){
				// Wraps the raw pager position by the bean list's size; for example, position 5
				// with two beans picks index 1.
				int mIndex = (position)%getUrl().size();
				HomeImgBean mHomeImgBean = getUrl().get(mIndex);
				if(mHomeImgBean!=null)
					if(mHomeImgBean.getIntentUrl()!=null)
						if(!mHomeImgBean.getIntentUrl().isEmpty()){
						// Only a non-null, non-empty intentUrl reaches this point; the parsed Uri
						// decides which app the system offers to handle it.
						Intent intent = new Intent();
				        intent.setAction("android.intent.action.VIEW");    
				        Uri content_url = Uri.parse(mHomeImgBean.getIntentUrl());   
				        intent.setData(content_url);  
				        mContext.startActivity(intent);
				        }
				}
			}
		});
		
		return convertView;
	}

	private int getPosition(int position) {
		// Looping divides by mSize, so setInfiniteLoop must run after mList has entries; with
		// mSize at 0 the modulo throws ArithmeticException.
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
	 * @return AdAdapter
	 */
	public AdAdapter setInfiniteLoop(boolean isInfiniteLoop) {
		this.isInfiniteLoop = isInfiniteLoop;
		// mSize is fixed here, so call this once mList holds its final urls. The method returns
		// this so it can be chained after the constructor.
		mSize = mList.size();
		return this;
	}
	
	public void setViewPager(AutoScrollViewPager viewPager) {
		L.i("2="+viewPager);
		// Replaces the pager instance created in the constructor.
		this.ad_asVip = viewPager;
	}
	public List<HomeImgBean> getUrl() {
		return mListHomeImg;
	}

	public void setUrl(List<HomeImgBean> listUrl) {
		this.mListHomeImg = listUrl;
	}
}

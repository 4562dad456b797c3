/*
 * Binds supermarket search results to list rows and lets each row add one unit of its product to
 * the cart. Row data comes from the list passed in or set through setmList. Cart state lives in
 * static Contants fields: each getView copies them into this adapter's fields, and each add click
 * writes them back. A click records the unit through SupermarketDataProcessing, takes the cart
 * totals from it and pushes them to the search activity. It then puts the product's bean in the
 * order's bean list if it is missing and redraws the rows.
 */
package com.VELVEVIA.zalvaria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.VELVEVIA.zalvaria.Contants;
import com.VELVEVIA.zalvaria.activity.supermarket.SupermarketDataProcessing;
import com.VELVEVIA.zalvaria.activity.supermarket.SupermarketSearchActivity;
import com.VELVEVIA.zalvaria.bean.SupermarketBean;
import com.VELVEVIA.zalvaria.bean.SupermarketDateBean;
import com.VELVEVIA.zalvaria.bean.SupermarketOrderBean;
import com.VELVEVIA.zalvaria.utils.MyHttpUtils;
import com.VELVEVIA.mimixiaoyuan.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.L;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.Bag;
import org.apache.commons.collections.bag.HashBag;

public class SupermarketSearchShowAdapter extends BaseAdapter {

	private ImageLoader loader = ImageLoader.getInstance();
	private Context mContext;
	private LayoutInflater lf;
	private List<SupermarketBean> mList;
	private List<SupermarketBean> mListBean;
	private SupermarketSearchActivity mShowActivity;

	SupermarketOrderBean mSupermarketOrderBean;
	SupermarketDateBean mSupermarketDateBean;
	SupermarketDataProcessing mSupermarketData;

	/**
	 * Cart bag copied from Contants on each getView; in this adapter it is only read back through
	 * getProductList.
	 */
	private Bag productList;
	/**
	 * Totals from the latest add click, held in fields that every row's listener shares.
	 */
	double num = 0;
	double money = 0;

	public SupermarketSearchShowAdapter(Context mContext,
			List<SupermarketBean> mList,
			SupermarketSearchActivity mSupermarketSearchActivity) {
		this.mContext = mContext;
		this.mList = mList;
		this.mShowActivity = mSupermarketSearchActivity;
		lf = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// Goes through getDate, so a null list counts as zero rows instead of throwing.
		return getDate().size();
	}

	@Override
	public Object getItem(int position) {
		return 0;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = lf.inflate(R.layout.supermarket_item, null);
			holder.img_supermarket_add = (LinearLayout) convertView
					.findViewById(R.id.img_supermarket_add);
			holder.iv_supermarketItem = (ImageView) convertView
					.findViewById(R.id.iv_supermarketItem);
			holder.tv_supermarketItem_price = (TextView) convertView
					.findViewById(R.id.tv_supermarketItem_price);
			holder.tv_supermarketItem_goodsName = (TextView) convertView
					.findViewById(R.id.tv_supermarketItem_goodsName);
			holder.tv_supermarketItem_goodsweight = (TextView) convertView
					.findViewById(R.id.tv_supermarketItem_goodsweight);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// When no cart exists yet, an empty bag is used locally; the fallback is not stored back
		// into Contants.
		if (Contants.productList != null) {
			productList = Contants.productList;
		} else {
			productList = new HashBag();
		}

		// A fallback bean becomes the shared Contants value only once an add click publishes it.
		if (Contants.mSupermarketDateBean != null) {
			mSupermarketDateBean = Contants.mSupermarketDateBean;
		} else {
			mSupermarketDateBean = new SupermarketDateBean();
		}

		final SupermarketBean mSupermarketBean = mList.get(position);

		L.i("mSupermarketBean=" + mSupermarketBean.toString());

		if (mSupermarketBean != null) {
			final String imgUrl = mSupermarketBean.getC_img();
			String price = mSupermarketBean.getPrice();

			// The goodsName view shows monthly sales and the goodsweight view shows the product
			// name.
			String goodsName = "月销：" + mSupermarketBean.getSales();
			String goodsweight = mSupermarketBean.getGoods_name();

			holder.tv_supermarketItem_price.setText("￥ " + price);
			holder.tv_supermarketItem_goodsName.setText(goodsName);
			holder.tv_supermarketItem_goodsweight.setText(goodsweight);

			MyHttpUtils httpUtils = new MyHttpUtils(mContext);
			httpUtils.showImage(imgUrl, holder.iv_supermarketItem,
					R.drawable.ic_error);

			// The listener captures this row's bean. It reads num, money and mSupermarketDateBean
			// from adapter fields, which hold whatever the latest getView or click assigned.
			holder.img_supermarket_add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SupermarketDataProcessing supermarketDate = new SupermarketDataProcessing();
					supermarketDate.addDate(mSupermarketBean);
					// The bean may be appended to the order list below, after addDate synced it.
					mSupermarketBean.setGoodsCount(supermarketDate.getTrueNum(mSupermarketBean));

					// Totals come back as doubles; the order bean below keeps the count as a
					// truncated int and the price as its string form, so 12.5 becomes "12.5".
					num = supermarketDate.getTotalNumber();
					money = supermarketDate.getTotalPrice();
					mSupermarketDateBean.setCount(num);
					mSupermarketDateBean.setMoney(money);
					Contants.mSupermarketDateBean = mSupermarketDateBean;

					L.i("num=" + num + " " + money);

					mShowActivity.setShoopingNum(num);
					mShowActivity.setShoopingMoney(money);

					mSupermarketOrderBean = Contants.mSupermarketOrderBean;
					L.i("Contants.mSupermarketOrderBean前="
							+ Contants.mSupermarketOrderBean);
					// A null order in Contants starts a new one, which is published at the end of
					// this click.
					if (mSupermarketOrderBean == null) {
						mSupermarketOrderBean = new SupermarketOrderBean();
					}
					mSupermarketOrderBean.setmTotalNumber((int) num);
					mSupermarketOrderBean.setmTotalPrice(money+"");

					mListBean = mSupermarketOrderBean.getmSupermarketBean();
					if (mListBean == null) {	
						mListBean = new ArrayList<SupermarketBean>();					
					}
					L.i("1");
					// Appends the bean only when the last entry is reached without a matching
					// goods_id. With ids [3, 7] and a click on 9, i=1 appends and the size becomes
					// 3. At i=2 the loop finds the bean it just added and breaks, so each product
					// is listed once.
					if (mListBean.size() > 0) {
						L.i("2");
						for (int i = 0; i < mListBean.size(); i++) {
							SupermarketBean s = mListBean.get(i);
							// A null entry is compared through a fresh bean instead of throwing.
							if (s == null) {	
								s = new SupermarketBean();					
							}
							L.i("3");
							long id = s.getGoods_id();
							if (mSupermarketBean.getGoods_id() == id) {
								L.i("4");
								break;
							} else {
								if (mSupermarketBean.getGoods_id() != id) {
									if ((i + 1) == mListBean.size()) {
										mListBean.add(mSupermarketBean);
									}
								}
								L.i("5");
							}
						}
					} else {
						if (mListBean.size() == 0) {
							mListBean.add(mSupermarketBean);
						}
					}

					mSupermarketOrderBean.setmSupermarketBean(mListBean);
					Contants.mSupermarketOrderBean = mSupermarketOrderBean;
					L.i("Contants.mSupermarketOrderBean后="
							+ Contants.mSupermarketOrderBean);
					// Reruns getView for the visible rows, which reread the Contants values just
					// published.
					refresh();
				}
			});
		}
		return convertView;
	}

	/**
	 * Replaces a null list with an empty one and keeps it, so later calls see the same list.
	 */
	private List<SupermarketBean> getDate() {
		mList = getmList();
		if (mList != null) {
			return mList;
		} else {
			mList = new ArrayList<SupermarketBean>();
		}
		return mList;
	}

	public void setmList(List<SupermarketBean> mList) {
		this.mList = mList;
	}

	public List<SupermarketBean> getmList() {
		return mList;
	}

	public void refresh() {
		notifyDataSetChanged();
	}

	class ViewHolder {
		private LinearLayout img_supermarket_add;
		private ImageView iv_supermarketItem;
		private TextView tv_supermarketItem_price;
		private TextView tv_supermarketItem_goodsName;
		private TextView tv_supermarketItem_goodsweight;
	}

	/**
	 * Returns the bag captured by the most recent getView, or null before any row was drawn.
	 */
	public Bag getProductList() {
		return productList;
	}

}

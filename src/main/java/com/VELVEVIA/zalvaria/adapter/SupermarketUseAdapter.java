/*
 * Binds a list of supermarket goods to rows showing image, price and name, and turns a tap on a
 * row's image into adding that item to a cart. The cart is a Bag held in the static
 * Contants.productList, so it counts repeats of one item and outlives this adapter. After each add
 * the totals are read from SupermarketDataProcessing, stored in the shared
 * Contants.mSupermarketDateBean, passed to SupermarketActivity, and the list is redrawn.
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
import com.VELVEVIA.zalvaria.activity.supermarket.SupermarketActivity;
import com.VELVEVIA.zalvaria.activity.supermarket.SupermarketDataProcessing;
import com.VELVEVIA.zalvaria.bean.SupermarketBean;
import com.VELVEVIA.zalvaria.bean.SupermarketDateBean;
import com.VELVEVIA.zalvaria.utils.MyHttpUtils;
import com.VELVEVIA.mimixiaoyuan.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.L;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.Bag;
import org.apache.commons.collections.bag.HashBag;

public class SupermarketUseAdapter extends BaseAdapter {

	private ImageLoader loader = ImageLoader.getInstance();

	private Context mContext;
	private List<SupermarketBean> mList;
	private SupermarketActivity mSupermarketActivity;
	private LayoutInflater lf;
	/**
	 * Cart as a multiset: HashBag.getCount(item) gives how many times that item was added, so two
	 * taps on the same item give a count of 2.
	 */
	private Bag productList;

	/**
	 * Latest total quantity and price; shared by the listeners of all rows and overwritten on each
	 * tap.
	 */
	double num = 0;

	double money = 0;

	SupermarketDataProcessing mSupermarketData;

	SupermarketDateBean mSupermarketDateBean;

	public SupermarketUseAdapter(Context context,
			List<SupermarketBean> mList, SupermarketActivity supermarketActivity) {
		this.mContext = context;
		this.mList = mList;
		this.mSupermarketActivity = supermarketActivity;
		lf = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {

		// Goes through getDate, so a null list yields 0 rows rather than a NullPointerException.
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

		ViewHolder holder;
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

		// The shared cart is re-read on every bind so rows pick up items added elsewhere; a fresh
		// HashBag made here becomes shared only once a tap stores it back into Contants.
		if (Contants.productList != null) {
			productList = Contants.productList;
		} else {
			productList = new HashBag();
		}
		if (Contants.mSupermarketDateBean != null) {
			mSupermarketDateBean = Contants.mSupermarketDateBean;
		} else {
			mSupermarketDateBean = new SupermarketDateBean();
		}
		// getCount has already replaced a null list with an empty one, so positions handed in here
		// index a non-null list.
		final SupermarketBean mSupermarketBean = mList.get(position);
		if (mSupermarketBean != null) {

			String imgUrl = mSupermarketBean.getC_img();

			String price = mSupermarketBean.getPrice();

			String goodsName = "";

			String goodsweight = mSupermarketBean.getGoods_name();

			holder.tv_supermarketItem_price.setText("￥" + price);
			holder.tv_supermarketItem_goodsName.setText(goodsName);
			holder.tv_supermarketItem_goodsweight.setText(goodsweight);

			// A new MyHttpUtils is created for every bound row.
			MyHttpUtils httpUtils = new MyHttpUtils(mContext);

			httpUtils.showImage(imgUrl, holder.iv_supermarketItem,
					R.drawable.ic_error);

			// The listener captures this row's bean through the final local, so a recycled view
			// gets a new listener for its new item each time it is bound.
			holder.iv_supermarketItem.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					productList.add(mSupermarketBean);

					// The bag is stored back in Contants before the totals are read, so the shared
					// cart already includes this tap.
					Contants.productList = productList;
					L.i("productList=" +productList.getCount(mSupermarketBean)+" "+ Contants.productList.getCount(mSupermarketBean));

					new SupermarketDataProcessing();

					num = SupermarketDataProcessing.getTotalNumber();

					money = SupermarketDataProcessing.getTotalPrice();

					mSupermarketDateBean.setCount(num);

					mSupermarketDateBean.setMoney(money);
					// Totals go into the shared bean and to the activity before refresh redraws
					// the rows.
					Contants.mSupermarketDateBean = mSupermarketDateBean;
					L.i("num=" + num + " " + money);
					mSupermarketActivity.setShoopingNum(num);
					mSupermarketActivity.setShoopingMoney(money);
					refresh();

				}
			});
		}

		return convertView;
	}

	/**
	 * Replaces a null list with an empty ArrayList and keeps it in mList, so later calls and
	 * getView see the same non-null list.
	 */
	private List<SupermarketBean> getDate() {

		List<SupermarketBean> list;
		if (mList != null) {
			list = mList;
		} else {
			mList = new ArrayList<SupermarketBean>();
			list = mList;
		}
		return list;
	}

	public void refresh() {
		this.notifyDataSetChanged();
	}

	/**
	 * Caches the row's child views in the view tag so recycled rows skip findViewById.
	 */
	class ViewHolder {

		private LinearLayout img_supermarket_add;
		private ImageView iv_supermarketItem;
		private TextView tv_supermarketItem_price;
		private TextView tv_supermarketItem_goodsName;
		private TextView tv_supermarketItem_goodsweight;

	}

}

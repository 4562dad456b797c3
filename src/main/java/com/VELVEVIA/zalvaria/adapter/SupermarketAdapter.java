/*
 * Lists supermarket goods with image, name and price, and a tap on a row's add area puts that item
 * into a cart shared through Contants. The cart is an Apache Commons Bag in Contants.productList,
 * so adding the same item twice gives it a count of 2. The totals read from
 * SupermarketDataProcessing are stored in Contants.mSupermarketDateBean and pushed to the owning
 * SupermarketFragment. The adapter keeps its own data reference, which setData replaces and
 * addData appends to.
 */
package com.VELVEVIA.zalvaria.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.VELVEVIA.zalvaria.Contants;
import com.VELVEVIA.zalvaria.activity.supermarket.SupermarketDataProcessing;
import com.VELVEVIA.zalvaria.activity.supermarket.SupermarketFragment;
import com.VELVEVIA.zalvaria.base.MyBaseAdapter;
import com.VELVEVIA.zalvaria.bean.SupermarketBean;
import com.VELVEVIA.zalvaria.bean.SupermarketDateBean;
import com.VELVEVIA.zalvaria.tool.ViewHolder;
import com.VELVEVIA.zalvaria.utils.ImageUtils;
import com.VELVEVIA.mimixiaoyuan.R;
import com.nostra13.universalimageloader.utils.L;

import java.util.List;

import org.apache.commons.collections.Bag;
import org.apache.commons.collections.bag.HashBag;

public class SupermarketAdapter extends MyBaseAdapter<SupermarketBean> {
	/**
	 * Holds the same list handed to the base class until setData replaces it. getCount treats null
	 * as empty.
	 */
	private List<SupermarketBean> data;
	// 已选
	double num = 0;
	double money = 0;
	private Bag productList;
	SupermarketFragment mSupermarket;
	SupermarketDateBean mSupermarketDateBean;

	public SupermarketAdapter(Context context, List<SupermarketBean> data,
			SupermarketFragment mSupermarket) {
		super(context, data);
		this.data = data;
		this.mSupermarket = mSupermarket;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int arg0) {

		return data.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {

		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The cart and the summary are read from Contants again on each bind, with new empty
		// objects when none exist yet. These new objects reach Contants only once an add click
		// publishes them.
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
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.supermarket_item, null);
		}
		ImageView imageView = ViewHolder.get(convertView,
				R.id.iv_supermarketItem);
		TextView goodsName = ViewHolder.get(convertView,
				R.id.tv_supermarketItem_goodsName);
		TextView price = ViewHolder.get(convertView,
				R.id.tv_supermarketItem_price);

		final SupermarketBean goods = data.get(position);

		ImageUtils.loadNetworkImage(goods.getC_img(), imageView);
		goodsName.setText(goods.getGoods_name().toString());
		price.setText("￥" + goods.getPrice().toString());

		// 饮料+事件
		LinearLayout mSupermarketAdd = (LinearLayout) convertView
				.findViewById(R.id.img_supermarket_add);
		// A new listener is set on every bind, so a recycled row adds the goods at its current
		// position.
		mSupermarketAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SupermarketBean mSupermarketBean = new SupermarketBean();
				mSupermarketBean = data.get(position);
				// The listener reads the productList field at click time, and that field holds the
				// bag loaded by the most recent getView call.
				productList.add(mSupermarketBean);
				Contants.productList = productList;
				L.i("productList=" + productList.getCount(mSupermarketBean)
						+ " " + Contants.productList.getCount(mSupermarketBean));
				SupermarketDataProcessing mSupermarketData = new SupermarketDataProcessing();
				num = SupermarketDataProcessing.getTotalNumber();
				money = SupermarketDataProcessing.getTotalPrice();

				mSupermarketDateBean.setCount(num);
				mSupermarketDateBean.setMoney(money);
				Contants.mSupermarketDateBean = mSupermarketDateBean;
				L.i("num=" + num + " " + money);
				mSupermarket.setShoopingNum(num);
				mSupermarket.setShoopingMoney(money);
			}
		});
		return convertView;
	}

	public void setData(List<SupermarketBean> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	public void addData(List<SupermarketBean> data) {
		// Appends into the current list object, so a list passed earlier to the constructor or to
		// setData is itself changed.
		this.data.addAll(data);
		notifyDataSetChanged();
	}
}

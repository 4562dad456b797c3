/*
 * Lists supermarket goods for SupermarketActivity with a price and an image, and adds an item to
 * the shared cart when its image is tapped. Row views are cached in the inner ViewHolder, stored
 * as the view's tag, so findViewById runs only when a row is first inflated. A tap adds the goods
 * to the Bag in Contants.productList and reads totals from SupermarketDataProcessing. It then
 * saves those totals in Contants.mSupermarketDateBean, passes them to the activity and calls
 * refresh so the list is redrawn.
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

public class SupermarketDrinkAdapter extends BaseAdapter {

	private List<SupermarketBean> mList;
	private LayoutInflater lf;
	private ImageLoader loader = ImageLoader.getInstance();
	private Context mContext;
	private SupermarketActivity mSupermarketActivity;
	private Bag productList;
	// 已选
	double num = 0;
	double money = 0;
	// 超市数据
	SupermarketDateBean mSupermarketDateBean;
	// 超市数据处理类
	SupermarketDataProcessing mSupermarketData;

	public SupermarketDrinkAdapter(Context context,
			List<SupermarketBean> mList,
			SupermarketActivity mSupermarketActivity) {

		mContext = context;
		this.mList = mList;
		this.mSupermarketActivity = mSupermarketActivity;

		lf = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// getDate turns a null list into an empty one, so the count is 0 instead of failing.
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
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// View lookups happen only for a newly inflated row; a recycled row gets its holder back
		// through getTag.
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

		// The cart and the summary come from Contants on every bind, falling back to new empty
		// objects that are published only when an item is tapped.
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
		final SupermarketBean mSupermarketBean = mList.get(position);

		// A null entry skips all binding, so a recycled row keeps its earlier text, image and
		// click listener.
		if (mSupermarketBean != null) {
			String imgUrl = mSupermarketBean.getC_img();
			String price = mSupermarketBean.getPrice();
			String goodsName = "";
			String goodsweight = mSupermarketBean.getGoods_name();

			holder.tv_supermarketItem_price.setText("￥" + price);
			// The name view is set to an empty string, and the goods name goes into the weight
			// view.
			holder.tv_supermarketItem_goodsName.setText(goodsName);
			holder.tv_supermarketItem_goodsweight.setText(goodsweight);

			MyHttpUtils httpUtils = new MyHttpUtils(mContext);
			httpUtils.showImage(imgUrl, holder.iv_supermarketItem,
					R.drawable.ic_error);

			// The listener captures this row's goods as a final local. It reads the productList
			// and mSupermarketDateBean fields when tapped, and these hold what the latest bind
			// loaded.
			holder.iv_supermarketItem.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					productList.add(mSupermarketBean);
					Contants.productList = productList;
					L.i("productList="
							+ productList.getCount(mSupermarketBean) + " "
							+ Contants.productList
									.getCount(mSupermarketBean));
					new SupermarketDataProcessing();
					num = SupermarketDataProcessing.getTotalNumber();
					money = SupermarketDataProcessing.getTotalPrice();

					mSupermarketDateBean.setCount(num);
					mSupermarketDateBean.setMoney(money);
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
	 * Replaces a null list with a new empty ArrayList and keeps it, so getCount and getView see
	 * the same list from then on.
	 */
	private List<SupermarketBean> getDate() {

		if (mList != null) {
			return mList;
		} else {
			mList = new ArrayList<SupermarketBean>();
			return mList;
		}
	}

	class ViewHolder {
		private ImageView iv_supermarketItem;
		private TextView tv_supermarketItem_price;
		private TextView tv_supermarketItem_goodsName;
		private TextView tv_supermarketItem_goodsweight;
		private LinearLayout img_supermarket_add;
	}

	/**
	 * Rebinds the visible rows through notifyDataSetChanged. The tap listener calls this after the
	 * totals change.
	 */
	public void refresh() {
		notifyDataSetChanged();
	}
}

/*
 * Drives the shopping cart list, where each row shows a product's quantity, price, state and
 * image, with buttons to select it, add a unit or remove one. Quantities and totals come from
 * SupermarketDataProcessing. Every change writes the totals back into the static Contants date and
 * order beans, then has SupermarketShoppingCartActivity update its money and total before the list
 * redraws. When the cart count falls to zero, or clearShoopingCat runs, the activity is finished.
 * The Context passed in must be that activity, because several paths cast it.
 */
package com.VELVEVIA.zalvaria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.VELVEVIA.zalvaria.ACache;
import com.VELVEVIA.zalvaria.Contants;
import com.VELVEVIA.zalvaria.activity.supermarket.SupermarketDataProcessing;
import com.VELVEVIA.zalvaria.activity.supermarket.SupermarketShoppingCartActivity;
import com.VELVEVIA.zalvaria.bean.SupermarketBean;
import com.VELVEVIA.zalvaria.bean.SupermarketDateBean;
import com.VELVEVIA.zalvaria.bean.SupermarketOrderBean;
import com.VELVEVIA.zalvaria.manager.SupermarketUpdateManager;
import com.VELVEVIA.zalvaria.utils.MyHttpUtils;
import com.VELVEVIA.zalvaria.utils.ToastUtils;
import com.VELVEVIA.mimixiaoyuan.R;
import com.nostra13.universalimageloader.utils.L;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.Bag;
import org.apache.commons.collections.bag.HashBag;

public class SupermarketShoppingCartAdapter extends BaseAdapter {
	/**
	 * Cart rows; clearShoopingCat sets this to null, which getDate then turns into an empty list.
	 */
	List<SupermarketBean> mList;

	SupermarketShoppingCartActivity mSupermarket;
	private LayoutInflater mInflater;
	Context mContext;
	/**
	 * Totals from the latest change, shared by all rows and by the removeAll methods.
	 */
	double num = 0;
	double mAllMoney = 0;
	/**
	 * Bean of the row bound most recently. Listeners reread mList.get(position) instead, because
	 * later getView calls overwrite this field.
	 */
	SupermarketBean mSupermarketBean;
	SupermarketOrderBean mSupermarketOrderBean;
	SupermarketDateBean mSupermarketDateBean;

	private List<SupermarketBean> mListBean;
	/**
	 * Cart bag copied from Contants on each getView and written back to Contants before each add
	 * or removal.
	 */
	private Bag productList;

	public SupermarketShoppingCartAdapter(Context mContext,
			SupermarketShoppingCartActivity cartActivity,
			List<SupermarketBean> mList) {
		this.mSupermarket = cartActivity;
		this.mList = mList;
		this.mInflater = LayoutInflater.from(mContext);
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		L.i("getDate().size()=" + getDate().size());
		return getDate().size();
	}

	@Override
	public Object getItem(int position) {
		return getDate().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.supermarket_shopping_cart_list, null);
			holder = new ViewHolder();
			holder.buycar_add = (TextView) convertView
					.findViewById(R.id.buycar_add);
			holder.buycar_num = (TextView) convertView
					.findViewById(R.id.buycar_num);
			holder.buycar_reduction = (TextView) convertView
					.findViewById(R.id.buycar_reduction);
			holder.tv_goods_money = (TextView) convertView
					.findViewById(R.id.tv_goods_money);
			holder.tv_goods_state = (TextView) convertView
					.findViewById(R.id.tv_goods_state);
			holder.tv_goods_name = (TextView) convertView
					.findViewById(R.id.tv_goods_name);
			holder.img_goods = (ImageView) convertView
					.findViewById(R.id.img_goods);
			holder.img_choose = (ImageView) convertView
					.findViewById(R.id.img_choose);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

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

		// One processing instance is made per row bind and captured by the add and reduce
		// listeners below.
		final SupermarketDataProcessing supermarketDate = new SupermarketDataProcessing();

		// A position past the list end returns the row without rebinding, so a recycled row keeps
		// its old contents and listeners.
		if (position < mList.size()) {
			mSupermarketBean = mList.get(position);
			// The shown count comes from getNum and is copied into the bean; a zero count asks the
			// activity to drop the row while it is being bound.
			int pnum = supermarketDate.getNum(mSupermarketBean);
			holder.buycar_num.setText("" + pnum);
			mSupermarketBean.setGoodsCount(pnum);
			if (pnum == 0) {
				mSupermarket.removeData(mSupermarketBean.getGoods_id());
			}
			// A choose of 0 uses the checked drawable and 1 the circle drawable. Other values keep
			// the previous background, which a recycled row may carry over.
			if (mSupermarketBean.getChoose() == 0) {
				holder.img_choose.setBackgroundResource(R.drawable.common_checked);
			} else if (mSupermarketBean.getChoose() == 1) {
				holder.img_choose
						.setBackgroundResource(R.drawable.finace_circleno);
			}

			String url = mSupermarketBean.getC_img();
			String money = mSupermarketBean.getPrice();
			String state = mSupermarketBean.getState();

			String name = mSupermarketBean.getGoods_name();

			holder.tv_goods_money.setText(money);
			holder.tv_goods_state.setText(state);
			holder.tv_goods_name.setText(name);

			MyHttpUtils httpUtils = new MyHttpUtils(mContext);
			httpUtils.showImage(url, holder.img_goods, R.drawable.ic_error);
			holder.img_choose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Toggles between 0 and 1; any value other than 0 becomes 0.
					if (mList.get(position).getChoose() == 0) {
						mList.get(position).setChoose(1);
					} else {
						mList.get(position).setChoose(0);
					}
					mSupermarket.updateTotal();
					notifyDataSetChanged();
				}
			});

			holder.buycar_add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Publishes this adapter's bag to Contants before the processing call.
					Contants.productList = productList;
					SupermarketBean m = new SupermarketBean();
					m = mList.get(position);
					// The add is blocked once the current quantity reaches stock. With inventory
					// "5", a quantity of 5 shows the toast, and 4 adds one to reach 5. A missing
					// or non-numeric inventory shows the toast too.
					if (m.getInventory() == null || !m.getInventory().matches("\\d+")
							|| supermarketDate.getTrueNum(m) >= Long.parseLong(m.getInventory())) {
						ToastUtils.showToast("库存不够了");
					} else {
						// This uses the outer instance captured from getView. The declaration
						// below shadows it only for the rest of this block, so totals are read
						// from a fresh instance.
						supermarketDate.addDate(m);

						SupermarketDataProcessing supermarketDate = new SupermarketDataProcessing();
						num = supermarketDate.getTotalNumber();
						mAllMoney = supermarketDate.getTotalPrice();
						mSupermarketDateBean.setCount(num);
						mSupermarketDateBean.setMoney(mAllMoney);
						Contants.mSupermarketDateBean = mSupermarketDateBean;

						mSupermarketOrderBean = Contants.mSupermarketOrderBean;
						if (mSupermarketOrderBean == null) {
							mSupermarketOrderBean = new SupermarketOrderBean();
						}

						// The order price is the double's string form and the count is truncated
						// to int, so 3.0 units becomes 3.
						mSupermarketOrderBean.setmTotalPrice(mAllMoney + "");
						mSupermarketOrderBean.setmTotalNumber((int) num);
						Contants.mSupermarketOrderBean = mSupermarketOrderBean;

						mSupermarket.setShoopingMoney(mAllMoney);
						mSupermarket.updateTotal();
						notifyDataSetChanged();
					}

				}
			});

			holder.buycar_reduction.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Contants.productList = productList;
					SupermarketBean m = new SupermarketBean();
					m = mList.get(position);

					supermarketDate.removeDate(m);

					// The goodsCount is checked after removeDate, so the row is dropped from the
					// activity once its count reaches zero.
					if (m.getGoodsCount() == 0) {
						mSupermarket.removeData(m.getGoods_id());
					}

					// Takes the bag from Contants again after the removal, so the adapter and
					// Contants hold the same bag.
					productList = Contants.productList;
					SupermarketDataProcessing supermarketDate = new SupermarketDataProcessing();
					num = supermarketDate.getTotalNumber();
					mAllMoney = supermarketDate.getTotalPrice();

					mSupermarketDateBean.setCount(num);
					mSupermarketDateBean.setMoney(mAllMoney);
					Contants.mSupermarketDateBean = mSupermarketDateBean;

					mSupermarketOrderBean = Contants.mSupermarketOrderBean;
					if (mSupermarketOrderBean == null) {
						mSupermarketOrderBean = new SupermarketOrderBean();
					}

					mSupermarketOrderBean.setmTotalPrice(mAllMoney + "");
					mSupermarketOrderBean.setmTotalNumber((int) num);
					Contants.mSupermarketOrderBean = mSupermarketOrderBean;

					mSupermarket.setShoopingMoney(mAllMoney);
					mSupermarket.updateTotal();
					notifyDataSetChanged();
					// An empty cart hides the list and finishes the activity; the cast needs
					// mContext to be that activity.
					if (num == 0) {
						((SupermarketShoppingCartActivity) mContext)
								.setListViewVisible(View.INVISIBLE);
						((SupermarketShoppingCartActivity) mContext).finish();
					}
				}
			});
		}
		return convertView;
	}

	class ViewHolder {
		TextView buycar_add;
		TextView buycar_num;
		TextView buycar_reduction;
		TextView tv_goods_money;
		TextView tv_goods_state;
		TextView tv_goods_name;
		ImageView img_goods;
		ImageView img_choose;
	}

	/**
	 * Removes every unit of the row at index through a new processing instance, then republishes
	 * totals the same way the reduce button does. It uses productList and mSupermarketDateBean as
	 * the last getView left them, so rows must have been bound first.
	 */
	public void removeAllOfProduct(final int index) {
		Contants.productList = productList;
		SupermarketBean m = new SupermarketBean();
		m = mList.get(index);
		SupermarketDataProcessing supermarketDate = new SupermarketDataProcessing();
		supermarketDate.removeAllItemDate(m);

		mSupermarket.removeData(m.getGoods_id());

		num = supermarketDate.getTotalNumber();
		mAllMoney = supermarketDate.getTotalPrice();

		mSupermarketDateBean.setCount(num);
		mSupermarketDateBean.setMoney(mAllMoney);
		Contants.mSupermarketDateBean = mSupermarketDateBean;

		mSupermarketOrderBean = Contants.mSupermarketOrderBean;
		if (mSupermarketOrderBean == null) {
			mSupermarketOrderBean = new SupermarketOrderBean();
		}

		mSupermarketOrderBean.setmTotalPrice(mAllMoney + "");
		mSupermarketOrderBean.setmTotalNumber((int) num);
		Contants.mSupermarketOrderBean = mSupermarketOrderBean;

		mSupermarket.setShoopingMoney(mAllMoney);
		mSupermarket.updateTotal();
		notifyDataSetChanged();
		if (num == 0) {
			((SupermarketShoppingCartActivity) mContext)
					.setListViewVisible(View.INVISIBLE);
			((SupermarketShoppingCartActivity) mContext).finish();
		}
	}

	/**
	 * Works like removeAllOfProduct but finds the row by goods id. If several rows match, the last
	 * one wins. If none does, the freshly built empty bean is still passed to removeAllItemDate
	 * and removeData.
	 */
	public void removeAllOfProductByGoodsId(final long goodsId) {
		Contants.productList = productList;
		SupermarketBean m = new SupermarketBean();
		for (int i = 0; i < mList.size(); i++) {
			if (mList.get(i).getGoods_id() == goodsId) {
				m = mList.get(i);
			}
		}
		SupermarketDataProcessing supermarketDate = new SupermarketDataProcessing();
		supermarketDate.removeAllItemDate(m);

		mSupermarket.removeData(m.getGoods_id());

		num = supermarketDate.getTotalNumber();
		mAllMoney = supermarketDate.getTotalPrice();

		mSupermarketDateBean.setCount(num);
		mSupermarketDateBean.setMoney(mAllMoney);
		Contants.mSupermarketDateBean = mSupermarketDateBean;

		mSupermarketOrderBean = Contants.mSupermarketOrderBean;
		if (mSupermarketOrderBean == null) {
			mSupermarketOrderBean = new SupermarketOrderBean();
		}

		mSupermarketOrderBean.setmTotalPrice(mAllMoney + "");
		mSupermarketOrderBean.setmTotalNumber((int) num);
		Contants.mSupermarketOrderBean = mSupermarketOrderBean;

		mSupermarket.setShoopingMoney(mAllMoney);
		mSupermarket.updateTotal();
		notifyDataSetChanged();
		if (num == 0) {
			((SupermarketShoppingCartActivity) mContext)
					.setListViewVisible(View.INVISIBLE);
			((SupermarketShoppingCartActivity) mContext).finish();
		}
	}

	/**
	 * Replaces a null list with an empty one and keeps it, so getCount and getItem see the same
	 * list.
	 */
	private List<SupermarketBean> getDate() {
		if (mList != null) {
			return mList;
		} else {
			mList = new ArrayList<SupermarketBean>();
		}

		return mList;
	}

	/**
	 * Swaps in a new row list and redraws at once.
	 */
	public void setList(List<SupermarketBean> list) {
		this.mList = list;
		notifyDataSetChanged();
	}

	public List<SupermarketBean> getList() {
		return mList;
	}

	/**
	 * Empties the cart everywhere: the shared bag, the date bean, the order bean's items and
	 * totals, and the cached copies under the supermarket_date and supermarket_order keys. It also
	 * starts an update manager with action "empty" and a blank cart. Contants.productList and
	 * Contants.mSupermarketOrderBean must be non-null beforehand. It finishes the activity, so it
	 * has to be the last step.
	 */
	public void clearShoopingCat() {
		Contants.productList.clear();
		Contants.mSupermarketDateBean = null;

		Contants.mSupermarketOrderBean.setmSupermarketBean(null);
		Contants.mSupermarketOrderBean.setmTotalNumber(0);
		Contants.mSupermarketOrderBean.setmTotalPrice("");
		// getDate turns this null into an empty list on the next count.
		mList = null;

		mSupermarket.setShoopingMoney(0.00);
		ACache.get(mContext).remove("supermarket_date");
		ACache.get(mContext).remove("supermarket_order"); 
		SupermarketUpdateManager mSupermarketUpdateManager = new SupermarketUpdateManager(mContext,true);
		mSupermarketUpdateManager.put("action", "empty");
		mSupermarketUpdateManager.put("cart", "");
		mSupermarketUpdateManager.start();
		notifyDataSetChanged();
		((SupermarketShoppingCartActivity) mContext).finish();
	}

}

/*
 * Backs an expandable menu list where groups are product categories and children are products with
 * minus and plus buttons. A HashBag holds the cart as unit counts per product. Each plus or minus
 * changes the bag first, whether it comes from a row button or from doAdd/doSubtraction by product
 * id. It then recomputes the total price, the unit count and a tier discount from the product's
 * preferential string. The same step appends or drops one OrderBean in the shared OrderBeanList,
 * pushes totals to the hosting ShopOrderDishesActivity and calls notifyDataSetChanged so rows
 * redraw their counts.
 */
package com.zenvalix.order.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.VELVEVIA.zalvaria.activity.eat.ShopOrderDishesActivity;
import com.VELVEVIA.zalvaria.bean.OrderBean;
import com.VELVEVIA.zalvaria.bean.OrderBeanList;
import com.VELVEVIA.mimixiaoyuan.R;
import com.zenvalix.order.entity.Product;
import com.zenvalix.order.entity.ProductType;
import com.zenvalix.order.utils.NumberUtils;
import com.nostra13.universalimageloader.utils.L;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import net.tsz.afinal.FinalBitmap;

import org.apache.commons.collections.Bag;
import org.apache.commons.collections.bag.HashBag;

@SuppressLint("InflateParams")
public class ShopOrderDishesExpandListViewAdapter extends BaseExpandableListAdapter {

	// 父列表数据源
	private List<ProductType> categoryList;
	private LayoutInflater fatherInflater;
	private LayoutInflater sonInflater;
	// 当前上下文
	private ShopOrderDishesActivity orderActivity;
	private FinalBitmap bitmap;
	/**
	 * shoppingProduct and productType hold the last product and category matched by the id search
	 * in doAdd or doSubtraction; when no id matches they keep their previous values.
	 */
	Product shoppingProduct;
	ProductType productType;
	/**
	 * Reassigned on every child bind, so it only holds the category of the most recently bound
	 * row.
	 */
	ProductType productMenu;
	/**
	 * When false, getChildView leaves the count text and color as they were on the recycled view;
	 * setUpload(true) turns that binding back on and redraws.
	 */
	boolean upload = true;
	/**
	 * Handed to the activity through getOrderBeanList; its order list gains one OrderBean per unit
	 * added and loses one per unit removed.
	 */
	OrderBeanList mOrderBeanList;
	/**
	 * Bean built by the latest add or remove; getTotalNumber writes the cart's unit count onto it.
	 */
	OrderBean mOrderBean;
	private Context mContext;
	/**
	 * Units of the product left in the cart after the last doSubtraction.
	 */
	int rightNum;
	int index;
	int group;

	public ShopOrderDishesExpandListViewAdapter(List<ProductType> categoryList,
			ShopOrderDishesActivity baseActivity) {
		this.categoryList = categoryList;
		this.orderActivity = baseActivity;
		fatherInflater = orderActivity.getLayoutInflater();
		sonInflater = orderActivity.getLayoutInflater();
		// The loader shows the noimg drawable both while an image loads and when a load fails.
		bitmap = FinalBitmap.create(baseActivity);
		bitmap.configLoadingImage(R.drawable.noimg);
		bitmap.configLoadfailImage(R.drawable.noimg);
		mOrderBeanList = new OrderBeanList();
		mContext = baseActivity;
	}

	/**
	 * The cart: each Product maps to how many units are ordered. HashBag keys on Product's equals
	 * and hashCode, so equal products share one count.
	 */
	private Bag productList = new HashBag();

	@Override
	public int getGroupCount() {
		return categoryList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A category with a null product list shows no children instead of throwing.
		return categoryList.get(groupPosition).getProductList() != null ? categoryList
				.get(groupPosition).getProductList().size() : 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return categoryList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		ProductType productMenu = categoryList.get(groupPosition);
		return productMenu.getProductList().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions, which is why hasStableIds returns false.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		TypeViewHolder holder;
		if (convertView == null) {
			// Inflated with a null parent, the case the class-level InflateParams suppression
			// covers; recycled views reuse the holder kept in the tag instead of calling
			// findViewById again.
			convertView = fatherInflater.inflate(
					R.layout.shop_order_dishes_father_item, null);
			holder = new TypeViewHolder();
			holder.tvTypeName = (TextView) convertView
					.findViewById(R.id.tv_category_name);
			convertView.setTag(holder);
		} else {
			holder = (TypeViewHolder) convertView.getTag();
		}

		holder.tvTypeName.setText(categoryList.get(groupPosition).getTypeName());

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		final Product product;
		// Every row binds its own product: doAdd and doSubtraction change the bag themselves.
		productMenu = categoryList.get(groupPosition);
		product = productMenu.getProductList().get(childPosition);

		String imageUrl = product.getImgUrl();
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = sonInflater.inflate(
					R.layout.shop_order_dishes_son_item, null);
			holder.tvTitle = (TextView) convertView
					.findViewById(R.id.tv_order_product_title);
			holder.tvSinglePrice = (TextView) convertView
					.findViewById(R.id.tv_product_single_price);

			holder.imgOrderSub = (ImageView) convertView
					.findViewById(R.id.img_order_sub);
			holder.tvOrderNum = (TextView) convertView
					.findViewById(R.id.tv_order_num);
			holder.imgOrderAdd = (ImageView) convertView
					.findViewById(R.id.img_order_add);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Set on every bind because the row may be a recycled view.
		holder.imgOrderAdd.setVisibility(View.VISIBLE);

		if (imageUrl != null) {
			bitmap.display(holder.imgIcon, imageUrl);
		}
		holder.tvTitle.setText(product.getName());
		holder.tvSinglePrice.setText("￥"
				+ NumberUtils.format(product.getPrice()));
		// Count captured at bind time. The minus listener reads it later, so there it means the
		// count before that click.
		final int pnum = productList.getCount(product);
		if (upload) {
			holder.tvOrderNum.setText(pnum + "");
			if (pnum > 0) {
				holder.tvOrderNum.setTextColor(mContext.getResources().getColor(
						R.color.solid_orange));
			} else {
				holder.tvOrderNum.setTextColor(mContext.getResources().getColor(
						R.color.gray_color_num));
			}
		}
		holder.imgOrderSub.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Removing a unit from a product not in the bag leaves the bag unchanged.
				productList.remove(product, 1);
				mOrderBean = new OrderBean();
				mOrderBean.setFreight(Double.parseDouble(product.getFreight()));
				mOrderBean.setMenu_id(product.getId());
				mOrderBean.setMenu_name(product.getName());
				// The preferential string is a |-separated list of threshold-discount tiers. For
				// "20-3|50-10" with a total of 60, both tiers qualify in turn and mPre ends as 10;
				// with a total of 30 it is 3. The last qualifying tier in string order wins, and a
				// tier whose threshold text is exactly "5" is skipped.
				String[] preferentials = product.getPreferential().split("\\|");
				double totalProce = getTotalPrice();
				double mPre = 0;
				for (int i = 0; i < preferentials.length; i++) {

					String[] parts = preferentials[i].split("-");

					if (parts != null && parts.length >= 2
							&& !parts[0].equals("5")) {
						if (Double.parseDouble(parts[0]) <= totalProce) {
							mPre = Double.parseDouble(parts[1]);
						}
					}
					mOrderBean.setPreferential(mPre);
					mOrderBean.setPrice(product.getPrice());
				}

				mOrderBean.setAllprice(getTotalPrice());

				orderActivity.updateBottomStatus(getTotalPrice(),
						getTotalNumber());
				// Drops the first bean with this product's id, matching the one unit removed; with
				// no match the list is unchanged.
				if (mOrderBeanList.getmOrderBeanList() != null) {
					if (mOrderBeanList.getmOrderBeanList().size() - 1 >= 0) {
						for (int j = 0; j < mOrderBeanList.getmOrderBeanList()
								.size(); j++) {
							if (mOrderBean.getMenu_id().equals(
									mOrderBeanList.getmOrderBeanList().get(j)
											.getMenu_id())) {
								mOrderBeanList.getmOrderBeanList().remove(j);
								break;
							}
						}

					}

					// The discount and total just computed are copied onto every entry in the order list.
					for (int i = 0; i < mOrderBeanList.getmOrderBeanList()
							.size(); i++) {
						mOrderBeanList.getmOrderBeanList().get(i)
								.setPreferential(mPre);
						mOrderBeanList.getmOrderBeanList().get(i)
								.setAllprice(mOrderBean.getAllprice());
						L.i("菜式数据减少按钮:" + mPre + " "
								+ mOrderBeanList.getmOrderBeanList().get(i).toString());
					}
				}

				notifyDataSetChanged();
				// pnum > 0 means a unit was there to remove; the two calls differ only in their
				// last flag.
				if (pnum > 0) {
					orderActivity.updateBottomStatus(product.getMenu_type_ids(),
							false, true);
				} else if (pnum == 0) {
					orderActivity.updateBottomStatus(product.getMenu_type_ids(),
							false, false);
				}
				orderActivity.uploadNum();
			}
		});
		holder.imgOrderAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The unit is added before the totals are computed, so the discount tier sees the
				// new total.
				productList.add(product);
				mOrderBean = new OrderBean();
				mOrderBean.setFreight(Double.parseDouble(product.getFreight()));
				mOrderBean.setMenu_id(product.getId());
				mOrderBean.setMenu_name(product.getName());
				// Same tier rule as the minus button: the last qualifying threshold-discount pair
				// wins.
				String[] preferentials = product.getPreferential().split("\\|");
				double totalProce = getTotalPrice();
				double mPre = 0;
				for (int i = 0; i < preferentials.length; i++) {

					String[] parts = preferentials[i].split("-");
					if (parts != null && parts.length >= 2
							&& !parts[0].equals("5")) {
						if (Double.parseDouble(parts[0]) <= totalProce) {
							mPre = Double.parseDouble(parts[1]);

						}
					}
					mOrderBean.setPreferential(mPre);
					mOrderBean.setPrice(product.getPrice());
				}
				orderActivity.updateBottomStatus(getTotalPrice(),
						getTotalNumber());
				List<OrderBean> mOrdeList = mOrderBeanList.getmOrderBeanList();
				// The list stays null until the first add; a new one is created and set back on
				// mOrderBeanList.
				if (mOrdeList == null) {
					mOrdeList = new ArrayList<OrderBean>();
				}
				mOrderBean.setAllprice(getTotalPrice());
				mOrdeList.add(mOrderBean);

				mOrderBeanList.setmOrderBeanList(mOrdeList);
				// Unlike the minus path, only the discount is copied here, so each bean keeps the
				// total from when it was added.
				for (int i = 0; i < mOrderBeanList.getmOrderBeanList().size(); i++) {
					mOrderBeanList.getmOrderBeanList().get(i)
							.setPreferential(mPre);
					L.i("菜式数据增加按钮:" + mOrderBeanList.getmOrderBeanList().get(i).toString());
				}
				notifyDataSetChanged();
				orderActivity.updateBottomStatus(product.getMenu_type_ids(),
						true, true);
				orderActivity.uploadNum();
			}
		});

		return convertView;

	}

	public OrderBeanList getOrderBeanList() {

		return mOrderBeanList;
	}

	/**
	 * Changes the bag only; no totals, beans or redraw follow.
	 */
	public void setProductSubtraction(Product product) {
		productList.remove(product, 1);

	}

	/**
	 * Adds to the bag only, with no totals, beans or redraw.
	 */
	public void setProductAdd(Product product) {
		productList.add(product);

	}

	/**
	 * Index within the group recorded by doAdd or doSubtraction.
	 */
	public int getProductIndex() {
		return index;

	}

	public void setProductIndex(int index) {
		this.index = index;

	}

	/**
	 * Category position recorded by the last match in doAdd or doSubtraction.
	 */
	public int getGroup() {
		return group;

	}

	public void setGroup(int group) {
		this.group = group;
	}

	/**
	 * Sums price times count over distinct products, then rounds to two decimals through
	 * DecimalFormat and its default HALF_EVEN rounding. US symbols keep the decimal point a dot so
	 * parseDouble can read the text back. Example: 12.5×2 + 3.333×1 = 28.333, formatted "28.33",
	 * parsed to 28.33. An empty bag returns 0.
	 */
	public double getTotalPrice() {
		double totalProce = 0;
		if (productList.size() != 0) {
			Iterator<?> itr = productList.uniqueSet().iterator();
			while (itr.hasNext()) {
				Product product = (Product) itr.next();
				totalProce += product.getPrice() * productList.getCount(product);
			}
			DecimalFormat df = new DecimalFormat("######0.00", new DecimalFormatSymbols(Locale.US));
			totalProce = Double.parseDouble(df.format(totalProce));
		}
		return totalProce;
	}

	/**
	 * Adds up the counts of distinct products, which equals the bag's size; when the bag is not
	 * empty the sum is also stored on mOrderBean.
	 */
	public int getTotalNumber() {
		int totalNumber = 0;
		if (productList.size() != 0) {
			Iterator<?> itr = productList.uniqueSet().iterator();
			while (itr.hasNext()) {
				Product product = (Product) itr.next();
				totalNumber += productList.getCount(product);
			}
			mOrderBean.setMenu_num(totalNumber);

		}
		return totalNumber;
	}

	/**
	 * Finds the product by id across all categories, then does what the plus button does, plus
	 * uploadShippingNum.
	 */
	public void doAdd(String dishesID) {
		int k, j;
		int orderNum = 0;
		boolean flag = true;
		// The flag ends both loops at the first match that already has units in the bag. Otherwise
		// later matches with the same id replace earlier ones, so the last match wins, and with no
		// match at all shoppingProduct keeps its previous value.
		for (k = 0; k < categoryList.size() && flag; k++) {
			productType = categoryList.get(k);
			for (j = 0; j < productType.getProductList().size() && flag; j++) {
				if (dishesID.equals(productType.getProductList().get(j).getId())) {
					shoppingProduct = productType.getProductList().get(
							j);
					setProductIndex(j);
					setGroup(k);
					orderNum = productList.getCount(shoppingProduct);
					if (orderNum > 0) {// 如果已经选过，flag=false，跳 出循环
						flag = false;
					}
				}
			}

		}
		// The unit goes into the bag at once, so price, count and discount are computed with it.
		productList.add(shoppingProduct);
		mOrderBean = new OrderBean();
		mOrderBean.setFreight(Double.parseDouble(shoppingProduct.getFreight()));
		mOrderBean.setMenu_id(shoppingProduct.getId());
		mOrderBean.setMenu_name(shoppingProduct.getName());

		String mPreferential = shoppingProduct.getPreferential();
		// Same tier rule as the row buttons: the last qualifying threshold-discount pair wins.
		String[] preferentials = mPreferential.split("\\|");
		double totalProce = getTotalPrice();
		double mPre = 0;
		for (int i = 0; i < preferentials.length; i++) {

			String[] parts = preferentials[i].split("-");
			if (parts != null && parts.length >= 2 && !parts[0].equals("5")) {
				if (Double.parseDouble(parts[0]) <= totalProce) {
					mPre = Double.parseDouble(parts[1]);

				}
			}
			mOrderBean.setPreferential(mPre);
			mOrderBean.setPrice(shoppingProduct.getPrice());
		}
		mOrderBean.setAllprice(getTotalPrice());
		orderActivity.updateBottomStatus(getTotalPrice(), getTotalNumber());
		orderActivity.uploadShippingNum();

		List<OrderBean> mOrdeList = mOrderBeanList.getmOrderBeanList();
		if (mOrdeList == null) {
			mOrdeList = new ArrayList<OrderBean>();
		}
		mOrdeList.add(mOrderBean);

		mOrderBeanList.setmOrderBeanList(mOrdeList);

		orderActivity.updateBottomStatus(shoppingProduct.getMenu_type_ids(),
				true, true);
		// Only the discount is copied to every bean here; totals stay as each bean recorded them.
		for (int i = 0; i < mOrderBeanList.getmOrderBeanList().size(); i++) {
			mOrderBeanList.getmOrderBeanList().get(i).setPreferential(mPre);
		}
		notifyDataSetChanged();

	}

	/**
	 * Reverse of doAdd by id; it also records the count left afterwards in rightNum.
	 */
	public void doSubtraction(String dishesID) {
		int k, j;
		int orderNum = 0;
		boolean flag = true;
		for (k = 0; k < categoryList.size() && flag; k++) {
			productType = categoryList.get(k);
			for (j = 0; j < productType.getProductList().size() && flag; j++) {
				if (dishesID.equals(productType.getProductList().get(j).getId())) {
					shoppingProduct = productType.getProductList().get(
							j);
					setProductIndex(j);
					setGroup(k);
					orderNum = productList.getCount(shoppingProduct);
					if (orderNum > 0) {// 如果已经选过，flag=false，跳出循环
						flag = false;
					}
				}
			}
		}
		// Mirror of doAdd: the unit leaves the bag at once, before the totals are computed.
		productList.remove(shoppingProduct, 1);
		mOrderBean = new OrderBean();
		mOrderBean.setFreight(Double.parseDouble(shoppingProduct.getFreight()));
		mOrderBean.setMenu_id(shoppingProduct.getId());
		mOrderBean.setMenu_name(shoppingProduct.getName());

		// Same tier rule, applied to the total after the unit has been removed.
		String[] preferentials = shoppingProduct.getPreferential().split("\\|");
		double totalProce = getTotalPrice();
		double mPre = 0;
		for (int i = 0; i < preferentials.length; i++) {

			String[] parts = preferentials[i].split("-");
			if (parts != null && parts.length >= 2 && !parts[0].equals("5")) {
				if (Double.parseDouble(parts[0]) <= totalProce) {
					mPre = Double.parseDouble(parts[1]);

				}
			}
			mOrderBean.setPreferential(mPre);
			mOrderBean.setPrice(shoppingProduct.getPrice());
		}
		mOrderBean.setAllprice(getTotalPrice());
		orderActivity.updateBottomStatus(getTotalPrice(), getTotalNumber());
		orderActivity.uploadShippingNum();
		// Removes the first bean with this id, one bean per unit removed.
		if (mOrderBeanList.getmOrderBeanList() != null) {
			if (mOrderBeanList.getmOrderBeanList().size() - 1 >= 0) {
				for (int j2 = 0; j2 < mOrderBeanList.getmOrderBeanList().size(); j2++) {

					if (mOrderBean.getMenu_id().equals(
							mOrderBeanList.getmOrderBeanList().get(j2)
									.getMenu_id())) {
						mOrderBeanList.getmOrderBeanList().remove(j2);
						break;
					}
				}

			}
		}
		// Read after the removal, so it is the number of units still ordered.
		rightNum = productList.getCount(shoppingProduct);

		orderActivity.updateBottomStatus(shoppingProduct.getMenu_type_ids(),
				false, true);
		for (int i = 0; i < mOrderBeanList.getmOrderBeanList().size(); i++) {
			mOrderBeanList.getmOrderBeanList().get(i).setPreferential(mPre);
			mOrderBeanList.getmOrderBeanList().get(i).setAllprice(mOrderBean.getAllprice());
		}
		notifyDataSetChanged();

	}

	/**
	 * Only switching on triggers a redraw; switching off takes effect on the next bind.
	 */
	public void setUpload(boolean upload) {
		this.upload = upload;
		if (upload)
			notifyDataSetChanged();
	}

	/**
	 * Resets the cart, both order lists and the bottom bar to zero, then redraws every row.
	 */
	public void doClear() {
		productList.clear();
		if (mOrderBeanList.getmNewList() != null)
			mOrderBeanList.getmNewList().clear();
		if (mOrderBeanList.getmOrderBeanList() != null)
			mOrderBeanList.getmOrderBeanList().clear();
		orderActivity.updateBottomStatus(0.0, 0);
		notifyDataSetChanged();
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Row widgets cached in the convertView tag by getChildView.
	 */
	private final class ViewHolder {

		public ImageView imgOrderSub;
		public ImageView imgOrderAdd;
		public TextView tvOrderNum;
		public ImageView imgIcon;
		public TextView tvTitle;
		public TextView tvSinglePrice;

	}

	private final class TypeViewHolder {
		public TextView tvTypeName;
	}

	/**
	 * Shows or hides the count and the minus button together; isVisible takes a View visibility
	 * constant such as View.GONE.
	 */
	private void isShow(ViewHolder holder, int isVisible) {
		holder.tvOrderNum.setVisibility(isVisible);
		holder.imgOrderSub.setVisibility(isVisible);

	}
}

/*
 * Shows one supermarket product received in the intent under "goods" and keeps a cart in static
 * fields of Contants: a product Bag, a count-and-total bean and an order bean that lists products.
 * onCreate fills the screen from the product, and onResume reloads count and total from the shared
 * bean so the badge matches changes made on other screens. The add button updates all three shared
 * objects through SupermarketDataProcessing. The cart and pay buttons write the total into the
 * order bean and open the shopping cart, or open login when no user is set. addToCart and
 * getOrderByShopmenu work separately on OrderInfo rows stored through LitePal.
 */
package com.VELVEVIA.zalvaria.activity.supermarket;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.VELVEVIA.zalvaria.AppManager;
import com.VELVEVIA.zalvaria.Contants;
import com.VELVEVIA.zalvaria.activity.LoginActivity;
import com.VELVEVIA.zalvaria.activity.UMBaseActivity;
import com.VELVEVIA.zalvaria.adapter.AdAdapter;
import com.VELVEVIA.zalvaria.bean.OrderInfo;
import com.VELVEVIA.zalvaria.bean.SupermarketBean;
import com.VELVEVIA.zalvaria.bean.SupermarketDateBean;
import com.VELVEVIA.zalvaria.bean.SupermarketOrderBean;
import com.VELVEVIA.zalvaria.utils.MyHttpUtils;
import com.VELVEVIA.zalvaria.utils.ToastUtils;
import com.VELVEVIA.zalvaria.view.ActionSheetSupermarket;
import com.VELVEVIA.mimixiaoyuan.R;
import com.nostra13.universalimageloader.utils.L;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.Bag;
import org.apache.commons.collections.bag.HashBag;
import org.litepal.crud.DataSupport;

/**
 * 
 *@Description: 超市商品详情页
 *
 */
public class GoodsDetailActivity extends UMBaseActivity implements
		View.OnClickListener {
	private Context mContext;
	TextView title_tv;
	private List<SupermarketBean> mListBean;
	FrameLayout car_detail;
	Intent mIntent;
	LinearLayout ll_item_add;
	TextView tv_supermarketDetail_goodsName, tv_supermarketDetail_sale,
			tv_supermarketDetail_price;
	List<String> mAdList;
	AdAdapter mAdAdapter;
	ActionSheetSupermarket mSheetSupermarket;
	SupermarketBean goods;
	SupermarketOrderBean mSupermarketOrderBean; // 订单
	SupermarketDateBean mSupermarketDateBean; // 计算

	/**
	 * Last count and total read back from SupermarketDataProcessing after an add.
	 */
	double num = 0, money = 0;
	TextView all, Allmoney, pay;
	/**
	 * Count shown on the badge, cut to int; the cart and pay buttons act only while it is above
	 * zero.
	 */
	int intNum = 0;
	double mMoney = 0;
	boolean isMeals = false;
	ImageView mAsvp;

	/**
	 * After the first add this refers to the same Bag as Contants.productList.
	 */
	private Bag productList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_supermarket_detail);
		mContext = this;
		mIntent = new Intent();
		title_tv = (TextView) findViewById(R.id.tv_title_name);
		tv_supermarketDetail_goodsName = (TextView) findViewById(R.id.tv_supermarketDetail_goodsName); // 名字
		tv_supermarketDetail_sale = (TextView) findViewById(R.id.tv_supermarketDetail_sale); // 月销
		tv_supermarketDetail_price = (TextView) findViewById(R.id.tv_supermarketDetail_price); // 价格

		all = (TextView) findViewById(R.id.all);
		Allmoney = (TextView) findViewById(R.id.money);
		pay = (TextView) findViewById(R.id.pay);

		ll_item_add = (LinearLayout) findViewById(R.id.ll_item_add);
		car_detail = (FrameLayout) findViewById(R.id.car_detail);// 购物车
		mAsvp = (ImageView) findViewById(R.id.asvp_supermarket);

		title_tv.setText("商品详情");
		findViewById(R.id.iv_title_back).setOnClickListener(this);
		ll_item_add.setOnClickListener(this);
		car_detail.setOnClickListener(this);
		pay.setOnClickListener(this);

		// A bean created here is not stored in Contants until an add or a cart/pay click stores
		// it.
		mSupermarketOrderBean = Contants.mSupermarketOrderBean;
		if (mSupermarketOrderBean == null) {
			mSupermarketOrderBean = new SupermarketOrderBean();
		}
		// The extra must be present, otherwise the next line throws NullPointerException.
		goods = (SupermarketBean) super.getIntent().getSerializableExtra(
				"goods");
		tv_supermarketDetail_goodsName.setText(goods.getGoods_name());
		tv_supermarketDetail_price.setText("￥" + goods.getPrice());
		tv_supermarketDetail_sale.setText("月销：" + goods.getSales());

		// Only the exact text "0" hides the add button at load time; a null or other stock value
		// leaves it visible, and the click then checks stock.
		if (goods.getInventory() != null && goods.getInventory().equals("0")) {
			findViewById(R.id.tvNone).setVisibility(View.VISIBLE);
			ll_item_add.setVisibility(View.GONE);
		}
		MyHttpUtils httpUtils = new MyHttpUtils(mContext);
		httpUtils.showImage(goods.getC_img(), mAsvp, R.drawable.ic_error);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.iv_title_back:
			// onResume has always run before a click arrives, so the bean is set here; the current
			// count and total are written back for the screen that opened this one.
			mSupermarketDateBean.setMoney(mMoney);
			mSupermarketDateBean.setCount(intNum);
			Contants.mSupermarketDateBean = mSupermarketDateBean;
			finish();
			break;
		case R.id.car_detail:// 购物车
			// intNum comes from onResume or from setShoopingNum after an add.
			if (intNum > 0) {
				if (Contants.user != null) {
					mSupermarketOrderBean = Contants.mSupermarketOrderBean;
					if (mSupermarketOrderBean == null) {
						mSupermarketOrderBean = new SupermarketOrderBean();
					}
					mSupermarketOrderBean.setmTotalPrice(mMoney + "");
					mSupermarketOrderBean.setmTotalNumber(intNum);
					Contants.mSupermarketOrderBean = mSupermarketOrderBean;
					mIntent.setClass(mContext,
							SupermarketShoppingCartActivity.class);
					mContext.startActivity(mIntent);
					AppManager.getInstance().addActivity(this);
				} else {
					ToastUtils.showToast("请先登录");
					Intent intent2 = new Intent(this, LoginActivity.class);
					startActivity(intent2);
				}
			} else {
				ToastUtils.showToast("购物车是空的");
			}
			break;
		case R.id.ll_item_add:// 商品详情的加号
			SupermarketDataProcessing mSuperketData = new SupermarketDataProcessing();
			// The Bag must exist and be stored in Contants.productList before the log line below,
			// which calls getCount on it.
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
			Contants.productList = productList;
			L.i("mSuperketData.getNum(goods)="
					+ mSuperketData.getNum(goods)
					+ "__ Contants.productList.getCount=="
					+ Contants.productList.getCount(goods) + "");

			// Adding is allowed only while the count already taken for this item is below the
			// stock figure. Once they are equal, or the stock is missing or not a number, the
			// toast is shown and nothing changes.
			if (goods.getInventory() != null && goods.getInventory().matches("\\d+")
					&& mSuperketData.getTrueNum(goods) < Long.parseLong(goods
					.getInventory())) {
				// One unit is recorded first, then the new totals are read back, so the badge and
				// the shared bean show the count after this add.
				mSuperketData.addDate(goods);
				// 获取数量和金钱
				num = mSuperketData.getTotalNumber();
				money = mSuperketData.getTotalPrice();
				mSupermarketDateBean.setCount(num);
				mSupermarketDateBean.setMoney(money);
				// mMoney keeps the total for the cart and pay buttons; setShoopingNum sets intNum
				// the same way.
				mMoney = money;
				Contants.mSupermarketDateBean = mSupermarketDateBean;
				L.i("num=" + num + " " + money + " "
						+ Contants.mSupermarketDateBean.getMoney());
				setShoopingNum(num);
				setShoopingMoney(money);

				// 订单生成
				mSupermarketOrderBean = Contants.mSupermarketOrderBean;
				if (mSupermarketOrderBean == null) {
					mSupermarketOrderBean = new SupermarketOrderBean();
				}
				mListBean = mSupermarketOrderBean.getmSupermarketBean();
				if (mListBean == null) {
					mListBean = new ArrayList<SupermarketBean>();
				}
				// goods is appended only when no entry up to the last one has its id. Example: ids
				// [4, 7] and goods id 9 give no match at i=0 or i=1, so 9 is appended at i=1; at
				// i=2 the new entry matches and the loop breaks. With goods id 7 the loop breaks
				// at i=1 and nothing is added.
				if (mListBean.size() > 0) {
					for (int i = 0; i < mListBean.size(); i++) {
						SupermarketBean mSupermarket = mListBean.get(i);
						// A null entry is swapped for a blank bean only for the comparison; the
						// list itself keeps the null.
						if (mSupermarket == null) {
							mSupermarket = new SupermarketBean();
						}
						long goodsId = mSupermarket.getGoods_id();
						if (goods.getGoods_id() == goodsId) {
							break;
						}
						if (goods.getGoods_id() != goodsId
								&& i + 1 == mListBean.size()) {
							mListBean.add(goods);
						}
					}
				} else if (mListBean.size() == 0) {
					mListBean.add(goods);

				}

				// Every entry with this id gets the item's current count from the Bag, so repeated
				// adds refresh the count and add no copies.
				for (int i = 0; i < mListBean.size(); i++) {
					if (mListBean.get(i).getGoods_id() == goods.getGoods_id()) {
						mListBean.get(i).setGoodsCount(
								mSuperketData.getNum(goods));
					}
				}
				mSupermarketOrderBean.setmSupermarketBean(mListBean);
				Contants.mSupermarketOrderBean = mSupermarketOrderBean;
			} else {
				ToastUtils.showToast("库存不够了");
			}
			break;
		case R.id.pay:// 支付。
			if (intNum > 0) {
				if (Contants.user != null) {
					mSupermarketOrderBean = Contants.mSupermarketOrderBean;
					if (mSupermarketOrderBean == null) {
						mSupermarketOrderBean = new SupermarketOrderBean();
					}
					mSupermarketOrderBean.setmTotalPrice(mMoney + "");
					mSupermarketOrderBean.setmTotalNumber(intNum);
					Contants.mSupermarketOrderBean = mSupermarketOrderBean;
					mIntent.setClass(mContext,
							SupermarketShoppingCartActivity.class);
					mContext.startActivity(mIntent);
					AppManager.getInstance().addActivity(this);
				} else {
					ToastUtils.showToast("请先登录");
					Intent intent2 = new Intent(this, LoginActivity.class);
					startActivity(intent2);
				}
			} else {
				ToastUtils.showToast("购物车是空的");
			}
			break;
		default:
			break;
		}

	}

	@SuppressWarnings("null")
	private void addToCart() {
		OrderInfo orderInfo = getOrderByShopmenu(goods.getGoods_id());
		// Each call adds a fixed quantity of 10.
		int quantity = Integer.valueOf("10");
		// With no stored row a new one is saved with g_num 10; with a row holding 3, g_num becomes
		// 13 and updateAll writes it to rows whose id and type match.
		if (orderInfo == null) {
			orderInfo = new OrderInfo();
			orderInfo.setG_id(goods.getGoods_id());
			orderInfo.setG_name(goods.getGoods_name());
			orderInfo.setG_price(goods.getPrice());
			orderInfo.setG_type("" + goods.getC_type());
			orderInfo.setG_img(goods.getC_img());
			orderInfo.setG_num(quantity);
			orderInfo.save();
		} else {
			orderInfo.setG_num(quantity + orderInfo.getG_num());
			orderInfo.updateAll("g_id = ? and g_type = " + goods.getC_type(),
					String.valueOf(goods.getGoods_id()));
		}
	}

	/**
	 * 查找已加入购物车的该商品。如果有则返回该订单项，如果没有，则返回null
	 */
	private OrderInfo getOrderByShopmenu(long menuId) {
		// Loads every OrderInfo row and scans them in order, returning the first match. A row
		// matches only when both its id and its type text equal the product's, so one id with two
		// types gives two rows.
		List<OrderInfo> odList = DataSupport.findAll(OrderInfo.class);
		OrderInfo od;
		for (int i = 0; i < odList.size(); i++) {
			od = odList.get(i);
			if (od.getG_id() == menuId && od.getG_type() != null
					&& od.getG_type().equals("" + goods.getC_type()))
				return od;
		}
		return null;
	}

	/**
	 * 设置商品数量
	 *
	 * @param num
	 */
	public void setShoopingNum(double num) {
		L.i("num=" + num);
		// Zero or a negative count hides the badge; a fractional count such as 2.7 shows as 2.
		if (num > 0) {
			all.setVisibility(View.VISIBLE);
			intNum = (int) num;
			all.setText(intNum + "");
		} else {
			all.setText("");
			all.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置总金额
	 *
	 * @param money
	 */
	public void setShoopingMoney(double money) {
		L.i("money=" + money);
		Allmoney.setText("￥" + money);
		// isMeals is only ever set to true in this class, here and in onResume when the total is
		// above zero.
		isMeals = true;

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate and again on return from the cart, so changes made there show up
		// here; a fresh bean with its default count and total is used when none is shared.
		if (Contants.mSupermarketDateBean != null) {
			mSupermarketDateBean = Contants.mSupermarketDateBean;
		} else {
			mSupermarketDateBean = new SupermarketDateBean();
		}

		intNum = (int) mSupermarketDateBean.getCount();
		mMoney = mSupermarketDateBean.getMoney();
		if (intNum > 0) {
			all.setVisibility(View.VISIBLE);
			all.setText(intNum + "");
		} else {
			all.setText("");
			all.setVisibility(View.GONE);
		}
		if (mMoney > 0) {
			Allmoney.setText("￥" + mMoney);
			isMeals = true;
		} else {
			// A total of zero or below shows the fixed text "￥0.00"; a positive total is shown as
			// the raw double, for example "￥7.5".
			Allmoney.setText("￥0.00");
		}
	}
}

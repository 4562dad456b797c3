/*
 * Shows the supermarket shopping cart held in the shared Contants order bean and lets the user
 * choose a delivery address, select or delete items, and go on to payment. onCreate binds the
 * views and the swipe-to-delete menu, and reads consignee details from Contants.user. onResume
 * re-reads the order and date beans from Contants each time, builds a fresh adapter and recomputes
 * the total. The adapter receives this activity, so setShoopingMoney, removeData and
 * setListViewVisible are public for it to call. Leaving through the title back button or the
 * hardware back key caches both beans with ACache, sends the cart through SupermarketUpdateManager
 * with action "save", and finishes.
 */
package com.VELVEVIA.zalvaria.activity.supermarket;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.VELVEVIA.zalvaria.ACache;
import com.VELVEVIA.zalvaria.AppManager;
import com.VELVEVIA.zalvaria.Contants;
import com.VELVEVIA.zalvaria.MyApplication;
import com.VELVEVIA.zalvaria.activity.UMBaseActivity;
import com.VELVEVIA.zalvaria.activity.my.AddressActivity;
import com.VELVEVIA.zalvaria.adapter.SupermarketShoppingCartAdapter;
import com.VELVEVIA.zalvaria.bean.SupermarketBean;
import com.VELVEVIA.zalvaria.bean.SupermarketDateBean;
import com.VELVEVIA.zalvaria.bean.SupermarketOrderBean;
import com.VELVEVIA.zalvaria.manager.SupermarketUpdateManager;
import com.VELVEVIA.zalvaria.utils.MathsUtil;
import com.VELVEVIA.zalvaria.utils.ToastUtils;
import com.VELVEVIA.zalvaria.view.slidemenulistview.SwipeMenu;
import com.VELVEVIA.zalvaria.view.slidemenulistview.SwipeMenuCreator;
import com.VELVEVIA.zalvaria.view.slidemenulistview.SwipeMenuItem;
import com.VELVEVIA.zalvaria.view.slidemenulistview.SwipeMenuListView;
import com.VELVEVIA.mimixiaoyuan.R;
import com.nostra13.universalimageloader.utils.L;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SupermarketShoppingCartActivity extends UMBaseActivity
		implements View.OnClickListener {
	/**
	 * One Intent is reused for both the address picker and the pay screen, so extras put on it by
	 * an earlier use stay on it.
	 */
	Intent mIntent;
	protected Context mContext;
	SwipeMenuListView mShoppingCartList;
	List<SupermarketBean> mList;
	SupermarketShoppingCartAdapter mAdapter;
	private ImageView back;
	private TextView title;
	/**
	 * Gates the pay click. It starts false and only updateTotal or setShoopingMoney set it, to
	 * true exactly when their computed total is positive.
	 */
	boolean isMeals = false;
	SupermarketDateBean mSupermarketDateBean;
	/**
	 * Last total pushed through setShoopingMoney; onResume also seeds it from the date bean's
	 * money.
	 */
	double mMoney = 0;
	/**
	 * Set in onResume, which runs before any click reaches onClick, so the click handlers and
	 * updateTotal dereference it without a null check.
	 */
	SupermarketOrderBean mSupermarketOrderBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_market_shopping_cart);
		mIntent = new Intent();
		mContext = this;
		back = (ImageView) findViewById(R.id.iv_title_back);
		title = (TextView) findViewById(R.id.tv_title_name);
		img_more_search = (ImageView) findViewById(R.id.img_more_search);
		img_common_checked = (ImageView) findViewById(R.id.img_common_checked);
		tv_total_money = (TextView) findViewById(R.id.tv_total_money);
		tv_freight_money = (TextView) findViewById(R.id.tv_freight_money);
		tv_pay = (TextView) findViewById(R.id.tv_pay);
		tv_supermarket_name = (TextView) findViewById(R.id.tv_supermarket_name);
		tv_supermarket_phone = (TextView) findViewById(R.id.tv_supermarket_phone);
		tv_supermarket_perfect = (TextView) findViewById(R.id.tv_supermarket_perfect);
		tv_supermarket_school = (TextView) findViewById(R.id.tv_supermarket_school);
		ll_enter = (LinearLayout) findViewById(R.id.ll_enter);
		mShoppingCartList = (SwipeMenuListView) findViewById(R.id.shopping_cart_list);
		// step 1. create a MenuCreator
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				// set item background
				deleteItem.setBackground(R.color.theme);
				// set item width
				deleteItem.setWidth(dp2px(60));
				// set a icon
				deleteItem.setIcon(R.drawable.pic_delete);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};
		// set creator
		mShoppingCartList.setMenuCreator(creator);

		// Only a left swipe opens the delete menu on a row.
		mShoppingCartList.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);

		// set context menu click
		mShoppingCartList
				.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

					@Override
					public boolean onMenuItemClick(int position, SwipeMenu menu,
							int index) {
						// Index 0 is the single delete item added by the creator above, and it
						// removes every unit of that row's product through the adapter.
						switch (index) {
						case 0:
							mAdapter.removeAllOfProduct(position);
							break;
						default:
							break;
						}
						return false;
					}
				});
		back.setOnClickListener(this);

		img_common_checked.setOnClickListener(this);
		tv_pay.setOnClickListener(this);
		img_more_search.setOnClickListener(this);
		ll_enter.setOnClickListener(this);
		title.setText("购物车");
		img_more_search.setVisibility(View.VISIBLE);
		img_more_search.setBackgroundResource(R.drawable.pic_delete);
		// A null address becomes "" and the literal text "null" is also cleared just below, so the
		// emptiness checks further down see both cases as missing.
		mAddress = Contants.user.getAddress() == null ? "" : Contants.user
				.getAddress();
		build_id = Contants.user.getBuild_id();
		if (mAddress.equals("null"))
			mAddress = "";
		mConsigneeNmae = Contants.user.getConsigneeNmae() == null ? ""
				: Contants.user.getConsigneeNmae();
		ConsigneePhone = Contants.user.getConsigneePhone() == null ? ""
				: Contants.user.getConsigneePhone();

		findViewById(R.id.ll_supermarket_address).setOnClickListener(this);
		// If any of address, name or phone is empty, the prompt is shown, the address bar gets the
		// "not" background and the address line is hidden.
		if (mAddress.equals("") || mConsigneeNmae.equals("")
				|| ConsigneePhone.equals("")) {
			tv_supermarket_perfect.setVisibility(View.VISIBLE);
			findViewById(R.id.ll_supermarket_address).setBackgroundResource(
					R.color.qqpay_title_not);
			tv_supermarket_school.setVisibility(View.GONE);
		} else {
			findViewById(R.id.ll_supermarket_address).setBackgroundResource(
					R.color.qqpay_title);
			tv_supermarket_perfect.setVisibility(View.GONE);
			tv_supermarket_school.setVisibility(View.VISIBLE);
		}
		tv_supermarket_phone.setText(ConsigneePhone);
		tv_supermarket_name.setText(mConsigneeNmae);
		// An address stored as "[]" is shown as blank.
		tv_supermarket_school.setText(mAddress.equals("[]") ? "" : mAddress);
	}

	/**
	 * Converts dp to pixels with the screen density and truncates by the cast; for example 60 dp
	 * at density 2.0 gives 120 px.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_supermarket_address:
		case R.id.ll_enter:
			// The picker is opened with request code 1111 and the isCart flag; onActivityResult
			// acts only on that code with result 100.
			mIntent.setClass(mContext, AddressActivity.class);
			mIntent.putExtra("isCart", true);
			startActivityForResult(mIntent, 1111);
			break;
		case R.id.img_common_checked:
			// Select-all writes the current value of all into each item before flipping it. On the
			// first tap (all 0) every item gets 0 and updateTotal then finds no item at 1, so all
			// ends as 1 with the checked icon. On the next tap every item gets 1 and updateTotal
			// leaves all at 0.
			List<SupermarketBean> list2 = mSupermarketOrderBean
					.getmSupermarketBean();
			if (list2 == null) {
				list2 = new ArrayList<>();
			}
			for (int i = 0; i < list2.size(); i++) {
				list2.get(i).setChoose(all);
			}
			if (all == 0) {
				all = 1;
				img_common_checked.setBackgroundResource(R.drawable.common_checked);
			} else {
				all = 0;
				img_common_checked.setBackgroundResource(R.drawable.finace_circleno);
			}
			mAdapter.notifyDataSetChanged();
			updateTotal();

			break;
		case R.id.tv_pay:

			L.i("mSupermarketOrderBean=" + mSupermarketOrderBean.toString());
			// With no positive total yet, paying stops here with a toast and the screen stays
			// open.
			if (!isMeals) {
				ToastUtils.showToast("请选择商品");
				return;
			}
			// Consignee details are read back from the text views, so the pay screen gets whatever
			// is currently shown, plus build_id.
			mIntent.setClass(mContext, SupermarketPayActivity.class);
			mIntent.putExtra("phone", tv_supermarket_phone.getText().toString());
			mIntent.putExtra("name", tv_supermarket_name.getText().toString());
			mIntent.putExtra("school",
					tv_supermarket_school.getText().toString());
			mIntent.putExtra("build_id", build_id);
			mContext.startActivity(mIntent);
			AppManager.getInstance().addActivity(this);
			break;
		case R.id.iv_title_back:

			// Reads the Contants globals rather than this activity's fields, so changes the
			// adapter made to the shared beans are what gets cached and sent.
			mSupermarketOrderBean = Contants.mSupermarketOrderBean;
			ACache.get(mContext).put("supermarket_order", mSupermarketOrderBean);
			L.i("缓存="
					+ ACache.get(mContext).getAsObject("supermarket_order"));
			mSupermarketDateBean = Contants.mSupermarketDateBean;
			ACache.get(mContext).put("supermarket_date", mSupermarketDateBean);
			String cart = "";

			JSONObject objNew = new JSONObject();
			if (mSupermarketOrderBean != null) {
				List<SupermarketBean> list22 = mSupermarketOrderBean
						.getmSupermarketBean();
				if (list22 != null) {
					L.i("list=" + list22.size());
					for (int k = 0; k < list22.size(); k++) {
						L.i("list.get(k)=" + list22.get(k));
						SupermarketBean mBean = list22.get(k);

						// Builds the cart as one JSON object keyed by goods id, e.g. goods 12,
						// name Milk, count 2 gives {"12":{"name":"Milk","num":2}}. A repeated
						// goods id overwrites the earlier entry, and an item that throws
						// JSONException is skipped while earlier ones are kept.
						JSONObject obj = new JSONObject();
						try {
							obj.put("name", mBean.getGoods_name());
							obj.put("num", mBean.getGoodsCount());
							objNew.put(mBean.getGoods_id() + "", obj);
							cart = objNew.toString();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					L.i("cart=" + cart);
					// 将数据传输给服务器.

					boolean isSave = true;
					// With an empty list, cart is still "" and the save request is sent with that
					// value.
					SupermarketUpdateManager mSupermarketUpdateManager = new SupermarketUpdateManager(
							mContext, isSave);
					mSupermarketUpdateManager.put("action", "save");

					mSupermarketUpdateManager.put("cart", cart);
					mSupermarketUpdateManager.start();
				}
			}

			// Finishes whether or not a save was started.
			finish();
			break;
		case R.id.img_more_search:
			// Ids of items whose choose value is 0 are collected first and removed afterwards, so
			// removals never shift the list being scanned.
			List<SupermarketBean> list23 = mSupermarketOrderBean
					.getmSupermarketBean();
			if (list23 == null) {
				list23 = new ArrayList<>();
			}
			ArrayList<Long> checkedIds = new ArrayList<>();
			for (int i = 0; i < list23.size(); i++) {
				if (list23.get(i).getChoose() == 0) {
					checkedIds.add(list23.get(i).getGoods_id());
				}
			}
			for (int j = 0; j < checkedIds.size(); j++) {
				mAdapter.removeAllOfProductByGoodsId(checkedIds.get(j));
			}
			mAdapter.notifyDataSetChanged();
			updateTotal();
			break;

		default:
			break;
		}
	}

	TextView tv_supermarket_name;
	TextView tv_supermarket_phone;
	TextView tv_supermarket_school;
	TextView tv_supermarket_perfect;
	ImageView img_more_search;
	ImageView img_common_checked;// 全选按钮
	TextView tv_total_money;
	/**
	 * Select-all state as 0 or 1; onClick writes it into every item before toggling, and
	 * updateTotal resets it from the items.
	 */
	int all = 0;
	TextView tv_freight_money;
	TextView tv_pay;
	LinearLayout ll_enter;
	String build_id;

	/**
	 * Subtracts the value of items with choose 1 from the stored total price. Each price string is
	 * parsed with Double.parseDouble, which throws on non-numeric text. For example, a total of
	 * "30.5" with one chosen item of count 2 at "3.25" gives 6.5 and shows 24.0.
	 */
	public void updateTotal() {
		List<SupermarketBean> list2 = mSupermarketOrderBean
				.getmSupermarketBean();
		if (list2 == null) {
			list2 = new ArrayList<>();
		}
		double x = 0;
		int allSelect = 0;
		boolean isAll = true;
		for (int i = 0; i < list2.size(); i++) {
			if (list2.get(i).getChoose() == 1) {
				allSelect = list2.get(i).getGoodsCount();
				double y = Double.parseDouble(list2.get(i).getPrice());
				x = x + allSelect * y;
				isAll = false;
			}
		}
		// isAll stays true only when no item has choose 1, including an empty list.
		if (isAll) {
			all = 1;
			img_common_checked.setBackgroundResource(R.drawable.common_checked);
		} else {
			all = 0;
			img_common_checked.setBackgroundResource(R.drawable.finace_circleno);
		}
		// getmTotalPrice is the string setShoopingMoney writes back into the shared bean.
		double totalP = Double.parseDouble(mSupermarketOrderBean
				.getmTotalPrice());
		L.i("newMoney=---totalP=" + totalP + " --newPrice=" + x);
		double newMoney = MathsUtil.sub(totalP, MathsUtil.round(x, 2));
		tv_total_money.setText("￥" + MyApplication.getPrice(newMoney));
		// This log parses getSend_out(), which is why onResume calls updateTotal only when that
		// value is not null.
		L.i("newMoney=" + newMoney + " "
				+ Double.parseDouble(mSupermarketOrderBean.getSend_out()));
		isMeals = true;
		tv_pay.setText("买单");
		tv_pay.setBackgroundResource(R.color.theme);
		// A result of zero or below leaves the pay button looking enabled but makes the pay click
		// show the toast.
		isMeals = newMoney > 0 ? true : false;

	}

	/**
	 * Stores the total back into the shared order bean as a string, and updateTotal later parses that
	 * same string. The bean is only updated when one already exists.
	 */
	public void setShoopingMoney(double money) {
		L.i("money=" + money);
		mMoney = money;
		tv_total_money.setText("￥" + MyApplication.getPrice(mMoney));
		if (Contants.mSupermarketOrderBean != null)
			Contants.mSupermarketOrderBean.setmTotalPrice(mMoney + "");
		isMeals = true;
		tv_pay.setText("买单");
		tv_pay.setBackgroundResource(R.color.theme);
		// For example money 0.0 sets isMeals false, while 12.5 keeps it true.
		isMeals = mMoney > 0 ? true : false;
	}

	/**
	 * Removes every entry with the given goods id; after each removal the list is written back
	 * into the order bean, that bean is published to Contants, and the adapter gets the list
	 * again.
	 */
	public void removeData(long goodsID) {
		for (int i = 0; i < mList.size(); i++) {
			if (goodsID == mList.get(i).getGoods_id()) {
				// Decrementing i after the removal re-checks the index the next element slid into;
				// with ids [5, 5, 7] and goodsID 5, both 5s go and 7 stays.
				mList.remove(i--);
				mSupermarketOrderBean.setmSupermarketBean(mList);
				Contants.mSupermarketOrderBean = mSupermarketOrderBean;
				mAdapter.setList(mList);

			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A missing global date bean is replaced by an empty one so getMoney below has an object.
		if (Contants.mSupermarketDateBean != null) {
			mSupermarketDateBean = Contants.mSupermarketDateBean;
		} else {
			mSupermarketDateBean = new SupermarketDateBean();
		}
		mMoney = mSupermarketDateBean.getMoney();
		mList = new ArrayList<>();
		mSupermarketOrderBean = Contants.mSupermarketOrderBean;

		// Without a shared order bean an empty one is used; it is not published to Contants here.
		if (mSupermarketOrderBean == null)
			mSupermarketOrderBean = new SupermarketOrderBean();
		mList = mSupermarketOrderBean.getmSupermarketBean();
		L.i("mSupermarketOrderBean=" + mSupermarketOrderBean.toString());
		// updateTotal parses getSend_out() in its log line, so it runs only when that value is
		// present. Otherwise the shown total stays as laid out until the adapter reports a money
		// value.
		if (mSupermarketOrderBean.getSend_out() != null) {
			updateTotal();
		}

		// A new adapter is built on every resume so it works on the list now held in the shared
		// bean.
		mAdapter = new SupermarketShoppingCartAdapter(mContext, this, mList);

		mShoppingCartList.setAdapter(mAdapter);

		// Same address-state display as onCreate, except the address line's visibility is left as
		// is and the raw address, including "[]", is shown.
		if (mAddress.equals("") || mConsigneeNmae.equals("")
				|| ConsigneePhone.equals("")) {
			tv_supermarket_perfect.setVisibility(View.VISIBLE);
			findViewById(R.id.ll_supermarket_address).setBackgroundResource(
					R.color.qqpay_title_not);
		} else {
			findViewById(R.id.ll_supermarket_address).setBackgroundResource(
					R.color.qqpay_title);
			tv_supermarket_perfect.setVisibility(View.GONE);
		}
		tv_supermarket_phone.setText(ConsigneePhone);
		tv_supermarket_name.setText(mConsigneeNmae);
		tv_supermarket_school.setText(mAddress);
	}

	String mAddress;
	String mConsigneeNmae;
	String ConsigneePhone;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		L.i("requestCode=" + requestCode + " " + resultCode + " " + data);

		// Only results from the picker launched in onClick with result 100 are used, and all three
		// of phone, name and address must be present.
		if (requestCode == 1111 && resultCode == 100) {
			if (data.getStringExtra("phone") != null
					&& data.getStringExtra("name") != null
					&& data.getStringExtra("address") != null) {
				tv_supermarket_school.setVisibility(View.VISIBLE);
				tv_supermarket_name.setVisibility(View.VISIBLE);
				tv_supermarket_phone.setVisibility(View.VISIBLE);
				L.i("2=" + data.getStringExtra("phone"));
				ConsigneePhone = data.getStringExtra("phone");
				mConsigneeNmae = data.getStringExtra("name");
				mAddress = data.getStringExtra("address");
				build_id = data.getStringExtra("build_id");
				String address_id = data.getStringExtra("address_id");

				// When any value is empty, the toast is shown and the values are still stored on
				// Contants.user and cached, but build_id is not stored on the user in this branch.
				if (data.getStringExtra("phone").equals("")
						|| data.getStringExtra("name").equals("")
						|| data.getStringExtra("address").equals("")) {
					ToastUtils.showToast("您没有选择有效的地址");
					if (mAddress.equals("") || mConsigneeNmae.equals("")
							|| ConsigneePhone.equals("")) {
						tv_supermarket_perfect.setVisibility(View.VISIBLE);
						findViewById(R.id.ll_supermarket_address)
								.setBackgroundResource(R.color.qqpay_title_not);
					} else {
						findViewById(R.id.ll_supermarket_address)
								.setBackgroundResource(R.color.qqpay_title);
						tv_supermarket_perfect.setVisibility(View.GONE);
					}
					tv_supermarket_phone.setText(ConsigneePhone);
					tv_supermarket_name.setText(mConsigneeNmae);
					tv_supermarket_school.setText(mAddress);
					Contants.user.setConsigneeNmae(mConsigneeNmae);
					Contants.user.setConsigneePhone(ConsigneePhone);
					Contants.user.setAddress(mAddress);
					Contants.user.setAddressId(address_id);
					ACache.get(mContext).put("user", Contants.user);
					return;
				}
				// On a complete address, build_id, consignee details and address id are all stored
				// on the shared user, which is cached under "user".
				Contants.user.setBuild_id(build_id);
				Contants.user.setConsigneeNmae(mConsigneeNmae);
				Contants.user.setConsigneePhone(ConsigneePhone);
				Contants.user.setAddress(mAddress);
				Contants.user.setAddressId(address_id);
				ACache.get(mContext).put("user", Contants.user);
				tv_supermarket_phone.setText(ConsigneePhone);
				tv_supermarket_name.setText(mConsigneeNmae);
				tv_supermarket_school.setText(mAddress);
			}
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		// Back is handled on key release only; the press event falls through to the superclass.
		// The handling then runs the same cache, save and finish as the title back button and
		// consumes the event.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_UP) {
				mSupermarketOrderBean = Contants.mSupermarketOrderBean;
				ACache.get(mContext).put("supermarket_order",
						mSupermarketOrderBean);
				L.i("缓存="
						+ ACache.get(mContext).getAsObject("supermarket_order"));
				mSupermarketDateBean = Contants.mSupermarketDateBean;
				ACache.get(mContext).put("supermarket_date", mSupermarketDateBean);
				String cart = "";

				JSONObject objNew = new JSONObject();
				if (mSupermarketOrderBean != null) {
					List<SupermarketBean> list = mSupermarketOrderBean
							.getmSupermarketBean();
					if (list != null) {
						L.i("list=" + list.size());
						for (int k = 0; k < list.size(); k++) {
							L.i("list.get(k)=" + list.get(k));
							SupermarketBean mBean = list.get(k);

							JSONObject obj = new JSONObject();
							try {
								obj.put("name", mBean.getGoods_name());
								obj.put("num", mBean.getGoodsCount());
								objNew.put(mBean.getGoods_id() + "", obj);
								cart = objNew.toString();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						L.i("cart=" + cart);
						// 将数据传输给服务器.

						boolean isSave = true;
						SupermarketUpdateManager mSupermarketUpdateManager = new SupermarketUpdateManager(
								mContext, isSave);
						mSupermarketUpdateManager.put("action", "save");

						mSupermarketUpdateManager.put("cart", cart);
						mSupermarketUpdateManager.start();
					}
				}

				finish();
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Takes a View visibility constant such as View.GONE and applies it to the cart list.
	 */
	public void setListViewVisible(int invisible) {
		mShoppingCartList.setVisibility(invisible);
	}

}

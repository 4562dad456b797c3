/*
 * Runs a shop screen with three tabbed product lists and a cart kept in two static collections:
 * cartData, a bag counting units per product, and infos, one row per title for the cart popup.
 * Tapping a tab sets type and, if that tab's list is empty, loadData sends school, building and
 * type to UshopListManager; its reply reaches mHandler2, which fills the adapter for the current
 * type. Plus and minus buttons in product rows and in the popup change cartData, then
 * updateBottomStatus recomputes totals, rebuilds infos and refreshes the badges. reLoadData
 * empties every list and the cart, then fetches again; it runs at creation and when the picker
 * started with request code 121 returns OK.
 */
package com.VELVEVIA.zalvaria.ushop;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.VELVEVIA.zalvaria.AppManager;
import com.VELVEVIA.zalvaria.Contants;
import com.VELVEVIA.zalvaria.MyApplication;
import com.VELVEVIA.zalvaria.activity.LoginActivity;
import com.VELVEVIA.zalvaria.activity.UMBaseActivity;
import com.VELVEVIA.zalvaria.utils.HttpUrlUtils;
import com.VELVEVIA.zalvaria.utils.ScreenUtils;
import com.VELVEVIA.zalvaria.utils.ToastUtils;
import com.VELVEVIA.zalvaria.utils.adapter.BaseAdapterHelper;
import com.VELVEVIA.zalvaria.utils.adapter.QuickAdapter;
import com.VELVEVIA.mimixiaoyuan.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ta.utdid2.android.utils.StringUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.collections.Bag;
import org.apache.commons.collections.HashBag;

public class UshopListNew extends UMBaseActivity implements View.OnClickListener {
	private ImageView back;
	private TextView schoolName;
	private View tab1, tab2, tab3;
	private View line1, line2, line3;
	private TextView tv1, tv2, tv3;
	private ListView mListView1, mListView2, mListView3;
	/**
	 * Selects the tab: 1, 2 and 3 map to mListView1/eatAdapter, mListView2/drinkAdapter and
	 * mListView3/useAdapter, and the value is sent as the "type" request parameter.
	 */
	private int type = 1;
	/**
	 * Page counter; mHandler2 replaces a list's contents when it is 1 and appends to them when it
	 * is higher.
	 */
	private int pageIndex = 1;
	ArrayList<OrderBean> orderBeans;
	QAdapter eatAdapter, drinkAdapter, useAdapter;
	private UshopListManager manager;
	private TextView allmoney, pay, number;
	private View car;
	private LinearLayout line;
	PopupWindow popupWindow;
	View popupwin;
	popAdapter adapter;
	ListView popup_listview;
	private TextView cmoney, cpay;
	/**
	 * Static, so the cart is shared by every instance of this activity and visible to other
	 * classes; reLoadData and the clear button empty it. size() counts every unit, while
	 * uniqueSet() yields each distinct product once.
	 */
	public static Bag cartData = new HashBag();
	/**
	 * Popup rows, rebuilt from cartData by updateBottomStatus; popAdapter reads this list
	 * directly.
	 */
	public static List<OrderBean> infos = new ArrayList<OrderBean>();
	private LinearLayout ll_shipping_cat_clear;
	private TextView tv_shipping_title_nun;
	private LinearLayout ll_shipping_cat_title;
	private ImageLoader loader = ImageLoader.getInstance();
	/**
	 * Set from the launching intent and again from the picker's result; when true, QAdapter shows
	 * every row with fixed status text instead of its stock state.
	 */
	public boolean isxiuxizhong=false;
	public boolean isXiuxizhong() {
		return isxiuxizhong;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ushoplist_layout);
		// Read before init so that the first rows QAdapter binds already use the flag.
		isxiuxizhong = getIntent().getBooleanExtra("isxiuxizhong", false);
		findView();
		init();
		// Registers the activity with AppManager after setup finishes.
		AppManager.getInstance().addActivity(this);
	}

	private void findView() {
		back = (ImageView) findViewById(R.id.iv_title_back);
		schoolName = (TextView) findViewById(R.id.tv_school_name);
		line = (LinearLayout) findViewById(R.id.title_line);
		line1 = findViewById(R.id.view1);
		line2 = findViewById(R.id.view2);
		line3 = findViewById(R.id.view3);
		tv1 = (TextView) findViewById(R.id.id_chat_tv);
		tv2 = (TextView) findViewById(R.id.id_friend_tv);
		tv3 = (TextView) findViewById(R.id.id_contacts_tv);
		tab1 = findViewById(R.id.line1);
		tab2 = findViewById(R.id.line2);
		tab3 = findViewById(R.id.line3);
		mListView1 = (ListView) findViewById(R.id.eat_list);
		mListView2 = (ListView) findViewById(R.id.drink_list);
		mListView3 = (ListView) findViewById(R.id.use_list);
		allmoney = (TextView) findViewById(R.id.money);
		number = (TextView) findViewById(R.id.all);
		car = findViewById(R.id.car_detail);
		pay = (TextView) findViewById(R.id.pay);
		// The activity handles every click itself; onClick picks the branch by view id.
		line.setOnClickListener(this);
		car.setOnClickListener(this);
		pay.setOnClickListener(this);
		back.setOnClickListener(this);
		tab1.setOnClickListener(this);
		tab2.setOnClickListener(this);
		tab3.setOnClickListener(this);
	}

	private void init() {
		orderBeans = new ArrayList<OrderBean>();
		// All three adapters use the same row layout; only the data fetched for each type differs.
		eatAdapter = new QAdapter(this, R.layout.eat_item);
		drinkAdapter = new QAdapter(this, R.layout.eat_item);
		useAdapter = new QAdapter(this, R.layout.eat_item);

		mListView1.setAdapter(eatAdapter);
		mListView2.setAdapter(drinkAdapter);
		mListView3.setAdapter(useAdapter);
		// 刷新
		new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// A pull-down starts again from page 1 and clears the current tab's adapter, so
				// the reply replaces its rows instead of being appended.
				pageIndex = 1;
				switch (type) {
				case 1:
					eatAdapter.clear();
					break;
				case 2:
					drinkAdapter.clear();
					break;
				case 3:
					useAdapter.clear();
					break;
				}
				loadData();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pull-up asks for the next page; mHandler2 appends because pageIndex is then
				// above 1.
				pageIndex++;
				loadData();
			}
		};
		adapter = new popAdapter();
		manager = new UshopListManager(this);
		// The handler must be set before reLoadData runs at the end of init, because the manager
		// posts its results to it.
		manager.setHandler(mHandler2);
		popupwin = LayoutInflater.from(this).inflate(
				R.layout.buycar_popupwindow_listview, null);
		popup_listview = (ListView) popupwin
				.findViewById(R.id.buy_car_popupwindow_list_result);
		// Integer math gives the cart list two fifths of the screen height: for a height of 1920,
		// 1920 / 5 = 384, times 2 = 768 pixels.
		popup_listview.getLayoutParams().height =
				ScreenUtils.getScreenWH(this)[1] / 5 * 2;
		cmoney = (TextView) popupwin.findViewById(R.id.cmoney);
		cpay = (TextView) popupwin.findViewById(R.id.cpay);
		cpay.setOnClickListener(this);
		popupwin.setDrawingCacheEnabled(true);
		popupwin.setFocusableInTouchMode(true);
		popupWindow = new PopupWindow(popupwin, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background drawable is set so that touches outside the focusable popup can close it.
		popupWindow.setBackgroundDrawable(new PaintDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				car.setVisibility(View.VISIBLE);
				backgroundAlpha(1f);
			}
		});
		ll_shipping_cat_clear = (LinearLayout) popupwin
				.findViewById(R.id.ll_shipping_cat_clear);
		ll_shipping_cat_title = (LinearLayout) popupwin
				.findViewById(R.id.ll_shipping_cat_title);
		tv_shipping_title_nun = (TextView) popupwin
				.findViewById(R.id.tv_shipping_title_nun);
		ll_shipping_cat_title.setOnClickListener(this);
		ll_shipping_cat_clear.setOnClickListener(this);
		adapter.setList(infos);
		popup_listview.setAdapter(adapter);
		// Shows the number of units already in the static cart before reLoadData clears it.
		tv_shipping_title_nun.setText("" + cartData.size());
		reLoadData();
	}

	/**
	 * Sets the whole window's alpha; 1f is fully opaque.
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; //0.0-1.0
		getWindow().setAttributes(lp);
	}

	/**
	 * Every request carries the visited school and building plus the current type; the reply is
	 * delivered asynchronously to mHandler2.
	 */
	private void loadData() {
		manager.put("school_id",
				MyApplication.getInstance().getVisitUschoolId());
		manager.put("build_id",
				MyApplication.getInstance().getVisitUbuildId());
		manager.put("type", "" + type);
		manager.start();
	}

	private void reLoadData() {
		// Title fallback: the visited school name if it is not empty, else the logged-in user's
		// school, else the visit school name.
		if (!StringUtils.isEmpty(MyApplication.getInstance().getVisitUschoolName())) {
			schoolName.setText(MyApplication.getInstance().getVisitUschoolName());
		} else {
			if (MyApplication.userInfo != null) {
				schoolName.setText(MyApplication.userInfo.getSchool_name());
			} else {
				schoolName.setText(MyApplication.getInstance().getVisitSchoolName());
			}
		}
		eatAdapter.clear();
		drinkAdapter.clear();
		useAdapter.clear();
		// The cart is emptied together with the lists, so choosing a different school or building
		// starts with an empty cart.
		cartData.clear();
		infos.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		// With the cart empty this shows "￥0.00" and hides both count badges.
		updateBottomStatus(getTotalPrice(), getTotalNumber());
		number.setVisibility(View.GONE);
		loadData();
	}

	Handler mHandler2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Message 1 carries the fetched page as a serializable list under "OrderBeanList"; a
			// null list leaves the adapters as they are.
			case 1:
				Bundle bundle = msg.getData();
				ArrayList<OrderBean> torderBeans =
						(ArrayList<OrderBean>) bundle.getSerializable("OrderBeanList");
				Log.d("adad", "torderBeanstorderBeanstorderBeans----" + torderBeans);
				if (torderBeans != null) {
					// The target adapter is picked by the type current when the reply arrives, not
					// when the request was sent.
					switch (type) {
					case 1:
						if (pageIndex == 1) {
							eatAdapter.replaceAll(torderBeans);
						} else {
							eatAdapter.addAll(torderBeans);
						}
						break;
					case 2:
						if (pageIndex == 1) {
							drinkAdapter.replaceAll(torderBeans);
						} else {
							drinkAdapter.addAll(torderBeans);
						}
						break;
					case 3:
						if (pageIndex == 1) {
							useAdapter.replaceAll(torderBeans);
						} else {
							useAdapter.addAll(torderBeans);
						}
						break;
					}
				}
			}
		}
	};

	class QAdapter extends QuickAdapter<OrderBean> {

		public QAdapter(Context context, int layoutResId) {
			super(context, layoutResId);
		}

		/**
		 * Binds one product row; the row's counter and its plus/minus handlers work on the same
		 * cartData shared with the popup.
		 */
		@Override
		protected void convert(final BaseAdapterHelper helper, final OrderBean o) {
			loader.displayImage(HttpUrlUtils.BaseUrl + o.getUimg(),
					(ImageView) helper.getView(R.id.image));
			helper.setText(R.id.title, o.getTitle());
			helper.setText(R.id.product, o.getRemark());
			helper.setText(R.id.number, "库存：" + o.getInventories());
			helper.setText(R.id.money, "￥" + o.getPrice());
			
			// The flag overrides stock state: the add/remove line is hidden and the status label
			// shows fixed text for every row.
			if(isxiuxizhong){
				helper.setVisible(R.id.eat_line, false);
				helper.setVisible(R.id.status, true);
				helper.setText(R.id.status, "休息中");
			}else{
				
				if (o.getStatus().equals("0")) {
					helper.setVisible(R.id.eat_line, false);
					helper.setVisible(R.id.status, true);
					helper.setText(R.id.status, "缺货");
					helper.setText(R.id.number, "库存：" + 0);
				} else {
					helper.setVisible(R.id.eat_line, true);
					helper.setVisible(R.id.status, false);
				}
				// This second check decides the final state, so a row is shown as out of stock
				// when status is "0" or inventories is "0", and the controls show otherwise;
				// getStatus() must be non-null.
				if (o.getStatus().equals("0") || (o.getInventories() != null && o.getInventories().equals("0"))) {
					helper.setVisible(R.id.eat_line, false);
					helper.setVisible(R.id.status, true);
					helper.setText(R.id.status, "缺货");
					helper.setText(R.id.number, "库存：" + 0);
				} else {
					helper.setVisible(R.id.eat_line, true);
					helper.setVisible(R.id.status, false);
				}
				
				
			}
			

			// The counter shows the cart quantity, so rows stay in step with the cart each time an
			// adapter is notified.
			final int pnum = cartData.getCount(o);
			helper.setText(R.id.nums, "" + pnum);
			helper.setOnClickListener(R.id.add, new View.OnClickListener() {
				public void onClick(View v) {
					Log.d("aa", "cartData.getCount(o)=" + cartData.getCount(o)
							+ ";o.getInventories()==" + o.getInventories());

					// Adding is allowed only while the cart count is below stock; inventories must
					// parse as a whole number. With stock "3", the fourth tap shows the
					// not-enough-stock toast instead.
					if (cartData.getCount(o) < Long.parseLong(o.getInventories())) {
						cartData.add(o);
						updateBottomStatus(getTotalPrice(), getTotalNumber());
						helper.setText(R.id.nums, "" + cartData.getCount(o));
					} else {
						ToastUtils.showToast("库存不够了");
					}
				}
			});
			helper.setOnClickListener(R.id.sum, new View.OnClickListener() {
				public void onClick(View v) {
					// Removing one unit when none are in the cart leaves the bag unchanged; at
					// zero the product is also dropped from infos so it leaves the popup list.
					cartData.remove(o, 1);
					if (cartData.getCount(o) == 0) {
						if (o != null) {
							cartData.remove(o);
							infos.remove(o);
						}

					}
					updateBottomStatus(getTotalPrice(), getTotalNumber());
					helper.setText(R.id.nums, "" + cartData.getCount(o));
				}
			});
		}
	}

	/**
	 * Feeds the cart popup: one row per entry in infos, showing the title and the unit count taken
	 * from cartData.
	 */
	class popAdapter extends BaseAdapter {
		List<OrderBean> list;

		@Override
		public int getCount() {
			// Reads the static infos rather than the list passed to setList.
			return infos == null ? 0 : infos.size();
		}

		public void setList(List<OrderBean> list) {
			this.list = list;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;
			final OrderBean o = infos.get(position);
			// Inflates and caches the row's views in a ViewHolder only for new rows; recycled rows
			// reuse them through the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(UshopListNew.this).inflate(
						R.layout.buy_car_popupwindow_list, null);
				holder.buycar_goods_name = (TextView) convertView
						.findViewById(R.id.buycar_goods_name);
				holder.buycar_count = (TextView) convertView
						.findViewById(R.id.buycar_count);
				holder.buycar_minus = (TextView) convertView
						.findViewById(R.id.buycar_minus);
				holder.buycar_plus = (TextView) convertView
						.findViewById(R.id.buycar_plus);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.buycar_goods_name.setText(o.getTitle());
			final int pnum = cartData.getCount(o);
			holder.buycar_count.setText("" + pnum);
			// Listeners are set again on each bind so they always refer to the product at this
			// position.
			holder.buycar_minus.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					cartData.remove(o, 1);
					if (cartData.getCount(o) == 0) {
						if (o != null) {
							cartData.remove(o);
							infos.remove(o);
							adapter.notifyDataSetChanged();

						}

					}
					// Closes the popup when the last unit is removed so an empty cart is not left
					// open.
					if (getTotalNumber() == 0) {
						if (popupWindow.isShowing() && popupWindow != null) {
							popupWindow.dismiss();
						}
					}
					updateBottomStatus(getTotalPrice(), getTotalNumber());
					adapter.notifyDataSetChanged();
					// All three product lists are refreshed so their counters match the popup.
					eatAdapter.notifyDataSetChanged();
					drinkAdapter.notifyDataSetChanged();
					useAdapter.notifyDataSetChanged();
				}
			});
			holder.buycar_plus.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Log.d("aa", "cartData.getCount(o)=" + cartData.getCount(o)
							+ ";o.getInventories()==" + o.getInventories());

					// Same stock limit as the product row's plus button.
					if (cartData.getCount(o) < Long.parseLong(o.getInventories())) {
						cartData.add(o);
						updateBottomStatus(getTotalPrice(), getTotalNumber());
						adapter.notifyDataSetChanged();
						eatAdapter.notifyDataSetChanged();
						drinkAdapter.notifyDataSetChanged();
						useAdapter.notifyDataSetChanged();
					} else {
						ToastUtils.showToast("库存不够了");
					}
				}
			});
			return convertView;
		}

		class ViewHolder {
			TextView buycar_goods_name;
			TextView buycar_count;
			TextView buycar_minus;
			TextView buycar_plus;
		}
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.line1:
			tv1.setTextColor(getResources().getColor(R.color.orange));
			tv2.setTextColor(getResources().getColor(R.color.black));
			tv3.setTextColor(getResources().getColor(R.color.black));
			line1.setVisibility(View.VISIBLE);
			line2.setVisibility(View.INVISIBLE);
			line3.setVisibility(View.INVISIBLE);
			mListView2.setVisibility(View.GONE);
			mListView3.setVisibility(View.GONE);
			mListView1.setVisibility(View.VISIBLE);
			type = 1;
			// Data is fetched only when the tab has no rows yet, so switching back to a tab keeps
			// what it already shows.
			if (eatAdapter.getCount() == 0) {
				loadData();
			}
			break;
		case R.id.line2:
			tv1.setTextColor(getResources().getColor(R.color.black));
			tv2.setTextColor(getResources().getColor(R.color.orange));
			tv3.setTextColor(getResources().getColor(R.color.black));
			line1.setVisibility(View.INVISIBLE);
			line2.setVisibility(View.VISIBLE);
			line3.setVisibility(View.INVISIBLE);
			mListView1.setVisibility(View.GONE);
			mListView3.setVisibility(View.GONE);
			mListView2.setVisibility(View.VISIBLE);
			type = 2;
			if (drinkAdapter.getCount() == 0) {
				loadData();
			}
			break;
		case R.id.line3:
			tv1.setTextColor(getResources().getColor(R.color.black));
			tv2.setTextColor(getResources().getColor(R.color.black));
			tv3.setTextColor(getResources().getColor(R.color.orange));
			line1.setVisibility(View.INVISIBLE);
			line2.setVisibility(View.INVISIBLE);
			line3.setVisibility(View.VISIBLE);
			mListView1.setVisibility(View.GONE);
			mListView2.setVisibility(View.GONE);
			mListView3.setVisibility(View.VISIBLE);
			type = 3;
			if (useAdapter.getCount() == 0) {
				loadData();
			}
			break;
		case R.id.iv_title_back:
			finish();
			break;
		case R.id.title_line:
			Intent i = new Intent(this, UshopActivity.class);
			i.putExtra("isFirst", false);
			// The picker's result comes back to onActivityResult with request code 121.
			startActivityForResult(i, 121);
			break;

		case R.id.car_detail:
			// The popup opens only when the cart has at least one unit, and the cart bar is hidden
			// while it is shown.
			if (cartData.size() != 0) {
				popupWindow.showAtLocation(car, Gravity.BOTTOM, 0, 0);
				popupWindow.setAnimationStyle(R.style.popupwindow);
				popupWindow.setOutsideTouchable(true);
				popupWindow.update();
				backgroundAlpha(80);
				car.setVisibility(View.GONE);
			} else {
				Toast.makeText(getApplicationContext(), "还没有选商品呢！", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case R.id.cpay:
			car.setVisibility(View.VISIBLE);
			// Closes the popup and falls through into the pay case, so the popup's pay button runs
			// the same checkout checks.
			popupWindow.dismiss();
		case R.id.pay:
			if (cartData.size() > 0) {
				// Without a logged-in user, the login screen is opened with the "isorder" flag
				// instead of the payment screen.
				if (Contants.user != null) {
					Intent i1 = new Intent(UshopListNew.this, PayActivity.class);
					startActivity(i1);
				} else {
					Intent i1 = new Intent(this, LoginActivity.class);
					i1.putExtra("isorder", true);
					startActivityForResult(i1, 201);
				}
			} else {
				ToastUtils.showToast("还没有选商品呢！");
			}
			break;
		case R.id.ll_shipping_cat_title:
		case R.id.ll_shipping_cat_clear: {
			// The two popup header views share one outer case; the inner switch separates closing
			// the popup from emptying the cart.
			switch (v.getId()) {
			case R.id.ll_shipping_cat_title:
				car.setVisibility(View.VISIBLE);
				popupWindow.dismiss();
				break;
			case R.id.ll_shipping_cat_clear:
				infos.clear();
				cartData.clear();
				adapter.notifyDataSetChanged();
				eatAdapter.notifyDataSetChanged();
				drinkAdapter.notifyDataSetChanged();
				useAdapter.notifyDataSetChanged();
				if (popupWindow.isShowing() && popupWindow != null) {
					popupWindow.dismiss();
				}
				updateBottomStatus(getTotalPrice(), getTotalNumber());
				number.setVisibility(View.GONE);
				break;
			}
		}
			break;
		default:
			break;
		}

	}

	/**
	 * Formats the total with at least one integer digit and two decimals: 0.5 becomes "￥0.50" and
	 * 9 becomes "￥9.00".
	 */
	public void updateBottomStatus(double totalPrice, int num) {
		DecimalFormat df = new DecimalFormat("######0.00");
		allmoney.setText("￥" + df.format(totalPrice));
		cmoney.setText("￥" + df.format(totalPrice));
		// Every distinct cart product is appended again on each call, so infos grows and relies on
		// the pass below to remove repeats.
		Iterator<?> itr = cartData.uniqueSet().iterator();
		while (itr.hasNext()) {
			OrderBean product = (OrderBean) itr.next();
			infos.add(product);
		}
		// drop entries whose title is already listed
		for (int i = 0; i < infos.size(); i++) {
			for (int j = infos.size() - 1; j > i; j--) {
				if (infos.get(j).getTitle().equals(infos.get(i).getTitle())) {
					infos.remove(j);
				}
			}
		}
		// The badges show total units, not distinct products: 2 of A and 1 of B show 3.
		number.setText("" + cartData.size());
		tv_shipping_title_nun.setText("" + cartData.size());
		if (cartData.size() > 0) {
			number.setVisibility(View.VISIBLE);
			tv_shipping_title_nun.setVisibility(View.VISIBLE);
		} else {
			number.setVisibility(View.GONE);
			tv_shipping_title_nun.setVisibility(View.GONE);
		}

	}

	/**
	 * Adds price times count for each distinct product; 2 units at "3.5" and 1 at "2" give 9.0.
	 * Each price must parse as a number.
	 */
	public double getTotalPrice() {
		double totalProce = 0.0;
		if (cartData.size() != 0) {
			Iterator<?> itr = cartData.uniqueSet().iterator();
			while (itr.hasNext()) {
				OrderBean product = (OrderBean) itr.next();
				totalProce +=
						Double.parseDouble(product.getPrice()) * cartData.getCount(product);
			}
		} else {
			return totalProce;
		}
		return totalProce;
	}

	/**
	 * Adds the count of each distinct product, so 2 units of A and 1 of B give 3.
	 */
	public int getTotalNumber() {
		int totalNumber = 0;
		if (cartData.size() != 0) {
			Iterator<?> itr = cartData.uniqueSet().iterator();
			while (itr.hasNext()) {
				OrderBean product = (OrderBean) itr.next();
				totalNumber += cartData.getCount(product);
			}
		} else {
			return totalNumber;
		}
		return totalNumber;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result from the picker reloads the school, flag and lists; other results keep
		// the current screen and cart.
		if (requestCode == 121 && resultCode == RESULT_OK) {
			if (data != null) {
				isxiuxizhong=data.getBooleanExtra("isxiuxizhong", false);
			}
			
			reLoadData();
		}
	}

}

/*
 * Runs a dish-ordering screen for one hotel. It shows a category list on the left, an expandable
 * dish list grouped by category with a pinned header on the right, a cart bar at the bottom and a
 * popup that lists the cart. onCreate hands hotelId and an empty list to a TakeListManager whose
 * handler is mHandler2. Message 1 turns the first element of that list into ProductType groups and
 * attaches both list adapters, message 4 creates the popup adapter once, and message 3 matches the
 * cart bar to the popup. The public update, add and subtract methods pass changes on to the two
 * list adapters. The bottom-bar update sets isMeals, which checkout requires before it sends the
 * order to TakeOutActivity through Contants.mOrders.
 */
package com.VELVEVIA.zalvaria.activity.eat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import com.VELVEVIA.zalvaria.ACache;
import com.VELVEVIA.zalvaria.AppManager;
import com.VELVEVIA.zalvaria.Contants;
import com.VELVEVIA.zalvaria.activity.LoginActivity;
import com.VELVEVIA.zalvaria.activity.UMBaseActivity;
import com.VELVEVIA.zalvaria.adapter.AdapterBuycarPopupwindow;
import com.VELVEVIA.zalvaria.bean.DeliveryOrdersBean;
import com.VELVEVIA.zalvaria.bean.OrderBeanList;
import com.VELVEVIA.zalvaria.bean.OrderNewBean;
import com.VELVEVIA.zalvaria.bean.TakeListAllBean;
import com.VELVEVIA.zalvaria.bean.TakeListBean;
import com.VELVEVIA.zalvaria.bean.UserInfo;
import com.VELVEVIA.zalvaria.utils.ToastUtils;
import com.VELVEVIA.mimixiaoyuan.R;
import com.zenvalix.order.adapter.ShopOrderDishesExpandListViewAdapter;
import com.zenvalix.order.adapter.ShopOrderDishesListViewAdapter;
import com.zenvalix.order.entity.Product;
import com.zenvalix.order.entity.ProductType;
import com.zenvalix.order.widget.PinnedHeaderExpandableListView;
import com.zenvalix.order.widget.PinnedHeaderExpandableListView.OnHeaderUpdateListener;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 点餐页面
 */
public class ShopOrderDishesActivity extends UMBaseActivity implements
		OnClickListener, OnChildClickListener, OnGroupClickListener,
		OnHeaderUpdateListener {

	private ListView categoryList;
	private PinnedHeaderExpandableListView expandableListView;
	private TextView tvTotalPrice;
	private TextView btnFinish;
	private ShopOrderDishesListViewAdapter listViewAdapter;
	private ShopOrderDishesExpandListViewAdapter expandListViewAdapter;
	private LinearLayout relativeBottom;
	/**
	 * Category index that is highlighted in the left list now; changeItemBackground resets that
	 * row before it highlights a new one.
	 */
	private int oldPosition = 0;
	/**
	 * Category just tapped in the left list; updatePinnedHeader uses it once as a lower bound for
	 * the highlighted row and then sets it to -1.
	 */
	private int selectPosition = 0;
	private double oldPrice;
	private ImageView iv_title_back;
	private TextView tv_title_name;
	View nav_lines_view;
	Context context;
	private LinearLayout ll_shipping_cat;
	private LinearLayout ll_shipping_cat_clear;
	private LinearLayout ll_shipping_cat_title;

	private TextView tv_shipping_title_nun;
	private TextView tv_shipping_nun;
	PopupWindow popupWindow;
	private AdapterBuycarPopupwindow popadapter;
	List<OrderNewBean> mDeliveryOrders;
	String hotelId;
	/**
	 * Screen height in pixels, read in onCreate; the popup list is sized to a third of it.
	 */
	int height;

	DeliveryOrdersBean mDeliveryOrdersBean;
	List<TakeListBean> mTakeListBean;
	/**
	 * List handed to TakeListManager in onCreate; initData reads only its first element, whose
	 * hotel info and menu types drive the whole menu.
	 */
	List<TakeListAllBean> mTakeListBeanAll;
	private TextView tv_shipping_fee;
	/**
	 * Last cart snapshot taken from the dish adapter; it stays the empty instance created in
	 * onCreate until that adapter exists.
	 */
	OrderBeanList mOrderBeanList;
	ListView popup_listview;
	View popupwin;
	TakeListManager mTakeListManager = null;
	/**
	 * True once the rounded total reaches the hotel's minimum; only updateBottomStatus(double,
	 * int) sets it, and checkout checks it.
	 */
	boolean isMeals = false;
	/**
	 * Read once when the activity is constructed. onResume reloads it from the cache while it is
	 * null or not saved.
	 */
	UserInfo userInfo = Contants.user;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shop_order_dishes_activity);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		height = dm.heightPixels;
		context = getApplicationContext();
		hotelId = getIntent().getStringExtra("hotelId");
		mTakeListBean = new ArrayList<TakeListBean>();
		mTakeListBeanAll = new ArrayList<TakeListAllBean>();
		// The manager gets the handler, the hotel id and the same list object that initData later
		// reads, so whatever it puts into mTakeListBeanAll is what the menu is built from.
		mTakeListManager = new TakeListManager(ShopOrderDishesActivity.this);
		mTakeListManager.setHandler(mHandler2);
		mTakeListManager.put("hotel_id", hotelId);
		mTakeListManager.setList(mTakeListBeanAll);
		mTakeListManager.start();
		mOrderBeanList = new OrderBeanList();
		// Building the popup adapter is queued, not done here: the handler runs after onCreate
		// returns, and by then initView has set popup_listview.
		Message message = mHandler2.obtainMessage(4);
		mHandler2.sendMessage(message);
		initView();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	private void initView() {
		iv_title_back = (ImageView) findViewById(R.id.iv_title_back);
		tv_title_name = (TextView) findViewById(R.id.tv_title_name);
		iv_title_back.setOnClickListener(this);
		categoryList = (ListView) findViewById(R.id.lv_category_list);
		expandableListView = (PinnedHeaderExpandableListView) findViewById(R.id.expand_content_list);
		tvTotalPrice = (TextView) findViewById(R.id.tv_total_price);
		if (oldPrice > 0.0) {
			tvTotalPrice.setText(tvTotalPrice.getText().toString()
					+ String.valueOf(oldPrice));
		}
		btnFinish = (TextView) findViewById(R.id.btn_order_finish);
		relativeBottom = (LinearLayout) findViewById(R.id.relative_bottom);
		tv_shipping_nun = (TextView) findViewById(R.id.tv_shipping_nun);
		tv_shipping_fee = (TextView) findViewById(R.id.tv_shipping_fee);
		ll_shipping_cat = (LinearLayout) findViewById(R.id.ll_shipping_cat);
		btnFinish.setOnClickListener(this);
		popupwin = LayoutInflater.from(context).inflate(
				R.layout.buycar_popupwindow_listview, null);
		popup_listview = (ListView) popupwin
				.findViewById(R.id.buy_car_popupwindow_list_result);
		popupwin.setDrawingCacheEnabled(true);
		LayoutParams para2 = popup_listview.getLayoutParams();
		// Caps the cart list at a third of the screen height, e.g. 600 px on an 1800 px screen.
		para2.height = height / 3;
		// A focusable popup with a background set, so it takes touches and the back key while it
		// shows.
		popupWindow = new PopupWindow(popupwin, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));

		ll_shipping_cat_clear = (LinearLayout) popupwin
				.findViewById(R.id.ll_shipping_cat_clear);
		ll_shipping_cat_title = (LinearLayout) popupwin
				.findViewById(R.id.ll_shipping_cat_title);
		tv_shipping_title_nun = (TextView) popupwin
				.findViewById(R.id.tv_shipping_title_nun);
		ll_shipping_cat_clear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing reaches all three adapters, so the dish list, the category list and the
				// popup drop the same selection.
				expandListViewAdapter.doClear();
				listViewAdapter.doClear();
				popadapter.doClear();
				popadapter.notifyDataSetChanged();
			}
		});
		ll_shipping_cat_title.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the popup title closes it, brings the cart bar back and calls
				// setUpload(true) on the dish adapter.
				ll_shipping_cat.setVisibility(View.VISIBLE);
				popupWindow.dismiss();
				expandListViewAdapter.setUpload(true);
			}
		});
		popupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				// Every dismissal, including a touch outside, brings the cart bar back, because
				// opening the popup hides it.
				ll_shipping_cat.setVisibility(View.VISIBLE);
			}
		});
		ll_shipping_cat.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The count comes from the dish adapter; before the menu loads, that adapter is
				// null, the count stays 0 and the toast shows.
				int count = 0;
				if (expandListViewAdapter != null) {
					count = expandListViewAdapter.getTotalNumber();
				}
				if (count > 0) {
					// The popup is reloaded with null and then with the current cart from
					// getOrderBeanList; checkout and uploadNum use the same pair of calls.
					if (popadapter != null) {
						popadapter.setOrderBeanList(null);
						popadapter.setOrderBeanList((getOrderBeanList()));
					} else {
						Message message = mHandler2.obtainMessage(4);
						mHandler2.sendMessage(message);
					}
					// Shown at the bottom of the screen and raised by the cart bar's height; the
					// bar is then hidden until onDismiss restores it.
					popupWindow.showAtLocation(ll_shipping_cat, Gravity.BOTTOM,
							0, ll_shipping_cat.getHeight());
					popupWindow.setAnimationStyle(R.style.popupwindow);
					popupWindow.setOutsideTouchable(true);
					popupWindow.update();
					ll_shipping_cat.setVisibility(View.GONE);
					uploadShippingNum();
				} else {
					Toast.makeText(getApplicationContext(), "请先点餐",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		// 设置Cartegory的ListView的ItemClick监听器
		categoryList
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Kept for updatePinnedHeader: scrolling to a group near the end can leave
						// an earlier group on top, and this value keeps the tapped category
						// highlighted.
						selectPosition = position;
						expandableListView.setSelectedGroup(position);
						listViewAdapter.setSelected(selectPosition);
						listViewAdapter.notifyDataSetChanged();
					}
				});

	}

	/**
	 * Registers this activity as the header, child and group listener, then expands every group so
	 * all dishes show in one scroll; expandableListSize should equal the adapter's group count.
	 */
	private void deployExpandableListView(int expandableListSize) {
		expandableListView.setOnHeaderUpdateListener(this);
		expandableListView.setOnChildClickListener(this);
		expandableListView.setOnGroupClickListener(this);
		// 将一级标签隐藏
		expandableListView.setGroupIndicator(null);

		// 展开所有组
		for (int i = 0; i < expandableListSize; i++) {
			expandableListView.expandGroup(i);
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_back:
			finish();
			break;
		// Checkout needs a user that is present and saved, plus isMeals. A missing or unsaved user
		// leads to LoginActivity, while a total below the minimum only shows a toast.
		case R.id.btn_order_finish:
			if (userInfo != null) {
				if (userInfo.isSave()) {
					if (isMeals) {
						// Rebuilds the popup from the current cart, so the order bean taken next
						// holds the latest counts.
						popadapter.setOrderBeanList(null);
						popadapter.setOrderBeanList((getOrderBeanList()));
						mDeliveryOrdersBean = popadapter.getOrderNewBean();
						if (mDeliveryOrdersBean == null) {
							mDeliveryOrdersBean = new DeliveryOrdersBean();
						}
						if (mDeliveryOrdersBean.getmNewList().size() > 0) {
							// Each order in the list gets this screen's hotelId before the bean is
							// published.
							for (int i = 0; i < mDeliveryOrdersBean
									.getmNewList().size(); i++) {
								mDeliveryOrdersBean
										.getmNewList().get(i)
										.setHotel_id(hotelId);
							}
						}
						// The order travels in the static Contants.mOrders, not in the intent.
						Contants.mOrders = mDeliveryOrdersBean;
						Intent intent = new Intent(this, TakeOutActivity.class);
						startActivity(intent);
						AppManager.getInstance().addActivity(this);
					} else {
						ToastUtils.showToast("您点的饭菜还达不到最低送餐标准！");
					}
				} else {
					ToastUtils.showToast("请先登录");
					Intent intent = new Intent(this, LoginActivity.class);
					startActivity(intent);
				}
			} else {
				ToastUtils.showToast("请先登录");
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	// 创建一个悬浮的组view，并给创建的view设置LayoutParams
	@Override
	public View getPinnedHeader() {
		// Inflated on each call with no parent, so layout params are set here explicitly.
		View headerView = getLayoutInflater().inflate(
				R.layout.shop_order_dishes_father_item, null);
		headerView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		return headerView;
	}

	/**
	 * Names the header after the first visible group, but highlights the later of that group and
	 * the tapped category. For example, after a tap on category 7, the list may only scroll far
	 * enough to put group 5 on top: the header reads group 5, yet row 7 is highlighted.
	 */
	public void updatePinnedHeader(View headerView, int firstVisibleGroupPos) {

		TextView textView = (TextView) headerView
				.findViewById(R.id.tv_category_name);
		ProductType type = (ProductType)

		expandListViewAdapter.getGroup(firstVisibleGroupPos);

		textView.setText(type.getTypeName());
		if (firstVisibleGroupPos < selectPosition) {
			firstVisibleGroupPos = selectPosition;
		}
		changeItemBackground(oldPosition, firstVisibleGroupPos);

		oldPosition = firstVisibleGroupPos;
		// Reset so that a tap affects only the first header update after it; later scrolling
		// follows the first visible group again.
		selectPosition = -1;
	}

	/**
	 * 设置左边菜单的 白色背景和显示
	 * 
	 * @param oldPosition
	 * @param pos
	 */
	private void changeItemBackground(int oldPosition, int pos) {
		// Both rows are looked up by position: the old one goes back to whitesmoke and the new one
		// gets the selector background.
		View oldCateView = getViewByPosition(oldPosition, categoryList);
		View cateView = getViewByPosition(pos, categoryList);
		oldCateView.setBackgroundColor(getResources().getColor(
				R.color.whitesmoke));
		cateView.setBackgroundResource(R.drawable.selector_choose_eara_ite);
		int lastVisibalePosition = categoryList.getLastVisiblePosition();
		int firstVisibalePosition = categoryList.getFirstVisiblePosition();
		// Scrolls only when the row is at or past either visible edge. With rows 4 to 9 visible,
		// pos 9 or pos 4 moves that row to the top, and pos 6 leaves the list still.
		if (pos >= lastVisibalePosition) {
			categoryList.setSelection(pos);
		} else if (firstVisibalePosition >= pos) {
			categoryList.setSelection(pos);
		}
		listViewAdapter.setSelected(pos);
		listViewAdapter.notifyDataSetChanged();
	}

	/**
	 * Returns the row on screen when pos is visible; for example, first visible 3 and pos 5 give
	 * child index 2. Otherwise it asks the adapter for a new row view that is not attached to the
	 * list.
	 */
	public View getViewByPosition(int pos, ListView listView) {
		int firstListItemPosition = listView.getFirstVisiblePosition();
		int lastListItemPosition = firstListItemPosition
				+ listView.getChildCount() - 1;

		if (pos < firstListItemPosition || pos > lastListItemPosition) {
			return listView.getAdapter().getView(pos, null, listView);
		} else {
			final int childIndex = pos - firstListItemPosition;
			return listView.getChildAt(childIndex);
		}
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		// Returning false lets ExpandableListView handle the tap itself, which toggles the group.
		return false;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// Returning false leaves child taps unconsumed by this activity.
		return false;
	}

	/**
	 * Refreshes the cached cart from the dish adapter when it exists; otherwise it returns the
	 * last cached value.
	 */
	public OrderBeanList getOrderBeanList() {
		if (expandListViewAdapter != null) {
			mOrderBeanList = expandListViewAdapter.getOrderBeanList();
		}
		return mOrderBeanList;
	}

	/**
	 * 更新左边分类列表的显示状态
	 */
	public void updateBottomStatus(int id, boolean isThen, boolean isupload) {
		// Passes one category's state to the left list adapter and redraws it.
		listViewAdapter.setrightid(id, isThen, isupload);
		listViewAdapter.notifyDataSetChanged();
	}

	public void updateLeftNum(int id, int num) {
		listViewAdapter.setLeftNum(id, num);
		listViewAdapter.notifyDataSetChanged();
	}

	/**
	 * Changes one dish's count in the dish adapter by its id, then redraws the list.
	 */
	public void doSubtraction(String dishesID) {
		expandListViewAdapter.doSubtraction(dishesID);
		expandListViewAdapter.notifyDataSetChanged();
	}

	public void doAdd(String dishesID) {
		expandListViewAdapter.doAdd(dishesID);
		expandListViewAdapter.notifyDataSetChanged();
	}

	/**
	 * 更新底栏显示信息
	 * 
	 * @param price
	 *            总价格
	 */
	public void updateBottomStatus(double price, int num) {
		// Index 5 of the hotel info is shown as the delivery fee and index 4 is parsed as the
		// minimum order, so mTakeListBeanAll needs an element whose hotel_info has at least six
		// values.
		relativeBottom.setVisibility(View.VISIBLE);
		if (price > 0) {
			tv_shipping_fee.setText("另需配送费￥"
					+ mTakeListBeanAll.get(0).getHotel_info().get(5));
			tv_shipping_fee.setVisibility(View.VISIBLE);
		} else {
			tv_shipping_fee.setText("");
			tv_shipping_fee.setVisibility(View.INVISIBLE);
		}
		// Rounded to cents, half-up, before both display and the minimum check, e.g. 23.456 shows
		// as ￥23.46. new BigDecimal(double) takes the exact binary value, so a total stored just
		// below a half cent rounds down.
		BigDecimal bigDecimal = new BigDecimal(price);
		double roundedPrice = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP)
				.doubleValue();
		tvTotalPrice.setText("￥" + roundedPrice);

		List<String> hotel_info = mTakeListBeanAll.get(0).getHotel_info();
		double send_out = Double.parseDouble(hotel_info.get(4));
		// With send_out 30 and a total of 23.46, the button reads 还差￥7.0, because Math.ceil rounds
		// 6.54 up and returns a double. A total equal to the minimum counts as enough.
		if (roundedPrice >= send_out) {
			btnFinish.setBackgroundResource(R.drawable.pic_pay);
			btnFinish.setText("");
			isMeals = true;
		} else {
			btnFinish
					.setBackgroundResource(R.drawable.pic_pay_not);
			btnFinish.setText("还差￥" + Math.ceil(send_out - roundedPrice));
			isMeals = false;
		}
	}

	/**
	 * Built without a looper argument, so it handles messages on the thread that constructs the
	 * activity; what values 1, 3 and 4 are used.
	 */
	Handler mHandler2 = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Both adapters get the same list, so category row i and dish group i describe the
				// same type; an empty menu leaves both lists without adapters.
				List<ProductType> shopMenuList = initData();
				if (shopMenuList != null && shopMenuList.size() > 0) {
					listViewAdapter = new ShopOrderDishesListViewAdapter(
							shopMenuList, ShopOrderDishesActivity.this);
					categoryList.setAdapter(listViewAdapter);
					expandListViewAdapter = new ShopOrderDishesExpandListViewAdapter(
							shopMenuList, ShopOrderDishesActivity.this);
					expandableListView.setAdapter(expandListViewAdapter);
					deployExpandableListView(shopMenuList.size());
				}
				break;
			case 3:
				// Keeps the cart bar hidden while the popup covers its place.
				if (popupWindow.isShowing()) {
					ll_shipping_cat.setVisibility(View.GONE);
				} else {
					ll_shipping_cat.setVisibility(View.VISIBLE);
				}
				break;

			case 4:
				// Created once; later 4 messages change nothing.
				if (popadapter == null) {
					popadapter = new AdapterBuycarPopupwindow(context,
							ShopOrderDishesActivity.this);
					popup_listview.setAdapter(popadapter);
				}
				break;
			}
		}
	};

	/**
	 * 初始化数据
	 * 
	 * @return
	 */
	private List<ProductType> initData() {
		// Only index 0 of mTakeListBeanAll is read, so it must hold an element. Each menuTypes
		// entry is a list of type id, type name and further values.
		if (mTakeListBeanAll == null) {
			mTakeListBeanAll = new ArrayList<TakeListAllBean>();
		}
		mTakeListBean = mTakeListBeanAll.get(0).getmTakeListBean();
		if (mTakeListBean == null) {
			mTakeListBean = new ArrayList<TakeListBean>();
		}
		List<List<String>> menuTypes = mTakeListBeanAll.get(0).getMenu_type();
		List<ProductType> productTypes = new ArrayList<ProductType>();
		for (int i = 0; i < menuTypes.size(); i++) {
			String itemleftID = menuTypes.get(i).get(0);
			ProductType type = new ProductType();
			List<Product> productList = new ArrayList<Product>();
			// Group ids are random on each build; the numeric type id is kept separately through
			// setDishes.
			type.setId(UUID.randomUUID().toString().replace("-", ""));
			String mMenu_type;
			for (int j = 0; j < mTakeListBean.size(); j++) {
				String Menu_type = mTakeListBean.get(j).getMenu_type_ids();
				// A dish can list several type ids separated by commas, and it is then added to
				// each matching category. For example, "3,7" gives one Product under type 3 and
				// another under type 7, each with setMenu_type_ids set to the matching id.
				String[] Menu_typeArray = Menu_type.split(",");
				if (Menu_typeArray.length > 1) {
					for (int k = 0; k < Menu_typeArray.length; k++) {
						mMenu_type = Menu_typeArray[k];
						if (itemleftID.equals(mMenu_type)) {
							Product product = new Product();
							product.setId(mTakeListBean.get(j).getMenu_id());
							product.setName(mTakeListBean.get(j).getMenu_name());
							product.setPrice(Double.parseDouble(mTakeListBean
									.get(j).getPrice()));
							// Each product carries the hotel's fee from index 5 and its
							// preferential value from index 3 of the same hotel info.
							product.setFreight(mTakeListBeanAll.get(0)
									.getHotel_info().get(5));
							product.setPreferential(mTakeListBeanAll.get(0)
									.getHotel_info().get(3));
							product.setMenu_type_ids(Integer
									.parseInt(mMenu_type));
							productList.add(product);
						}
					}

				} else {
					// With a single id the raw string is compared whole, so "7" matches type 7.
					mMenu_type = mTakeListBean.get(j).getMenu_type_ids();
					if (itemleftID.equals(mMenu_type)) {
						Product product = new Product();
						product.setId(mTakeListBean.get(j).getMenu_id());
						product.setName(mTakeListBean.get(j).getMenu_name());
						product.setPrice(Double.valueOf(mTakeListBean.get(j)
								.getPrice()));
						BigDecimal bigDecimal = new BigDecimal(mTakeListBean
								.get(j).getPrice());
						bigDecimal.setScale(6, BigDecimal.ROUND_DOWN);
						product.setFreight(mTakeListBeanAll.get(0)
								.getHotel_info().get(5));
						product.setPreferential(mTakeListBeanAll.get(0)
								.getHotel_info().get(3));
						product.setMenu_type_ids(Integer.parseInt(mMenu_type));
						productList.add(product);
					}
				}
			}
			type.setProductList(productList);
			type.setDishes(Integer.parseInt(menuTypes.get(i).get(0)));
			type.setTypeName(menuTypes.get(i).get(1));
			productTypes.add(type);
			// Title and bottom bar are set inside the loop, once per type; with no menu types
			// neither is touched.
			tv_title_name.setText(mTakeListBeanAll.get(0).getHotel_info()
					.get(1));
			// Passing 0 hides the fee and shows ￥0.0, and with a positive minimum it leaves
			// isMeals false.
			updateBottomStatus(0, 0);
		}
		return productTypes;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the user from ACache under "user" whenever the held user is missing or unsaved,
		// so checkout sees the user cached at the time of the return to this screen.
		if (userInfo == null || !userInfo.isSave()) {
			userInfo = (UserInfo) ACache.get(context).getAsObject("user");
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Refreshes the popup list and the badges from the current cart; if the popup adapter is not
	 * built yet, it only queues message 4 and the badges stay as they are.
	 */
	public void uploadNum() {
		if (popadapter != null) {
			popadapter.setOrderBeanList(null);
			popadapter.setOrderBeanList(getOrderBeanList());
			popadapter.notifyDataSetChanged();
			uploadShippingNum();
		} else {
			Message message = mHandler2.obtainMessage(4);
			mHandler2.sendMessage(message);
		}
	}

	public void uploadShippingNum() {
		// The popup adapter's setCount gives the number shown on both badges, e.g. 3 items show
		// "3" on the popup title and on the bar, while 0 hides both.
		int num = popadapter.setCount();
		if (num > 0) {
			tv_shipping_title_nun.setVisibility(View.VISIBLE);
			tv_shipping_title_nun.setText("" + num);
			tv_shipping_nun.setVisibility(View.VISIBLE);
			tv_shipping_nun.setText("" + num);
		} else {
			tv_shipping_title_nun.setVisibility(View.GONE);
			tv_shipping_nun.setVisibility(View.GONE);
			tv_shipping_nun.setText("");
		}
	}
}

/*
 * Shows a school shop's goods in three tabs (type 1 eat, 2 drink, 3 use) and keeps a cart that can
 * be paid for. reLoadData clears the cart, sets the school label and asks UshopListManager for the
 * current type; mHandler2 then builds one adapter per tab from the first result. The cart lives in
 * two public static fields: the Bag data holds one copy per unit bought, and infos holds one entry
 * per distinct title, which updateBottomStatus rebuilds. The bottom bar and a popup list show
 * totals and let units be added or removed, and pay leads to PayActivity or to login.
 */
package com.VELVEVIA.zalvaria.ushop;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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
import com.VELVEVIA.zalvaria.utils.ToastUtils;
import com.VELVEVIA.mimixiaoyuan.R;
import com.ta.utdid2.android.utils.StringUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.collections.Bag;
import org.apache.commons.collections.bag.HashBag;

public class UshopList extends UMBaseActivity implements View.OnClickListener {
	private ImageView back;// 返回上一级
	private TextView schoolName;// 学校名称
	private LinearLayout line;// 商店名

	private View line1;
	private View line2;
	private View line3;

	private TextView tv1;// 吃
	private TextView tv2;// 喝
	private TextView tv3;// 用

	private ListView mListView1;// 吃
	private ListView mListView2;// 喝
	private ListView mListView3;// 用

	private TextView allmoney;// 总价
	private TextView number;// 共多少件
	private TextView pay;// 去结算

	PopupWindow popupWindow;
	View popupwin;// 弹出的界面
	ListView popup_listview;
	private TextView cmoney;// 弹出的总价
	private TextView cpay;// 弹出的去结算
	private View car;// 购物车

	/**
	 * Handed to the manager on each reload; mHandler2 reads only element 0.
	 */
	private List<OrBean> list = new ArrayList<OrBean>();
	/**
	 * Distinct cart items shown in the popup, rebuilt from data by updateBottomStatus.
	 */
	public static List<OrderBean> infos = new ArrayList<OrderBean>();
	/**
	 * Cart quantities: a product added three times is held with count 3, which getCount returns.
	 */
	public static Bag data = new HashBag();
	private UshopListManager manager;

	SharedPreferences sp;
	private String id;
	/**
	 * Set to false when the user goes on to pay.
	 */
	boolean isReload = true;

	private EatAdapter adapter1;
	private DrinkAdapter adapter2;
	private UseAdapter adapter3;
	/**
	 * Sent as the type parameter on each reload.
	 */
	private int type = 1;// 1 eat; 2 drink; 3use

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		AppManager.getInstance();
		AppManager.addDestoryActivity(this, "ushop");
		setContentView(R.layout.ushoplist_layout);
		init();
	}

	private void init() {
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

		line.setOnClickListener(this);
		car.setOnClickListener(this);
		pay.setOnClickListener(this);
		back.setOnClickListener(this);

		tab1.setOnClickListener(this);
		tab2.setOnClickListener(this);
		tab3.setOnClickListener(this);

		sp = getSharedPreferences("bulid", MODE_PRIVATE);
		popupwin = LayoutInflater.from(this).inflate(
				R.layout.buycar_popupwindow_listview, null);
		popup_listview = (ListView) popupwin
				.findViewById(R.id.buy_car_popupwindow_list_result);
		cmoney = (TextView) popupwin.findViewById(R.id.cmoney);
		cpay = (TextView) popupwin.findViewById(R.id.cpay);
		cpay.setOnClickListener(this);
		popupwin.setDrawingCacheEnabled(true);
		popupwin.setFocusableInTouchMode(true);
		popupWindow = new PopupWindow(popupwin, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// 点击外部消失
		popupWindow.setBackgroundDrawable(new PaintDrawable());
		// 设置可以获取焦点
		popupWindow.setFocusable(true);
		// Restores the cart icon and full window brightness that the car_detail click hid and
		// dimmed.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {// popupWindow隐藏时调用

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

		adapter = new popAdapter();
		manager = new UshopListManager(this);
		// Message 4 binds the popup adapter and shows the current count; because it is queued, it
		// runs after init returns.
		Message message = mHandler2.obtainMessage(4);
		mHandler2.sendMessage(message);
		reLoadData();
	}

	@Override
	public void onClick(View v) {
		Intent i;
		switch (v.getId()) {
		case R.id.car_detail:
			// count is the number of distinct items from the last updateBottomStatus, so the popup
			// opens only when at least one kind of item is in the cart.
			if (count != 0) {
				popupWindow.showAtLocation(car, Gravity.BOTTOM, 0, 0);
				popupWindow.setAnimationStyle(R.style.popupwindow);
				popupWindow.setOutsideTouchable(true);
				popupWindow.update();
				backgroundAlpha(0.8f);
				car.setVisibility(View.GONE);
			} else {
				Toast.makeText(getApplicationContext(), "还没有选商品呢！", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.cpay:
			// There is no break here, so after the popup closes, control continues into the pay
			// case below and both buttons share the checkout path.
			car.setVisibility(View.VISIBLE);
			popupWindow.dismiss();
		case R.id.pay:
			if (count > 0) {
				// A logged-in user goes to PayActivity; otherwise login opens with isorder set and
				// request code 201.
				if (Contants.user != null) {
					isReload = false;
					i = new Intent(this, PayActivity.class);
					startActivity(i);
				} else {
					Intent intent = new Intent(this, LoginActivity.class);
					intent.putExtra("isorder", true);
					startActivityForResult(intent, 201);
				}
			} else {
				ToastUtils.showToast("还没有选商品呢！");
			}
			break;
		// Each tab shows its own list, highlights its label and underline, stores its type and
		// reloads, and that reload also empties the cart.
		case R.id.line1:
			mListView1.setVisibility(View.VISIBLE);
			mListView2.setVisibility(View.GONE);
			mListView3.setVisibility(View.GONE);
			tv1.setTextColor(getResources().getColor(R.color.orange));
			tv2.setTextColor(getResources().getColor(R.color.black));
			tv3.setTextColor(getResources().getColor(R.color.black));
			line1.setVisibility(View.VISIBLE);
			line2.setVisibility(View.INVISIBLE);
			line3.setVisibility(View.INVISIBLE);
			type = 1;
			reLoadData();
			break;
		case R.id.line2:
			mListView1.setVisibility(View.GONE);
			mListView2.setVisibility(View.VISIBLE);
			mListView3.setVisibility(View.GONE);
			tv1.setTextColor(getResources().getColor(R.color.black));
			tv2.setTextColor(getResources().getColor(R.color.orange));
			tv3.setTextColor(getResources().getColor(R.color.black));
			line1.setVisibility(View.INVISIBLE);
			line2.setVisibility(View.VISIBLE);
			line3.setVisibility(View.INVISIBLE);
			type = 2;
			reLoadData();
			break;
		case R.id.line3:
			mListView1.setVisibility(View.GONE);
			mListView2.setVisibility(View.GONE);
			mListView3.setVisibility(View.VISIBLE);
			tv1.setTextColor(getResources().getColor(R.color.black));
			tv2.setTextColor(getResources().getColor(R.color.black));
			tv3.setTextColor(getResources().getColor(R.color.orange));
			line1.setVisibility(View.INVISIBLE);
			line2.setVisibility(View.INVISIBLE);
			line3.setVisibility(View.VISIBLE);
			type = 3;
			reLoadData();
			break;
		case R.id.iv_title_back:
			// The static cart is emptied before leaving, so it does not carry into the next visit.
			data.clear();
			infos.clear();
			finish();
			break;
		case R.id.title_line:
			i = new Intent(this, UshopActivity.class);
			i.putExtra("isFirst", false);
			// Request 121: a RESULT_OK reply reloads the goods through onActivityResult.
			startActivityForResult(i, 121);
			break;
		case R.id.ll_shipping_cat_title:
			car.setVisibility(View.VISIBLE);
			popupWindow.dismiss();
			break;
		case R.id.ll_shipping_cat_clear:
			// Empties both cart structures, refreshes every list and closes the popup;
			// updateBottomStatus then shows zero totals.
			infos.clear();
			data.clear();
			adapter.notifyDataSetChanged();
			adapter1.notifyDataSetChanged();
			adapter2.notifyDataSetChanged();
			adapter3.notifyDataSetChanged();
			if (popupWindow.isShowing() && popupWindow != null) {
				popupWindow.dismiss();
			}
			updateBottomStatus(getTotalPrice(), getTotalNumber());
			number.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	// 重新加载数据
	private void reLoadData() {
		// The school label is chosen in this order: the visited Ushop school name, then the
		// logged-in user's school, then the visited school name.
		if (!StringUtils.isEmpty(MyApplication.getInstance()
				.getVisitUschoolName())) {
			schoolName.setText(MyApplication.getInstance()
					.getVisitUschoolName());
		} else if (MyApplication.userInfo != null) {
			schoolName.setText(MyApplication.userInfo.getSchool_name());
		} else {
			schoolName.setText(MyApplication.getInstance().getVisitSchoolName());
		}
		// The cart is cleared on every reload, including each tab switch.
		data.clear();
		infos.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		if (adapter3 != null) {
			adapter3.notifyDataSetChanged();
		}
		updateBottomStatus(getTotalPrice(), getTotalNumber());
		number.setVisibility(View.GONE);
		id = sp.getString("build_id", "0");
		// The query uses the visited school and build ids from MyApplication plus the current tab
		// type.
		manager.put("school_id", MyApplication.getInstance()
				.getVisitUschoolId());
		manager.put("build_id", MyApplication.getInstance().getVisitUbuildId());
		manager.put("type", type + "");
		// Cleared in place because the manager is given this same list instance.
		list.clear();
		manager.setList(list);
		manager.setHandler(mHandler2);
		manager.start();
	}

	Handler mHandler2 = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// All three tab adapters come from the first result's bean1, bean2 and bean3
				// lists; an empty result leaves the previous adapters in place.
				if (list != null && list.size() > 0) {
					adapter1 = new EatAdapter(UshopList.this, list.get(0)
							.getBean1().getList());
					mListView1.setAdapter(adapter1);
					adapter2 = new DrinkAdapter(UshopList.this, list.get(0)
							.getBean2().getList());
					mListView2.setAdapter(adapter2);
					adapter3 = new UseAdapter(UshopList.this, list.get(0)
							.getBean3().getList());
					mListView3.setAdapter(adapter3);
				}
				break;
			case 4:
				adapter.setList(infos);
				popup_listview.setAdapter(adapter);
				tv_shipping_title_nun.setText((count + ""));
				break;
			}
		}
	};
	private View tab1;
	private View tab2;

	private View tab3;
	private LinearLayout ll_shipping_cat_title;
	private LinearLayout ll_shipping_cat_clear;

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void updateBottomStatus(double totalPrice, int num) {

		// The pattern keeps two decimals, so 8.5 shows as ￥8.50.
		DecimalFormat df = new DecimalFormat("######0.00");
		allmoney.setText("￥" + df.format(totalPrice));
		cmoney.setText("￥" + df.format(totalPrice));

		// Adds every distinct bag item to infos, which may already hold entries, and the nested
		// loop below then drops later entries whose title matches an earlier one. For example,
		// infos [A] plus bag {A, B} gives [A, A, B], then [A, B].
		Iterator<?> itr = data.uniqueSet().iterator();
		while (itr.hasNext()) {
			OrderBean product = (OrderBean) itr.next();
			infos.add(product);
		}

		for (int i = 0; i < infos.size(); i++) {
			// j runs from the end toward i, so removing index j does not shift entries that are
			// still to be checked.
			for (int j = infos.size() - 1; j > i; j--) {
				if (infos.get(j).getTitle().equals(infos.get(i).getTitle())) {
					infos.remove(j);
				}
			}
		}
		// count is distinct titles, not units: two of A and one of B give count 2, while
		// getTotalNumber gives 3.
		count = infos.size();
		number.setText(count + "");
		tv_shipping_title_nun.setText((count + ""));
		if (count > 0) {
			number.setVisibility(View.VISIBLE);
			tv_shipping_title_nun.setVisibility(View.VISIBLE);
		} else {
			number.setVisibility(View.GONE);
			tv_shipping_title_nun.setVisibility(View.GONE);
		}
	}

	private int count;
	private LinearLayout ll_shipping_cat;
	popAdapter adapter;
	private TextView tv_shipping_title_nun;
	class popAdapter extends BaseAdapter {
		List<OrderBean> list;

		@Override
		public int getCount() {
			// Rows come from infos, the static distinct-item list.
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final OrderBean o = infos.get(position);
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(UshopList.this).inflate(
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
			// The quantity of this item in the bag, captured when the row is bound.
			final int pnum = data.getCount(o);
			holder.buycar_count.setText(pnum + "");
			holder.buycar_minus.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// Removes one unit; when the row showed 1, the item also leaves infos so its
					// row disappears.
					data.remove(o, 1);

					if (pnum == 1) {
						if (o != null) {
							data.remove(o);
							infos.remove(o);
							adapter.notifyDataSetChanged();
						}

					}

					// Closes the popup once the bag holds no units.
					if (getTotalNumber() == 0) {
						if (popupWindow.isShowing() && popupWindow != null) {
							popupWindow.dismiss();
						}
					}
					updateBottomStatus(getTotalPrice(), getTotalNumber());
					adapter.notifyDataSetChanged();
					adapter1.notifyDataSetChanged();
					adapter2.notifyDataSetChanged();
					adapter3.notifyDataSetChanged();
				}
			});
			holder.buycar_plus.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// Adds one more unit of the same object, raising its bag count.
					data.add(o);
					updateBottomStatus(getTotalPrice(), getTotalNumber());
					adapter.notifyDataSetChanged();
					adapter1.notifyDataSetChanged();
					adapter2.notifyDataSetChanged();
					adapter3.notifyDataSetChanged();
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

	/**
	 * 取得data中所有对象的总价格
	 * 
	 * @return
	 */
	public double getTotalPrice() {
		double totalProce = 0.0;
		if (data.size() != 0) {
			Iterator<?> itr = data.uniqueSet().iterator();
			while (itr.hasNext()) {
				OrderBean product = (OrderBean) itr.next();
				// Each price string is parsed and multiplied by its bag count, so 2.50 ×3 and 1.00
				// ×1 give 8.5; a price that is not numeric throws NumberFormatException.
				totalProce += Double.parseDouble(product.getPrice())
						* data.getCount(product);
			}
			return totalProce;
		} else {
			return totalProce;
		}
	}

	/**
	 * Sums bag counts over distinct items, which gives the total units.
	 */
	public int getTotalNumber() {
		int totalNumber = 0;
		if (data.size() != 0) {
			Iterator<?> itr = data.uniqueSet().iterator();
			while (itr.hasNext()) {
				OrderBean product = (OrderBean) itr.next();
				totalNumber += data.getCount(product);
			}
			return totalNumber;
		} else {
			return totalNumber;
		}
	}

	/**
	 * 设置添加屏幕的背景透明度
	 * 
	 * @param bgAlpha
	 */
	public void backgroundAlpha(float bgAlpha) {
		// Dims the whole activity window: 0.8 while the cart popup is open, and 1 to restore it.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		getWindow().setAttributes(lp);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK reply to request 121 reloads; other results are ignored here.
		if (requestCode == 121) {
			if (resultCode == RESULT_OK) {
				reLoadData();
			}
		}
	}
}

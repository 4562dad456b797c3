/*
 * Shows the signed-in user's saved delivery addresses in a pull-to-refresh list and lets the user
 * add, edit, delete, mark as default or pick one. AddressManager fills addressList, and
 * AddressAdapter draws it; both hold the same list object, and the manager is given the handler,
 * adapter and list view during init. Picking a row in cart mode sends the address fields back to
 * the caller and may copy them into Contants.user, which is then cached under "user". Add and edit
 * open AddressEditActivity with request code 86, and a successful return reloads the whole list.
 */
package com.VELVEVIA.zalvaria.activity.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.VELVEVIA.zalvaria.ACache;
import com.VELVEVIA.zalvaria.Contants;
import com.VELVEVIA.zalvaria.activity.pay.EatPayFragment;
import com.VELVEVIA.zalvaria.base.BaseSwipeActivity;
import com.VELVEVIA.zalvaria.bean.AddressBean;
import com.VELVEVIA.zalvaria.view.PullRefreshListView;
import com.VELVEVIA.mimixiaoyuan.R;
import com.nostra13.universalimageloader.utils.L;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 地址管理
 */
public class AddressActivity extends BaseSwipeActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	ImageView back_iv;
	PullRefreshListView mPrlv;
	Button tvAddAddr;
	AddressAdapter mAdapter;
	AddressManager mManager = null;
	Intent mIntent;
	TextView title_tv;
	TextView title_more;
	/**
	 * The same list object is handed to the adapter and the manager, so a row they remove or load
	 * shows up here without copying.
	 */
	List<AddressBean> addressList = new ArrayList<AddressBean>();
	/**
	 * Read from the "isCart" extra in init. It defaults to true, so a row tap returns the address
	 * unless the caller passes false.
	 */
	boolean isCart = false;
	/**
	 * Result code 100 is used both for the cart pick and for the empty-list back exit.
	 */
	private int mCode = 100;
	private int RequestCode;
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_address_manager);
	}

	@Override
	public void setView() {
		title_tv = (TextView) findViewById(R.id.tv_title_name);
		title_more = (TextView) findViewById(R.id.tv_title_more);
		back_iv = (ImageView) findViewById(R.id.iv_title_back);
		tvAddAddr = (Button) findViewById(R.id.tvAddAddr);
		findViewById(R.id.tv_title_more).setVisibility(View.VISIBLE);
		mPrlv = (PullRefreshListView) findViewById(R.id.prlv_address);
		tvAddAddr.setOnClickListener(this);
	}

	@Override
	public void initView() {
		title_tv.setText("管理收货地址");
		title_more.setText("+新建");
		if (super.getIntent() != null) {
			RequestCode = super.getIntent().getIntExtra("RequestCode", 0);
		}
		// A caller that passes RequestCode 8 gets the "select address" title.
		if (RequestCode == 8) {
			title_tv.setText("选择收货地址");
			isSelectMode = true;
		}
	}

	@Override
	public void setListener() {
		back_iv.setOnClickListener(this);
		title_more.setOnClickListener(this);
		mPrlv.setDoRefreshOnUIChanged(true);
		mPrlv.setAutoLoadMore(true);
		mPrlv.setOnRefreshListener(new PullRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Pull-to-refresh hands the reload to the manager, which owns the network load
				// into addressList.
				mManager.refresh();
			}
		});
		mPrlv.setOnItemClickListener(this);
	}

	public Handler getHandler() {
		return handler;
	}

	/**
	 * Message 1 is a signal that addressList may have changed size. It can come from any holder of
	 * this handler: the manager set in init, or the adapter's delete, which passes getHandler()
	 * on.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// With one or more addresses, the title bar's "+新建" is the add button. With none,
				// the large add button shows instead. For example, deleting the last row hides
				// title_more and shows tvAddAddr.
				if (addressList.size() > 0) {
					title_more.setVisibility(View.VISIBLE);
					tvAddAddr.setVisibility(View.GONE);
				} else {
					title_more.setVisibility(View.GONE);
					tvAddAddr.setVisibility(View.VISIBLE);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void init() {
		mContext = this;
		mIntent = new Intent();
		mAdapter = new AddressAdapter(this, addressList, this);
		mManager = new AddressManager(this);
		mManager.setHandler(handler);
		mManager.setAdapter(mAdapter);
		mManager.setList(addressList);
		mManager.setListView(mPrlv);
		mPrlv.setAdapter(mAdapter);
		// Load-more is switched off, so the list is filled only through refresh.
		mPrlv.setCanLoadMore(false);
		mManager.refresh();
		if (getIntent() != null) {
			isCart = getIntent().getBooleanExtra("isCart", true);
		}
		// Item clicks are mapped from list-view rows to data with position - 1, which treats row 0
		// as not part of addressList.
		mPrlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				if (isCart) {
					L.i("isCart=" + isCart);
					// The result carries build_id, phone, name, address_id and a display address
					// of the form "school building room" built from the chosen bean.
					setResult(mCode, mIntent);
					mIntent.putExtra("build_id",
							addressList.get(position - 1).getBuild_id());
					mIntent.putExtra("phone",
							addressList.get(position - 1).getPhone());
					mIntent.putExtra("name",
							addressList.get(position - 1).getConsignee());
					mIntent.putExtra("address_id",
							addressList.get(position - 1).getAddress_id());
					mIntent.putExtra(
							"address",
							addressList.get(position - 1).getSchool_name()
									+ " "
									+ addressList.get(position - 1)
											.getBuild_name() + " "
									+ addressList.get(position - 1).getRoom());
					// 会话有就不用更新
					if (TextUtils.isEmpty(Contants.user.getAddress())
							|| TextUtils.isEmpty(Contants.user
									.getConsigneePhone())
							|| TextUtils.isEmpty(Contants.user
									.getConsigneeNmae())) {
						// For example, if Contants.user already has an address and a consignee
						// phone but an empty consignee name, all five fields are overwritten from
						// the chosen row and re-cached. If all three are filled, the user object
						// is left as is.
						Contants.user.setBuild_id(addressList
								.get(position - 1).getBuild_id());
						Contants.user
								.setAddress(addressList.get(position - 1)
										.getSchool_name()
										+ " "
										+ addressList.get(position - 1)
												.getBuild_name()
										+ " "
										+ addressList.get(position - 1)
												.getRoom());
						Contants.user.setAddressId(addressList
								.get(position - 1).getAddress_id() + "");
						Contants.user.setConsigneeNmae(addressList.get(
								position - 1).getConsignee());
						Contants.user.setConsigneePhone(addressList.get(
								position - 1).getPhone());
						Contants.user.setAddressId(addressList.get(
								position - 1).getAddress_id());
						ACache.get(mContext).put("user", Contants.user);
					}
					finish();
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Reacts only to the key release, so one back press runs this once. Returning true stops
		// the default back handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_UP) {
			// Leaving with no addresses at all clears the consignee name, phone and address from
			// Contants.user and the cache. The caller also gets empty strings, so no deleted
			// address stays selected.
			if (addressList != null && addressList.size() == 0) {
				setResult(mCode, mIntent);
				mIntent.putExtra("phone", "");
				mIntent.putExtra("name", "");
				mIntent.putExtra("address", "");
				Contants.user.setConsigneeNmae("");
				Contants.user.setConsigneePhone("");
				Contants.user.setAddress("");
				ACache.get(mContext).put("user", Contants.user);
			}
			finish();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvAddAddr:
			// isThen false opens the editor in add mode. Request code 86 ties the result to
			// onActivityResult below.
			isThen = false;
			mIntent.setClass(mContext, AddressEditActivity.class);
			mIntent.putExtra("isThen", isThen);
			startActivityForResult(mIntent, 86);
			break;
		case R.id.iv_title_back:
			if (addressList != null && addressList.size() == 0) {
				setResult(mCode, mIntent);
				mIntent.putExtra("phone", "");
				mIntent.putExtra("name", "");
				mIntent.putExtra("address", "");
				Contants.user.setConsigneeNmae("");
				Contants.user.setConsigneePhone("");
				Contants.user.setAddress("");
				ACache.get(mContext).put("user", Contants.user);
			}
			finish();
			break;
		case R.id.tv_title_more:
			isThen = false;
			mIntent.setClass(mContext, AddressEditActivity.class);
			mIntent.putExtra("isThen", isThen);
			startActivityForResult(mIntent, 86);
			break;
		default:
			break;
		}
	}

	boolean isThen;
	private boolean isSelectMode=true;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK return from the editor clears the list and asks the manager for a fresh
		// copy. A cancelled edit leaves the rows as they are.
		if (requestCode == 86 && resultCode == RESULT_OK) {
			addressList.clear();
			mManager.refresh();
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * In select mode, the whole AddressBean for the tapped row goes back under the key "addreess"
	 * with RESULT_OK. The same position - 1 offset is used.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		if(isSelectMode){
			Intent intent = new Intent(this, EatPayFragment.class);
			//选择地址需要的数据
			intent.putExtra("addreess",addressList.get(position - 1));
			//返回一个选择地址的数据
			setResult(RESULT_OK,intent);
			//结束当前activity
			finish();
		}
	}

	/**
	 * Clears the flag on every address, then sets the given value on one. For example,
	 * setDefault(2, 1) on three rows leaves flags 0, 0, 1. The position here is a list index, with
	 * no header offset.
	 */
	public void setDefault(int position, int defaulte) {
		for (int i = 0; i < addressList.size(); i++) {
			addressList.get(i).setIsDefault(0);
		}
		addressList.get(position).setIsDefault(defaulte);
	}

}

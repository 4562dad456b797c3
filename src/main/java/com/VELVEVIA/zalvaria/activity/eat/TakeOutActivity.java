/*
 * Checkout screen for a take-out order. init copies the cart from Contants.mOrders into a list
 * with duplicate menu IDs removed, shows it through TakeOutOrderAdapter and sets the first total.
 * onResume fills in the consignee name, phone and address from Contants.user or the cached "user"
 * object. Tapping pay builds a goods string and sends it to TakeOutPayManager, along with the
 * address and pay_type. mOrderHandler, which the manager is given, then starts either the Tenpay
 * QQ flow or the Alipay flow in pay(), and the Alipay result returns on mHandler, which opens
 * PaySuccessActivity.
 */
package com.VELVEVIA.zalvaria.activity.eat;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.VELVEVIA.zalvaria.ACache;
import com.VELVEVIA.zalvaria.AppManager;
import com.VELVEVIA.zalvaria.Contants;
import com.VELVEVIA.zalvaria.activity.qqpay.PaySuccessActivity;
import com.VELVEVIA.zalvaria.adapter.TakeOutOrderAdapter;
import com.VELVEVIA.zalvaria.alipay.PayResult;
import com.VELVEVIA.zalvaria.alipay.SignUtils;
import com.VELVEVIA.zalvaria.base.BaseSwipeActivity;
import com.VELVEVIA.zalvaria.bean.DeliveryOrdersBean;
import com.VELVEVIA.zalvaria.bean.OrderNewBean;
import com.VELVEVIA.zalvaria.bean.QQPayResultBean;
import com.VELVEVIA.zalvaria.bean.SchoolBean;
import com.VELVEVIA.zalvaria.bean.TakeOutPayBean;
import com.VELVEVIA.zalvaria.bean.UserInfo;
import com.VELVEVIA.zalvaria.manager.RepeatPayManager;
import com.VELVEVIA.zalvaria.manager.TakeOutPayManager;
import com.VELVEVIA.zalvaria.ushop.PayOutBean;
import com.VELVEVIA.zalvaria.utils.ToastUtils;
import com.VELVEVIA.zalvaria.view.MyListView;
import com.VELVEVIA.mimixiaoyuan.R;
import com.alipay.sdk.app.PayTask;
import com.nostra13.universalimageloader.utils.L;
import com.tenpay.paybyqq.Tenpay;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Several members carry state between onClick and the two handlers: pay_type chooses the branch in
 * mOrderHandler, beean holds the payment data that pay() and getOrderInfo() read, and mMoney is
 * the total copied into the QQPayResultBean.
 */
public class TakeOutActivity extends BaseSwipeActivity implements View.OnClickListener {

	/** 未付款 */
	private final String NOT_PAYING = "1";
	/** 付款完成 */
	private final String PAYMENT_HAS_BEEN = "2";
	/** 配送中 */
	private final String IN_THE_DELIVERY = "3";
	/** 配送完成 */
	private final String COMPLETE_PAY = "4";
	/** 已取消 */
	private final String CANCEL_PAY = "5";

	/** 非对称密钥 */
	public static final String RSA_PRIVATE = "YOUR_RSA_PRIVATE_KEY";
	/** 支付宝支付异步 ID */
	private static final int SDK_PAY_FLAG = 1;
    /** 返回key */
	private ImageView back;
    /**标题*/
    private TextView title;
	/** 地址 */
	private LinearLayout ll_take_out_address;
	private LinearLayout ll_request;
	/** 学校名+地址 */
	private TextView schoolname;
	/** 点击选择地址 */
	private TextView name;
	/** 备注 */
	private EditText pay_request;
	/** 商品总价钱 */
	private TextView total;
	/** 总价格 */
	private TextView totalMoney;
	/** 用户电话 */
	private TextView tv_pay_phone;
	/** 用户姓名 */
	private TextView tv_pay_name;
	/** 商品列表 */
	private MyListView mListView;
	/** 立即支付 */
	private TextView pay;
	/** qq支付 */
	private ImageButton pay_qq;
	/** 支付宝支付 */
	private ImageButton pay_zhifu;
	/** 微信支付 */
	private ImageButton pay_wx;
	/** 收货地址 */
	private String address;
	private String nameStr;
	private String phoneStr;
	private String roomStr;
	private TextView phone;
	private TextView room;
	/** 配送地址 */
	private TextView build;
	/** 付款方式 1QQ支付 2支付宝支付 3微信支付 */
	int pay_type;
	/** 网络加载框 */
	private ProgressDialog mReadingProgress;
	/** 快递单 */
	List<OrderNewBean> mDeliveryOrders;
	/**
	 * Cart taken from Contants.mOrders in init; its getmNewList() may repeat a menu ID, and
	 * initDate collapses those repeats.
	 */
	DeliveryOrdersBean mDeliveryOrdersBean;
	protected Context mContext;
	TakeOutOrderAdapter mTakeOutAdapter;
	TakeOutPayManager mTakeOutPayManager;
	/**
	 * Filled from mTakeOutPayManager.getPayBean() in mOrderHandler; when that returns null, an
	 * empty PayOutBean is used instead.
	 */
	PayOutBean beean;
	TakeOutPayBean mTakeOutPayBean;
	RepeatPayManager mRepeatPayManager;
	String mRequest;
    /**
     * Hotel ID of the first order only; the whole goods string is sent under this one ID.
     */
    String hotelId = "";
	private String mConsigneeName;
	private String mConsigneePhone;
	QQPayResultBean mQQPayResultBean;
    /**
     * Copied into total_fee; it starts at 0.0 and is set only by the what 100 branch of
     * mOrderHandler.
     */
    double mMoney = 0.0;
    /**
     * Read from Contants when the activity is built; onResume falls back to the cached "user"
     * object when this is null.
     */
    UserInfo  mUserInfo = Contants.user;
    /** 学校信息*/
	SchoolBean school = Contants.school;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Hands the layout to BaseSwipeActivity; every view bound in setView is looked up in this
		// layout.
		super.onCreate(savedInstanceState, R.layout.activity_take_out_pay);
	}

	@Override
	public void setView() {
		// Binds every view field used later, so init, onClick and onResume all need this to have
		// run first.
		back = (ImageView) findViewById(R.id.iv_title_back);
        title = (TextView) findViewById(R.id.tv_title_name);
        ll_take_out_address = (LinearLayout) findViewById(R.id.ll_take_out_address);
        schoolname = (TextView) findViewById(R.id.pay_school);
		name = (TextView) findViewById(R.id.pay_name);
		pay_qq = (ImageButton) findViewById(R.id.pay_qq);
		pay_zhifu = (ImageButton) findViewById(R.id.pay_zhifubao);
		pay_wx = (ImageButton) findViewById(R.id.pay_wxpay);
		pay_request = (EditText) findViewById(R.id.pay_request);
		total = (TextView) findViewById(R.id.pay_total);
		totalMoney = (TextView) findViewById(R.id.totalmoney);
		pay = (TextView) findViewById(R.id.pay);
		tv_pay_phone=(TextView)findViewById(R.id.tv_pay_phone);
		tv_pay_name=(TextView)findViewById(R.id.tv_pay_name);
		mListView = (MyListView) findViewById(R.id.pay_list);
		ll_request = (LinearLayout) findViewById(R.id.ll_request);
	}

	@Override
	public void initView() {
        name.setVisibility(View.VISIBLE);
		// Alipay (2) is the default method; the filled circle marks it, and initDate passes this
		// value on to the adapter.
		pay_type = 2;
		pay_qq.setBackgroundResource(R.drawable.finace_circleno);
		pay_zhifu.setBackgroundResource(R.drawable.finace_circle);
		pay_wx.setBackgroundResource(R.drawable.finace_circleno);
	}

	@Override
	public void setListener() {
		back.setOnClickListener(this);
        title.setText("支付");
		ll_take_out_address.setOnClickListener(this);
		pay_qq.setOnClickListener(this);
		pay_zhifu.setOnClickListener(this);
		pay_wx.setOnClickListener(this);
		pay.setOnClickListener(this);
	}

	@Override
	public void init() {
		mContext = this;
		// initDate writes into mListView, total and totalMoney, so it needs setView to have bound
		// them.
		mDeliveryOrdersBean = Contants.mOrders;
		initDate();
	}

	public void initDate() {
		// The list is kept across calls, so running initDate again adds only menu IDs that are not
		// already present.
		if (mDeliveryOrders == null) {
			mDeliveryOrders = new ArrayList<OrderNewBean>();
		}
		if (mDeliveryOrdersBean != null) {
			// 按菜品ID去重
			for (int i = 0; i < mDeliveryOrdersBean.getmNewList().size(); i++) {
				if (mDeliveryOrders.size() == 0) {
					mDeliveryOrders.add(mDeliveryOrdersBean.getmNewList().get(
							i));
				} else {
					for (int j = 0; j < mDeliveryOrders.size(); j++) {
						if (mDeliveryOrders.get(j).getMenu_id()
								.equals(mDeliveryOrdersBean.getmNewList().get(i)
										.getMenu_id())) {
							break;
						} else {
							if (!mDeliveryOrders
									.get(j)
									.getMenu_id()
									.equals(mDeliveryOrdersBean.getmNewList()
											.get(i).getMenu_id())
									&& j + 1 == mDeliveryOrders.size()) {
								mDeliveryOrders.add(mDeliveryOrdersBean
										.getmNewList().get(i));
							}
						}
					}
				}
			}
		}
		// The adapter is given the current pay_type and mOrderHandler, whose what 100 branch reads
		// the adapter's getMoney().
		mTakeOutAdapter = new TakeOutOrderAdapter(this, mDeliveryOrders);
		mTakeOutAdapter.setPayType(pay_type);
		mTakeOutAdapter.setHandler(mOrderHandler);
		mListView.setAdapter(mTakeOutAdapter);
		if (mDeliveryOrders.size() > 0) {
			// The first order's figures stand for the whole cart. For example, allprice 30,
			// preferential 5 and freight 2 give 27.0, shown as "￥27.0".
			double totalPrice = mDeliveryOrders.get(0).getAllprice()
					- mDeliveryOrders.get(0).getPreferential()
					+ mDeliveryOrders.get(0).getFreight();
			total.setText("￥" + totalPrice);
			totalMoney.setText("￥" + totalPrice);
			hotelId = mDeliveryOrders.get(0).getHotel_id();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pay:/** 立即支付 */
			// The remark is read only at tap time, so later edits go with the next tap.
			mRequest = pay_request.getText().toString();
			String goods = "";
			if (mDeliveryOrders.size() > 0) {
				hotelId = mDeliveryOrders.get(0).getHotel_id();
				for (int j = 0; j < mDeliveryOrders.size(); j++) {
					// Each entry is menuId_count, joined by "|". For example, menu 7 ×2 and menu 9
					// ×1 give "7_2|9_1"; an empty cart gives "".
					goods += (j > 0 ? "|" : "") + mDeliveryOrders.get(j).getMenu_id() + "_"
							+ mDeliveryOrders.get(j).getMenu_one_num();
				}
			}
			// All three fields must be non-empty; onResume sets each of them to at least "".
			// Otherwise only the toast is shown and no request is made.
			if (address.length() > 0 && mConsigneePhone.length() > 0
					&& mConsigneeName.length() > 0) {
			mTakeOutPayManager = new TakeOutPayManager(mContext, pay_type);
			mTakeOutPayManager.setHandler(mOrderHandler);
			// A stored address ID takes precedence over the free-text address under the same
			// "address" key.
			if (mUserInfo.getAddressId() == null) {
				mTakeOutPayManager.put("address", address);
			} else {
				mTakeOutPayManager.put("address", mUserInfo.getAddressId());
			}
			mTakeOutPayManager.put("hotel_id", hotelId);
			// "1" is the same value as NOT_PAYING.
			mTakeOutPayManager.put("state", "1");
			mTakeOutPayManager.put("payment_method", pay_type + "");
			mTakeOutPayManager.put("typeid", "2");
			mTakeOutPayManager.put("goods", goods);
			mTakeOutPayManager.put("remark", mRequest);
			// A new manager is built on every tap, so mOrderHandler always reads the pay bean from
			// the latest request.
			mTakeOutPayManager.start();
			}else{
				ToastUtils.showToast("请输入详细的收货资料");
			}
			break;
		case R.id.ll_take_out_address:
			Intent i=new Intent(this,TakeOutAddressActivity.class);
			// Request code 1; onResume refreshes the address fields from mUserInfo each time this
			// screen comes back to the front.
			startActivityForResult(i, 1);
			break;
		case R.id.iv_title_back:
			finish();
			break;
		case R.id.pay_zhifubao:
			// Each method button sets pay_type, moves the filled circle to itself and pushes the
			// new type into the adapter before redrawing the list.
			pay_type = 2;
			pay_qq.setBackgroundResource(R.drawable.finace_circleno);
			pay_zhifu.setBackgroundResource(R.drawable.finace_circle);
			pay_wx.setBackgroundResource(R.drawable.finace_circleno);
			mTakeOutAdapter.setPayType(pay_type);
			mTakeOutAdapter.notifyDataSetChanged();
			break;
		case R.id.pay_qq:
			pay_type = 1;
			pay_qq.setBackgroundResource(R.drawable.finace_circle);
			pay_zhifu.setBackgroundResource(R.drawable.finace_circleno);
			pay_wx.setBackgroundResource(R.drawable.finace_circleno);
			mTakeOutAdapter.setPayType(pay_type);
			mTakeOutAdapter.notifyDataSetChanged();
			break;
		case R.id.pay_wxpay:
			pay_type = 3;
			pay_qq.setBackgroundResource(R.drawable.finace_circleno);
			pay_zhifu.setBackgroundResource(R.drawable.finace_circleno);
			pay_wx.setBackgroundResource(R.drawable.finace_circle);
			mTakeOutAdapter.setPayType(pay_type);
			mTakeOutAdapter.notifyDataSetChanged();
			break;
		}
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				// PayResult parses the raw string returned by PayTask.pay; only its resultStatus
				// is passed on, as the "status" extra.
				PayResult payResult = new PayResult((String) msg.obj);
				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				payResult.getResult();
				String resultStatus = payResult.getResultStatus();
 		        Intent i = new Intent(TakeOutActivity.this, PaySuccessActivity.class);
				i.putExtra("status", resultStatus);
				startActivity(i);
              // Registers this activity with AppManager after the result screen has been started.
              AppManager.getInstance().addActivity(TakeOutActivity.this);
				break;
			}
			default:
				break;
			}
		};
	};
	Handler mOrderHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Requires onClick to have created mTakeOutPayManager before a what 1 message
				// arrives.
				beean = mTakeOutPayManager.getPayBean();
				if(beean==null){
					beean = new PayOutBean();
				}
				// 1 runs the QQ flow and 2 runs Alipay; pay_type 3 reaches only the addActivity
				// call below.
				if (pay_type == 1) {
					/* QQ支付 */
					token_id = beean.getToken_id();
					order_sn = beean.getOrder_sn();
					// Any token_id shorter than 32 characters stops the QQ flow with a toast
					// before Tenpay is called.
					if (token_id == null || token_id.length() < 32) {
						Toast.makeText(TakeOutActivity.this,
								R.string.no_token_id, Toast.LENGTH_SHORT).show();
						return;
					}
					if (!Tenpay.checkMobileQQ(getApplicationContext())) {
						Toast.makeText(TakeOutActivity.this,
								R.string.can_not_support_qq_pay2,
								Toast.LENGTH_SHORT).show();
						return;
					}
					String mobileQQVersion = Tenpay
							.getMobileQQVersion(getApplicationContext());
					// Mobile QQ versions starting with "4.2" are refused on platform SDK levels
					// below 12.
					if (mobileQQVersion != null
							&& mobileQQVersion.startsWith("4.2")
							&& Build.VERSION.SDK_INT < 12) {
						Toast.makeText(TakeOutActivity.this,
								R.string.can_not_support_qq_pay1,
								Toast.LENGTH_SHORT).show();
						return;
					}
					L.i("mMoney2=" + mMoney);
					Tenpay.startQQPay(getApplicationContext(), token_id);
					// The dialog stays up until onResume dismisses it, once QQ hands control back.
					showProgressDialog(R.string.loading);
					mQQPayResultBean = new QQPayResultBean();
					mQQPayResultBean.setBank_type(pay_type + "");
					mQQPayResultBean.setTotal_fee(mMoney + "");
					mQQPayResultBean.setTransaction_id(order_sn);
					mQQPayResultBean.setType("1");
					// Stored in Contants.mQQPayResultBean for other screens to read; for QQ, the
					// transaction ID is the server's order_sn.
					Contants.mQQPayResultBean = mQQPayResultBean;
					L.i("支付信息=" + mQQPayResultBean.toString());
				} else if (pay_type == 2) {
					// pay() starts the Alipay request on a worker thread and returns at once, so
					// this bean is stored before the payment result arrives; its transaction ID is
					// the Alipay out_trade_no.
					pay();
					mQQPayResultBean = new QQPayResultBean();
					mQQPayResultBean.setBank_type(pay_type + "");
					mQQPayResultBean.setTotal_fee(mMoney + "");
					mQQPayResultBean.setTransaction_id(beean.getBean().getOut_trade_no());
					mQQPayResultBean.setType("1");
					Contants.mQQPayResultBean = mQQPayResultBean;
				}
				AppManager.getInstance().addActivity(TakeOutActivity.this);
				break;
			case 100:
				// The total is the first order's allprice plus the adapter's getMoney(). For
				// example, 30 + 4.5 gives mMoney 34.5, and this value also goes into total_fee.
				mMoney = mDeliveryOrders.get(0).getAllprice()
						+ mTakeOutAdapter.getMoney();
				total.setText("￥" + mMoney);
				totalMoney.setText("￥" + mMoney);
				L.i("mMoney=" + mMoney);
				break;
			default:
				break;
			}
		};
	};

	public void showProgressDialog(int msgId) {
		// A new dialog is made only when none is showing, so repeated calls never stack dialogs.
		if (mReadingProgress == null || !(mReadingProgress.isShowing())) {
			mReadingProgress = new ProgressDialog(this);
			if (mReadingProgress != null) {
				mReadingProgress.setMessage(getString(msgId));
				mReadingProgress.setIndeterminate(true);
				mReadingProgress.setCancelable(true);
				mReadingProgress.show();
			}
		}
	}

	public void dismissProgressDialog() {
		if (mReadingProgress != null) {
			mReadingProgress.dismiss();
		}
	}
    @Override
	protected void onResume() {
		super.onResume();
		if (mReadingProgress != null) {
			dismissProgressDialog();
		}
    	if(mUserInfo==null){
    		// Falls back to the cached "user" object; a null result there would make the
    		// getAddress call below throw.
    		mUserInfo = (UserInfo)ACache.get(this).getAsObject("user");
		}
		address = mUserInfo.getAddress();
		mConsigneePhone = mUserInfo.getConsigneePhone();
		mConsigneeName = mUserInfo.getConsigneeNmae();
		// Turning null into "" lets the length checks below and in onClick run without a null
		// test.
		if(address==null){
			 address = "";
		} if(mConsigneePhone==null){
			mConsigneePhone = "";
		} if(mConsigneeName==null){
			mConsigneeName = "";
		}
		if(school==null){
			school = (SchoolBean)ACache.get(this).getAsObject("school");			
		}
		if(address.length()>0){
			// The school name is shown with the address in front of it only when an address
			// exists.
			schoolname.setText(school.getSchool_name()+address);
		}else{
			schoolname.setText("");
		} if(mConsigneePhone.length()>0){
			tv_pay_phone.setText(mConsigneePhone);
		}else{
			tv_pay_phone.setText("");
		} if(mConsigneeName.length()>0){
			tv_pay_name.setText(mConsigneeName);
		}else{
			tv_pay_name.setText("");
		} if(address.length()>0&&mConsigneePhone.length()>0&&mConsigneeName.length()>0){
			name.setVisibility(View.GONE);
			ll_take_out_address.setBackgroundColor(getResources().getColor(R.color.qqpay_title));
		}else{
			name.setVisibility(View.VISIBLE);
			ll_take_out_address.setBackgroundColor(getResources().getColor(R.color.qqpay_title_not));
		}
	}

	// 商户订单号，商户网站订单系统中唯一订单号
	private String order_sn = "";
	// QQ支付的 token_id
	private String token_id = "";

	/**
	 * call alipay sdk pay. 调用SDK支付
	 * 
	 */
	public void pay() {
		/** 获取所需支付的订单 */
		String orderInfo = getOrderInfo(beean.getBean().getSubject(), beean
				.getBean().getBody(), beean.getBean().getTotal_fee());

		/** 仅需对sign 做URL编码 */
		Log.i("orderInfo=======>", orderInfo);
		// The trimmed orderInfo is signed, and only the signature is URL-encoded; the order fields
		// go into payInfo as they are.
		String sign = sign(orderInfo.trim());
		Log.i("orderInfo=======>", sign);
		try {
			sign = URLEncoder.encode(sign.trim(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		/** 完整的符合支付宝参数规范的订单信息 */
		final String payInfo = orderInfo + "&sign=\"" + sign + "\"&"
				+ getSignType();
		Log.i("payInfo=======>", payInfo);

		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(TakeOutActivity.this);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo);

				// The raw result goes back to the main thread through mHandler under SDK_PAY_FLAG,
				// where the result screen is started.
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		// PayTask.pay blocks until the payment finishes, which is why it runs on its own thread
		// instead of the UI thread.
		payThread.start();
	}

	/**
	 * create the order info. 创建订单信息
	 * 
	 */
	public String getOrderInfo(String subject, String body, String price) {

		/** 签约合作者身份ID */
		String orderInfo = "partner=" + "\"" + beean.getBean().getPartner()
				+ "\"";

		/** 签约卖家支付宝账号 */
		orderInfo += "&seller_id=" + "\"" + beean.getBean().getSeller_id() + "\"";

		/** 商户网站唯一订单号 */
		orderInfo += "&out_trade_no=" + "\"" + beean.getBean().getOut_trade_no()
				+ "\"";

		/** 商品名称 */
		orderInfo += "&subject=" + "\"" + subject + "\"";

		/** 商品详情 */
		orderInfo += "&body=" + "\"" + body + "\"";

		/** 商品金额 */
		orderInfo += "&total_fee=" + "\"" + price + "\"";

		/** 服务器异步通知页面路径 */
		orderInfo += "&notify_url=" + "\"" + beean.getBean().getNotify_url()
				+ "\"";

		/** 服务接口名称， 固定值 */
		orderInfo += "&service=\"mobile.securitypay.pay\"";

		/** 支付类型， 固定值 */
		orderInfo += "&payment_type=\"1\"";

		/** 参数编码， 固定值 */
		orderInfo += "&_input_charset=\"utf-8\"";

		/** 设置未付款交易的超时时间 一旦超时，该笔交易就会自动被关闭。 取值范围：30分钟-7天
		 * 
		 * m-分钟， h-小时， d-天， 1c-当天（1c-当天的情况下，无论交易何时创建，都在0点关闭）
		 * 
		 * 该参数数值不接受小数点
		 * 
		 * 如1.5h，可转换为90m。
		 * 
		 */
		orderInfo += "&it_b_pay=\"30m\"";

		/** 支付宝处理完请求后，当前页面跳转到商户指定页面的路径，可空 */
		orderInfo += "&return_url=\"m.alipay.com\"";

		// Fields are key="value" pairs joined with "&" in this fixed order; the values from beean
		// and the arguments are put in without escaping.
		return orderInfo;
	}

	/**
	 * sign the order info. 对订单信息进行签名
	 * 
	 * @param content
	 *            待签名订单信息
	 */
	public String sign(String content) {
		// Uses RSA_PRIVATE as the key for SignUtils.sign; getSignType declares the matching RSA
		// sign type.
		return SignUtils.sign(content, RSA_PRIVATE);
	}

	/**
	 * get the sign type we use. 获取签名方式
	 * 
	 */
	public String getSignType() {
		// pay() appends this last, after the sign field.
		return "sign_type=\"RSA\"";
	}
}

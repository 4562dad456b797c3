/*
 * Checks out the selected goods of the special-sale cart. init builds the goods string and the
 * goods total from Contants.mSupermarketOrderBean. The pay button sends the order through
 * SupermarketOrderPayManager, and mHandler1 receives the reply as what 1. For pay_type 1 the
 * returned token goes to Tenpay's QQ payment. For pay_type 2 an Alipay order string is built,
 * signed and paid on a background thread, and the result comes back through mHandler and opens
 * PaySuccessActivity. In both cases the order details are left in Contants.mQQPayResultBean for
 * the result screen.
 */
package com.VELVEVIA.zalvaria.activity.supermarket;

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
import android.widget.TextView;
import android.widget.Toast;

import com.VELVEVIA.zalvaria.AppManager;
import com.VELVEVIA.zalvaria.Contants;
import com.VELVEVIA.zalvaria.MyApplication;
import com.VELVEVIA.zalvaria.activity.qqpay.PaySuccessActivity;
import com.VELVEVIA.zalvaria.adapter.SupermarketPayAdapter;
import com.VELVEVIA.zalvaria.alipay.PayResult;
import com.VELVEVIA.zalvaria.alipay.SignUtils;
import com.VELVEVIA.zalvaria.base.BaseSwipeActivity;
import com.VELVEVIA.zalvaria.bean.QQPayResultBean;
import com.VELVEVIA.zalvaria.bean.SupermarketBean;
import com.VELVEVIA.zalvaria.bean.SupermarketOrderBean;
import com.VELVEVIA.zalvaria.manager.SupermarketOrderPayManager;
import com.VELVEVIA.zalvaria.ushop.PayOutBean;
import com.VELVEVIA.zalvaria.utils.MathsUtil;
import com.VELVEVIA.zalvaria.utils.ToastUtils;
import com.VELVEVIA.zalvaria.view.MyListView;
import com.VELVEVIA.mimixiaoyuan.R;
import com.alipay.sdk.app.PayTask;
import com.nostra13.universalimageloader.utils.L;
import com.tenpay.paybyqq.Tenpay;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * 特卖结算：购物车中选中的商品下单并支付
 * Intent参数 phone、name、school（收货地址）、build_id，由 SupermarketShoppingCartActivity 传入
 */
public class SupermarketPayActivity extends BaseSwipeActivity implements View.OnClickListener {

	/** 非对称密钥 */
	public static final String RSA_PRIVATE = "YOUR_RSA_PRIVATE_KEY";
	/** 支付宝支付异步 ID */
	private static final int SDK_PAY_FLAG = 1;
	/** 返回key */
	private ImageView back;
	/** 标题 */
	private TextView title;
	/** 收货地址 */
	private TextView schoolname;
	/** 收货人电话 */
	private TextView tv_pay_phone;
	/** 收货人姓名 */
	private TextView tv_pay_name;
	/** 商品列表 */
	private MyListView mListView;
	/** 打包费 */
	private TextView tv_shipping_fee;
	/** 备注 */
	private EditText pay_request;
	/** 商品总价钱 */
	private TextView total;
	/** 总价格 */
	private TextView total1;
	/** 立即支付 */
	private TextView pay;
	/** qq支付 */
	private ImageButton pay_qq;
	/** 支付宝支付 */
	private ImageButton pay_zhifu;
	/** 付款方式 1QQ支付 2支付宝支付 */
	int pay_type;
	/** 网络加载框 */
	private ProgressDialog mReadingProgress;
	/**
	 * Set to this activity in init and handed to the order manager.
	 */
	protected Context mContext;

	/**
	 * The contact strings become "" in init when their extras are missing, so the length checks in
	 * onClick need no null checks.
	 */
	String mPhone;
	String mName;
	String mSchool;
	String mBuildId;
	String mRequest;
	/** 下单商品 goods_id_数量|goods_id_数量 */
	String goods = "";
	/** 选中商品的金额 */
	double mGoodsMoney = 0.0;
	/** 应付金额 = 商品金额 + 打包费 */
	double mMoney = 0.0;

	SupermarketOrderBean mSupermarketOrderBean;
	SupermarketPayAdapter mSupermarketPayAdapter;
	SupermarketOrderPayManager mSupermarketOrderPayManager;
	PayOutBean beean;
	QQPayResultBean mQQPayResultBean;

	// 商户订单号，商户网站订单系统中唯一订单号
	private String order_sn = "";
	// QQ支付的 token_id
	private String token_id = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_supermarket_order);
	}

	@Override
	public void setView() {
		back = (ImageView) findViewById(R.id.iv_title_back);
		title = (TextView) findViewById(R.id.tv_title_name);
		schoolname = (TextView) findViewById(R.id.pay_school);
		tv_pay_phone = (TextView) findViewById(R.id.tv_pay_phone);
		tv_pay_name = (TextView) findViewById(R.id.tv_pay_name);
		mListView = (MyListView) findViewById(R.id.pay_list);
		tv_shipping_fee = (TextView) findViewById(R.id.tv_shipping_fee);
		pay_request = (EditText) findViewById(R.id.pay_request);
		total = (TextView) findViewById(R.id.pay_total);
		total1 = (TextView) findViewById(R.id.totalmoney);
		pay = (TextView) findViewById(R.id.pay);
		pay_qq = (ImageButton) findViewById(R.id.pay_qq);
		pay_zhifu = (ImageButton) findViewById(R.id.pay_zhifubao);
	}

	@Override
	public void initView() {
		// 默认支付宝支付
		pay_type = 2;
		pay_qq.setBackgroundResource(R.drawable.finace_circleno);
		pay_zhifu.setBackgroundResource(R.drawable.finace_circle);
	}

	@Override
	public void setListener() {
		back.setOnClickListener(this);
		title.setText("支付");
		pay_qq.setOnClickListener(this);
		pay_zhifu.setOnClickListener(this);
		pay.setOnClickListener(this);
	}

	@Override
	public void init() {
		mContext = this;
		Intent intent = getIntent();
		mPhone = intent.getStringExtra("phone");
		mName = intent.getStringExtra("name");
		mSchool = intent.getStringExtra("school");
		mBuildId = intent.getStringExtra("build_id");
		if (mPhone == null) {
			mPhone = "";
		}
		if (mName == null) {
			mName = "";
		}
		if (mSchool == null) {
			mSchool = "";
		}
		tv_pay_phone.setText(mPhone);
		tv_pay_name.setText(mName);
		schoolname.setText(mSchool);

		// Must have been set by the cart screen before this one opens, because it is dereferenced
		// here without a check.
		mSupermarketOrderBean = Contants.mSupermarketOrderBean;
		// 选中（choose为0）的商品参与下单
		StringBuffer sb = new StringBuffer();
		mGoodsMoney = 0.0;
		List<SupermarketBean> list = mSupermarketOrderBean.getmSupermarketBean();
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				SupermarketBean bean = list.get(i);
				// Only rows with choose 0 and a positive count are ordered.
				if (bean.getChoose() == 0 && bean.getGoodsCount() > 0) {
					// Goods 12 with count 2 and goods 7 with count 1 give "12_2|7_1|"; the
					// trailing bar is cut off below.
					sb.append(bean.getGoods_id() + "_" + bean.getGoodsCount() + "|");
					// The price string is parsed for each row. A price of 3.5 with count 2 plus
					// 4.8 with count 1 adds up to 11.8; a non-numeric price throws here.
					mGoodsMoney = mGoodsMoney + Double.parseDouble(bean.getPrice())
							* bean.getGoodsCount();
				}
			}
		}
		// With nothing selected, goods stays "".
		if (sb.length() != 0) {
			goods = sb.substring(0, sb.length() - 1);
		}
		mGoodsMoney = MathsUtil.round(mGoodsMoney, 2);
		// Sets the first total from the order bean's packing fee. Each what 100 from the adapter
		// replaces it later.
		setMoney(Double.parseDouble(mSupermarketOrderBean.getPacking_fee()));

		mSupermarketPayAdapter = new SupermarketPayAdapter(this, mSupermarketOrderBean);
		// The adapter posts what 100 to mHandler1. It receives the pay type here and again on
		// every switch.
		mSupermarketPayAdapter.setHandler(mHandler1);
		mSupermarketPayAdapter.setPayType(pay_type);
		mListView.setAdapter(mSupermarketPayAdapter);
	}

	/**
	 * 应付金额 = 选中商品金额 + 打包费
	 */
	private void setMoney(double packingFee) {
		// Goods of 11.8 plus a fee of 1.0 give 12.8, shown in both total views and used as the
		// paid amount.
		mMoney = MathsUtil.round(mGoodsMoney + packingFee, 2);
		tv_shipping_fee.setText("打包费：￥" + MyApplication.getPrice(packingFee));
		total.setText("￥" + MyApplication.getPrice(mMoney));
		total1.setText("￥" + MyApplication.getPrice(mMoney));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pay:/** 立即支付 */
			// The remark is read at tap time, so edits made up to the tap are sent.
			mRequest = pay_request.getText().toString();
			// Address, phone and name must all be non-empty. build_id is optional and is sent as
			// "" when missing.
			if (mSchool.length() > 0 && mPhone.length() > 0
					&& mName.length() > 0) {
				// A new manager is made on each tap. mHandler1 reads the pay bean from this field,
				// so the field always points to the latest request.
				mSupermarketOrderPayManager = new SupermarketOrderPayManager(mContext, pay_type);
				mSupermarketOrderPayManager.setHandler(mHandler1);
				mSupermarketOrderPayManager.put("build_id", mBuildId == null ? "" : mBuildId);
				mSupermarketOrderPayManager.put("address", mSchool);
				mSupermarketOrderPayManager.put("linkman", mName);
				mSupermarketOrderPayManager.put("tel", mPhone);
				mSupermarketOrderPayManager.put("goods", goods);
				mSupermarketOrderPayManager.put("remark", mRequest);
				// Sent as "1" or "2". The reply is read according to the same pay_type: the QQ
				// path uses the token and order number, the Alipay path uses getBean().
				mSupermarketOrderPayManager.put("payment_method", pay_type + "");
				mSupermarketOrderPayManager.start();
			} else {
				ToastUtils.showToast("请输入详细的收货资料");
			}
			break;
		case R.id.iv_title_back:
			finish();
			break;
		case R.id.pay_zhifubao:
			pay_type = 2;
			pay_qq.setBackgroundResource(R.drawable.finace_circleno);
			pay_zhifu.setBackgroundResource(R.drawable.finace_circle);
			mSupermarketPayAdapter.setPayType(pay_type);
			mSupermarketPayAdapter.notifyDataSetChanged();
			break;
		case R.id.pay_qq:
			pay_type = 1;
			pay_qq.setBackgroundResource(R.drawable.finace_circle);
			pay_zhifu.setBackgroundResource(R.drawable.finace_circleno);
			mSupermarketPayAdapter.setPayType(pay_type);
			mSupermarketPayAdapter.notifyDataSetChanged();
			break;
		}
	}

	/**
	 * Created on the main thread, so the Alipay result posted from the pay thread is handled on
	 * the UI thread, where the next activity can be started.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);
				payResult.getResult();
				// Passed on as "status"; PaySuccessActivity counts only "9000" as paid.
				String resultStatus = payResult.getResultStatus();
				// 支付结果交给结果页显示
				Intent i = new Intent(SupermarketPayActivity.this, PaySuccessActivity.class);
				i.putExtra("status", resultStatus);
				startActivity(i);
				// Registers this screen so that a paid result can close it through AppManager.
				AppManager.getInstance().addActivity(SupermarketPayActivity.this);
				break;
			}
			default:
				break;
			}
		};
	};

	Handler mHandler1 = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// A null pay bean is replaced by an empty one, so the QQ checks below fail with a
				// message instead of crashing.
				beean = mSupermarketOrderPayManager.getPayBean();
				if (beean == null) {
					beean = new PayOutBean();
				}
				if (pay_type == 1) {
					/* QQ支付 */
					token_id = beean.getToken_id();
					order_sn = beean.getOrder_sn();
					// A token shorter than 32 characters is rejected before QQ is opened.
					if (token_id == null || token_id.length() < 32) {
						Toast.makeText(SupermarketPayActivity.this,
								R.string.no_token_id, Toast.LENGTH_SHORT).show();
						return;
					}
					if (!Tenpay.checkMobileQQ(getApplicationContext())) {
						Toast.makeText(SupermarketPayActivity.this,
								R.string.can_not_support_qq_pay2,
								Toast.LENGTH_SHORT).show();
						return;
					}
					String mobileQQVersion = Tenpay
							.getMobileQQVersion(getApplicationContext());
					// Mobile QQ versions starting with "4.2" are refused on API levels below 12.
					if (mobileQQVersion != null
							&& mobileQQVersion.startsWith("4.2")
							&& Build.VERSION.SDK_INT < 12) {
						Toast.makeText(SupermarketPayActivity.this,
								R.string.can_not_support_qq_pay1,
								Toast.LENGTH_SHORT).show();
						return;
					}
					Tenpay.startQQPay(getApplicationContext(), token_id);
					// The dialog stays up while QQ handles the payment; onResume dismisses it when
					// the user comes back.
					showProgressDialog(R.string.loading);
					mQQPayResultBean = new QQPayResultBean();
					mQQPayResultBean.setBank_type(pay_type + "");
					mQQPayResultBean.setTotal_fee(MyApplication.getPrice(mMoney));
					// For QQ the transaction id shown on the result screen is the merchant order
					// number.
					mQQPayResultBean.setTransaction_id(order_sn);
					mQQPayResultBean.setType("3");
					Contants.mQQPayResultBean = mQQPayResultBean;
					L.i("支付信息=" + mQQPayResultBean.toString());
				} else if (pay_type == 2) {
					// pay reads beean, so beean must be assigned first, as done above. The Alipay
					// transaction id is the out_trade_no from the same bean.
					pay();
					mQQPayResultBean = new QQPayResultBean();
					mQQPayResultBean.setBank_type(pay_type + "");
					mQQPayResultBean.setTotal_fee(MyApplication.getPrice(mMoney));
					mQQPayResultBean.setTransaction_id(beean.getBean().getOut_trade_no());
					mQQPayResultBean.setType("3");
					Contants.mQQPayResultBean = mQQPayResultBean;
				}
				// Reached only after a payment has been started; each early return above skips the
				// registration.
				AppManager.getInstance().addActivity(SupermarketPayActivity.this);
				break;
			case 100:
				// 列表每画一行，适配器报一次打包费
				setMoney(mSupermarketPayAdapter.getMoney());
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
		// Closes the QQ progress dialog when the user returns to this screen.
		if (mReadingProgress != null) {
			dismissProgressDialog();
		}
	}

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
		// The signature covers the trimmed order string. The encoded signature is then appended
		// together with getSignType to form the pay string.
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

		// PayTask.pay blocks until Alipay finishes, so it runs on its own thread and posts the raw
		// result to mHandler as SDK_PAY_FLAG.
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(SupermarketPayActivity.this);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo);

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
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

		/** 设置未付款交易的超时时间：30分钟 */
		orderInfo += "&it_b_pay=\"30m\"";

		/** 支付宝处理完请求后，当前页面跳转到商户指定页面的路径，可空 */
		orderInfo += "&return_url=\"m.alipay.com\"";

		// Each value is wrapped in double quotes and the pairs are joined with "&", in the form
		// partner="…"&seller_id="…"&…; the last seven fields after the notify path are fixed
		// values.
		return orderInfo;
	}

	/**
	 * sign the order info. 对订单信息进行签名
	 * 
	 * @param content
	 *            待签名订单信息
	 */
	public String sign(String content) {
		// SignUtils.sign receives the order string and RSA_PRIVATE. The result goes out with the
		// sign type from getSignType.
		return SignUtils.sign(content, RSA_PRIVATE);
	}

	/**
	 * get the sign type we use. 获取签名方式
	 * 
	 */
	public String getSignType() {
		// Appended after the signature in pay; it names the signing method the signature is
		// checked against.
		return "sign_type=\"RSA\"";
	}
}

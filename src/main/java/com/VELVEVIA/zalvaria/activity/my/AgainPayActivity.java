/*
 * Lets the user pay again for an existing order that arrives as the "payData" extra, using QQ Pay
 * through Tenpay or Alipay through PayTask. init() fills the contact fields and the item list and
 * selects Alipay by default. Each payment-method button updates pay_type and posts message 3 so
 * that mHandler1 recomputes apymoney. The pay button sends a "repay" request through the manager
 * that matches the order type. mHandler1 handles message codes 1, 2, 4 and 5 by reading the pay
 * bean from the matching manager, then either starts QQ Pay with its token or signs an Alipay
 * order and runs it on a worker thread, whose result comes back through mHandler. Before a payment
 * starts, the amount, transaction id and a type code are recorded in the shared
 * Contants.mQQPayResultBean.
 */
package com.VELVEVIA.zalvaria.activity.my;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.VELVEVIA.zalvaria.AppManager;
import com.VELVEVIA.zalvaria.Contants;
import com.VELVEVIA.zalvaria.MyApplication;
import com.VELVEVIA.zalvaria.activity.qqpay.PaySuccessActivity;
import com.VELVEVIA.zalvaria.alipay.PayResult;
import com.VELVEVIA.zalvaria.alipay.SignUtils;
import com.VELVEVIA.zalvaria.base.BaseSwipeActivity;
import com.VELVEVIA.zalvaria.bean.OrderBillBean;
import com.VELVEVIA.zalvaria.bean.OrderItemBean;
import com.VELVEVIA.zalvaria.bean.QQPayResultBean;
import com.VELVEVIA.zalvaria.bean.TakeOutPayBean;
import com.VELVEVIA.zalvaria.breakfast.BreakFastRePayManager;
import com.VELVEVIA.zalvaria.manager.RepeatPayManager;
import com.VELVEVIA.zalvaria.manager.RepeatSupermarketManager;
import com.VELVEVIA.zalvaria.ushop.PayOutBean;
import com.VELVEVIA.zalvaria.ushop.RePayManager;
import com.VELVEVIA.zalvaria.utils.MathsUtil;
import com.VELVEVIA.zalvaria.utils.adapter.BaseAdapterHelper;
import com.VELVEVIA.zalvaria.utils.adapter.QuickAdapter;
import com.VELVEVIA.zalvaria.view.MyListView;
import com.VELVEVIA.mimixiaoyuan.R;
import com.alipay.sdk.app.PayTask;
import com.nostra13.universalimageloader.utils.L;
import com.tenpay.paybyqq.Tenpay;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class AgainPayActivity extends BaseSwipeActivity implements
		View.OnClickListener {
	/**
	 * Message code for the Alipay result that the worker thread in pay() sends to mHandler.
	 */
	private static final int SDK_PAY_FLAG = 1;
	/**
	 * Pay bean from the most recent manager reply, used by pay() and getOrderInfo(). A null reply
	 * is replaced with an empty PayOutBean so the getters below still have an object to call.
	 */
	PayOutBean beean;
	RepeatPayManager mRepeatPayManager;
	RePayManager manager;
	RepeatSupermarketManager mRepeatSupermarketManager;
	BreakFastRePayManager breakFastRePayManager;
	OrderBillBean mOrderBillBean;
	private ProgressDialog mReadingProgress;
	TakeOutPayBean mTakeOutPayBean;
	/**
	 * Starts as the shared global bean. init() makes it non-null and marks it as coming from My
	 * Orders, and each launch branch writes it back to Contants.
	 */
	QQPayResultBean mQQPayResultBean = Contants.mQQPayResultBean;
	private ImageView back;
	private TextView title;
	MyListView pay_list;
	ImageButton pay_qq_pay, pay_zhifubao_pay, pay_wxpay_pay;
	Button btn_again_pay;
	TextView pay_total_amount, totalmoney;

	TextView tv_pay_name, tv_pay_phone, pay_school;

	/**
	 * order_sn and token_id are filled only in the QQ branches, from the manager's pay bean.
	 */
	private String order_sn = "";
	private String token_id = "";
	private String money;
	/**
	 * apymoney stays null until message 3 runs, and the launch branches fall back to money while
	 * it is null. Order type 4 never sets it in message 3.
	 */
	private String apymoney;

	/**
	 * 1 is QQ Pay and 2 is Alipay, which is the default from init(). Value 3 belongs to the third
	 * button, and the launch code in mHandler1 has no branch for it.
	 */
	int pay_type;
	/**
	 * Always two decimals and at least one integer digit, so 12.5 formats as "12.50" and 0.5 as
	 * "0.50".
	 */
	DecimalFormat df = new DecimalFormat("######0.00");
	/**
	 * Created while the activity is constructed, so it runs on the main thread and lets the Alipay
	 * worker thread safely start the result screen.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);
				payResult.getResult();

				String resultStatus = payResult.getResultStatus();

				// The raw Alipay status string is forwarded as the "status" extra, and
				// PaySuccessActivity decides what it means.
				Intent i = new Intent(AgainPayActivity.this,
						PaySuccessActivity.class);
				i.putExtra("status", resultStatus);
				startActivity(i);
				AppManager.getInstance().addActivity(AgainPayActivity.this);
				break;
			}
			default:
				break;
			}
		};
	};
	/**
	 * Receives the manager replies (codes 1, 2, 4, 5) and the local recalculation request (code
	 * 3). Codes 1, 2, 4 and 5 differ only in which manager they read and which type string they
	 * store.
	 */
	Handler mHandler1 = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:

				// Code 1 reads mRepeatPayManager, which is created only for order_type 2. Reading
				// it before that manager exists would throw.
				beean = mRepeatPayManager.getPayBean();
				if (beean == null) {
					beean = new PayOutBean();
				}
				if (pay_type == 1) {
					token_id = beean.getToken_id();
					order_sn = beean.getOrder_sn();
					// A token shorter than 32 characters, or a missing one, is rejected with a
					// toast before QQ is checked.
					if (token_id != null && token_id.length() >= 32) {

						if (Tenpay.checkMobileQQ(getApplicationContext())) {
							String qqversion = Tenpay
									.getMobileQQVersion(getApplicationContext());
							// Mobile QQ versions starting with "4.2" are refused only on API
							// levels below 12. Any other version, including a null one, goes on to
							// startQQPay.
							if (qqversion != null
									&& qqversion.startsWith("4.2")
									&& Build.VERSION.SDK_INT < 12) {
								Toast.makeText(AgainPayActivity.this,
										R.string.can_not_support_qq_pay1,
										Toast.LENGTH_SHORT).show();
							} else {
								Tenpay.startQQPay(getApplicationContext(),
										token_id);
								// The spinner stays up while QQ is in front and is dismissed in
								// onResume when the user returns.
								showProgressDialog(R.string.loading);
								mQQPayResultBean = Contants.mQQPayResultBean;
								if (mQQPayResultBean == null) {
									mQQPayResultBean = new QQPayResultBean();
								}

								// QQ records the order_sn from the server reply as the transaction
								// id, while Alipay records the bean's out_trade_no.
								mQQPayResultBean.setBank_type(pay_type + "");
								if (apymoney != null) {
									mQQPayResultBean.setTotal_fee(apymoney);
								} else {
									mQQPayResultBean.setTotal_fee(money);
								}
								mQQPayResultBean.setTransaction_id(order_sn);
								mQQPayResultBean.setType("1");
								Contants.mQQPayResultBean = mQQPayResultBean;
								L.i("mQQPayResultBean="
										+ Contants.mQQPayResultBean.toString());
								AppManager.getInstance()
										.addActivity(AgainPayActivity.this);
							}
						} else {
							Toast.makeText(AgainPayActivity.this,
									R.string.can_not_support_qq_pay2,
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(AgainPayActivity.this,
								R.string.no_token_id, Toast.LENGTH_SHORT)
								.show();
					}
				} else if (pay_type == 2) {
					// pay() returns right after starting its thread, so the fields below are
					// stored while the Alipay payment is still running.
					pay();

					mQQPayResultBean = Contants.mQQPayResultBean;
					if (mQQPayResultBean == null) {
						mQQPayResultBean = new QQPayResultBean();
					}

					mQQPayResultBean.setBank_type(pay_type + "");
					if (apymoney != null) {
						mQQPayResultBean.setTotal_fee(apymoney);
					} else {
						mQQPayResultBean.setTotal_fee(money);
					}
					// getBean() must be non-null here. pay() has already dereferenced it on this
					// thread.
					mQQPayResultBean.setTransaction_id(beean.getBean()
							.getOut_trade_no());
					mQQPayResultBean.setType("1");
					Contants.mQQPayResultBean = mQQPayResultBean;
					L.i("mQQPayResultBean="
							+ Contants.mQQPayResultBean.toString());
					AppManager.getInstance().addActivity(AgainPayActivity.this);

				}
				break;
			case 2:
				// Code 2 reads the RePayManager used for order_type 3. Unlike the other QQ
				// branches, it does not show the progress dialog.
				beean = manager.getPayBean();
				if (beean == null) {
					beean = new PayOutBean();
				}
				if (pay_type == 1) {
					token_id = beean.getToken_id();
					order_sn = beean.getOrder_sn();
					if (token_id != null && token_id.length() >= 32) {
						if (Tenpay.checkMobileQQ(getApplicationContext())) {
							String qqversion = Tenpay
									.getMobileQQVersion(getApplicationContext());
							if (qqversion != null
									&& qqversion.startsWith("4.2")
									&& Build.VERSION.SDK_INT < 12) {
								Toast.makeText(AgainPayActivity.this,
										R.string.can_not_support_qq_pay1,
										Toast.LENGTH_SHORT).show();
							} else {
								Tenpay.startQQPay(getApplicationContext(),
										token_id);
								mQQPayResultBean = Contants.mQQPayResultBean;
								if (mQQPayResultBean == null) {
									mQQPayResultBean = new QQPayResultBean();
								}

								mQQPayResultBean.setBank_type(pay_type + "");
								if (apymoney != null) {
									mQQPayResultBean.setTotal_fee(apymoney);
								} else {
									mQQPayResultBean.setTotal_fee(money);
								}
								mQQPayResultBean.setTransaction_id(order_sn);
								// Type codes written here: "1" for code 1, "2" for code 2, "3" for
								// code 4 and "4" for code 5.
								mQQPayResultBean.setType("2");
								Contants.mQQPayResultBean = mQQPayResultBean;
								L.i("mQQPayResultBean="
										+ Contants.mQQPayResultBean.toString());
								AppManager.getInstance()
										.addActivity(AgainPayActivity.this);
							}
						} else {
							Toast.makeText(AgainPayActivity.this,
									R.string.can_not_support_qq_pay2,
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(AgainPayActivity.this,
								R.string.no_token_id, Toast.LENGTH_SHORT)
								.show();
					}
				} else if (pay_type == 2) {

					pay();

					mQQPayResultBean = Contants.mQQPayResultBean;
					if (mQQPayResultBean == null) {
						mQQPayResultBean = new QQPayResultBean();
					}

					mQQPayResultBean.setBank_type(pay_type + "");
					if (apymoney != null) {
						mQQPayResultBean.setTotal_fee(apymoney);
					} else {
						mQQPayResultBean.setTotal_fee(money);
					}
					mQQPayResultBean.setTransaction_id(beean.getBean()
							.getOut_trade_no());
					mQQPayResultBean.setType("2");
					Contants.mQQPayResultBean = mQQPayResultBean;
					L.i("mQQPayResultBean="
							+ Contants.mQQPayResultBean.toString());
					AppManager.getInstance().addActivity(AgainPayActivity.this);

				}
				break;
			// Recalculates the amount to charge after a method switch. For example, money "12.5"
			// with pay_type 2 and payment_method 1 gives df.format(12.5) = "12.50". With pay_type
			// 1 and payment_method 1, apymoney stays the raw "12.5". Adding or subtracting 0
			// leaves the value unchanged, so only the formatting differs.
			case 3:
				if (mOrderBillBean.getOrder_type() == 3) {
					// 总价
					apymoney = money;
					L.i("money2=" + money + " " + apymoney);
					// 切换支付方式
					if (pay_type == 1) {
						if (mOrderBillBean.getPayment_method() == 1) {
							apymoney = money;
							L.i("111=" + apymoney);
						} else if (mOrderBillBean.getPayment_method() == 2) {
							// Double.parseDouble throws on a non-numeric total, which would crash
							// the handler on the main thread.
							apymoney = df.format(Double.parseDouble(money) - 0);
							L.i("222=" + apymoney);
						}

					} else if (pay_type == 2) {
						if (mOrderBillBean.getPayment_method() == 1) {
							apymoney = df.format(Double.parseDouble(money) + 0);
							L.i("333=" + apymoney);
						} else if (mOrderBillBean.getPayment_method() == 2) {
							apymoney = money;
							L.i("444=" + apymoney);
						}

					}
				}

				// Order types 2 and 1 below repeat the same rule. Only the log tags differ.
				if (mOrderBillBean.getOrder_type() == 2) {
					// 总价
					apymoney = money;
					L.i("money2=" + money + " " + apymoney);
					// 切换支付方式
					if (pay_type == 1) {
						if (mOrderBillBean.getPayment_method() == 1) {
							apymoney = money;
							L.i("11=" + apymoney);
						} else if (mOrderBillBean.getPayment_method() == 2) {
							apymoney = df.format(Double.parseDouble(money) - 0);
							L.i("22=" + apymoney);
						}

					} else if (pay_type == 2) {
						if (mOrderBillBean.getPayment_method() == 1) {
							apymoney = df.format(Double.parseDouble(money) + 0);
							L.i("33=" + apymoney);
						} else if (mOrderBillBean.getPayment_method() == 2) {
							apymoney = money;
							L.i("44=" + apymoney);
						}

					}
				}
				if (mOrderBillBean.getOrder_type() == 1) {
					// 总价
					apymoney = money;
					L.i("money3=" + money + " " + apymoney);
					// 切换支付方式
					if (pay_type == 1) {
						if (mOrderBillBean.getPayment_method() == 1) {
							apymoney = money;
							L.i("1=" + apymoney);
						} else if (mOrderBillBean.getPayment_method() == 2) {
							apymoney = df.format(Double.parseDouble(money) - 0);
							L.i("2=" + apymoney);
						}

					} else if (pay_type == 2) {
						if (mOrderBillBean.getPayment_method() == 1) {
							apymoney = df.format(Double.parseDouble(money) + 0);
							L.i("3=" + apymoney);
						} else if (mOrderBillBean.getPayment_method() == 2) {
							apymoney = money;
							L.i("4=" + apymoney);
						}

					}
				}
				break;
			case 4:

				// Code 4 reads the supermarket manager created for order_type 1 and stores type
				// "3".
				beean = mRepeatSupermarketManager.getPayBean();
				if (beean == null) {
					beean = new PayOutBean();
				}
				if (pay_type == 1) {
					token_id = beean.getToken_id();
					order_sn = beean.getOrder_sn();
					if (token_id != null && token_id.length() >= 32) {

						if (Tenpay.checkMobileQQ(getApplicationContext())) {
							String qqversion = Tenpay
									.getMobileQQVersion(getApplicationContext());
							if (qqversion != null
									&& qqversion.startsWith("4.2")
									&& Build.VERSION.SDK_INT < 12) {
								Toast.makeText(AgainPayActivity.this,
										R.string.can_not_support_qq_pay1,
										Toast.LENGTH_SHORT).show();
							} else {
								Tenpay.startQQPay(getApplicationContext(),
										token_id);
								showProgressDialog(R.string.loading);
								mQQPayResultBean = Contants.mQQPayResultBean;
								if (mQQPayResultBean == null) {
									mQQPayResultBean = new QQPayResultBean();
								}

								mQQPayResultBean.setBank_type(pay_type + "");
								L.i("apymoney=" + apymoney);
								if (apymoney != null) {
									mQQPayResultBean.setTotal_fee(apymoney);
								} else {
									mQQPayResultBean.setTotal_fee(money);
								}
								mQQPayResultBean.setTransaction_id(order_sn);
								mQQPayResultBean.setType("3");
								Contants.mQQPayResultBean = mQQPayResultBean;
								L.i("mQQPayResultBean="
										+ Contants.mQQPayResultBean.toString());
								AppManager.getInstance()
										.addActivity(AgainPayActivity.this);
							}
						} else {
							Toast.makeText(AgainPayActivity.this,
									R.string.can_not_support_qq_pay2,
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(AgainPayActivity.this,
								R.string.no_token_id, Toast.LENGTH_SHORT)
								.show();
					}
				} else if (pay_type == 2) {
					pay();

					mQQPayResultBean = Contants.mQQPayResultBean;
					if (mQQPayResultBean == null) {
						mQQPayResultBean = new QQPayResultBean();
					}

					mQQPayResultBean.setBank_type(pay_type + "");
					L.i("apymoney=" + apymoney);
					if (apymoney != null) {
						mQQPayResultBean.setTotal_fee(apymoney);
					} else {
						mQQPayResultBean.setTotal_fee(money);
					}
					mQQPayResultBean.setTransaction_id(beean.getBean()
							.getOut_trade_no());
					mQQPayResultBean.setType("3");
					Contants.mQQPayResultBean = mQQPayResultBean;
					L.i("mQQPayResultBean="
							+ Contants.mQQPayResultBean.toString());
					AppManager.getInstance().addActivity(AgainPayActivity.this);

				}

				break;
			case 5:
				// Code 5 reads the breakfast manager created for order_type 4 and stores type "4".
				beean = breakFastRePayManager.getPayBean();
				if (beean == null) {
					beean = new PayOutBean();
				}
				if (pay_type == 1) {
					token_id = beean.getToken_id();
					order_sn = beean.getOrder_sn();
					if (token_id != null && token_id.length() >= 32) {

						if (Tenpay.checkMobileQQ(getApplicationContext())) {
							String qqversion = Tenpay
									.getMobileQQVersion(getApplicationContext());
							if (qqversion != null
									&& qqversion.startsWith("4.2")
									&& Build.VERSION.SDK_INT < 12) {
								Toast.makeText(AgainPayActivity.this,
										R.string.can_not_support_qq_pay1,
										Toast.LENGTH_SHORT).show();
							} else {
								Tenpay.startQQPay(getApplicationContext(),
										token_id);
								showProgressDialog(R.string.loading);
								mQQPayResultBean = Contants.mQQPayResultBean;
								if (mQQPayResultBean == null) {
									mQQPayResultBean = new QQPayResultBean();
								}

								mQQPayResultBean.setBank_type(pay_type + "");
								L.i("apymoney=" + apymoney);
								if (apymoney != null) {
									mQQPayResultBean.setTotal_fee(apymoney);
								} else {
									mQQPayResultBean.setTotal_fee(money);
								}
								mQQPayResultBean.setTransaction_id(order_sn);
								mQQPayResultBean.setType("4");
								Contants.mQQPayResultBean = mQQPayResultBean;
								L.i("mQQPayResultBean="
										+ Contants.mQQPayResultBean.toString());
								AppManager.getInstance()
										.addActivity(AgainPayActivity.this);
							}
						} else {
							Toast.makeText(AgainPayActivity.this,
									R.string.can_not_support_qq_pay2,
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(AgainPayActivity.this,
								R.string.no_token_id, Toast.LENGTH_SHORT)
								.show();
					}
				} else if (pay_type == 2) {
					pay();

					mQQPayResultBean = Contants.mQQPayResultBean;
					if (mQQPayResultBean == null) {
						mQQPayResultBean = new QQPayResultBean();
					}

					mQQPayResultBean.setBank_type(pay_type + "");
					L.i("apymoney=" + apymoney);
					if (apymoney != null) {
						mQQPayResultBean.setTotal_fee(apymoney);
					} else {
						mQQPayResultBean.setTotal_fee(money);
					}
					mQQPayResultBean.setTransaction_id(beean.getBean()
							.getOut_trade_no());
					mQQPayResultBean.setType("4");
					Contants.mQQPayResultBean = mQQPayResultBean;
					L.i("mQQPayResultBean="
							+ Contants.mQQPayResultBean.toString());
					AppManager.getInstance().addActivity(AgainPayActivity.this);

				}
				break;
			}
		}

	};
	/**
	 * Renders each OrderItemBean row. It is bound to pay_list in init() and refilled by
	 * initList().
	 */
	QuickAdapter<OrderItemBean> quickAdapter = new QuickAdapter<OrderItemBean>(
			this, R.layout.item_order_lv) {

		@Override
		protected void convert(BaseAdapterHelper helper, OrderItemBean item) {
			// The row total is price times count. For example, gprice "3.5" and gitem "2" give
			// MathsUtil.mul(3.5, 2), which getPrice then formats. A count that is not an integer
			// makes Long.parseLong throw.
			helper.setText(
					R.id.tv_order_meney,
					"￥"
							+ MyApplication.getPrice(MathsUtil.mul(
									Double.parseDouble(item.getGprice()),
									Long.parseLong(item.getGitem()))));
			helper.setTextColorRes(R.id.tv_order_meney, R.color.black_text);
			helper.setText(R.id.tv_order_num, "x" + item.getGitem());
			helper.setText(R.id.tv_order_name, item.getGname());
			// The discount row overrides the computed total with its raw price, shown negative and
			// in orange. Its count text is still set above.
			if ("支付立减".equals(item.getGname())) {

				helper.setText(R.id.tv_order_meney, "-￥" + item.getGprice());
				helper.setTextColorRes(R.id.tv_order_meney, R.color.solid_orange);
			}
		}

		@Override
		public int getCount() {
			return super.getCount();
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before super.onCreate, which sets the content view, because window features
		// cannot be requested after that.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState,
				R.layout.activity_take_out_again_pay2);
	}

	@Override
	public void setView() {
		// Every field looked up here is used without a null check by setListener() and init(), so
		// this must run first.
		back = (ImageView) this.findViewById(R.id.iv_title_back);
		title = (TextView) this.findViewById(R.id.tv_title_name);
		pay_list = (MyListView) this.findViewById(R.id.pay_list);
		pay_qq_pay = (ImageButton) findViewById(R.id.pay_qq_pay);
		pay_zhifubao_pay = (ImageButton) findViewById(R.id.pay_zhifubao_pay);
		pay_wxpay_pay = (ImageButton) findViewById(R.id.pay_wxpay_pay);

		btn_again_pay = (Button) findViewById(R.id.btn_again_pay);

		pay_total_amount = (TextView) findViewById(R.id.pay_total_amount);
		totalmoney = (TextView) findViewById(R.id.totalmoney);
		tv_pay_name = (TextView) findViewById(R.id.tv_pay_name);
		tv_pay_phone = (TextView) findViewById(R.id.tv_pay_phone);
		pay_school = (TextView) findViewById(R.id.pay_school);

	}

	@Override
	public void initView() {

	}

	@Override
	public void setListener() {
		// The title text is set here rather than in initView(), which is empty.
		back.setOnClickListener(this);
		title.setText("确认订单");

		pay_qq_pay.setOnClickListener(this);
		pay_zhifubao_pay.setOnClickListener(this);
		pay_wxpay_pay.setOnClickListener(this);

		btn_again_pay.setOnClickListener(this);

	}

	@Override
	public void init() {
		// A missing "payData" extra leaves mOrderBillBean null, and getTotal() below then throws.
		Intent intent = getIntent();
		mOrderBillBean = (OrderBillBean) intent
				.getSerializableExtra("payData");
		if (mQQPayResultBean == null) {
			mQQPayResultBean = new QQPayResultBean();
		}
		mQQPayResultBean.setMy_order(true);
		Contants.mQQPayResultBean = mQQPayResultBean;

		// money keeps the server total as text. The display and charge amounts are all derived
		// from it.
		money = mOrderBillBean.getTotal();
		// 默认支付宝支付
		pay_type = 2;
		// Alipay is highlighted to match the default pay_type of 2.
		pay_qq_pay.setBackgroundResource(R.drawable.finace_circleno);
		pay_zhifubao_pay.setBackgroundResource(R.drawable.finace_circle);
		pay_wxpay_pay.setBackgroundResource(R.drawable.finace_circleno);
		tv_pay_name.setText(mOrderBillBean.getLinkman());
		tv_pay_phone.setText(mOrderBillBean.getLinktel());
		pay_school.setText(mOrderBillBean.getLinkaddress());
		pay_list.setAdapter(quickAdapter);
		initList();
	}

	private void initList() {
		// Totals under 5 are shown as the raw text. For example, "4.9" shows "￥4.9", while
		// "12.345" is rounded to two places before display. Both pay-type branches list the same
		// goods. For pay_type 3 with a total of 5 or more, the list is left as it was.
		if (Double.parseDouble(mOrderBillBean.getTotal()) < 5) {
			quickAdapter.replaceAll(mOrderBillBean.getGoods_item());

			pay_total_amount.setText("￥" + money);
			totalmoney.setText("￥" + money);

		} else {
			if (pay_type == 1) {

				// QQ gets a fresh copy of the goods list, and Alipay is given the bean's own list.
				ArrayList<OrderItemBean> beans = new ArrayList<OrderItemBean>();
				beans.addAll(mOrderBillBean.getGoods_item());
				quickAdapter.replaceAll(beans);
			} else if (pay_type == 2) {
				quickAdapter.replaceAll(mOrderBillBean.getGoods_item());
			}

			// Subtracting 0 leaves the total unchanged, so both labels show the order total
			// rounded to two decimals.
			pay_total_amount.setText("￥"
					+ MyApplication.getPrice(MathsUtil.round(
							Double.parseDouble(money) - 0, 2)));
			totalmoney.setText("￥"
					+ MyApplication.getPrice(MathsUtil.round(
							Double.parseDouble(money) - 0, 2)));
		}

	}

	@Override
	public void onClick(View v) {
		// The method buttons only change the selection and recompute the amount. Nothing is
		// charged until btn_again_pay is pressed.
		switch (v.getId()) {
		case R.id.iv_title_back:
			finish();
			break;
		case R.id.pay_zhifubao_pay:// 支付宝支付
			pay_type = 2;
			initList();
			pay_qq_pay.setBackgroundResource(R.drawable.finace_circleno);
			pay_zhifubao_pay.setBackgroundResource(R.drawable.finace_circle);
			pay_wxpay_pay.setBackgroundResource(R.drawable.finace_circleno);
			mHandler1.sendEmptyMessage(3);

			break;
		case R.id.pay_qq_pay:// qq支付
			pay_type = 1;
			initList();
			pay_qq_pay.setBackgroundResource(R.drawable.finace_circle);
			pay_zhifubao_pay.setBackgroundResource(R.drawable.finace_circleno);
			pay_wxpay_pay.setBackgroundResource(R.drawable.finace_circleno);
			mHandler1.sendEmptyMessage(3);

			break;
		case R.id.pay_wxpay_pay:// 微信支付
			// The third method does not call initList(), so the list and total labels keep their
			// previous state.
			pay_type = 3;
			pay_qq_pay.setBackgroundResource(R.drawable.finace_circleno);
			pay_zhifubao_pay.setBackgroundResource(R.drawable.finace_circleno);
			pay_wxpay_pay.setBackgroundResource(R.drawable.finace_circle);
			mHandler1.sendEmptyMessage(3);
			break;
		case R.id.btn_again_pay:
			// The handler is attached before start() so the manager's reply reaches mHandler1.
			// Order types other than 1 to 4 send nothing. Each press builds a new manager.
			if (mOrderBillBean.getOrder_type() == 2) {
				mRepeatPayManager = new RepeatPayManager(this, pay_type);
				mRepeatPayManager.setHandler(mHandler1);
				mRepeatPayManager.put("a", "repay");
				mRepeatPayManager.put("payment_method", pay_type + "");
				mRepeatPayManager.put("order_sn", mOrderBillBean.getOrder_sn());
				mRepeatPayManager.start();
			} else if (mOrderBillBean.getOrder_type() == 3) {
				manager = new RePayManager(this, pay_type);
				manager.setHandler(mHandler1);
				manager.put("a", "repay");
				manager.put("payment_method", pay_type + "");
				manager.put("order_sn", mOrderBillBean.getOrder_sn());
				manager.start();
			}else if(mOrderBillBean.getOrder_type() == 1){
				mRepeatSupermarketManager=new RepeatSupermarketManager(this, pay_type);
				mRepeatSupermarketManager.setHandler(mHandler1);
				mRepeatSupermarketManager.put("a", "repay");
				mRepeatSupermarketManager.put("payment_method", pay_type + "");
				mRepeatSupermarketManager.put("order_sn", mOrderBillBean.getOrder_sn());
				mRepeatSupermarketManager.start();
			}else if(mOrderBillBean.getOrder_type() == 4){
				breakFastRePayManager=new BreakFastRePayManager(this, pay_type);
				breakFastRePayManager.setHandler(mHandler1);
				breakFastRePayManager.put("a", "repay");
				breakFastRePayManager.put("payment_method", pay_type + "");
				breakFastRePayManager.put("order_sn", mOrderBillBean.getOrder_sn());
				breakFastRePayManager.start();
			}
			break;
		}
	}

	/**
	 * A new dialog is created only when none is showing, so repeated calls never stack spinners.
	 * The dialog is cancelable by the user.
	 */
	public void showProgressDialog(int msgId) {
		if (mReadingProgress == null || !mReadingProgress.isShowing()) {
			mReadingProgress = new ProgressDialog(this);
			if (mReadingProgress != null) {
				mReadingProgress.setMessage(getString(msgId));
				mReadingProgress.setIndeterminate(true);
				mReadingProgress.setCancelable(true);
				mReadingProgress.show();
			}
		}
	}

	/**
	 * Safe to call when no dialog was ever shown.
	 */
	public void dismissProgressDialog() {
		if (mReadingProgress != null) {
			mReadingProgress.dismiss();
		}
	}

	/**
	 * Requires beean and beean.getBean() from a manager reply. It signs the order text and then
	 * runs the blocking PayTask.pay off the main thread.
	 */
	public void pay() {
		// 订单
		String orderInfo = getOrderInfo(beean.getBean().getSubject(), beean
				.getBean().getBody(), beean.getBean().getTotal_fee());

		// 对订单做RSA 签名
		Log.i("orderInfo=======>", orderInfo);
		// The trimmed order text is what gets signed, and the untrimmed orderInfo is what is sent.
		// Since getOrderInfo ends with a quote, the two are the same.
		String sign = sign(orderInfo.trim());
		Log.i("orderInfo=======>", sign);
		// Only the signature is URL-encoded, because it may contain characters such as '+' and
		// '/'. The order text is sent as built. If encoding fails, the unencoded signature is
		// used.
		try {
			// 仅需对sign 做URL编码
			sign = URLEncoder.encode(sign.trim(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// 完整的符合支付宝参数规范的订单信息
		final String payInfo = orderInfo + "&sign=\"" + sign + "\"&"
				+ getSignType();
		// payInfo is the order pairs, then sign="…", then the sign_type pair, joined by '&'.
		Log.i("payInfo=======>", payInfo);

		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(AgainPayActivity.this);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo);

				// The result string is handed to mHandler, which builds a PayResult on the main
				// thread.
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		// 在子线程中调用支付接口
		Thread payThread = new Thread(payRunnable);
		// A new thread is started on every call, and nothing prevents two payments from running at
		// once.
		payThread.start();
	}

	/**
	 * create the order info. 创建订单信息
	 */
	public String getOrderInfo(String subject, String body, String price) {

		// 合作者身份ID
		String orderInfo = "partner=" + "\"" + beean.getBean().getPartner()
				+ "\"";

		// 签约卖家支付宝账号
		orderInfo += "&seller_id=" + "\"" + beean.getBean().getSeller_id()
				+ "\"";

		// 商户网站唯一订单号
		orderInfo += "&out_trade_no=" + "\""
				+ beean.getBean().getOut_trade_no() + "\"";

		// 商品名称
		orderInfo += "&subject=" + "\"" + subject + "\"";

		// 商品详情
		orderInfo += "&body=" + "\"" + body + "\"";

		// 商品金额
		orderInfo += "&total_fee=" + "\"" + price + "\"";

		// 服务器异步通知页面路径

		orderInfo += "&notify_url=" + "\"" + beean.getBean().getNotify_url()
				+ "\"";

		// 接口名称， 固定值
		orderInfo += "&service=\"mobile.securitypay.pay\"";

		// 支付类型， 固定值
		orderInfo += "&payment_type=\"1\"";

		// 参数编码， 固定值
		orderInfo += "&_input_charset=\"utf-8\"";

		// 设置未付款交易的超时时间
		orderInfo += "&it_b_pay=\"30m\"";

		// 支付宝处理完请求后，当前页面跳转到商户指定页面的路径
		orderInfo += "&return_url=\"m.alipay.com\"";

		// The pairs are key="value" joined by '&', and this exact text is what sign() covers, so
		// changing the order or content of any pair changes the signature.
		return orderInfo;
	}

	/**
	 * sign the order info. 对订单信息进行签名
	 * 
	 * @param content
	 *            待签名订单信息
	 */
	public String sign(String content) {
		// RSA signature of the content, computed by SignUtils with RSA_PRIVATE as the key.
		return SignUtils.sign(content, RSA_PRIVATE);
	}

	public static final String RSA_PRIVATE = "YOUR_RSA_PRIVATE_KEY";

	/**
	 * get the sign type we use. 获取签名方式
	 * 
	 */
	public String getSignType() {
		// Appended unencoded as the last pair of payInfo. It names the algorithm of the signature
		// that comes before it.
		return "sign_type=\"RSA\"";
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Closes the QQ Pay spinner when the user comes back from the QQ app or another screen.
		if (mReadingProgress != null) {
			dismissProgressDialog();
		}
	}
}

/*
 * Shows the breakfast cart held in BreakFastList's static infos and data, lets the user choose a
 * payment method, and submits the order through BreakFastPayManager. Picking a method sets
 * pay_type and sends message 1 to mHandler1, which redraws the totals. Tapping pay sends the
 * address, remark, goods string and method to the manager. When it replies with message 2,
 * mHandler1 reads its bean and starts either QQ wallet payment through Tenpay or Alipay payment on
 * a background thread. The Alipay result comes back through mHandler to PaySuccessActivity.
 * setView must run before init and setListener, because they use the views and the StringBuffer it
 * creates.
 */
package com.VELVEVIA.zalvaria.breakfast;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.VELVEVIA.zalvaria.AppManager;
import com.VELVEVIA.zalvaria.Contants;
import com.VELVEVIA.zalvaria.MyApplication;
import com.VELVEVIA.zalvaria.activity.qqpay.PaySuccessActivity;
import com.VELVEVIA.zalvaria.alipay.PayResult;
import com.VELVEVIA.zalvaria.alipay.SignUtils;
import com.VELVEVIA.zalvaria.base.BaseSwipeActivity;
import com.VELVEVIA.zalvaria.bean.QQPayResultBean;
import com.VELVEVIA.zalvaria.utils.PreferBuyUtil;
import com.VELVEVIA.zalvaria.utils.ToastUtils;
import com.VELVEVIA.zalvaria.view.MyListView;
import com.VELVEVIA.mimixiaoyuan.R;
import com.alipay.sdk.app.PayTask;
import com.tenpay.paybyqq.Tenpay;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.Iterator;

/**
 * Screen for confirming and paying a breakfast order; the cart contents are read straight from
 * BreakFastList's static fields rather than passed in.
 */
public class BreakFastPayActivity extends BaseSwipeActivity implements
		View.OnClickListener {

	private ImageView back;
	private TextView title;
	private RelativeLayout pay_re;
	private TextView name;
	private TextView phone;
	private TextView schoolname;
	private TextView build, room;
	private ImageButton pay_qq, pay_zhifu, pay_wx;
	private EditText pay_request;
	private TextView total, total1;
	private TextView pay;
	private MyListView mListView;
	private payAdapter adapter;
	private RelativeLayout relative;
	/**
	 * Order response taken from the manager in message 2; pay(), getOrderInfo and the Alipay
	 * branch read its nested bean, so it must be set before any of them run.
	 */
	BreakFastPayOutBean beean;
	private ProgressDialog mReadingProgress;
	/**
	 * Built in init as "id_count|" pairs for each cart entry, then trimmed into goods.
	 */
	StringBuffer sb;
	private String order_sn = "";
	/**
	 * Stays null when the cart is empty, and is then sent to the manager as null.
	 */
	String goods;
	String money;
	private String nameStr, roomStr, phoneStr;

	private BreakFastPayManager manager;
	private String remark;
	private BreakFastList activity;
	private static final int SDK_PAY_FLAG = 1;
	QQPayResultBean mQQPayResultBean;
	private String token_id = "";
	/**
	 * 1 selects QQ wallet, 2 Alipay and 3 the third button; it is sent as payment_method and
	 * chooses the branch in mHandler1.
	 */
	int pay_type;

	/**
	 * Runs on the main thread and receives the raw Alipay result string that the pay thread posts
	 * with SDK_PAY_FLAG.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				// PayResult parses the raw string; only its status code is forwarded to the result
				// screen as the "status" extra.
				PayResult payResult = new PayResult((String) msg.obj);
				payResult.getResult();
				String resultStatus = payResult.getResultStatus();

				// 支付结果交给结果页显示
				Intent i = new Intent(BreakFastPayActivity.this,
						PaySuccessActivity.class);
				i.putExtra("status", resultStatus);
				startActivity(i);
				break;
			}
			default:
				break;
			}
		};
	};

	/**
	 * Message 1 redraws the totals after the payment method changes; message 2 is sent by
	 * BreakFastPayManager once the order request has finished.
	 */
	Handler mHandler1 = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// Both branches show the same amount. The QQ branch with a total above 5 leaves
				// relative as it is, and every other case hides it; for example, a total of 6.00
				// with pay_type 1 keeps it, while 4.50 hides it.
				if ((getTotalPrice() > 5 && pay_type == 1) == true) {
					DecimalFormat df = new DecimalFormat("######0.00");
					total.setText("￥" + df.format(getTotalPrice() - 0));
					total1.setText("￥" + df.format(getTotalPrice() - 0));
				} else {
					DecimalFormat df = new DecimalFormat("######0.00");
					total.setText("￥" + df.format(getTotalPrice()));
					total1.setText("￥" + df.format(getTotalPrice()));
					relative.setVisibility(View.GONE);
				}

				break;
			case 2:

				// A null response is replaced by an empty bean so that beean itself can be
				// dereferenced below.
				beean = manager.getPayBean();
				if (beean == null) {
					beean = new BreakFastPayOutBean();
				}
				if (pay_type == 1) {
					token_id = beean.getToken_id();
					order_sn = beean.getOrder_sn();
					// A token that is null or shorter than 32 characters shows no_token_id, and no
					// payment starts.
					if (token_id != null && token_id.length() >= 32) {// token_id必须有值
						if (Tenpay.checkMobileQQ(getApplicationContext())) {// 检测用户的手机是否安装qq
							// 此处演示qq钱包充值时强制设置qq版本检测
							String qq_version = Tenpay
									.getMobileQQVersion(getApplicationContext());
							if (qq_version != null
									&& qq_version.startsWith("4.2")) {
								// QQ 4.2 on systems below API 12 is refused with a toast, and the
								// return ends handling before Tenpay is called.
								if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1) {
									// 4.2版本的QQ在低于12的系统上不支持QQ钱包
									Toast.makeText(BreakFastPayActivity.this,
											R.string.can_not_support_qq_pay1,
											Toast.LENGTH_SHORT).show();
									return;
								}
							}
							// Control passes to the QQ app. The progress dialog shown next is
							// closed in onResume when the user comes back.
							Tenpay.startQQPay(getApplicationContext(),
									token_id);
							showProgressDialog(R.string.loading);

							// The payment summary goes into the static Contants.mQQPayResultBean
							// with type "4" and the order_sn from the response as transaction id.
							mQQPayResultBean = new QQPayResultBean();
							mQQPayResultBean.setBank_type(pay_type + "");
							Log.d("aa", "111moneymoneymoney--" + getTotalPrice());
							DecimalFormat df = new DecimalFormat("######0.00");
							mQQPayResultBean.setTotal_fee(df
									.format(getTotalPrice()));
							mQQPayResultBean.setTransaction_id(order_sn);
							mQQPayResultBean.setType("4");

							Contants.mQQPayResultBean = mQQPayResultBean;
						} else {// 手机中未安装qq
							Toast.makeText(BreakFastPayActivity.this,
									R.string.can_not_support_qq_pay2,
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(BreakFastPayActivity.this,
								R.string.no_token_id, Toast.LENGTH_SHORT)
								.show();
					}

				}

				else if (pay_type == 2) {
					// pay() only starts the Alipay thread and returns, so this summary is stored
					// before the payment result arrives; its transaction id is the out_trade_no.
					pay();

					mQQPayResultBean = new QQPayResultBean();
					mQQPayResultBean.setBank_type(pay_type + "");
					Log.d("aa", "222moneymoneymoney--" + getTotalPrice());
					DecimalFormat df = new DecimalFormat("######0.00");
					mQQPayResultBean.setTotal_fee(df.format(getTotalPrice()));
					mQQPayResultBean.setTransaction_id(beean.getBean()
							.getOut_trade_no());
					mQQPayResultBean.setType("4");

					Contants.mQQPayResultBean = mQQPayResultBean;

				}

				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The base class takes the layout id together with the saved state.
		super.onCreate(savedInstanceState, R.layout.ushop_pay);
		AppManager.getInstance().addActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Closes the dialog opened before the QQ payment when the user returns from that app.
		dismissProgressDialog();
		// The saved address is keyed by member id and the current building id. When it exists, the
		// fields are filled and the row gets the ushop_re color; otherwise it gets
		// qqpay_title_not.
		PreferBuyUtil.AddrTempBean addrTempBean = PreferBuyUtil.getInstance(
				activity).getBAddrTemp(Contants.user.getMember_id(),
				MyApplication.getInstance().getVisitBbuildId());

		if (addrTempBean != null) {
			pay_re.setBackgroundColor(this.getResources().getColor(
					R.color.ushop_re));

			name.setText(addrTempBean.getName());
			room.setText(addrTempBean.getSushe());
			phone.setText(addrTempBean.getPhone());
		} else {
			pay_re.setBackgroundColor(this.getResources().getColor(
					R.color.qqpay_title_not));
		}

	}

	@Override
	public void setView() {
		sb = new StringBuffer();
		// Alipay is the default method, which matches the highlighted button set in init.
		pay_type = 2;
		back = (ImageView) findViewById(R.id.iv_title_back);
		title = (TextView) findViewById(R.id.tv_title_name);
		pay_re = (RelativeLayout) findViewById(R.id.pay_re);
		schoolname = (TextView) findViewById(R.id.pay_school);
		build = (TextView) findViewById(R.id.pay_build);
		room = (TextView) findViewById(R.id.pay_room);
		name = (TextView) findViewById(R.id.pay_name);
		phone = (TextView) findViewById(R.id.pay_phone);
		relative = (RelativeLayout) findViewById(R.id.ushop_relative);
		pay_qq = (ImageButton) findViewById(R.id.pay_qq);
		pay_zhifu = (ImageButton) findViewById(R.id.pay_zhifubao);
		pay_wx = (ImageButton) findViewById(R.id.pay_wxpay);
		pay_request = (EditText) findViewById(R.id.pay_request);
		total = (TextView) findViewById(R.id.pay_total);
		total1 = (TextView) findViewById(R.id.totalmoney);
		pay = (TextView) findViewById(R.id.pay);
		mListView = (MyListView) findViewById(R.id.pay_list);
	}

	@Override
	public void initView() {

	}

	@Override
	public void setListener() {
		back.setOnClickListener(this);
		title.setText("支付");
		pay_re.setOnClickListener(this);
		pay_qq.setOnClickListener(this);
		pay_zhifu.setOnClickListener(this);
		pay_wx.setOnClickListener(this);
		pay.setOnClickListener(this);
	}

	@Override
	public void init() {

		// Highlights the Alipay button to match the default pay_type of 2.
		pay_qq.setBackgroundResource(R.drawable.finace_circleno);
		pay_zhifu.setBackgroundResource(R.drawable.finace_circle);
		pay_wx.setBackgroundResource(R.drawable.finace_circleno);

		schoolname.setText(MyApplication.getInstance().getVisitBschoolName());
		build.setText(MyApplication.getInstance().getVisitBbuildName());
		if (BreakFastList.infos != null) {
			for (int i = 0; i < BreakFastList.infos.size(); i++) {

				BreakFastOrderBean o = BreakFastList.infos.get(i);
				// For example, breakfast 3 with count 2 and breakfast 7 with count 1 give
				// "3_2|7_1|", which is trimmed to "3_2|7_1".
				sb.append(o.getBreakfast_id() + "_"
						+ BreakFastList.data.getCount(o) + "|");

			}
		}
		// Skips the trim on an empty buffer, where substring(0, -1) would throw.
		if (sb.length() != 0) {
			goods = sb.substring(0, sb.length() - 1);
		}
		// Same display rule as message 1 in mHandler1, and money is also set here to the formatted
		// total.
		if ((getTotalPrice() > 5 && pay_type == 1) == true) {

			DecimalFormat df = new DecimalFormat("######0.00");
			money = df.format((getTotalPrice() - 0));

			total.setText("￥" + df.format(getTotalPrice() - 0));
			total1.setText("￥" + df.format(getTotalPrice() - 0));
		} else {
			DecimalFormat df = new DecimalFormat("######0.00");
			total.setText("￥" + df.format(getTotalPrice()));
			total1.setText("￥" + df.format(getTotalPrice()));
			money = df.format(getTotalPrice());
		}

		adapter = new payAdapter();
		mListView.setAdapter(adapter);

	}

	/**
	 * pay(支付宝支付)
	 * 
	 */

	public void pay() {

		// Subject, body and amount all come from the server response, not from the local cart
		// total.
		String orderInfo = getOrderInfo(beean.getBean().getSubject(), beean
				.getBean().getBody(), beean.getBean().getTotal_fee());

		Log.i("orderInfo=======>", orderInfo);

		// The order string is trimmed before signing. If UTF-8 encoding fails, the unencoded
		// signature is used.
		String sign = sign(orderInfo.trim());

		Log.i("orderInfo=======>", sign);
		try {

			sign = URLEncoder.encode(sign.trim(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// 完整的符合支付宝参数规范的订单信息
		final String payInfo = orderInfo + "&sign=\"" + sign + "\"&"
				+ getSignType();

		Log.i("payInfo=======>", payInfo);

		// PayTask.pay blocks until the user finishes in the Alipay flow, so it runs on its own
		// thread and posts the result to mHandler.
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(BreakFastPayActivity.this);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo);

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		// 在子线程中调用支付接口
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_back:
			finish();
			break;
		// Opens BreakFastSet to edit the address. The result is not read; onResume reloads the
		// saved address instead.
		case R.id.pay_re:
			Intent inent = new Intent(this, BreakFastSet.class);
			startActivityForResult(inent, 1);

			break;
		case R.id.pay_qq:
			// Each method button sets pay_type, highlights only itself and sends message 1 to
			// refresh the totals.
			pay_type = 1;

			pay_qq.setBackgroundResource(R.drawable.finace_circle);
			pay_zhifu.setBackgroundResource(R.drawable.finace_circleno);
			pay_wx.setBackgroundResource(R.drawable.finace_circleno);
			mHandler1.sendEmptyMessage(1);

			break;
		case R.id.pay_zhifubao:
			pay_type = 2;

			pay_qq.setBackgroundResource(R.drawable.finace_circleno);
			pay_zhifu.setBackgroundResource(R.drawable.finace_circle);
			pay_wx.setBackgroundResource(R.drawable.finace_circleno);
			mHandler1.sendEmptyMessage(1);

			break;
		case R.id.pay_wxpay:
			pay_type = 3;

			pay_qq.setBackgroundResource(R.drawable.finace_circleno);
			pay_zhifu.setBackgroundResource(R.drawable.finace_circleno);
			pay_wx.setBackgroundResource(R.drawable.finace_circle);
			mHandler1.sendEmptyMessage(1);

			break;

		case R.id.pay:
			// No pay for the third method is made here, so no order is placed for it.
			if (pay_type == 3) {
				ToastUtils.showToast("暂不支持微信支付");
				return;
			}
			// The order is submitted only once a saved address exists for this member and
			// building.
			if (PreferBuyUtil.getInstance(activity).getBAddrTemp(
					Contants.user.getMember_id(),
					MyApplication.getInstance().getVisitBbuildId()) == null) {
				ToastUtils.showToast("请先完善地址");
				return;
			} else {

				remark = pay_request.getText().toString();

				// A new manager is made on every tap, and its handler is set before start so that
				// message 2 reaches mHandler1. uschool_id and school_id carry the same school id.
				manager = new BreakFastPayManager(this, pay_type);
				manager.setHandler(mHandler1);
				Log.d("aaaa","MyApplication.getInstance().getVisitBschoolId()----"+MyApplication.getInstance().getVisitBschoolId());
				Log.d("aaaa","MyApplication.getInstance().getVisitBbuildId()----"+MyApplication.getInstance().getVisitBbuildId());
				manager.put(
						"uschool_id",
						MyApplication.getInstance().getVisitBschoolId());
				manager.put("school_id", MyApplication.getInstance()
						.getVisitBschoolId());
				manager.put("build_id", MyApplication.getInstance()
						.getVisitBbuildId());
				manager.put("room", room.getText().toString());
				manager.put("linkman", name.getText().toString());
				manager.put("tel", phone.getText().toString());
				manager.put("remark", remark);
				manager.put("goods", goods);
				manager.put("payment_method", pay_type + "");
				manager.start();
			}
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * Sums price times count over each distinct cart entry, for example price "2.50" with count 3
	 * plus "1.00" with count 2 gives 9.50. A price that is not numeric makes parseDouble throw.
	 */
	public double getTotalPrice() {

		double totalProce = 0;
		if (BreakFastList.data.size() != 0) {
			for (Iterator<?> itr = BreakFastList.data.uniqueSet().iterator(); itr
					.hasNext();) {
				BreakFastOrderBean product = (BreakFastOrderBean) itr.next();

				totalProce = totalProce + Double.parseDouble(product.getPrice())
						* BreakFastList.data.getCount(product);

			}
			return totalProce;
		} else {
			return totalProce;
		}
	}

	/**
	 * A new dialog is made only when none is showing, so repeated calls do not stack dialogs; the
	 * user can cancel it.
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

	public void dismissProgressDialog() {
		if (mReadingProgress != null) {
			mReadingProgress.dismiss();
		}
	}

	/**
	 * The key used by sign() for the Alipay order string.
	 */
	public static final String RSA_PRIVATE = "YOUR_RSA_PRIVATE_KEY";

	/**
	 * create the order info. 创建订单信息
	 * 
	 */
	public String getOrderInfo(String subject, String body, String price) {
		// 签约合作者身份ID
		String orderInfo = "partner=" + "\"" + beean.getBean().getPartner()
				+ "\"";

		// 签约卖家支付宝账号
		orderInfo += "&seller_id=" + "\"" + beean.getBean().getSeller_id()
				+ "\"";

		// 商户网站唯一订单号
		orderInfo += "&out_trade_no=\"" + beean.getBean().getOut_trade_no()
				+ "\"";

		// 商品名称
		orderInfo += "&subject=\"" + subject + "\"";

		// 商品详情
		orderInfo += "&body=\"" + body + "\"";

		// 商品金额
		orderInfo += "&total_fee=\"" + price + "\"";

		// 服务器异步通知页面路径
		orderInfo += "&notify_url=\"" + beean.getBean().getNotify_url() + "\"";
		// The finished string is made of key="value" pairs joined by & in the order above; pay()
		// then appends the sign and sign_type after it.
		Log.d("pay", "notify_url------" + beean.getBean().getNotify_url());

		// 服务接口名称， 固定值
		orderInfo += "&service=\"mobile.securitypay.pay\"";

		// 支付类型， 固定值
		orderInfo += "&payment_type=\"1\"";

		// 参数编码， 固定值
		orderInfo += "&_input_charset=\"utf-8\"";

		// 设置未付款交易的超时时间：30分钟
		orderInfo += "&it_b_pay=\"30m\"";

		// 支付宝处理完请求后，当前页面跳转到商户指定页面的路径
		orderInfo += "&return_url=\"m.alipay.com\"";

		return orderInfo;
	}

	/**
	 * sign the order info. 对订单信息进行签名
	 * 
	 * @param content
	 *            待签名订单信息
	 */
	public String sign(String content) {
		// Delegates to SignUtils with RSA_PRIVATE; pay() URL-encodes the result.
		return SignUtils.sign(content, RSA_PRIVATE);
	}

	/**
	 * get the sign type we use. 获取签名方式
	 * 
	 */
	public String getSignType() {
		// Appended last to payInfo to name the signing method.
		return "sign_type=\"RSA\"";
	}

	/**
	 * Lists the cart lines from BreakFastList.infos; row quantities and amounts come from the
	 * counts in BreakFastList.data.
	 */
	class payAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return BreakFastList.infos == null ? 0 : BreakFastList.infos.size();
		}

		@Override
		public Object getItem(int position) {
			// No item objects or ids are exposed, because getView reads BreakFastList.infos
			// directly.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			BreakFastOrderBean o = BreakFastList.infos.get(position);
			// Rows are inflated only when no recycled view is passed in; a recycled row reuses the
			// ViewHolder stored in its tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(BreakFastPayActivity.this)
						.inflate(R.layout.item_order_lv, null);
				holder.money = (TextView) convertView
						.findViewById(R.id.tv_order_meney);
				holder.num = (TextView) convertView
						.findViewById(R.id.tv_order_num);
				holder.name = (TextView) convertView
						.findViewById(R.id.tv_order_name);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.name.setText(o.getTitle());
			holder.num.setText("x" + BreakFastList.data.getCount(o));

			DecimalFormat df = new DecimalFormat("######0.00");
			// Line amount is unit price times count, for example "3.00" times 2 shows ￥6.00.
			double total = Double.parseDouble(o.getPrice())
					* BreakFastList.data.getCount(o);
			holder.money.setText("￥" + df.format(total));

			return convertView;
		}

	}

	/**
	 * Caches the three text views of a row so that findViewById runs only once per inflated view.
	 */
	class ViewHolder {

		TextView name;
		TextView money;
		TextView num;
	}

}

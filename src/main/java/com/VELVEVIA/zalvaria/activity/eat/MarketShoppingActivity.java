/*
 * Shows the total of an unpaid order read from the shared Contants.mQQPayResultBean and lets the
 * user pay it again with QQ wallet (Tenpay), Alipay or a third method button. Tapping a method
 * sets pay_type and posts message 3 so setMoney refreshes the amount label. The pay button starts
 * one of four repay managers, chosen by the bean's type; each is handed mHandler1. mHandler1 then
 * reads that manager's PayOutBean and either launches Tenpay or builds and signs an Alipay order
 * string. PayTask runs that string on a worker thread and posts its result to mHandler, which
 * opens PaySuccessActivity.
 */
package com.VELVEVIA.zalvaria.activity.eat;

import android.app.ProgressDialog;
import android.content.Intent;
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
import com.VELVEVIA.zalvaria.activity.qqpay.PaySuccessActivity;
import com.VELVEVIA.zalvaria.alipay.PayResult;
import com.VELVEVIA.zalvaria.alipay.SignUtils;
import com.VELVEVIA.zalvaria.base.BaseSwipeActivity;
import com.VELVEVIA.zalvaria.bean.QQPayResultBean;
import com.VELVEVIA.zalvaria.bean.TakeOutPayBean;
import com.VELVEVIA.zalvaria.breakfast.BreakFastRePayManager;
import com.VELVEVIA.zalvaria.manager.RepeatPayManager;
import com.VELVEVIA.zalvaria.manager.RepeatSupermarketManager;
import com.VELVEVIA.zalvaria.ushop.PayOutBean;
import com.VELVEVIA.zalvaria.ushop.RePayManager;
import com.VELVEVIA.mimixiaoyuan.R;
import com.alipay.sdk.app.PayTask;
import com.nostra13.universalimageloader.utils.L;
import com.tenpay.paybyqq.Tenpay;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;

 public class MarketShoppingActivity extends BaseSwipeActivity implements View.OnClickListener{
		

		private ImageView back;
		private TextView title;
		/**
		 * Method selectors; the finace_circle background marks the chosen one and finace_circleno
		 * the other two, and every selection repaints all three.
		 */
		ImageButton pay_qq_pay,pay_zhifubao_pay,pay_wxpay_pay;
		Button btn_again_pay;
	    private ProgressDialog mReadingProgress;
	    /**
	     * 1 is QQ wallet, 2 is Alipay, 3 is the wxpay button; sent to the server as
	     * payment_method, and only 1 and 2 lead to a payment launch in mHandler1.
	     */
	    int pay_type;
	    RePayManager manager;
	    RepeatPayManager mRepeatPayManager;
	    /**
	     * Order total as the string from getTotal_fee; setMoney parses it with Double.parseDouble,
	     * so it must be numeric or a NumberFormatException is thrown.
	     */
	    private String money;
	    private String payMoney;
	    /**
	     * PayOutBean from the latest repay response; mHandler1 sets it before calling pay, and pay
	     * and getOrderInfo read the Alipay fields from it.
	     */
	    PayOutBean beean;
	    /**
	     * Keeps at least one integer digit and exactly two decimals, so 12.5 becomes "12.50" and 7
	     * becomes "7.00".
	     */
	    DecimalFormat df=new DecimalFormat("######0.00");
	    TextView pay_total_amount;
	    
	    /**
	     * Taken from Contants when the activity is constructed; mHandler1 re-reads
	     * Contants.mQQPayResultBean before each update and stores it back.
	     */
	    QQPayResultBean mQQPayResultBean=Contants.mQQPayResultBean;
	    /**
	     * Filled from the PayOutBean only on the QQ wallet path and written into the shared bean
	     * as the transaction id.
	     */
	    private String order_sn="";
	    private String token_id="";
	    
	    TakeOutPayBean mTakeOutPayBean;
	    /**
	     * bmanager and mRepeatSupermarketManager are created in onClick for order types 4 and 3
	     * and read by mHandler1 cases 5 and 4.
	     */
	    BreakFastRePayManager bmanager;
	    RepeatSupermarketManager mRepeatSupermarketManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature has to be requested before content is set, so this precedes handing the
        // layout to the base class.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState, R.layout.activity_take_out_again_pay);
        
    }

	@Override
	public void setView() {
		// Only looks up views; listeners and the title text are applied in setListener.
		back = (ImageView) findViewById(R.id.iv_title_back);
		title = (TextView) findViewById(R.id.tv_title_name);
		pay_qq_pay=(ImageButton) findViewById(R.id.pay_qq_pay);
		pay_zhifubao_pay=(ImageButton) findViewById(R.id.pay_zhifubao_pay);
		pay_wxpay_pay=(ImageButton) findViewById(R.id.pay_wxpay_pay);
		btn_again_pay=(Button) findViewById(R.id.btn_again_pay);
		pay_total_amount=(TextView) findViewById(R.id.pay_total_amount);

	}
	@Override
	public void initView() {
		
	}

	@Override
	public void setListener() {
		back.setOnClickListener(this);
		title.setText("确认订单");
		pay_qq_pay.setOnClickListener(this);
		pay_zhifubao_pay.setOnClickListener(this);
		pay_wxpay_pay.setOnClickListener(this);
		btn_again_pay.setOnClickListener(this);

	}

	@Override
	public void init() {
		// The total comes from the shared bean set by an earlier screen, not from the intent.
		money=mQQPayResultBean.getTotal_fee();
		Log.d("aa", "shoppp---moneymoneymoney--"+money);
		// Alipay is the default choice, matching the highlighted button below; pay_type must be
		// set before setMoney because that method branches on it.
		pay_type=2;
		pay_qq_pay.setBackgroundResource(R.drawable.finace_circleno);
		pay_zhifubao_pay.setBackgroundResource(R.drawable.finace_circle);
		pay_wxpay_pay.setBackgroundResource(R.drawable.finace_circleno);

		setMoney();
		

	}

	/**
	 * Writes the amount label and payMoney from money and pay_type. Example: money "12.5" with
	 * pay_type 1 shows "￥12.50"; with pay_type 2 it shows "￥12.5"; money "3" shows "￥3" for any
	 * type. With pay_type 3 and at least 5.0 neither inner branch runs, so the label keeps its
	 * previous text.
	 */
	private void setMoney() {
		payMoney=money;
		
		L.i("money3="+money+" "+payMoney);

		// The 5.0 threshold decides whether the method-specific formatting applies; anything below
		// is shown exactly as received.
		if (Double.parseDouble(money) >= 5.0) {

			if (pay_type == 1) {
				pay_total_amount.setText("￥" + df.format(Double.parseDouble(money) - 0.00));
				payMoney = df.format(Double.parseDouble(money)
						- 0.00) ;
				
				L.i("2="+payMoney);

			} else if (pay_type == 2) {
				pay_total_amount.setText("￥" + money);
				payMoney = money;
				L.i("4="+payMoney);
			}
		}
		else{
			pay_total_amount.setText("￥" + money);
			payMoney = money;
		}
	}
	@Override
	public void onClick(View v) {
		// Method buttons post message 3 instead of calling setMoney directly, so the label refresh
		// runs on the next pass of the main looper.
		switch (v.getId()) {
		case R.id.iv_title_back:
			finish();
			break;
		case R.id.pay_zhifubao_pay:
			pay_type=2;
			pay_qq_pay.setBackgroundResource(R.drawable.finace_circleno);
			pay_zhifubao_pay.setBackgroundResource(R.drawable.finace_circle);
			pay_wxpay_pay.setBackgroundResource(R.drawable.finace_circleno);
			mHandler1.sendEmptyMessage(3);

			break;
		case R.id.pay_qq_pay:
			pay_type=1;
			pay_qq_pay.setBackgroundResource(R.drawable.finace_circle);
			pay_zhifubao_pay.setBackgroundResource(R.drawable.finace_circleno);
			pay_wxpay_pay.setBackgroundResource(R.drawable.finace_circleno);
			mHandler1.sendEmptyMessage(3);


			break;
		case R.id.pay_wxpay_pay:
			pay_type=3;
			pay_qq_pay.setBackgroundResource(R.drawable.finace_circleno);
			pay_zhifubao_pay.setBackgroundResource(R.drawable.finace_circleno);
			pay_wxpay_pay.setBackgroundResource(R.drawable.finace_circle);
			
			mHandler1.sendEmptyMessage(3);

			break;
		case R.id.btn_again_pay:

			L.i("mQQPayResultBean.getType()="+mQQPayResultBean.getType());
		     // The order type selects the manager: "1" RepeatPayManager, "2" RePayManager, "3"
		     // RepeatSupermarketManager, "4" BreakFastRePayManager. All get the same three
		     // parameters, with order_sn taken from the shared bean's transaction id. Any other
		     // type starts nothing.
		     if(mQQPayResultBean.getType().equals("1")){
				    mRepeatPayManager = new RepeatPayManager(this, pay_type);
					mRepeatPayManager.setHandler(mHandler1);
					mRepeatPayManager.put("a", "repay");
					mRepeatPayManager.put("payment_method", pay_type + "");
					mRepeatPayManager.put("order_sn", mQQPayResultBean.getTransaction_id());
					mRepeatPayManager.start();
		     }
		     else if(mQQPayResultBean.getType().equals("2")){
					manager=new RePayManager(this, pay_type);
					manager.setHandler(mHandler1);
					manager.put("a", "repay");
					manager.put("payment_method", pay_type+"");
					manager.put("order_sn", mQQPayResultBean.getTransaction_id());
					manager.start();
		     }
		     else if(mQQPayResultBean.getType().equals("3")){
		    	 mRepeatSupermarketManager = new RepeatSupermarketManager(this, pay_type);
		    	 mRepeatSupermarketManager.setHandler(mHandler1);
		    	 mRepeatSupermarketManager.put("a", "repay");
		    	 mRepeatSupermarketManager.put("payment_method", pay_type + "");
		    	 mRepeatSupermarketManager.put("order_sn", mQQPayResultBean.getTransaction_id());
		    	 mRepeatSupermarketManager.start();
		     }
		     else if(mQQPayResultBean.getType().equals("4")){
		    	 
		    	 bmanager=new BreakFastRePayManager(this, pay_type);
		    	 bmanager.setHandler(mHandler1);
		    	 bmanager.put("a", "repay");
		    	 bmanager.put("payment_method", pay_type+"");
		    	 bmanager.put("order_sn", mQQPayResultBean.getTransaction_id());
		    	 bmanager.start();
		    	 
		     }
		     
		     
			
			break;

		default:
			break;
		}
	}

	/**
	 * Cases 1, 2, 4 and 5 each read the PayOutBean from the manager that onClick created for types
	 * 1, 2, 3 and 4 and then run the same launch steps; case 3 only refreshes the amount.
	 */
	Handler mHandler1 = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 5:

				// A missing bean is replaced by an empty PayOutBean, so on the QQ path the token
				// is absent and the no_token_id toast is shown.
				beean=bmanager.getPayBean();
				if (beean == null) {
					beean = new PayOutBean();
				}

							if (pay_type == 1) {

								token_id = beean.getToken_id();
								order_sn = beean.getOrder_sn();
								// A token that is missing or shorter than 32 characters is
								// rejected with a toast and no payment starts.
								if (token_id != null && token_id.length() >= 32) {

									// 判断手机是否安装了手Q客户端，未安装，显示提示信息
									if (Tenpay.checkMobileQQ(getApplicationContext())) {
										String mobileQQVersion = Tenpay.getMobileQQVersion(getApplicationContext());
										// A QQ client reporting a version that starts with "4.2"
										// on API level below 12 gets the can_not_support_qq_pay1
										// toast instead of a payment.
										if (mobileQQVersion != null && mobileQQVersion.startsWith("4.2")
												&& android.os.Build.VERSION.SDK_INT < 12) {

											Toast.makeText(MarketShoppingActivity.this, R.string.can_not_support_qq_pay1, Toast.LENGTH_SHORT).show();
										} else {
											Tenpay.startQQPay(getApplicationContext(), token_id);

											// After launching QQ pay, the shared bean records
											// method, order number and type "4" for the breakfast
											// flow, and the activity is registered with
											// AppManager.
											mQQPayResultBean=Contants.mQQPayResultBean;
											mQQPayResultBean.setBank_type(pay_type + "");
											mQQPayResultBean.setTransaction_id(order_sn);
											mQQPayResultBean.setType("4");
											Contants.mQQPayResultBean=mQQPayResultBean;
											AppManager.getInstance().addActivity(MarketShoppingActivity.this);
										}

									} else {
										Toast.makeText(MarketShoppingActivity.this, R.string.can_not_support_qq_pay2, Toast.LENGTH_SHORT).show();
									}
								} else {
									Toast.makeText(MarketShoppingActivity.this, R.string.no_token_id, Toast.LENGTH_SHORT).show();
								}
							} else if (pay_type == 2) {
								// pay returns as soon as its thread starts, so the shared bean is
								// updated before the Alipay result arrives on mHandler.
								pay();
								
								mQQPayResultBean=Contants.mQQPayResultBean;
								mQQPayResultBean.setBank_type(pay_type + "");
								mQQPayResultBean.setTransaction_id(beean.getBean().getOut_trade_no());
								mQQPayResultBean.setType("4");
								Contants.mQQPayResultBean=mQQPayResultBean;
								AppManager.getInstance().addActivity(MarketShoppingActivity.this);

							}
						

				break;

				case 4:

					beean=mRepeatSupermarketManager.getPayBean();
					if (beean == null) {
						beean = new PayOutBean();
					}

								if (pay_type == 1) {

									token_id = beean.getToken_id();
									order_sn = beean.getOrder_sn();
									if (token_id != null && token_id.length() >= 32) {

										// 判断手机是否安装了手Q客户端，未安装，显示提示信息
										if (Tenpay.checkMobileQQ(getApplicationContext())) {
											String mobileQQVersion = Tenpay.getMobileQQVersion(getApplicationContext());
											if (mobileQQVersion != null && mobileQQVersion.startsWith("4.2")
													&& android.os.Build.VERSION.SDK_INT < 12) {

												Toast.makeText(MarketShoppingActivity.this, R.string.can_not_support_qq_pay1, Toast.LENGTH_SHORT).show();
											} else {
												Tenpay.startQQPay(getApplicationContext(), token_id);
												// Unlike cases 5 and 2, this path shows a loading
												// dialog; onResume dismisses it when the user comes
												// back from QQ.
												showProgressDialog(R.string.loading);
												mQQPayResultBean=Contants.mQQPayResultBean;
												mQQPayResultBean.setBank_type(pay_type + "");
												mQQPayResultBean.setTransaction_id(order_sn);
												// Type "3" is written back here because this case
												// serves the supermarket manager.
												mQQPayResultBean.setType("3");
												Contants.mQQPayResultBean=mQQPayResultBean;
												AppManager.getInstance().addActivity(MarketShoppingActivity.this);
											}

										} else {
											Toast.makeText(MarketShoppingActivity.this, R.string.can_not_support_qq_pay2, Toast.LENGTH_SHORT).show();
										}
									} else {
										Toast.makeText(MarketShoppingActivity.this, R.string.no_token_id, Toast.LENGTH_SHORT).show();
									}
								} else if (pay_type == 2) {
									pay();
									
									mQQPayResultBean=Contants.mQQPayResultBean;
									mQQPayResultBean.setBank_type(pay_type + "");
									mQQPayResultBean.setTransaction_id(beean.getBean().getOut_trade_no());
									mQQPayResultBean.setType("3");
									Contants.mQQPayResultBean=mQQPayResultBean;
									AppManager.getInstance().addActivity(MarketShoppingActivity.this);

								}
							

					break;
			case 1:

				beean=mRepeatPayManager.getPayBean();
				if (beean == null) {
					beean = new PayOutBean();
				}

							if (pay_type == 1) {

								token_id = beean.getToken_id();
								order_sn = beean.getOrder_sn();
								if (token_id != null && token_id.length() >= 32) {

									// 判断手机是否安装了手Q客户端，未安装，显示提示信息
									if (Tenpay.checkMobileQQ(getApplicationContext())) {
										String mobileQQVersion = Tenpay.getMobileQQVersion(getApplicationContext());
										if (mobileQQVersion != null && mobileQQVersion.startsWith("4.2")
												&& android.os.Build.VERSION.SDK_INT < 12) {

											Toast.makeText(MarketShoppingActivity.this, R.string.can_not_support_qq_pay1, Toast.LENGTH_SHORT).show();
										} else {
											Tenpay.startQQPay(getApplicationContext(), token_id);
											showProgressDialog(R.string.loading);
											mQQPayResultBean=Contants.mQQPayResultBean;
											mQQPayResultBean.setBank_type(pay_type + "");
											mQQPayResultBean.setTransaction_id(order_sn);
											// Type "1" matches RepeatPayManager, which onClick
											// uses for order type "1".
											mQQPayResultBean.setType("1");
											Contants.mQQPayResultBean=mQQPayResultBean;
											AppManager.getInstance().addActivity(MarketShoppingActivity.this);
										}

									} else {
										Toast.makeText(MarketShoppingActivity.this, R.string.can_not_support_qq_pay2, Toast.LENGTH_SHORT).show();
									}
								} else {
									Toast.makeText(MarketShoppingActivity.this, R.string.no_token_id, Toast.LENGTH_SHORT).show();
								}
							} else if (pay_type == 2) {
								pay();
								
								mQQPayResultBean=Contants.mQQPayResultBean;
								mQQPayResultBean.setBank_type(pay_type + "");
								mQQPayResultBean.setTransaction_id(beean.getBean().getOut_trade_no());
								mQQPayResultBean.setType("1");
								Contants.mQQPayResultBean=mQQPayResultBean;
								AppManager.getInstance().addActivity(MarketShoppingActivity.this);

							}
						

				break;

			case 2:
				beean=manager.getPayBean();

				if(beean==null){

					beean=new PayOutBean();

				}

				if(pay_type==1){

					token_id=beean.getToken_id();
					order_sn=beean.getOrder_sn();
					if(token_id!=null&&token_id.length()>=32){

						// 判断手机是否安装了手Q客户端，未安装，显示提示信息
						if(Tenpay.checkMobileQQ(getApplicationContext())){
							String mobileQQVersion = Tenpay.getMobileQQVersion(getApplicationContext());
							if(mobileQQVersion != null && mobileQQVersion.startsWith("4.2") && android.os.Build.VERSION.SDK_INT <12){

								Toast.makeText(MarketShoppingActivity.this, R.string.can_not_support_qq_pay1, Toast.LENGTH_SHORT).show();
							}else{
								Tenpay.startQQPay(getApplicationContext(), token_id);

								mQQPayResultBean=Contants.mQQPayResultBean;
								mQQPayResultBean.setBank_type(pay_type + "");
								mQQPayResultBean.setTransaction_id(order_sn);
								// Type "2" matches RePayManager, which onClick uses for order type
								// "2".
								mQQPayResultBean.setType("2");
								Contants.mQQPayResultBean=mQQPayResultBean;
								AppManager.getInstance().addActivity(MarketShoppingActivity.this);
							}

						}else{
							Toast.makeText(MarketShoppingActivity.this, R.string.can_not_support_qq_pay2, Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(MarketShoppingActivity.this, R.string.no_token_id, Toast.LENGTH_SHORT).show();
					}
				}
				else if(pay_type==2){
					pay();
					
					mQQPayResultBean=Contants.mQQPayResultBean;
					mQQPayResultBean.setBank_type(pay_type + "");
					mQQPayResultBean.setTransaction_id(beean.getBean().getOut_trade_no());
					mQQPayResultBean.setType("2");
					Contants.mQQPayResultBean=mQQPayResultBean;
					AppManager.getInstance().addActivity(MarketShoppingActivity.this);
				}

				break;

			case 3:
				// Message 3 comes from the method buttons in onClick.
				L.i("money="+money+" "+payMoney);

				setMoney();
				break;

			default:
				break;
			}

		};
	};


	public void showProgressDialog(int msgId) {
		// A new dialog is built only when none exists or the previous one is no longer showing, so
		// repeated calls do not stack dialogs.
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
		// Does nothing if no dialog was ever created.
		if (mReadingProgress != null) {
			mReadingProgress.dismiss();
		}
	}
	
	
    /**
     * Builds the Alipay request from beean.getBean(). The order string is trimmed and signed with
     * RSA_PRIVATE through SignUtils, and the signature is URL-encoded. The signature and sign type
     * are appended, and PayTask.pay runs on a new thread because it blocks until the user
     * finishes.
     */
    public void pay() {
        
       
        String orderInfo = getOrderInfo(beean.getBean().getSubject(), beean.getBean().getBody(), beean.getBean().getTotal_fee());
        Log.i("orderInfo=======>", orderInfo);

        
        String sign = sign(orderInfo.trim());
        Log.i("orderInfo=======>", sign);
        
        // UTF-8 is a charset every Java platform must support, so the catch is not expected to
        // run; if it did, the unencoded signature would be used.
        try {
            sign = URLEncoder.encode(sign.trim(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        
        // For example, orderInfo followed by &sign="<encoded signature>"&sign_type="RSA"; the
        // signed text itself excludes these two fields.
        final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + getSignType();
        Log.i("payInfo=======>", payInfo);
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(MarketShoppingActivity.this);
                
                String result = alipay.pay(payInfo);

                Message msg = new Message();
                // The result travels to mHandler, not mHandler1, so this value 1 does not clash
                // with mHandler1's case 1.
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);

        payThread.start();
    }

    /**
     * Only what code mHandler handles; it is independent of the message codes in mHandler1.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * Parses the raw result string with PayResult and opens PaySuccessActivity with the status in
     * the "status" extra for any outcome; that screen interprets the status.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    
                                
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    
                    Intent intent=new Intent(MarketShoppingActivity.this, PaySuccessActivity.class);
                    intent.putExtra("status", resultStatus);
                    startActivity(intent);
 
                    break;                    
                }
                default:
                    break;
            }
        };
    };
    
    /**
     * Joins key="value" pairs with &. partner, seller_id, out_trade_no and notify_url come from
     * beean, and subject, body and total_fee from the arguments. For example, subject "Lunch" adds
     * &subject="Lunch". The remaining fields are fixed, including a 30-minute unpaid timeout.
     */
    public String getOrderInfo(String subject, String body, String price ) {

        // 签约合作者身份ID
        String orderInfo = "partner=" + "\""+ beean.getBean().getPartner() + "\"";

        // 签约卖家支付宝账号
        orderInfo += "&seller_id=" + "\"" + beean.getBean().getSeller_id() + "\"";

        // 商户网站唯一订单号
        orderInfo += "&out_trade_no=" + "\"" + beean.getBean().getOut_trade_no() + "\"";

        // 商品名称
        orderInfo += "&subject=" + "\"" + subject + "\"";

        // 商品详情
        orderInfo += "&body=" + "\"" + body + "\"";

        // 商品金额
        orderInfo += "&total_fee=" + "\"" + price + "\"";
        
        // 服务器异步通知页面路径
        orderInfo += "&notify_url=" + "\"" +  beean.getBean().getNotify_url() + "\"";
 

        // 服务接口名称， 固定值
        orderInfo += "&service=\"mobile.securitypay.pay\"";

        // 支付类型， 固定值
        orderInfo += "&payment_type=\"1\"";

        // 参数编码， 固定值
        orderInfo += "&_input_charset=\"utf-8\"";

        // 设置未付款交易的超时时间
        orderInfo += "&it_b_pay=\"30m\"";

        orderInfo += "&return_url=\"m.alipay.com\"";

        

        return orderInfo;
    }

    /**
     * Returns the raw signature; pay URL-encodes it before appending.
     */
    public String sign(String content) {
    	//私钥
       return SignUtils.sign(content, RSA_PRIVATE);
    }


    /**
     * get the sign type we use. 获取签名方式
     * 
     */
    public String getSignType() {
        // Must name the same algorithm SignUtils uses in sign, since both are sent together in
        // payInfo.
        return "sign_type=\"RSA\"";
    }
    /**商户私钥*/
    public static final String RSA_PRIVATE = "YOUR_RSA_PRIVATE_KEY";
  
	@Override
    protected void onResume() {
    	super.onResume();
    	// Closes the loading dialog shown by the QQ wallet launch in cases 1 and 4 once this
    	// screen returns to the foreground.
    	dismissProgressDialog();
    }
}

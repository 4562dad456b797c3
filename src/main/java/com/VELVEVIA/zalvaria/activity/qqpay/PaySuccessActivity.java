/*
 * Shows how a payment ended. init compares the "status" extra with PAY_SUCCESS, takes the order
 * details that the paying screen left in Contants.mQQPayResultBean, and fills in the views. isPaid
 * then decides what the button, the back icon and the back key do. After a successful payment for
 * a new special-sale order it also empties that cart in memory, in ACache and on the server.
 * Leaving after a paid result closes the screens registered with AppManager.
 */
package com.VELVEVIA.zalvaria.activity.qqpay;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.VELVEVIA.zalvaria.ACache;
import com.VELVEVIA.zalvaria.AppManager;
import com.VELVEVIA.zalvaria.Contants;
import com.VELVEVIA.zalvaria.activity.eat.MarketShoppingActivity;
import com.VELVEVIA.zalvaria.base.BaseSwipeActivity;
import com.VELVEVIA.zalvaria.bean.QQPayResultBean;
import com.VELVEVIA.zalvaria.manager.SupermarketUpdateManager;
import com.VELVEVIA.mimixiaoyuan.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 支付结果
 * Intent参数 status：支付宝返回的resultStatus，9000为支付成功，其它为未支付。
 * 订单信息取自 Contants.mQQPayResultBean（bank_type 1QQ 2支付宝；type 1外卖 2Ushop 3特卖 4早餐）。
 */
public class PaySuccessActivity extends BaseSwipeActivity implements
		View.OnClickListener {

	/** 支付宝：支付成功 */
	public static final String PAY_SUCCESS = "9000";

	private ImageView back;
	private TextView title;
	private ImageView img_successful;
	private TextView tv_Paid;
	private TextView tv_money;
	private TextView tv_transaction_id;
	private TextView tv_bank_type;
	private TextView tv_qqpay_time;
	private Button bt_qqpay_view;

	/**
	 * Set once in init and read by onClick and goBack; isPaid is true only for an exact "9000".
	 */
	String mStatus;
	boolean isPaid;
	QQPayResultBean mQQPayResultBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_pay_result);
	}

	@Override
	public void setView() {
		back = (ImageView) findViewById(R.id.iv_title_back);
		title = (TextView) findViewById(R.id.tv_title_name);
		img_successful = (ImageView) findViewById(R.id.img_successful);
		tv_Paid = (TextView) findViewById(R.id.tv_Paid);
		tv_money = (TextView) findViewById(R.id.tv_money);
		tv_transaction_id = (TextView) findViewById(R.id.tv_transaction_id);
		tv_bank_type = (TextView) findViewById(R.id.tv_bank_type);
		tv_qqpay_time = (TextView) findViewById(R.id.tv_qqpay_time);
		bt_qqpay_view = (Button) findViewById(R.id.bt_qqpay_view);
	}

	@Override
	public void initView() {
		title.setText("支付结果");
	}

	@Override
	public void setListener() {
		back.setOnClickListener(this);
		bt_qqpay_view.setOnClickListener(this);
	}

	@Override
	public void init() {
		mStatus = getIntent().getStringExtra("status");
		// Calling equals on the constant handles a missing extra: a null status counts as not
		// paid.
		isPaid = PAY_SUCCESS.equals(mStatus);
		mQQPayResultBean = Contants.mQQPayResultBean;
		// With no stored bean, an empty one is used so the getters below have an object to run on,
		// and their null checks then give blank text.
		if (mQQPayResultBean == null) {
			mQQPayResultBean = new QQPayResultBean();
		}

		// A total_fee of "12.50" shows as "￥12.50"; a null one shows just "￥".
		tv_money.setText("￥" + (mQQPayResultBean.getTotal_fee() == null ? ""
				: mQQPayResultBean.getTotal_fee()));
		tv_transaction_id.setText(mQQPayResultBean.getTransaction_id() == null ? ""
				: mQQPayResultBean.getTransaction_id());
		// "1" and "2" match the pay_type values that SupermarketPayActivity stores as bank_type;
		// any other value leaves the field blank.
		if ("1".equals(mQQPayResultBean.getBank_type())) {
			tv_bank_type.setText("QQ钱包");
		} else if ("2".equals(mQQPayResultBean.getBank_type())) {
			tv_bank_type.setText("支付宝");
		} else {
			tv_bank_type.setText("");
		}
		// The time shown is when this screen opens; it is not taken from the bean.
		tv_qqpay_time.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm",
				Locale.CHINA).format(new Date()));

		if (isPaid) {
			img_successful.setImageResource(R.drawable.pic_qqpay_complete);
			tv_Paid.setText("支付成功");
			bt_qqpay_view.setText("完成");
			bt_qqpay_view.setBackgroundResource(R.drawable.pic_bt_bg_qqpay_view);
			// 特卖新下的订单付款成功后清空购物车（从我的订单重新支付的不动当前购物车）
			if ("3".equals(mQQPayResultBean.getType())
					&& !mQQPayResultBean.isMy_order()) {
				clearShoopingCat();
			}
		} else {
			img_successful.setImageResource(R.drawable.pic_qqpay_failure);
			tv_Paid.setText("未支付");
			// "Pay again" is offered only when both type and total_fee are set. The empty fallback
			// bean has neither, so the button is hidden.
			if (mQQPayResultBean.getType() != null
					&& mQQPayResultBean.getTotal_fee() != null) {
				bt_qqpay_view.setText("重新支付");
				bt_qqpay_view.setBackgroundResource(R.drawable.pic_bt_bg_qqpay_repeat);
			} else {
				bt_qqpay_view.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_back:
			goBack();
			break;
		case R.id.bt_qqpay_view:
			// When paid, the "完成" button acts exactly like the back icon.
			if (isPaid) {
				goBack();
			} else {
				// 按订单类型重新支付
				Intent intent = new Intent(this, MarketShoppingActivity.class);
				startActivity(intent);
				finish();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 已支付：关闭下单流程中记录的界面，回到首页；未支付：回到支付界面
	 */
	private void goBack() {
		if (isPaid) {
			// finishActivities closes the screens registered through AppManager.addActivity;
			// SupermarketPayActivity registers itself when it starts a payment, so it closes too.
			AppManager.getInstance().finishActivities();
		}
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is routed through goBack so that a paid result also closes the checkout
		// screens. Returning true consumes the event.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 清空特卖购物车（同 SupermarketShoppingCartAdapter.clearShoopingCat）：
	 * 内存中的商品、数量金额、缓存，并通知服务器清空
	 */
	private void clearShoopingCat() {
		// Clears the shared list in place, so any holder of the same list sees it empty; a null
		// list is skipped.
		if (Contants.productList != null) {
			Contants.productList.clear();
		}
		Contants.mSupermarketDateBean = null;
		if (Contants.mSupermarketOrderBean != null) {
			Contants.mSupermarketOrderBean.setmSupermarketBean(null);
			Contants.mSupermarketOrderBean.setmTotalNumber(0);
			Contants.mSupermarketOrderBean.setmTotalPrice("");
		}
		// These keys must match the ones the cart is cached under, or the old cart would load
		// again on the next start.
		ACache.get(this).remove("supermarket_date");
		ACache.get(this).remove("supermarket_order");
		SupermarketUpdateManager mSupermarketUpdateManager = new SupermarketUpdateManager(this, true);
		// Asks the server to empty the cart: the action is "empty" and the cart is sent as an
		// empty string.
		mSupermarketUpdateManager.put("action", "empty");
		mSupermarketUpdateManager.put("cart", "");
		mSupermarketUpdateManager.start();
	}
}

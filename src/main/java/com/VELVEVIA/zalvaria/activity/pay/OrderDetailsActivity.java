/*
 * Shows one order, passed in as an OrderBillBean under the "date" extra, and picks one of two
 * layouts by its state. State 0 shows the pending-payment view with contact details and a pay
 * button that opens AgainPayActivity. Any other state shows the rating view, where the star bar
 * updates mark and the evaluate button submits order_sn and mark through ScoreManager. mHandler,
 * handed to ScoreManager in init, closes the screen on message 1. init sets mContext and
 * mScoreManager, which the click listeners use, so it must run before any click.
 */
package com.VELVEVIA.zalvaria.activity.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.VELVEVIA.zalvaria.AppManager;
import com.VELVEVIA.zalvaria.activity.my.AgainPayActivity;
import com.VELVEVIA.zalvaria.adapter.OrderDetailsAdapter;
import com.VELVEVIA.zalvaria.base.BaseSwipeActivity;
import com.VELVEVIA.zalvaria.bean.OrderBillBean;
import com.VELVEVIA.zalvaria.bean.OrderItemBean;
import com.VELVEVIA.zalvaria.manager.EvaluationManager;
import com.VELVEVIA.zalvaria.manager.RepeatPayManager;
import com.VELVEVIA.zalvaria.manager.RepeatSupermarketManager;
import com.VELVEVIA.zalvaria.manager.ScoreManager;
import com.VELVEVIA.zalvaria.ushop.RePayManager;
import com.VELVEVIA.zalvaria.utils.ToastUtils;
import com.VELVEVIA.mimixiaoyuan.R;
import com.nostra13.universalimageloader.utils.L;

import java.util.List;

/**
 * 
 * 订单详情
 * 
 */
public class OrderDetailsActivity extends BaseSwipeActivity {

	
	private Context mContext;
	/*标题的控件*/
	ImageView iv_title_back;
	TextView tv_title_name;
	
	/*单个订单实体类*/
	OrderBillBean mOrderBillBean;
	/*单个商品实体类*/
	OrderItemBean mOrderItemBean;
	
	/*订单评价的按钮*/
	Button bt_order_details_evaluation;
	/*订单付款的按钮*/
	Button bt_order_details_pay;
	
	/*星级*/
	RatingBar rb_order_details;
	/*总价格*/
	TextView tv_order_details_money;
	/*编号*/
	TextView tv_order_details_num;
	/*商品详细数据*/
	GridView gv_order_details;
	/*适配器*/
	OrderDetailsAdapter mAdapter;
	/*商品数据*/
	private List<OrderItemBean> mList;
	
	TextView pay_school;
	TextView tv_pay_phone;
	TextView tv_pay_name;
	
	/*评价的整体布局View*/
	LinearLayout ll_order_head_evaluation;
	LinearLayout ll_order_foot_evaluation;
	LinearLayout ll_order_foot_pay;
	RelativeLayout rl_order_head_pay;
	/*综合得分*/
	TextView tv_score;
	/*重新支付的类*/
	RePayManager mRePayManager;
	/* 再次支付 */
	RepeatPayManager mRepeatPayManager;
	/*再次预定商超*/
	RepeatSupermarketManager mRepeatSupermarketManager;
	/**
	 * 用于提交评分的类
	 */
	ScoreManager mScoreManager;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_order_details);
	}

	@Override
	public void setView() {
		iv_title_back = (ImageView) findViewById(R.id.iv_title_back);
		tv_title_name = (TextView) findViewById(R.id.tv_title_name);
		bt_order_details_evaluation = (Button) findViewById(R.id.bt_order_details_evaluation);
		bt_order_details_pay = (Button) findViewById(R.id.bt_order_details_pay);
        rb_order_details = (RatingBar) findViewById(R.id.rb_order_details);
        tv_score = (TextView) findViewById(R.id.tv_score);
        tv_order_details_money = (TextView) findViewById(R.id.tv_order_details_money);
        tv_order_details_num = (TextView) findViewById(R.id.tv_order_details_num);
        gv_order_details = (GridView) findViewById(R.id.gv_order_details);
        pay_school = (TextView) findViewById(R.id.pay_school);
        tv_pay_phone = (TextView) findViewById(R.id.tv_pay_phone);
        tv_pay_name = (TextView) findViewById(R.id.tv_pay_name);
        ll_order_head_evaluation = (LinearLayout) findViewById(R.id.ll_order_head_evaluation);
        ll_order_foot_evaluation = (LinearLayout) findViewById(R.id.ll_order_foot_evaluation);
        ll_order_foot_pay = (LinearLayout) findViewById(R.id.ll_order_foot_pay);
        rl_order_head_pay = (RelativeLayout) findViewById(R.id.rl_order_head_pay);
        
        
	}

	@Override
	public void initView() {
	}

	@Override
	public void setListener() {
		bt_order_details_pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, AgainPayActivity.class);
				// The whole bill goes to AgainPayActivity under the key "payData", and this
				// activity is then registered with AppManager.
				intent.putExtra("payData", mOrderBillBean);
				startActivity(intent);
				AppManager.getInstance().addActivity(OrderDetailsActivity.this);
			}
		});
		iv_title_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		bt_order_details_evaluation.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A mark of "1" on the bill counts as already rated, so only a toast is shown and
				// nothing is sent.
				if(mOrderBillBean.getMark().equals("1")){
					ToastUtils.showToast("您已经评价过了");
				}else{
					EvaluationManager evaluationManager = new EvaluationManager(mContext);
					// The order number and the current mark go to ScoreManager, and its reply
					// arrives through mHandler, which init set.
					mScoreManager.put("order_sn", mOrderBillBean.getOrder_sn());
					mScoreManager.put("mark", mark);
					mScoreManager.start();
				}
			}
		});
		
	}
	/**
	 * This starts as "1", so submitting without touching the stars sends "1". After a rating it
	 * holds the float as text, such as "4.0".
	 */
	String mark="1";

	@Override
	public void init() {
		mContext = OrderDetailsActivity.this;
		mScoreManager = new ScoreManager(mContext);
		mScoreManager.setHandler(mHandler);
		// A missing extra is replaced by an empty bean so the getters below have an object to run
		// on.
		mOrderBillBean = (OrderBillBean) getIntent().getSerializableExtra("date");
		/*判断mOrderBillBean是否为空*/
		if(mOrderBillBean == null){
			mOrderBillBean = new OrderBillBean();
		}
		mList = mOrderBillBean.getGoods_item();
		rb_order_details.setOnRatingBarChangeListener(new RatingBarChangeListener());
		state = mOrderBillBean.getState();
		orderType = mOrderBillBean.getOrder_type();
		// Order type 3 only changes the rating prompt, and the layout choice below depends on
		// state alone.
		if(orderType == 3){
			tv_score.setText("给楼长评价");
		}else{
			tv_score.setText("综合感觉如何");
		}
		// State 0 is the unpaid case: the payment header, contact fields and pay button show and
		// the rating parts are hidden. Every other state shows the reverse.
		if(state == 0){
			
			ll_order_head_evaluation.setVisibility(View.GONE);
			ll_order_foot_evaluation.setVisibility(View.GONE);
			ll_order_foot_pay.setVisibility(View.VISIBLE);
			rl_order_head_pay.setVisibility(View.VISIBLE);
			
			pay_school.setText(mOrderBillBean.getLinkaddress());
			tv_pay_phone.setText(mOrderBillBean.getLinktel());
			tv_pay_name.setText(mOrderBillBean.getLinkman());
			bt_order_details_pay.setVisibility(View.VISIBLE);
			bt_order_details_evaluation.setVisibility(View.GONE);
			tv_title_name.setText("待付款");
		}else{
			ll_order_head_evaluation.setVisibility(View.VISIBLE);
			ll_order_foot_evaluation.setVisibility(View.VISIBLE);
			ll_order_foot_pay.setVisibility(View.GONE);
			rl_order_head_pay.setVisibility(View.GONE);
			
			bt_order_details_evaluation.setVisibility(View.VISIBLE);
			bt_order_details_pay.setVisibility(View.GONE);
			tv_title_name.setText("评价");
			
			
			
		}
		
		// The total and the order number show in both layouts.
		tv_order_details_money.setText("￥"+mOrderBillBean.getTotal());
		tv_order_details_num.setText(mOrderBillBean.getOrder_sn());
		
		mAdapter = new OrderDetailsAdapter(mContext,mList,this);
		gv_order_details.setAdapter(mAdapter);
		
	}
	/**
	 * Both stay -1 until init copies them from the bill.
	 */
	int state = -1;
	int orderType = -1;
	/**
	 * This is created as a field, so it is bound to the thread that builds the activity. Message 1
	 * counts as a successful score and closes the screen with a toast, and other codes are
	 * ignored.
	 */
	Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				finish();
				ToastUtils.showToast("评分成功");
				break;
			default:
				break;
			}
		};
	};
	
		class RatingBarChangeListener implements RatingBar.OnRatingBarChangeListener{

			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				// A rating below 1 is set back to 1 rather than stored. A rating of 1 or more is
				// kept in mark as text, e.g. 3.5 becomes "3.5".
				if(rating < 1){
					rb_order_details.setRating(1);
				}else{
					L.i("当前分数="+rating);
					mark = rating + "";
				}
			}
			
		}
}

/*
 * Builds the checkout list for food orders saved locally. init loads every OrderInfo row through
 * LitePal, sorts the rows into six category lists by their numeric g_type, and merges confirmed
 * shared rows into one entry per box number. setVisivilityAndData then fills each category
 * section, hiding empty ones and totalling price and quantity, and addContent inflates one item
 * row per entry. Tapping the address bar opens AddressActivity for a result, and onActivityResult
 * hands the returned AddressBean to showAddressInfo. init uses the views that initView looks up,
 * so initView must run first.
 */
package com.VELVEVIA.zalvaria.activity.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.VELVEVIA.zalvaria.activity.my.AddressActivity;
import com.VELVEVIA.zalvaria.base.BaseFragment;
import com.VELVEVIA.zalvaria.bean.AddressBean;
import com.VELVEVIA.zalvaria.bean.OrderInfo;
import com.VELVEVIA.zalvaria.utils.ImageUtils;
import com.VELVEVIA.mimixiaoyuan.R;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 *	吃类的订单Fragment 
 */
public class EatPayFragment extends BaseFragment{
	
	//结算中的数据源
	List<OrderInfo> list_source;
	//同享数据
	List<OrderInfo> list_together;
	/**
	 * list_together holds the merged box entries built in init, not the raw shared rows, which
	 * stay in a local list.
	 */
	List<OrderInfo> list_package;
	List<OrderInfo> list_gruel;
	List<OrderInfo> list_noodle;
	List<OrderInfo> list_takeout;
	List<OrderInfo> list_market;
	
	//计量标志
	final int TOGETHER = 1;
	final int PACKAGE = 2;
	final int GRUEL = 3;
	final int NOODLE = 4;
	final int MARKET = 5;
	/**
	 * These codes are matched against the parsed g_type in init. Takeout uses 99, and the market
	 * list also takes the bare codes 6 and 7.
	 */
	final int TAKEOUT =99;
	/** 跳转不同的request code */
	/** 选择地址 */
	public static final int REQUETCODE_SELECTADDRESS = 8;
	
	LinearLayout together_ll;
	LinearLayout package_ll;
	LinearLayout gruel_ll;
	LinearLayout noodle_ll;
	LinearLayout takeout_ll;
	LinearLayout market_ll;
	
	LinearLayout together_content_ll;
	LinearLayout package_content_ll;
	LinearLayout gruel_content_ll;
	LinearLayout noodle_content_ll;
	LinearLayout takeout_content_ll;
	LinearLayout market_content_ll;
	
	TextView together_quantity_tv;
	TextView package_quantity_tv;
	TextView gruel_quantity_tv;
	TextView noodle_quantity_tv;
	TextView takeout_quantity_tv;
	TextView market_quantity_tv;
	
	TextView together_price_tv;
	TextView package_price_tv;
	TextView gruel_price_tv;
	TextView noodle_price_tv;
	TextView takeout_price_tv;
	TextView market_price_tv;
	
	RelativeLayout rl_address_bill;
	
	ImageView order_address_iv;
	TextView order_name_tv;
	TextView order_phone_tv;
	TextView order_address_tv;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.fragment_eat_pay);
	}
	@Override
	public void initView() {
		together_ll = (LinearLayout) mView.findViewById(R.id.ll_pay_together);
		package_ll = (LinearLayout) mView.findViewById(R.id.ll_pay_package);
		gruel_ll = (LinearLayout) mView.findViewById(R.id.ll_pay_gruel);
		noodle_ll = (LinearLayout) mView.findViewById(R.id.ll_pay_noodle);
		takeout_ll = (LinearLayout) mView.findViewById(R.id.ll_pay_takeout);
		market_ll = (LinearLayout) mView.findViewById(R.id.ll_pay_market);
		
		together_content_ll = (LinearLayout) mView.findViewById(R.id.ll_pay_together_content);
		package_content_ll = (LinearLayout) mView.findViewById(R.id.ll_pay_package_content);
		gruel_content_ll = (LinearLayout) mView.findViewById(R.id.ll_pay_gruel_content);
		noodle_content_ll = (LinearLayout) mView.findViewById(R.id.ll_pay_noodle_content);
		takeout_content_ll = (LinearLayout) mView.findViewById(R.id.ll_pay_takeout_content);
		market_content_ll = (LinearLayout) mView.findViewById(R.id.ll_pay_market_content);
		
		together_quantity_tv = (TextView) mView.findViewById(R.id.tv_eat_pay_together_quantity);
		package_quantity_tv = (TextView) mView.findViewById(R.id.tv_eat_pay_package_quantity);
		gruel_quantity_tv = (TextView) mView.findViewById(R.id.tv_eat_pay_gruel_quantity);
		noodle_quantity_tv = (TextView) mView.findViewById(R.id.tv_eat_pay_noodle_quantity);
		takeout_quantity_tv = (TextView) mView.findViewById(R.id.tv_eat_pay_takeout_quantity);
		market_quantity_tv = (TextView) mView.findViewById(R.id.tv_eat_pay_market_quantity);
		
		together_price_tv = (TextView) mView.findViewById(R.id.tv_eat_pay_together_price);
		package_price_tv = (TextView) mView.findViewById(R.id.tv_eat_pay_package_price);
		gruel_price_tv = (TextView) mView.findViewById(R.id.tv_eat_pay_gruel_price);
		noodle_price_tv = (TextView) mView.findViewById(R.id.tv_eat_pay_noodle_price);
		takeout_price_tv = (TextView) mView.findViewById(R.id.tv_eat_pay_takeout_price);
		market_price_tv = (TextView) mView.findViewById(R.id.tv_eat_pay_market_price);
		rl_address_bill = (RelativeLayout) mView.findViewById(R.id.rl_address_bill);
		
		order_address_iv = (ImageView) mView.findViewById(R.id.iv_orderAddress);
		order_name_tv = (TextView) mView.findViewById(R.id.tv_orderAddress_name);
		order_phone_tv = (TextView) mView.findViewById(R.id.tv_orderAddress_phone);
		order_address_tv = (TextView) mView.findViewById(R.id.tv_orderAddress_address);
	}
	
	@Override
	public void setListener() {
		// The request code goes both into the extra and into startActivityForResult, so the reply
		// comes back to onActivityResult here with requestCode 8.
		rl_address_bill.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), AddressActivity.class);
				intent.putExtra("RequestCode", REQUETCODE_SELECTADDRESS);
				startActivityForResult(intent, REQUETCODE_SELECTADDRESS);
			}
		});
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUETCODE_SELECTADDRESS:
			// Only an OK result is read, so a cancelled pick leaves the shown address as it was.
			// The bean is taken from the extra keyed "addreess".
			if (resultCode == Activity.RESULT_OK) {
				AddressBean mAddressBean = (AddressBean) data.getExtras().get(
						"addreess");
				showAddressInfo(mAddressBean);
			}
			break;
		default:
			break;
		}
	}
	
	/** 显示地址信息 */
	private void showAddressInfo(AddressBean mAddressBean) {
		// A null bean is replaced by an empty one so the getters below can run, and the name and
		// address lines then show only their labels.
		if (mAddressBean == null) {
			mAddressBean = new AddressBean();
		}
		order_name_tv.setText("收货人："
				+ (mAddressBean.getConsignee() == null ? "" : mAddressBean
						.getConsignee()));
		order_phone_tv.setText(mAddressBean.getPhone());
		// The address is printed only when school, building and room are all set. For example,
		// school and building set but room null shows just "收货地址：".
		if (mAddressBean.getSchool_name() == null||mAddressBean.getBuild_name() == null||mAddressBean.getRoom()
				== null) {
			order_address_tv.setText("收货地址：");
		} else {
			order_address_tv.setText("收货地址："
					+ mAddressBean.getSchool_name() + " "
					+ mAddressBean.getBuild_name() + " "
					+ mAddressBean.getRoom()
			);
		}
	}
	
	@Override
	public void init() {
		list_source = new ArrayList<OrderInfo>();
		list_together = new ArrayList<OrderInfo>();
		List<OrderInfo> list_together_temp = new ArrayList<OrderInfo>();
		int together_id = 0;
		list_package = new ArrayList<OrderInfo>();
		list_gruel = new ArrayList<OrderInfo>();
		list_noodle = new ArrayList<OrderInfo>();
		list_takeout = new ArrayList<OrderInfo>();
		list_market = new ArrayList<OrderInfo>();
		
		// This replaces the empty list above with every stored row, read fresh on each call.
		list_source = DataSupport.findAll(OrderInfo.class);
		
		//分别将数据源加入到不同的list中
		for(OrderInfo orderInfo : list_source){
			int type = 0;
			// A g_type that doesn't parse leaves type at 0, which matches no case, so that row is
			// dropped.
			try{
				type = Integer.valueOf(orderInfo.getG_type());
			}catch(Exception e){
				e.printStackTrace();
			}
			switch(type){
			case TOGETHER:
				// Shared rows count only once confirmed. together_id keeps the highest id of the
				// confirmed rows, and that id sets how many boxes are built below.
				if(orderInfo.isIs_together_confirm()){
					list_together_temp.add(orderInfo);
					together_id = Math.max(together_id, orderInfo.getTogether_id());
				}
				break;
			case PACKAGE:
				list_package.add(orderInfo);
				break;
			case GRUEL:
				list_gruel.add(orderInfo);
				break;
			case NOODLE:
				list_noodle.add(orderInfo);
				break;
			case TAKEOUT:
				list_takeout.add(orderInfo);
				break;
			case MARKET:
			case 6:
			case 7:
				list_market.add(orderInfo);
				break;
			}
		}
		//按饭盒编号将同享数据合并为OrderInfo
		if(together_id != 0){
			OrderInfo mOrderInfo = null;
			StringBuilder detail = null;
			float price = 0;
			for(int i=1;i<=together_id;i++){
				mOrderInfo = new OrderInfo();
				detail = new StringBuilder();
				price = 0;
				mOrderInfo.setG_name("饭盒"+i);
				// Each row in this box adds its name to the comma list and its price times count
				// to the total. The box count comes from together_num of the last matching row.
				// Example: rows A at "3.5" x2 and B at "2" x1 give detail "A,B" and price 9.0.
				for(OrderInfo orderInfo : list_together_temp){
					if(orderInfo.getTogether_id()==i){
						detail.append(orderInfo.getG_name()+",");
						price += Float.valueOf(orderInfo.getG_price()) * orderInfo.getG_num();
						mOrderInfo.setG_num(orderInfo.getTogether_num());
					}
				}
				// This drops the trailing comma left by the loop above.
				if(detail.length()>1){
					detail.deleteCharAt(detail.length()-1);
				}
				mOrderInfo.setG_img("http://mobile.shop.example/uploadpic/goods/1420694557.jpg");
				mOrderInfo.setG_detail(String.valueOf(detail));
				mOrderInfo.setG_price(String.valueOf(price));
				// Type "1" makes setVisivilityAndData match these entries by together_id rather
				// than g_id.
				mOrderInfo.setG_type("1");
				mOrderInfo.setTogether_id(i);
				list_together.add(mOrderInfo);
			}
		}
		
		setVisivilityAndData(list_together, together_ll,
				together_quantity_tv, together_price_tv, together_content_ll);
		setVisivilityAndData(list_package, package_ll,
				package_quantity_tv, package_price_tv, package_content_ll);
		setVisivilityAndData(list_gruel, gruel_ll,
				gruel_quantity_tv, gruel_price_tv, gruel_content_ll);
		setVisivilityAndData(list_noodle, noodle_ll,
				noodle_quantity_tv, noodle_price_tv, noodle_content_ll);
		setVisivilityAndData(list_takeout, takeout_ll,
				takeout_quantity_tv, takeout_price_tv, takeout_content_ll);
		setVisivilityAndData(list_market, market_ll,
				market_quantity_tv, market_price_tv, market_content_ll);
	}
	
	/**
	 * 设置列表的可见性以及列表的条目数据
	 * @param list
	 */
	private void setVisivilityAndData(List<OrderInfo> list,View view,TextView quantity_tv,TextView price_tv,
			LinearLayout content_ll){
		//计算商品的总价目
		float price = 0;
		//计算商品的总数量
		int quantity = 0;
		// An empty category hides its whole section and leaves its quantity and price labels
		// untouched.
		if(list.size() == 0){
			view.setVisibility(View.GONE);
		}else{
			for(OrderInfo orderInfo : list){
				// Prices are stored as text, so a value Float.valueOf can't parse throws
				// NumberFormatException and ends init at that point.
				price += Float.valueOf(orderInfo.getG_price())*orderInfo.getG_num();
				quantity += orderInfo.getG_num();
				// Every row gets a divider after it except rows sharing the id of the list's last
				// row, so the last row has none. Box entries are compared by together_id and all
				// others by g_id.
				if(orderInfo.getG_type().equals("1")){
					if(list.get(list.size()-1).getTogether_id()==orderInfo.getTogether_id()){
						addContent(orderInfo, content_ll,false);
					}else{
						addContent(orderInfo, content_ll,true);
					}
				}else{
					if(list.get(list.size()-1).getG_id()==orderInfo.getG_id()){
						addContent(orderInfo, content_ll,false);
					}else{
						addContent(orderInfo, content_ll,true);
					}
				}
			}
			// Example: rows at "3.5" x2 and "2" x1 show "共 3 件商品" and "小计：9.0 元".
			quantity_tv.setText("共 "+String.valueOf(quantity)+" 件商品");
			price_tv.setText("小计："+String.valueOf(price)+" 元");
		}
	}
	/**
	 * 添加一条商品视图
	 * @param orderInfo
	 * @param content_ll
	 * @param isAddLine 是否需要添加分隔线
	 */
	private void addContent(OrderInfo orderInfo,
			LinearLayout content_ll,boolean isAddLine) {
		View view =LayoutInflater.from(getActivity()).inflate(R.layout.eat_pay_item, null);
		ImageView img_iv = (ImageView) view.findViewById( R.id.iv_eat_pay_item);
		TextView title_tv = (TextView) view.findViewById(R.id.tv_eat_pay_item_title);
		TextView detail_tv = (TextView) view.findViewById(R.id.tv_eat_pay_item_detail);
		TextView price_tv = (TextView) view.findViewById(R.id.tv_eat_pay_item_price);
		TextView quantity_tv = (TextView) view.findViewById(R.id.tv_eat_pay_item_quantity);
		
		// The image comes from the row's g_img through ImageUtils, and every merged box entry
		// carries the same fixed image address.
		ImageUtils.loadNetworkImage(orderInfo.getG_img(), img_iv);
		title_tv.setText(orderInfo.getG_name());
		detail_tv.setText(orderInfo.getG_detail());
		price_tv.setText("￥"+orderInfo.getG_price());
		quantity_tv.setText("X"+String.valueOf(orderInfo.getG_num()));
		
		content_ll.addView(view);
		//判断是否需要添加分隔线
		if(isAddLine){
			// The divider is a 1-pixel strip that spans the full width,
			// coloured with R.color.line.
			LinearLayout.LayoutParams lp =  new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
			LinearLayout ll = new LinearLayout(getActivity());
			ll.setLayoutParams(lp);
			ll.setBackgroundColor(getResources().getColor(R.color.line));
			content_ll.addView(ll);
		}
	}
}

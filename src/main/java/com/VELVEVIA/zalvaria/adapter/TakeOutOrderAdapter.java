/*
 * Lists the lines of a delivery order and appends summary rows after them: freight and a
 * full-reduction discount, plus a payment discount when the pay type is 1. The freight and
 * discount come from the last OrderNewBean in the list. Binding any row also computes freight
 * minus discount, keeps it through setMoney and sends message 100 to the Handler given to
 * setHandler, so that handler must be set before the list is shown and can read getMoney when the
 * message arrives. getView depends on the count field stored by the last getCount call.
 */
package com.VELVEVIA.zalvaria.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.VELVEVIA.zalvaria.bean.OrderNewBean;
import com.VELVEVIA.mimixiaoyuan.R;

import java.util.ArrayList;
import java.util.List;

public class TakeOutOrderAdapter extends BaseAdapter {

	Context mContext;

	List<OrderNewBean> mDeliveryOrders;
	
	String name = "";

	String mMenuId = "";
	
	/**
	 * Scratch values for the row being bound; each getView call overwrites them.
	 */
	int num = 0;
	
	double money = 0;

	/**
	 * Row total last returned by getCount; getView compares positions against it to tell order
	 * lines from summary rows.
	 */
	int count = 0;
	
	private LayoutInflater mInflater;

	/**
	 * 1 adds a third summary row; any other value gives two.
	 */
	int mPayType = 0;
	
	/**
	 * Freight minus discount from the latest getView, read back through getMoney.
	 */
	double mMoney = 0;
	
	Handler mHandler = null;

	public TakeOutOrderAdapter(Context context, List<OrderNewBean> data) {
		this.mInflater = LayoutInflater.from(context);
		this.mContext = context;
		this.mDeliveryOrders = data;
	}

	@Override
	public int getCount() {
		// An empty order shows no rows at all, not even summary rows. Example: 2 orders give 5
		// rows with pay type 1 and 4 rows otherwise.
		if (getDate().size() == 0) {
			count = 0;
		} else {
			if(mPayType==1){
				count = getDate().size() + 3;
			}else {
				count = getDate().size() + 2;
			}
		}
		return count;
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
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_order_lv, null);
			holder = new ViewHolder();

			holder.tv_order_money = (TextView) convertView
					.findViewById(R.id.tv_order_meney);
			holder.tv_order_num = (TextView) convertView
					.findViewById(R.id.tv_order_num);
			holder.tv_order_name = (TextView) convertView
					.findViewById(R.id.tv_order_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// With pay type 1 and 2 orders, count is 5: positions 0 and 1 are order lines, 2 is
		// freight, 3 the discount, 4 the payment discount; count - 4 = 1 is the last order, which
		// supplies freight and discount.
		if (mPayType == 1) {
			if (position+3<count) {
				mMenuId = mDeliveryOrders.get(position).getMenu_id();
				name = mDeliveryOrders.get(position).getMenu_name();
				num = mDeliveryOrders.get(position).getMenu_one_num();
				money = mDeliveryOrders.get(position).getPrice();
				holder.tv_order_money.setText("￥" + money);
				holder.tv_order_money.setTextColor(mContext.getResources()
						.getColor(R.color.black_text));
				holder.tv_order_num.setText("×" + num);
				holder.tv_order_name.setText(name);
			} else if (position+3 == count) {
				holder.tv_order_money.setText("￥"+ mDeliveryOrders.get(count - 4).getFreight());
				holder.tv_order_money.setTextColor(mContext.getResources().getColor(R.color.black_text));
				holder.tv_order_num.setText("×" + "1");
				holder.tv_order_name.setText("运费");
			} else if (position+2 == count) {
				holder.tv_order_money.setText("-￥"+ mDeliveryOrders.get(count - 4).getPreferential());
				holder.tv_order_money.setTextColor(mContext.getResources().getColor(R.color.solid_orange));
				holder.tv_order_num.setText("×" + "1");
				holder.tv_order_name.setText("满减优惠");
			}else if(position+1 == count){
				// The payment discount is shown as a fixed 0.00.
				holder.tv_order_money.setText("-￥"+0.00);
				holder.tv_order_money.setTextColor(mContext.getResources().getColor(R.color.solid_orange));
				holder.tv_order_num.setText("×" + "1");
				holder.tv_order_name.setText("支付立减");
			}
			// Recomputed on every row bind with the same result, then message 100 tells the
			// handler the total is ready.
			double mM = mDeliveryOrders.get(count-4).getFreight()-mDeliveryOrders.get(count-4).getPreferential()-0.00;
			setMoney(mM);
			Message message = mHandler.obtainMessage(100);
			mHandler.sendMessage(message);
		}else {
			// Without pay type 1 there are two summary rows; with 2 orders count is 4, positions 2
			// and 3 are freight and discount, and count - 3 = 1 indexes the last order.
			if (position+2<count) {
				mMenuId = mDeliveryOrders.get(position).getMenu_id();
				name = mDeliveryOrders.get(position).getMenu_name();
				num = mDeliveryOrders.get(position).getMenu_one_num();
				money = mDeliveryOrders.get(position).getPrice();
				holder.tv_order_money.setText("￥" + money);
				holder.tv_order_money.setTextColor(mContext.getResources()
						.getColor(R.color.black_text));
				holder.tv_order_num.setText("×" + num);
				holder.tv_order_name.setText(name);
			} else if (position+2 == count) {
				holder.tv_order_money.setText("￥"+ mDeliveryOrders.get(count - 3).getFreight());
				holder.tv_order_money.setTextColor(mContext.getResources().getColor(R.color.black_text));
				holder.tv_order_num.setText("×" + "1");
				holder.tv_order_name.setText("运费");
			} else if (position+1 == count) {
				holder.tv_order_money.setText("-￥"+ mDeliveryOrders.get(count - 3).getPreferential());
				holder.tv_order_money.setTextColor(mContext.getResources().getColor(R.color.solid_orange));
				holder.tv_order_num.setText("×" + "1");
				holder.tv_order_name.setText("满减优惠");
			}
			double mM = mDeliveryOrders.get(count-3).getFreight()-mDeliveryOrders.get(count-3).getPreferential();
			setMoney(mM);
			Message message = mHandler.obtainMessage(100);
			mHandler.sendMessage(message);
		}

		return convertView;
	}

	/**
	 * Replaces a null list with an empty one kept in mDeliveryOrders, so getCount then returns 0.
	 */
	private List<OrderNewBean> getDate() {
		List<OrderNewBean> list;
		if (mDeliveryOrders != null) {
			list = mDeliveryOrders;
		} else {
			mDeliveryOrders = new ArrayList<OrderNewBean>();
			list = mDeliveryOrders;
		}
		return list;
	}
	
	/**
	 * Takes effect on the next getCount, since the number of summary rows depends on it.
	 */
	public void setPayType(int type){
		mPayType = type;
	}
	
	public int getPayType(){
		return mPayType;
	}
	
	public void setMoney(double money){
		mMoney = money;
	}
	
	public double getMoney(){
		return mMoney;
	}
	
	public void setHandler(Handler handler){
		mHandler = handler;
	}

	/**
	 * Holds the row's three text views in the view tag for reuse.
	 */
	class ViewHolder {

		TextView tv_order_num;

		TextView tv_order_money;

		TextView tv_order_name;

	}

}

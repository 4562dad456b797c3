/*
 * Renders the order's goods lines on the payment screen and reports the packing fee through a
 * handler. getCount rebuilds mList from the order bean, keeping only beans whose getChoose() is 0,
 * and stores the row total in count. getView then reads both fields, so getCount must run before
 * any row is drawn, which a ListView does. Every bound row parses the order's packing fee into
 * mMoney via setMoney and sends message 100, so setHandler must be called first. Each row shows
 * the name, ×count, and price times count formatted by MyApplication.getPrice.
 */
package com.VELVEVIA.zalvaria.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.VELVEVIA.zalvaria.MyApplication;
import com.VELVEVIA.zalvaria.bean.SupermarketBean;
import com.VELVEVIA.zalvaria.bean.SupermarketOrderBean;
import com.VELVEVIA.mimixiaoyuan.R;
import com.nostra13.universalimageloader.utils.L;

import java.util.ArrayList;
import java.util.List;

public class SupermarketPayAdapter extends BaseAdapter{

	private LayoutInflater mInflater ;
	Context mContext;
	/**
	 * Values of the row bound most recently; they are overwritten on every getView call.
	 */
	String name="";
	String mMenuId="";
	int num=0;
	double money=0;
	int count=0;
	/**
	 * Chosen through setPayType; it selects which getView branch binds rows once the total is 5 or
	 * more.
	 */
	int mPayType=0;
	double mMoney=0;
	Handler mHandler=null;
	
	SupermarketOrderBean mSupermarketOrderBean;
	public SupermarketPayAdapter(Context context,SupermarketOrderBean mSupermarketOrderBean) {
		this.mInflater = LayoutInflater.from(context);
		this.mContext=context;
		this.mSupermarketOrderBean=mSupermarketOrderBean;
	}

	@Override
	public int getCount() {
		// The total string is parsed on each call: null throws NullPointerException and
		// non-numeric text throws NumberFormatException. Checked branch by branch, count always
		// ends up equal to the filtered list size. For example, three beans with one having choose
		// 1 give 2.
		if (Double.parseDouble(mSupermarketOrderBean.getmTotalPrice())<5) {
			count=getDate().size();
		}else if (getDate().size()==0) {
			count=0;
		}else{
			if (mPayType==1) {
				count=getDate().size();
			}else{
				count=getDate().size()+0;
			}
			
		}
		Log.d("aaa", "count----"+count);
		return count;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}
	List<SupermarketBean> mList;
	SupermarketBean mSupermarketBean;
	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView==null) {			
			convertView=mInflater.inflate(R.layout.item_order_lv, null);
			holder=new ViewHolder();
			holder.tv_order_money=(TextView)convertView.findViewById(R.id.tv_order_meney);
			holder.tv_order_num=(TextView)convertView.findViewById(R.id.tv_order_num);
			holder.tv_order_name=(TextView)convertView.findViewById(R.id.tv_order_name);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
			// A row amount is the parsed unit price times the count: "2.5" with count 3 shows 7.5
			// through MyApplication.getPrice.
			if (Double.parseDouble(mSupermarketOrderBean.getmTotalPrice())<5) {//该order商品的总价小于5元
				
				mMenuId=mList.get(position).getGoods_id()+"";
				name=mList.get(position).getGoods_name();
				num=mList.get(position).getGoodsCount();
				money=Double.parseDouble(mList.get(position).getPrice())*num;
				holder.tv_order_money.setText("￥"+MyApplication.getPrice(money));			
				holder.tv_order_money.setTextColor(mContext.getResources().getColor(R.color.black_text));
				holder.tv_order_num.setText("×"+num);
				holder.tv_order_name.setText(name);
				double mM=Double.parseDouble(mSupermarketOrderBean.getPacking_fee());
				
				setMoney(mM);
				
				// Each bound row sends its own message, so drawing n rows posts message 100 n
				// times.
				Message message=mHandler.obtainMessage(100);
				mHandler.sendMessage(message);
			}else{	
				
				// The two position checks bind the same way, so every position below count gets
				// filled.
				if (mPayType==1) {
					
					if (position+1<count) {
						mMenuId=mList.get(position).getGoods_id()+"";
						name=mList.get(position).getGoods_name();
						num=mList.get(position).getGoodsCount();
						money=Double.parseDouble(mList.get(position).getPrice())*num;
						holder.tv_order_money.setText("￥"+MyApplication.getPrice(money));			
						holder.tv_order_money.setTextColor(mContext.getResources().getColor(R.color.black_text));
						holder.tv_order_num.setText("×"+num);
						holder.tv_order_name.setText(name);
					}else if (position+1==count) {
						mMenuId=mList.get(position).getGoods_id()+"";
						name=mList.get(position).getGoods_name();
						num=mList.get(position).getGoodsCount();
						money=Double.parseDouble(mList.get(position).getPrice())*num;
						holder.tv_order_money.setText("￥"+MyApplication.getPrice(money));			
						holder.tv_order_money.setTextColor(mContext.getResources().getColor(R.color.black_text));
						holder.tv_order_num.setText("×"+num);
						holder.tv_order_name.setText(name);
					}
					
					// Subtracting 0 leaves the parsed packing fee unchanged.
					double mM=Double.parseDouble(mSupermarketOrderBean.getPacking_fee())
							-0;					
					L.i("mM="+mM);
					
					setMoney(mM);
					
					Message message=mHandler.obtainMessage(100);
					mHandler.sendMessage(message);
					
				}else{
					// Other pay types bind any position below count; all branches then report the
					// same packing fee.
					if (position+0<count) {
						mMenuId=mList.get(position).getGoods_id()+"";
						name=mList.get(position).getGoods_name();
						num=mList.get(position).getGoodsCount();
						money=Double.parseDouble(mList.get(position).getPrice())*num;
						holder.tv_order_money.setText("￥"+MyApplication.getPrice(money));			
						holder.tv_order_money.setTextColor(mContext.getResources().getColor(R.color.black_text));
						holder.tv_order_num.setText("×"+num);
						holder.tv_order_name.setText(name);
					}
					
					double	mM=Double.parseDouble(mSupermarketOrderBean.getPacking_fee());
					
					setMoney(mM);
					
					Message message=mHandler.obtainMessage(100);
					mHandler.sendMessage(message);
				}
							
			}	
		return convertView;
	}	
	
	class ViewHolder{
		TextView tv_order_money;
		TextView tv_order_num;
		TextView tv_order_name;
	}
	/**
	 * Rebuilds mList on every call and replaces the previous list, so getView sees the selection
	 * as of the latest getCount. A null order list is treated as empty.
	 */
	private List<SupermarketBean> getDate() {
		List<SupermarketBean> list=mSupermarketOrderBean.getmSupermarketBean();
		if (list==null) {
			list=new ArrayList<SupermarketBean>();
		}
		mList=new ArrayList<SupermarketBean>();
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getChoose()==0) {
				mList.add(list.get(i));
			}			
		}		
		if(this.mList != null){
			return this.mList;
		}
		
		this.mList = new ArrayList<SupermarketBean>();
		return this.mList;
	}
	/**
	 * Does not refresh the list itself; the new type takes effect on the next getCount and
	 * getView.
	 */
	public void setPayType(int payType){
		
		this.mPayType=payType;
		
	}
	public int getPayType(){
		return mPayType;		
	}
	
	/**
	 * Holds the packing fee written by the latest bound row; getMoney returns it.
	 */
	public void setMoney(double money){
		
		this.mMoney=money;
		
	}
	public double getMoney(){
		return mMoney;		
	}
	/**
	 * Must be set before rows are drawn, since every getView branch sends through this handler.
	 */
	public void setHandler(Handler mHandler){		
		
		this.mHandler=mHandler;		
	}	
	
	
}

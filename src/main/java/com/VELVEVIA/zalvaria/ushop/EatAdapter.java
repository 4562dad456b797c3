/*
 * Binds product rows for the UshopList screen and edits the shared cart in the static
 * UshopList.data, which keeps a count per OrderBean. The plus and minus buttons on each row change
 * that count, send fresh totals from getTotalPrice and getTotalNumber to the screen's bottom bar,
 * and rebind the list. getItem returns the row's bean and getItemId returns its position. The
 * Context passed in must be a UshopList, because the constructor casts it.
 */
package com.VELVEVIA.zalvaria.ushop;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.VELVEVIA.mimixiaoyuan.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Iterator;
import java.util.List;

public class EatAdapter extends BaseAdapter {
	private List<OrderBean> list;
	private UshopList context;
	private LayoutInflater lf;
	
	private ImageLoader loader = ImageLoader.getInstance();
	public EatAdapter(Context context ,List<OrderBean> list){
		this.context = (UshopList) context;
		this.list = list;
		lf = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		final OrderBean o = list.get(position);
		if(view==null){
			holder = new ViewHolder();
			view = lf.inflate(R.layout.eat_item, null);
			holder.image=(ImageView) view.findViewById(R.id.image);
			holder.title=(TextView) view.findViewById(R.id.title);
			holder.mark=(TextView) view.findViewById(R.id.mark);
			holder.product=(TextView) view.findViewById(R.id.product);
			holder.number=(TextView) view.findViewById(R.id.number);
			holder.price=(TextView) view.findViewById(R.id.money);
			holder.line = (LinearLayout) view.findViewById(R.id.eat_line);
			holder.sum = (Button) view.findViewById(R.id.sum);
			holder.add = (Button) view.findViewById(R.id.add);
			holder.nums = (TextView) view.findViewById(R.id.nums);
			holder.status = (TextView) view.findViewById(R.id.status);
			view.setTag(holder);
		}else{
			holder = (ViewHolder) view.getTag();
		}
		// pnum is captured at bind time, and both listeners compare against it, so every click
		// ends with refresh to rebind the row with the current count.
		final int pnum = UshopList.data.getCount(o);
		loader.displayImage(o.getUimg(), holder.image);
		holder.title.setText(o.getTitle());
		holder.product.setText(o.getRemark());
		holder.number.setText("库存："+o.getInventories());
		holder.price.setText("￥"+o.getPrice()+"元");
		// Status "1" shows the quantity controls; any other value hides them and is shown as text
		// instead.
		if(o.getStatus().equals("1")){
			holder.line.setVisibility(View.VISIBLE);
			holder.status.setVisibility(View.GONE);
		}else{
			holder.line.setVisibility(View.GONE);
			holder.status.setVisibility(View.VISIBLE);
			holder.status.setText(o.getStatus());
		}
		holder.nums.setText(pnum+"");
		holder.add.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Log.d("aaa","o.getInventories()==="+Long.parseLong(o.getInventories()));
				// Adds one item only while the bound count is below the stock parsed as a long;
				// with stock "2" and 2 in the cart, the click does nothing.
				if (pnum < Long.parseLong(o.getInventories())) {
					UshopList.data.add(o);
					context.updateBottomStatus(getTotalPrice(), getTotalNumber());
					refresh();
				}
			}
		});
		holder.sum.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Takes one item off. When the row was bound at 1, the item is also removed from
				// data and from UshopList.infos, and the screen's adapter is notified too.
				UshopList.data.remove(o, 1);
				if(pnum==1&&o!=null){
					UshopList.data.remove(o);
					UshopList.infos.remove(o);
				}
				context.adapter.notifyDataSetChanged();
				context.updateBottomStatus(getTotalPrice(), getTotalNumber());
				refresh();
			}
		});
		return view;
	}

	
	
	/**
	 * Holds each inflated row's views so that a reused row does not look them up again.
	 */
	class ViewHolder{
		private ImageView image;
		private TextView title;
		private TextView price;
		private TextView product;
		private TextView mark;
		private TextView number;
		private LinearLayout line;
		private Button sum;
		private Button add;
		private TextView nums;
		private TextView status;
	}
	
	public void refresh(){
		this.notifyDataSetChanged();
	}
	
	public double getTotalPrice(){
		double totalProce=0;
		if(UshopList.data.size()==0){
			return totalProce;
		}else{
			Iterator<?> itr = UshopList.data.uniqueSet().iterator();
			while(itr.hasNext()){
				OrderBean product = (OrderBean) itr.next();
				// Adds price times count for each distinct item; for example, "1.5" x 2 plus "3" x
				// 1 gives 6.0. A non-numeric price throws NumberFormatException.
				totalProce +=Double.parseDouble(product.getPrice())*UshopList.data.getCount(product);
			}
		}
		
		return totalProce;
	}
	
	public int getTotalNumber(){
		int totalNumber=0;
		if(UshopList.data.size()==0){
			return totalNumber;
		}else{
			Iterator<?> itr = UshopList.data.uniqueSet().iterator();
			while(itr.hasNext()){
				OrderBean product = (OrderBean) itr.next();
				// Adds up the per-item counts; the same example yields 3.
				totalNumber +=UshopList.data.getCount(product);
			}
		}
		
		return totalNumber;
	}
	
}

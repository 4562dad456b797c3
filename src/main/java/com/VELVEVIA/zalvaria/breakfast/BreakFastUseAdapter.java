/*
 * Binds breakfast items to list rows that show image, title, remark, sales, price and delivery
 * time, plus add and subtract buttons. Chosen quantities live in the shared BreakFastList.data,
 * which keeps a count per item. Each button changes that count, pushes the new totals to the
 * hosting BreakFastList through updateBottomStatus, and then redraws. A row's status comes first
 * from the host's rest flag and then from the item's stock string.
 */
package com.VELVEVIA.zalvaria.breakfast;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.VELVEVIA.zalvaria.utils.ToastUtils;
import com.VELVEVIA.mimixiaoyuan.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Iterator;
import java.util.List;

public class BreakFastUseAdapter extends BaseAdapter{
	private List<BreakFastOrderBean> list;
	private BreakFastList context;
	private LayoutInflater lf;
	private ImageLoader loader = ImageLoader.getInstance();
	DisplayImageOptions options;
	public BreakFastUseAdapter (Context context ,List<BreakFastOrderBean> list){
		// The context must be a BreakFastList, since rows call its rest flag, adapter and
		// bottom-bar update; any other context makes this cast throw ClassCastException.
		this.context = (BreakFastList) context;
		this.list = list;
		lf = LayoutInflater.from(context);
		// Shows the launcher icon while loading and the error drawable for empty or failed URLs;
		// images are cached in memory and on disc.
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.ic_launcher).showImageForEmptyUri(R.drawable.ic_error)
			.showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
			.cacheOnDisc(true)
			.build();
	}
	@Override
	public int getCount() {
		// A null list is treated as empty.
		return list==null?0:list.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		 final BreakFastOrderBean o=list.get(position);
	     // Rows are reused: child views are looked up once and kept in the ViewHolder tag, so
	     // every field below must be set on each bind or a recycled row keeps the previous item's
	     // state.
	     if(convertView==null){
	    	 holder = new ViewHolder();
	         convertView = lf.inflate(R.layout.breakfastlist_item, null);
	         holder.image = (ImageView) convertView.findViewById(R.id.image);
	         holder.title = (TextView) convertView.findViewById(R.id.title);
	         holder.mark = (TextView)convertView.findViewById(R.id.mark);
	         holder.product = (TextView)convertView.findViewById(R.id.product);
	         holder.number = (TextView)convertView.findViewById(R.id.number);
	         holder.price = (TextView)convertView.findViewById(R.id.money);
	         holder.time = (TextView) convertView.findViewById(R.id.tvTime);
	         holder.line = (LinearLayout) convertView.findViewById(R.id.eat_line);
	         holder.sum = (Button)convertView.findViewById(R.id.sum);
	         holder.add = (Button)convertView.findViewById(R.id.add);
	         holder.nums = (TextView)convertView.findViewById(R.id.nums);
	         holder.status = (TextView) convertView.findViewById(R.id.status);
	         convertView.setTag(holder);
	     }else{
	    	 holder = (ViewHolder) convertView.getTag();
	     }
		loader.displayImage(o.getUimg(), holder.image,options);
		holder.title.setText(o.getTitle());
		holder.product.setText(o.getRemark());
		// A null sales value shows as 0.
		holder.number.setText("已售："+(o.getSales()==null?"0":o.getSales()));
		holder.price.setText("￥"+o.getPrice()+"元");
		holder.time.setText("预计配送时间："+o.getDelivery());
		/**
		 * 设置售罄
		 */
		if(context.isXiuxizhong()){
			holder.line.setVisibility(View.GONE);
			holder.status.setVisibility(View.VISIBLE);
			holder.status.setText("休息中");
			holder.status.setTextColor(context.getResources().getColor(R.color.gray_color_num));
		}else if(o.getInventories()!=null&&(o.getInventories().equals("0")||o.getInventories().contains("-"))){
			holder.line.setVisibility(View.GONE);
			holder.status.setVisibility(View.VISIBLE);
			holder.status.setText("已售罄");
			holder.status.setTextColor(context.getResources().getColor(R.color.gray_color_num));
		}else{
			holder.status.setText("可预订");
			holder.status.setTextColor(context.getResources().getColor(R.color.orange));
			holder.line.setVisibility(View.VISIBLE);
			holder.status.setVisibility(View.VISIBLE);
		}
		// Read at bind time, so the subtract handler below sees the count as of the last redraw,
		// not the live count.
		final int pnum = BreakFastList.data.getCount(o);
		holder.nums.setText(pnum+"");
		
		/**
		 * 加
		 */
		holder.add.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Adding is allowed while the count is below stock, e.g. a count of 2 with stock "3"
				// allows one more. A missing or non-numeric stock shows the stock toast.
				if (o.getInventories() != null && o.getInventories().matches("\\d+")
						&& BreakFastList.data.getCount(o) < Long.parseLong(o.getInventories())) {
				BreakFastList.data.add(o);
				context.updateBottomStatus(getTotalPrice() , getTotalNumber());
				refresh();
				}else{
					ToastUtils.showToast("库存不够了");
				}
			}
		});
		/**
		 * 减
		 */
		holder.sum.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Takes one off; when the count was 1 at bind time, the item is also dropped
				// entirely from data and from BreakFastList.infos.
				BreakFastList.data.remove(o, 1);
				if(pnum==1&&o!=null){
					BreakFastList.data.remove(o);
					BreakFastList.infos.remove(o);
				}
				context.adapter.notifyDataSetChanged();
				context.updateBottomStatus(getTotalPrice() , getTotalNumber());
				refresh();
			}
		});
		
		return convertView;
	}
	
	public void refresh(){
		notifyDataSetChanged();
	}

	/**
	 * Child views of one row, stored as that row's tag so recycled rows skip the lookups.
	 */
	class ViewHolder{
	private TextView title;
	private TextView mark;
	private TextView product;
	private TextView number;
	private TextView price;
	private TextView time;
	private ImageView image;
	private Button sum;
	private Button add;
	private TextView nums;
	private LinearLayout line;
	private TextView status;
	}
	
	/**
	 * Sums price times count over each distinct chosen item, e.g. price "3.5" with count 2 plus
	 * price "2" with count 1 gives 9.0; a price that is not a number makes parseDouble throw
	 * NumberFormatException.
	 */
	public double getTotalPrice() {
		double totalProce = 0;
		if(BreakFastList.data.size()!=0){
			for (Iterator itr = BreakFastList.data.uniqueSet().iterator(); itr
					.hasNext();) {

				// 订单数据
				BreakFastOrderBean product = (BreakFastOrderBean) itr.next();

				totalProce += Double.parseDouble(product.getPrice())
						* BreakFastList.data.getCount(product);

			}

		}
		return totalProce;
	}

	/**
	 * Adds up the counts of all distinct chosen items, e.g. counts 2 and 1 give 3; returns 0 when
	 * data is empty.
	 */
	public int getTotalNumber() {
		int totalNumber = 0;
		if(BreakFastList.data.size()!=0){
			for (Iterator itr = BreakFastList.data.uniqueSet().iterator(); itr
					.hasNext();) {

				BreakFastOrderBean product = (BreakFastOrderBean) itr.next();
				totalNumber += BreakFastList.data.getCount(product);
			}

		}

		return totalNumber;

	}
	
}

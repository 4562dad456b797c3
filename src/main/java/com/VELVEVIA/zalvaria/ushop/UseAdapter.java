/*
 * Lists the goods rows of an UshopList screen and lets the user change how many of each item are
 * held in the shared cart UshopList.data, which keeps a count per item. The plus and minus buttons
 * change that count, send new totals from getTotalPrice and getTotalNumber to the screen's bottom
 * bar, and redraw the list. Rows whose status is "1" show the quantity controls; other rows show
 * the status text instead.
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

public class UseAdapter extends BaseAdapter {

	private LayoutInflater lf;
	private List<OrderBean> list;
	private UshopList context;
	private ImageLoader loader = ImageLoader.getInstance();

	public UseAdapter(Context con, List<OrderBean> list) {
		// The cast requires the Context to be an UshopList, or it throws ClassCastException; the
		// screen is needed for updateBottomStatus and for its adapter field.
		this.context = (UshopList) con;
		this.list = list;
		lf = LayoutInflater.from(con);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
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

		final OrderBean o = list.get(position);

		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = lf.inflate(R.layout.eat_item, null);
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.mark = (TextView) convertView.findViewById(R.id.mark);
			holder.product = (TextView) convertView.findViewById(R.id.product);
			holder.number = (TextView) convertView.findViewById(R.id.number);
			holder.price = (TextView) convertView.findViewById(R.id.money);
			holder.line = (LinearLayout) convertView.findViewById(R.id.eat_line);
			holder.sum = (Button) convertView.findViewById(R.id.sum);
			holder.add = (Button) convertView.findViewById(R.id.add);
			holder.nums = (TextView) convertView.findViewById(R.id.nums);
			holder.status = (TextView) convertView.findViewById(R.id.status);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		loader.displayImage(o.getUimg(), holder.image);
		holder.title.setText(o.getTitle());
		holder.product.setText(o.getRemark());
		holder.number.setText("库存：" + o.getInventories());
		holder.price.setText("￥" + o.getPrice() + "元");

		// Any status other than "1" hides the plus and minus controls and shows the raw status
		// value in their place.
		if (o.getStatus().equals("1")) {
			holder.line.setVisibility(View.VISIBLE);
			holder.status.setVisibility(View.GONE);
		} else {
			holder.line.setVisibility(View.GONE);
			holder.status.setVisibility(View.VISIBLE);
			holder.status.setText(o.getStatus());
		}

			// The count is read when the row is bound and captured by both listeners, so a click
			// compares against this value; the refresh after each click binds the row again with
			// the new count.
			final int pnum = UshopList.data.getCount(o);
			holder.nums.setText(pnum + "");
			holder.add.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					Log.d("aaa", "o.getInventories()===" + Long.parseLong(o.getInventories()));

					// only add while the cart count is below the stock
					if (pnum < Long.parseLong(o.getInventories())) {

						UshopList.data.add(o);
						context.updateBottomStatus(getTotalPrice(),
								getTotalNumber());
						refresh();
					}

				}
			});

			holder.sum.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					// One copy is removed first; when the bound count was 1, the item is also
					// dropped from the cart and from UshopList.infos, so the row disappears.
					UshopList.data.remove(o, 1);
					if (pnum == 1) {
						if (o != null) {
							UshopList.data.remove(o);
							UshopList.infos.remove(o);
						}

					}

					// The screen's own adapter is notified as well as this one, because infos may
					// have shrunk.
					context.adapter.notifyDataSetChanged();

					context.updateBottomStatus(getTotalPrice(),
							getTotalNumber());

					refresh();

				}
			});

		return convertView;
	}
	
	public void refresh()
	{
		notifyDataSetChanged();
	}

	/**
	 * Sums price times count over each distinct item: "2.5" with count 3 plus "4" with count 1
	 * gives 11.5. An empty cart gives 0.0, and a price that is not a number throws
	 * NumberFormatException.
	 */
	public double getTotalPrice() {
		double totalProce = 0.0;
		if (UshopList.data.size() != 0) {
			Iterator<?> itr = UshopList.data.uniqueSet().iterator();
			while (itr.hasNext()) {
				OrderBean product = (OrderBean) itr.next();
				totalProce += Double.parseDouble(product.getPrice())
					* UshopList.data.getCount(product);
			}

			return totalProce;
		} else {

			return totalProce;
		}

	}

	/**
	 * Adds up the counts of the distinct items, so three of one item and two of another give 5; an
	 * empty cart gives 0.
	 */
	public int getTotalNumber() {
		int totalNumber = 0;
		if (UshopList.data.size() != 0) {
			Iterator<?> itr = UshopList.data.uniqueSet().iterator();
			while (itr.hasNext()) {
				OrderBean product = (OrderBean) itr.next();
				totalNumber += UshopList.data.getCount(product);
			}
			return totalNumber;
		} else {
			return totalNumber;
		}
	}

	class ViewHolder {
		private ImageView image;
		private TextView title;
		private TextView mark;
		private TextView product;
		private TextView number;
		private TextView price;
		private LinearLayout line;
		private Button sum;
		private Button add;
		private TextView nums;
		private TextView status;
	}
}

/*
 * Shows each order as a list row with its total, order number, a category label and up to three
 * goods thumbnails, and wires the row's delete icon and action button. The delete icon asks for
 * confirmation and then calls OrdersFragment.deleteOrders and setOrderSubscript, so the fragment
 * can remove the row once the server confirms. The action button behaves by tab type: "5" opens
 * OrderDetailsActivity for orders whose mark is "0", and "6" records the row position in a shared
 * MyOrder before opening the same activity. Rows are built from beanList, which getDate replaces
 * with an empty list when it is null.
 */
package com.VELVEVIA.zalvaria.activity.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.VELVEVIA.zalvaria.Contants;
import com.VELVEVIA.zalvaria.base.MyBaseAdapter;
import com.VELVEVIA.zalvaria.bean.OrderBillBean;
import com.VELVEVIA.zalvaria.bean.OrderItemBean;
import com.VELVEVIA.zalvaria.utils.MyHttpUtils;
import com.VELVEVIA.zalvaria.utils.ScreenUtils;
import com.VELVEVIA.zalvaria.utils.ToastUtils;
import com.VELVEVIA.mimixiaoyuan.R;

import java.util.ArrayList;
import java.util.List;

public class OrdersAdapter extends MyBaseAdapter<OrderBillBean> {

	/**
	 * The one MyOrder this adapter publishes to Contants.mMyOrder. Its pay number is overwritten
	 * with the position of whichever type "6" row was tapped last.
	 */
	MyOrder mMyOrder=new MyOrder();
	/**
	 * Recomputed in the constructor and in setList, but getCount reads the list size directly
	 * rather than this value.
	 */
	int count;
	/**
	 * Pixel height of the goods thumbnail row, fixed once in the constructor.
	 */
	int imgw = 0;
	private String type;
	/**
	 * The same list reference the caller passes in, so the fragment's edits to it show after
	 * notifyDataSetChanged.
	 */
	List<OrderBillBean> beanList;
	OrdersFragment mOrdersFragment;
	
	class ViewHolder {
		LinearLayout ll_goods_details;
		TextView textView1,tv_img_much,tv_pay_money,tv_payment_status,tv_order_num;
		Button img_go_play;
		ImageView img_goods_3,img_goods_2,img_goods_1,img_delete_pay;
		RelativeLayout layG1,layG2,layG3;
		TextView tvG1,tvG2,tvG3;
		
	}

	/**
	 * mContext is cast to Activity to read the screen size, so the adapter must be built with an
	 * Activity context.
	 */
	public OrdersAdapter(Context c, List<OrderBillBean> list, String type, OrdersFragment mOrdersFragment) {
		super(c, list);
		this.type=type;
		this.mOrdersFragment=mOrdersFragment;
		beanList=list;
		count=getDate().size();
		// Screen width minus getDIP2PX(51), split four ways with integer division. For example, a
		// 1080 width and a returned 153 give 927 / 4 = 231.
		imgw=(ScreenUtils.getScreenWH((Activity) mContext)[0]-ScreenUtils.getDIP2PX(17*3, mContext))/4;
	}
	
	/**
	 * Only swaps the list reference. Callers still call notifyDataSetChanged afterwards, as the
	 * fragment's handler does.
	 */
	@Override
	public void setList(List<OrderBillBean> newList) {
		beanList = newList;
		count=getDate().size();
	}

	@Override
	public int getCount() {
		return getDate().size();
	}

	/**
	 * Returns the position itself, not the bean. Code needing the order reads
	 * beanList.get(position).
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Inflates a fresh row on every call and ignores convertView, so each row starts from the
	 * layout's default visibility and text.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final OrderBillBean order = beanList.get(position);

		ViewHolder holder = new ViewHolder();
		convertView = mInflater.inflate(R.layout.orders_item, parent, false);
		holder.textView1 = (TextView) convertView.findViewById(R.id.textView1);

		holder.tv_pay_money = (TextView) convertView.findViewById(R.id.tv_pay_money);
		holder.tv_img_much = (TextView) convertView.findViewById(R.id.tv_img_much);
		holder.tv_payment_status = (TextView) convertView.findViewById(R.id.tv_payment_status);
		holder.tv_order_num = (TextView) convertView.findViewById(R.id.tv_order_num);

		holder.ll_goods_details = (LinearLayout) convertView.findViewById(R.id.ll_goods_details);
		holder.img_go_play = (Button) convertView.findViewById(R.id.img_go_play);
		holder.img_goods_3 = (ImageView) convertView.findViewById(R.id.img_goods_3);
		holder.img_goods_2 = (ImageView) convertView.findViewById(R.id.img_goods_2);
		holder.img_goods_1 = (ImageView) convertView.findViewById(R.id.img_goods_1);
		holder.img_delete_pay = (ImageView) convertView.findViewById(R.id.img_delete_pay);
		holder.layG1 = (RelativeLayout) convertView.findViewById(R.id.layG1);
		holder.layG2 = (RelativeLayout) convertView.findViewById(R.id.layG2);
		holder.layG3 = (RelativeLayout) convertView.findViewById(R.id.layG3);
		
		holder.tvG1 = (TextView) convertView.findViewById(R.id.tvG1);
		holder.tvG2 = (TextView) convertView.findViewById(R.id.tvG2);
		holder.tvG3 = (TextView) convertView.findViewById(R.id.tvG3);
		
		// Every row's goods strip takes the height computed from screen width, so thumbnails scale
		// with the device.
		holder.ll_goods_details.getLayoutParams().height = imgw;

		holder.tv_pay_money.setText(order.getTotal());
		holder.tv_order_num.setText(order.getOrder_sn());
		
		order.getState();
		
		// On tab "5" the button shows an evaluate label for mark "0" and a done label for mark
		// "1". Any other mark keeps the layout's default text.
		if (type.equals("5")) {
			
			if(order.getMark().equals("0")){
				holder.img_go_play.setText("评价");
			}else if(order.getMark().equals("1")){
				holder.img_go_play.setText("已评价");
			}
			
		}else {
			holder.img_go_play.setText("去支付");
		}
		
		// Maps order_type 1 to 4 to a category label. Other values leave textView1 unchanged.
		switch (order.getOrder_type()) {
		case 1:
			holder.textView1.setText("特卖   ");
			break;
		case 2:
			holder.textView1.setText("外卖   ");			
			break;
		case 3:
			holder.textView1.setText("Ushop   ");
			break;
		case 4:
			holder.textView1.setText("早餐   ");
			break;

		default:
			break;
		}
		// A missing goods list is treated as empty, so the size checks below show no thumbnails
		// instead of throwing.
		List<OrderItemBean> goods_item = order.getGoods_item();
		if (goods_item==null) {
			goods_item = new ArrayList<OrderItemBean>();
		}

		MyHttpUtils httpUtils = new MyHttpUtils(mContext);
		
		// The size checks are mutually exclusive, so only one branch runs. With 5 items, the first
		// three images load and tv_img_much appears because the size exceeds 3. With exactly 3 it
		// stays hidden.
		if (goods_item.size()>=3) {
			holder.img_goods_3.setVisibility(View.VISIBLE);
			holder.img_goods_2.setVisibility(View.VISIBLE);
			holder.img_goods_1.setVisibility(View.VISIBLE);
			
			String url1 = goods_item.get(0).getPimg();
			String url2 = goods_item.get(1).getPimg();
			String url3 = goods_item.get(2).getPimg();
			
			String count1 = goods_item.get(0).getGitem();
			String count2 = goods_item.get(1).getGitem();
			String count3 = goods_item.get(2).getGitem();
			holder.tvG1.setText(count1);
			holder.tvG2.setText(count2);
			holder.tvG3.setText(count3);

			
			httpUtils.showImage(url1, holder.img_goods_1, R.drawable.ic_error);
			httpUtils.showImage(url2, holder.img_goods_2, R.drawable.ic_error);
			httpUtils.showImage(url3, holder.img_goods_3, R.drawable.ic_error);
			if (goods_item.size()>3) {
				holder.tv_img_much.setVisibility(View.VISIBLE);
			}else {
				holder.tv_img_much.setVisibility(View.INVISIBLE);
			}
		}
		// With two goods, the third slot is hidden and only the first two images and counts are
		// filled.
		if (goods_item.size()==2) {
			holder.layG3.setVisibility(View.INVISIBLE);
			holder.layG1.setVisibility(View.VISIBLE);
			holder.layG2.setVisibility(View.VISIBLE);
			
			String url1 = goods_item.get(0).getPimg();
			String url2 = goods_item.get(1).getPimg();
			String count1 = goods_item.get(0).getGitem();
			String count2 = goods_item.get(1).getGitem();
			holder.tvG1.setText(count1);
			holder.tvG2.setText(count2);
			httpUtils.showImage(url1, holder.img_goods_1, R.drawable.ic_error);
			httpUtils.showImage(url2, holder.img_goods_2, R.drawable.ic_error);
			holder.tv_img_much.setVisibility(View.INVISIBLE);
		}
		if (goods_item.size()==1) {
			holder.layG1.setVisibility(View.VISIBLE);
			holder.layG3.setVisibility(View.INVISIBLE);
			holder.layG2.setVisibility(View.INVISIBLE);
			String url1 = goods_item.get(0).getPimg();
			String count1 = goods_item.get(0).getGitem();
			holder.tvG1.setText(count1);
			httpUtils.showImage(url1, holder.img_goods_1, R.drawable.ic_error);
			holder.tv_img_much.setVisibility(View.INVISIBLE);
		}
		// An order with no goods hides all three slots.
		if (goods_item.size()==0) {
			holder.layG3.setVisibility(View.INVISIBLE);
			holder.layG2.setVisibility(View.INVISIBLE);
			holder.layG1.setVisibility(View.INVISIBLE);

		}
		// The delete icon is always shown and the payment-status text is always hidden, regardless
		// of type.
		holder.img_delete_pay.setVisibility(View.VISIBLE);
		holder.tv_payment_status.setVisibility(View.INVISIBLE);
		holder.img_delete_pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog dialog = new AlertDialog.Builder(mContext)
				.setTitle("提示")
				.setMessage("确认删除？")
				.setNeutralButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(
							DialogInterface dialog,
							int which) {
						// The delete request goes out first and the row index is stored next.
						// OrdersFragment's handler reads that index only when the delete success
						// message arrives, and removes that row then.
						mOrdersFragment.deleteOrders(beanList.get(position).getOrder_sn());
						mOrdersFragment.setOrderSubscript(position);
						dialog.dismiss();

					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(
							DialogInterface dialog,
							int which) {
						dialog.dismiss();
					}
				}).create();
				// Touching outside does not dismiss the dialog, so the user must pick confirm or
				// cancel.
				dialog.setCanceledOnTouchOutside(false);
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
					}
				});
				dialog.show();
			}
		});

		holder.img_go_play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Types other than "5" and "6" make the button do nothing. Tab "5" only opens
				// details while mark is "0".
				if (type.equals("5")) {
					
					if(order.getMark().equals("0")){
						Intent intent = new Intent();
						intent.setClass(mContext, OrderDetailsActivity.class);
						intent.putExtra("date", beanList.get(position));
						mContext.startActivity(intent);
					}else if(order.getMark().equals("1")){
						ToastUtils.showToast("您已经评价过了");
					}
					
				}else if (type.equals("6")) {
					// Publishes the tapped position through the shared Contants.mMyOrder before
					// the detail screen starts, where code outside this adapter can read it.
					mMyOrder.setPayNum(position);
					Contants.mMyOrder=mMyOrder;
					Intent intent = new Intent();
					intent.setClass(mContext, OrderDetailsActivity.class);
					intent.putExtra("date", beanList.get(position));
					mContext.startActivity(intent);
				}
				
			}
		});
		
		
		return convertView;
	}

	  /**
	   * Replaces a null list with an empty one and keeps it, so getCount and setList never see
	   * null.
	   */
	  private List<OrderBillBean> getDate(){
	  	if(beanList!=null){
	  		return beanList;
	  	}
	  	beanList=new ArrayList<OrderBillBean>();
	  	return beanList;
	  }
}

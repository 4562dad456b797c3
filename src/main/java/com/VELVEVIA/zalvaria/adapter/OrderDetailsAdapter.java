/*
 * Fills a grid of ordered items. Each cell shows the item's image, requested from its pimg url
 * through MyHttpUtils, and a text taken from getGitem. The list is given at construction. getCount
 * reads it through getDate, so a null list yields zero cells instead of failing.
 */
package com.VELVEVIA.zalvaria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.VELVEVIA.zalvaria.activity.pay.OrderDetailsActivity;
import com.VELVEVIA.zalvaria.bean.OrderItemBean;
import com.VELVEVIA.zalvaria.utils.MyHttpUtils;
import com.VELVEVIA.mimixiaoyuan.R;
import com.nostra13.universalimageloader.utils.L;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailsAdapter extends BaseAdapter {

	private LayoutInflater lf;

	private List<OrderItemBean> mList;
	private OrderDetailsActivity mOrderDetailsActivity;
	private Context mContext;



	class ViewHolder {
		private ImageView img_order_details_list;
		private TextView tv_img_order_details_num;
	}

	/**
	 * 
	 * @param context
	 * @param list 结果的list
	 */
	public OrderDetailsAdapter(Context context, List<OrderItemBean> list,OrderDetailsActivity mOrderDetails) {
		mContext = context;
		mList = list;
		mOrderDetailsActivity = mOrderDetails;
		lf = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// getDate turns a null list into an empty one, which gives a count of 0.
		return getDate().size();
	}


	@Override
	public Object getItem(int arg0) {
		// Returns 0 whatever the position, so no item can be fetched through this method.
		return 0;
	}


	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OrderItemBean mOrderItemBean = mList.get(position);
		// A null entry is drawn from an empty OrderItemBean, so the cell shows that bean's default
		// values.
		if(mOrderItemBean==null)
			mOrderItemBean = new OrderItemBean(); 
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = lf.inflate(R.layout.item_order_details_gv, null);

			holder.img_order_details_list = (ImageView) convertView
					.findViewById(R.id.img_order_details_list);
			holder.tv_img_order_details_num = (TextView) convertView
					.findViewById(R.id.tv_img_order_details_num);
			
			// The holder is stored on the cell so a recycled cell skips the findViewById lookups.
			convertView.setTag(holder);// 把每一次加载的item存储在holder中
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String url = mOrderItemBean.getPimg();
		L.i("url="+url);
		// A new MyHttpUtils is created on every bind; R.drawable.ic_error is passed with the url
		// to the image request.
		MyHttpUtils httpUtils = new MyHttpUtils(mContext);
		httpUtils.showImage(url, holder.img_order_details_list, R.drawable.ic_error);

		holder.tv_img_order_details_num.setText(mOrderItemBean.getGitem());

		return convertView;

	}

	/**
	 * 获得数据
	 * 
	 * @return
	 */
	private List<OrderItemBean> getDate() {
		// Lazily replaces a null list with an empty one that later calls reuse.
		if (mList != null) {
			return mList;
		} else {
			mList = new ArrayList<OrderItemBean>();
			return mList;
		}

	}

}

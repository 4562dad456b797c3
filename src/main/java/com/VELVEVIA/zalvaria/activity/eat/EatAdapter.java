/*
 * Turns TakeBean entries into restaurant rows: name, monthly sales, minimum order, delivery time,
 * the joined discount texts and a picture. Rows are recycled through a ViewHolder stored as each
 * view's tag. getCount treats a missing list as empty, while getItem and getItemId always return
 * null and 0.
 */
package com.VELVEVIA.zalvaria.activity.eat;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.VELVEVIA.zalvaria.bean.TakeBean;
import com.VELVEVIA.zalvaria.utils.MyHttpUtils;
import com.VELVEVIA.mimixiaoyuan.R;
import com.nostra13.universalimageloader.utils.L;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器
 * 
 */
public class EatAdapter extends BaseAdapter {
	private Intent mIntent;
	private LayoutInflater mInflater;
	private Context mContext;
	List<TakeBean> list;
	 List<List<String>> privilege;
	 /**
	  * mDesAll is reset at the start of each getView, so it only ever holds the current row's
	  * discount text.
	  */
	 String mDesAll ="";
	 String mHomeCity;
	public EatAdapter(Context context, List<TakeBean> area) {
		list = area;
		mInflater = LayoutInflater.from(context);
		mContext = context;
		mIntent = new Intent();
	}

	@Override
	public int getCount() {
		// getDate swaps a null list for an empty one, so a null list gives 0 rows instead of an
		// exception.
		return getDate().size();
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
	public View getView(int position,View convertView,ViewGroup parent)
	{
	    ViewHolder holder;
	    if (convertView == null) 
        { 
            // Inflated with a null parent, so the layout root's layout_ attributes are not applied
            // against the list.
            convertView=mInflater.inflate(R.layout.item_eat_lv, null); 

            holder = new ViewHolder(); 
            holder.tv_eat_list_name = (TextView) convertView.findViewById(R.id.tv_eat_list_name);
            holder.tv_eat_list_sales = (TextView) convertView.findViewById(R.id.tv_eat_list_sales);
            holder.tv_eat_list_price = (TextView) convertView.findViewById(R.id.tv_eat_list_price);
            holder.tv_eat_list_time = (TextView) convertView.findViewById(R.id.tv_eat_list_time);
            holder.tv_eat_list_preferential = (TextView) convertView.findViewById(R.id.tv_eat_list_preferential);
            holder.img_eat_list = (ImageView) convertView.findViewById(R.id.img_eat_list);
            convertView.setTag(holder);  
        
        }else {
        	 holder = (ViewHolder) convertView.getTag();  
        }
        String name=list.get(position).getHotel_name();
        String url=list.get(position).getHotel_pic();
        // Example: month_sales 120, send_out 15 and shipping_time 30 give "月售120份", "15元起送" and
        // "30分钟送达".
        String sales="月售"+list.get(position).getMonth_sales()+"份";
        String send=list.get(position).getSend_out()+"元起送";
        String time =list.get(position).getShipping_time()+"分钟送达";
        privilege = list.get(position).getPrivilege();
        
        // A missing privilege list counts as empty, which leaves the discount line blank.
        if (privilege==null) {
        	privilege =new ArrayList<List<String>>();
		}
        mDesAll ="";
        for (int i = 0; i < privilege.size(); i++) {
        	L.i("size="+privilege.size());
        	List<String> list = new ArrayList<String>();
        	list =privilege.get(i);
        	// The third item of each privilege entry is its text, so every entry needs at least
        	// three items. Null texts are skipped and the rest are joined with " ; ", e.g. texts
        	// "A", null, "B" give "A ; B".
        	String des = list.get(2);
        	if (des!=null) {
        		int b=mDesAll.length();
        		if(b>=1)
        			mDesAll=mDesAll+" ; ";
        		mDesAll=mDesAll+des;
			}
		}
        
        holder.tv_eat_list_name.setText(name);
        holder.tv_eat_list_sales.setText(sales);
        holder.tv_eat_list_price.setText(send);
        holder.tv_eat_list_time.setText(time);
        holder.tv_eat_list_preferential.setText(mDesAll);
        // A new MyHttpUtils is created for every row to load the picture URL into the row's image,
        // with R.drawable.ic_error passed along.
        MyHttpUtils http =new MyHttpUtils(mContext);
        http.showImage(url, holder.img_eat_list, R.drawable.ic_error);
	    return convertView; 
	}
	
	private List<TakeBean> getDate() {
		if (list != null) {
			return list;
		} else {
			list = new ArrayList<TakeBean>();
		}
		return list;
	}
	
	class ViewHolder
	{
		TextView tv_eat_list_name;
		TextView tv_eat_list_sales;
		TextView tv_eat_list_price;
		TextView tv_eat_list_time;
		TextView tv_eat_list_preferential;
		ImageView img_eat_list;
	}
}

/*
 * Backs a category list in which each row shows a ProductType name and a count badge. The row at
 * selectedPosition shows one layout, and every other row shows the second. Counts are kept in the
 * list's ProductType objects. setrightid arms a one-shot change of plus or minus one, which
 * getView applies to the row whose getDishes matches; doClear sets every count to zero. Neither
 * setSelected nor setrightid refreshes the list, so the caller must call notifyDataSetChanged
 * afterwards.
 */
package com.zenvalix.order.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.VELVEVIA.mimixiaoyuan.R;
import com.zenvalix.order.entity.ProductType;

import java.util.List;

@SuppressLint("InflateParams")
public class ShopOrderDishesListViewAdapter extends BaseAdapter implements
		ListAdapter {
	private List<ProductType> shopMenus;
	private Context mContext;
	private LayoutInflater inflater;
	ProductType  mProductType;

	/**
	 * Minus one matches no position, so until setSelected is called every row shows the second
	 * layout.
	 */
	private int   selectedPosition = -1;
	public ShopOrderDishesListViewAdapter(List<ProductType> shopMenus,
			Context context) {
		this.shopMenus = shopMenus;
		mContext = context;
		inflater = LayoutInflater.from(mContext);
		mProductType  = new ProductType();
	}
	
	public void setSelected(int selected){
		selectedPosition = selected;
	}

	@Override
	public int getCount() {
		return shopMenus.size();
	}

	@Override
	public Object getItem(int position) {
		return shopMenus.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * These are reassigned on every getView call, so they hold only the last bound row's badges.
	 */
	TextView tv_left_num ;
	TextView tv_left_num_no ;
	int leftid = -1;
	/**
	 * Starts at minus two so no row takes the adjust branch until setrightid or setLeftNum sets
	 * it, unless getDishes returns minus two.
	 */
	int rightid = -2;
	boolean  isThen = false;
	boolean  isupload = false;
	boolean  isClear  = false;
	int mLeftNum = 0; 
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.caidan_left_nav_a, null);
		}
		
		TextView textView = (TextView) convertView.findViewById(R.id.caiping_name);
		TextView caiping_name_two = (TextView) convertView.findViewById(R.id.caiping_name_two);
		LinearLayout item_layout_one = (LinearLayout)convertView.findViewById(R.id.item_layout_one);
		LinearLayout item_layout_two = (LinearLayout)convertView.findViewById(R.id.item_layout_two);
		tv_left_num_no   = (TextView)convertView.findViewById(R.id.tv_left_num_no);
		tv_left_num      = (TextView)convertView.findViewById(R.id.tv_left_num);
		textView.setText(shopMenus.get(position).getTypeName());
		textView.setTextColor(mContext.getResources().getColor(R.color.gray_color_num));
		textView.setTextSize(16);
		
		caiping_name_two.setText(shopMenus.get(position).getTypeName());
		caiping_name_two.setTextColor(mContext.getResources().getColor(R.color.gray_color_num));
		caiping_name_two.setTextSize(16);
		if(selectedPosition == position){
			item_layout_one.setVisibility(View.VISIBLE);
			item_layout_two.setVisibility(View.GONE);
		}else{
			item_layout_one.setVisibility(View.GONE);
			item_layout_two.setVisibility(View.VISIBLE);		
		}
		// Only the row whose getDishes equals rightid, or every row after doClear, goes through the
		// step below; other rows show their own count, whatever the recycled view showed.
		leftid = shopMenus.get(position).getDishes();
		// After doClear, isThen is false and all counts are zero, so every row hides its badges
		// until setrightid resets isClear.
		if(leftid == rightid || isClear){
			if( isThen){
				// isupload is cleared after one use, so re-binding the row on scroll keeps the
				// count: a count of 2 with then and upload true shows 3, and later binds still
				// show 3.
				if( isupload){
					shopMenus.get(position).setNum(shopMenus.get(position).getNum()+1);
					isupload = false;
				}
				tv_left_num_no.setText(shopMenus.get(position).getNum()+"");
				tv_left_num.setText(shopMenus.get(position).getNum()+"");
				
				tv_left_num_no.setVisibility(View.VISIBLE);
				tv_left_num.setVisibility(View.VISIBLE);
			}else {
				// A count is never taken below zero; at zero the badges hide and isupload stays
				// set.
				if(shopMenus.get(position).getNum()>0){
					
					if( isupload){
						shopMenus.get(position).setNum(shopMenus.get(position).getNum()-1);
						isupload = false;
					}
					tv_left_num_no.setText(shopMenus.get(position).getNum()+"");
					tv_left_num.setText(shopMenus.get(position).getNum()+"");
					
					tv_left_num_no.setVisibility(View.VISIBLE);
					tv_left_num.setVisibility(View.VISIBLE);
				}else{
					tv_left_num_no.setText("");
					tv_left_num.setText("");
					tv_left_num_no.setVisibility(View.GONE);
					tv_left_num.setVisibility(View.GONE);
				}
				
			}
		}else{
			int num = shopMenus.get(position).getNum();
			tv_left_num_no.setText(num > 0 ? num + "" : "");
			tv_left_num.setText(num > 0 ? num + "" : "");
			tv_left_num_no.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
			tv_left_num.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
		}
	
		return convertView;

	}

	public void doClear(){
		for(int i=0;i<shopMenus.size();i++){
			shopMenus.get(i).setNum(0);
		}
		isClear = true;
		isThen =false;
		notifyDataSetChanged();
	}
	/**
	 * 设置右侧 选中行。
	 * @param id
	 * @param then
	 */
	public void setrightid(int id,
			boolean then,boolean upload) {
		// isClear is reset so that only the matching row applies these flags.
		isThen = then;
		isupload = upload;
		rightid = id;
		isClear = false;
	}
	// 记录选中及+数
	public boolean setLeftNum(int rightid2, int left_num) {
		// Changes only the target; isThen and isupload keep their last values.
		rightid = rightid2;
		mLeftNum = left_num;
		return true;
	}



	
}

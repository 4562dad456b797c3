/*
 * Lists AddressInfo entries in the same address_item row layout, showing name, phone and address;
 * the backing list and inflater are inherited from MyBaseAdapter.
 */
package com.VELVEVIA.zalvaria.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.VELVEVIA.zalvaria.base.MyBaseAdapter;
import com.VELVEVIA.zalvaria.bean.AddressInfo;
import com.VELVEVIA.zalvaria.tool.ViewHolder;
import com.VELVEVIA.mimixiaoyuan.R;

import java.util.List;

public class AddressInfoAdapter extends MyBaseAdapter<AddressInfo> {

	public AddressInfoAdapter(Context context, List<AddressInfo> list) {
		super(context, list);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Hands back the position rather than the AddressInfo, so the entry has to be taken from
		// the list by index.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The entry is fetched first, so the row is bound from mList at exactly this position.
		AddressInfo addressInfo = mList.get(position);
		if(convertView==null){
			// The parent is used only for layout params; the inflated row is not attached to it.
			convertView = mInflater.inflate(R.layout.address_item, parent,false);
		}
		TextView receiver_tv = ViewHolder.get(convertView, R.id.tv_addressItem_name);
		TextView phone_tv = ViewHolder.get(convertView, R.id.tv_addressItem_phone);
		TextView address_tv =  ViewHolder.get(convertView, R.id.tv_addressItem_address);
		
		receiver_tv.setText(addressInfo.getName());
		phone_tv.setText(addressInfo.getPhone());
		address_tv.setText(addressInfo.getAddress());
		return convertView;
	}
}

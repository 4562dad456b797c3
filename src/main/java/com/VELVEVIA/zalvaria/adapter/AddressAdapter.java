/*
 * Lists Address entries. Each row inflates address_item and fills in the name, phone and address
 * text views; mList and mInflater come from MyBaseAdapter.
 */
package com.VELVEVIA.zalvaria.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.VELVEVIA.zalvaria.base.MyBaseAdapter;
import com.VELVEVIA.zalvaria.tool.ViewHolder;
import com.VELVEVIA.mimixiaoyuan.R;
import com.zalvaria.dao.Address;

import java.util.List;

public class AddressAdapter extends MyBaseAdapter<Address> {

	public AddressAdapter(Context context, List<Address> list) {
		super(context, list);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the Address, so callers that need the entry must index
		// the list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The entry is read before any view work, so position must lie within mList.
		Address address = mList.get(position);
		if(convertView==null){
			// Passing parent with attach set to false lets address_item's layout params apply
			// without adding the view to the parent here.
			convertView = mInflater.inflate(R.layout.address_item, parent,false);
		}
		TextView receiver_tv = ViewHolder.get(convertView, R.id.tv_addressItem_name);
		TextView phone_tv = ViewHolder.get(convertView, R.id.tv_addressItem_phone);
		TextView address_tv =  ViewHolder.get(convertView, R.id.tv_addressItem_address);
		
		receiver_tv.setText(address.getName());
		phone_tv.setText(address.getPhone());
		address_tv.setText(address.getAddress());
		return convertView;
	}
}

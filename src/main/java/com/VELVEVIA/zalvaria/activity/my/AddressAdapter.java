/*
 * Builds one row per AddressBean in the list it shares with AddressActivity and wires three row
 * actions. Delete removes the bean locally and asks AddressSaveManager to delete it, passing the
 * activity's handler. "Set default" asks for confirmation, then moves the default flag, uploads
 * the change and copies the address into Contants.user and the cache. "Edit" starts
 * AddressEditActivity through the activity, so the result comes back to
 * AddressActivity.onActivityResult with request code 86.
 */
package com.VELVEVIA.zalvaria.activity.my;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.VELVEVIA.zalvaria.ACache;
import com.VELVEVIA.zalvaria.Contants;
import com.VELVEVIA.zalvaria.base.MyBaseAdapter;
import com.VELVEVIA.zalvaria.bean.AddressBean;
import com.VELVEVIA.mimixiaoyuan.R;
import com.nostra13.universalimageloader.utils.L;

import java.util.List;

public class AddressAdapter extends MyBaseAdapter<AddressBean> {
	AddressActivity mAddressActivity;
	boolean isThen;

	/**
	 * The context is cast to AddressActivity, so it must be that activity or the constructor
	 * throws a ClassCastException. AddressActivity passes itself as both arguments.
	 */
	public AddressAdapter(Context context, List<AddressBean> list,
			AddressActivity addressActivity) {
		super(context, list);
		this.activity = (AddressActivity) context;
		mAddressActivity = addressActivity;
		mIntent = new Intent();
	}

	private AddressActivity activity;
	ViewHolder holder = null;

	class ViewHolder {
		private ImageView img_address_default;

		private LinearLayout ll_address_default;

		private LinearLayout ll_address_editor;
		private LinearLayout ll_address_delete;

		private TextView tv_addressItem_name;
		private TextView tv_addressItem_phone;
		private TextView tv_addressItem_address;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the bean. Code that needs the data reads mList
		// directly.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private boolean isDefault = true;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row view and holder are inflated on every call, and convertView is not reused.
		// Each row's listeners capture its own position and bean.
		final AddressBean addressBean = mList.get(position);
		L.i("addressBean=" + position + " " + addressBean);
		holder = new ViewHolder();
		View view = mInflater.inflate(R.layout.address_item, parent, false);
		holder.img_address_default = (ImageView) view
				.findViewById(R.id.img_address_default);
		holder.ll_address_default = (LinearLayout) view
				.findViewById(R.id.ll_address_default);
		holder.ll_address_editor = (LinearLayout) view
				.findViewById(R.id.ll_address_editor);
		holder.ll_address_delete = (LinearLayout) view
				.findViewById(R.id.ll_address_delete);
		holder.tv_addressItem_name = (TextView) view
				.findViewById(R.id.tv_addressItem_name);
		holder.tv_addressItem_phone = (TextView) view
				.findViewById(R.id.tv_addressItem_phone);
		holder.tv_addressItem_address = (TextView) view
				.findViewById(R.id.tv_addressItem_address);
		holder.tv_addressItem_name.setText(addressBean.getConsignee());
		holder.tv_addressItem_phone.setText(addressBean.getPhone());
		holder.tv_addressItem_address
				.setText(addressBean.getSchool_name()
						+ " "
						+ addressBean.getBuild_name()
						+ " "
						+ addressBean.getRoom());

		L.i("默认=" + addressBean.getIsDefault());
		// Any positive isDefault value counts as default and gets the filled circle; zero or less
		// gets the empty one.
		if (addressBean.getIsDefault() > 0) {
			holder.img_address_default.setBackgroundResource(R.drawable.finace_circle);
		} else {
			holder.img_address_default
					.setBackgroundResource(R.drawable.finace_circleno);
		}
		holder.ll_address_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				L.i("position=" + position);
				// The bean is removed from the shared list before the server delete is sent, so
				// the row disappears at once whether or not the delete succeeds.
				mList.remove(addressBean);
					notifyDataSetChanged();
					AddressSaveManager mg = new AddressSaveManager(mContext);
					mg.setAddress(addressBean);
					// The activity's handler is passed on so the delete can reach the code that
					// switches the add buttons for an empty list.
					mg.setHandler(activity.getHandler());
					mg.commitDel(addressBean.getAddress_id());
			}
		});

		holder.ll_address_default.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				L.i("position=" + position + " " + addressBean.getIsDefault());
				Dialog alertDialog = new AlertDialog.Builder(mContext)
						.setMessage("确定修改默认地址？")
						.setTitle("提示")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// The adapter position equals the list index because there
										// is no header offset here. For example, confirming on row
										// 1 of three leaves flags 0, 1, 0.
										mAddressActivity.setDefault(position,
												1);
										for (int i = 0; i < mList.size(); i++) {
											mList.get(i).setIsDefault(0);
										}
										mList.get(position).setIsDefault(1);
										notifyDataSetChanged();
										AddressSaveManager mg = new AddressSaveManager(
												mContext);
										mg.setAddress(addressBean);
										// Only the tapped bean is uploaded with "edit". The other
										// rows lose their flag only on the device, until the next
										// refresh.
										mg.uploadDefaultValue("edit");
										// The new default also becomes the session address, in the
										// same "school building room" form the activity uses, and
										// is saved to the cache under "user".
										Contants.user
												.setAddress(addressBean
														.getSchool_name()
														+ " "
														+ addressBean
																.getBuild_name()
														+ " "
														+ addressBean
																.getRoom());
										Contants.user.setAddressId(addressBean
												.getAddress_id());
										Contants.user
												.setConsigneeNmae(addressBean
														.getConsignee());
										Contants.user
												.setConsigneePhone(addressBean
														.getPhone());
										ACache.get(mContext).put("user",
												Contants.user);
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
									}
								}).create();
				alertDialog.show();
			}
		});
		holder.ll_address_editor.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// One mIntent is reused for every edit click, so each click overwrites its
				// "isThen" and "date" extras. "date" carries the AddressBean that the editor reads
				// back.
				isThen = true;
				mIntent.setClass(mContext, AddressEditActivity.class);
				mIntent.putExtra("isThen", isThen);
				mIntent.putExtra("date", mList.get(position));
				// The result goes to AddressActivity, not to this adapter, with request code 86.
				mAddressActivity.startActivityForResult(mIntent, 86);
			}
		});
		return view;
	}

	Intent mIntent;

}

/*
 * Builds the cells of a photo grid from a list of PhotoInfo items. Each cell is a square thumbnail
 * with an overlay and a check mark, and these show only while the photo's file path is a key in
 * PhotoFragment.hashMap. setActivity works out the cell side from the screen width and must run
 * before rows are drawn, because getView sizes the image and the overlay from mIvHeight, which
 * stays 0 until then.
 */
package com.VELVEVIA.zalvaria.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.VELVEVIA.zalvaria.base.MyBaseAdapter;
import com.VELVEVIA.zalvaria.bean.PhotoInfo;
import com.VELVEVIA.zalvaria.fragment.PhotoFragment;
import com.VELVEVIA.zalvaria.tool.ViewHolder;
import com.VELVEVIA.zalvaria.utils.ImageUtils;
import com.VELVEVIA.zalvaria.utils.ScreenUtils;
import com.VELVEVIA.zalvaria.utils.ThumbnailsUtil;
import com.VELVEVIA.zalvaria.view.RotateImageViewAware;
import com.VELVEVIA.mimixiaoyuan.R;

import java.util.List;

public class PhotoAdapter extends MyBaseAdapter<PhotoInfo> {

	//相册列表的宽
	int mIvWidth;
	//相册列表的高
	int mIvHeight;
	
	
	public PhotoAdapter(Context context, List<PhotoInfo> list) {
		super(context, list);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		PhotoInfo item = mList.get(position);
		if (convertView == null) 
		{
			convertView = mInflater.inflate(R.layout.photo_item, parent, false);
		}
		ImageView iv_photo = ViewHolder.get(convertView, R.id.iv_photo);
		View v_photoItem = ViewHolder.get(convertView, R.id.v_photoItem);
		ImageView iv_photoItem_checked = ViewHolder.get(convertView, R.id.iv_photoItem_checked);

		//设置图片的宽 高
		FrameLayout.LayoutParams photoImage_params = (FrameLayout.LayoutParams) iv_photo.getLayoutParams();
		// The image and the overlay get the same square size, so the overlay covers the thumbnail
		// exactly.
		photoImage_params.width = photoImage_params.height = mIvHeight;
		iv_photo.setLayoutParams(photoImage_params);
		
		//设置蒙版的宽 高
		FrameLayout.LayoutParams photoBG_params = (FrameLayout.LayoutParams) v_photoItem.getLayoutParams();
		photoBG_params.width = photoBG_params.height = mIvHeight;
		v_photoItem.setLayoutParams(photoBG_params);
		
		// Selection state is applied again on every bind, because convertView may come from a row
		// that showed a different selection.
		if (PhotoFragment.hashMap.containsKey(item.getFilePath())) 
		{
			v_photoItem.setVisibility(View.VISIBLE);
			iv_photoItem_checked.setVisibility(View.VISIBLE);
		} 
		else
		{
			v_photoItem.setVisibility(View.GONE);
			iv_photoItem_checked.setVisibility(View.GONE);
		}
		// The placeholder colour is set first so that a recycled view does not keep showing the
		// previous row's photo while the new one loads.
		iv_photo.setImageDrawable(new ColorDrawable(mContext.getResources().getColor(R.color.line)));// 设置默认背景图片
		ImageUtils.loadLocalImage(ThumbnailsUtil.MapgetHashValue(item.getImageId(), item.getFilePath()),new RotateImageViewAware(iv_photo, item.getAbsolutePath()));
		return convertView;
	}
	public void setActivity(Activity context) {
		 // Subtracts three 4-dip gaps from the first element of getScreenWH and divides by three
		 // with integer division. For example, a width of 1080 with getDIP2PX(4, mContext)
		 // returning 12 gives (1080 - 36) / 3 = 348.
		 mIvWidth=mIvHeight=(ScreenUtils.getScreenWH(context)[0]-ScreenUtils.getDIP2PX(4, mContext)*3)/3;
	 }

}

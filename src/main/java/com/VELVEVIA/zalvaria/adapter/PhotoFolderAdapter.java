/*
 * Builds one row per AlbumInfo for an album list. Each row shows a thumbnail loaded through
 * ImageUtils.loadLocalImage and RotateImageViewAware, and the album name followed by its entry
 * count.
 */
package com.VELVEVIA.zalvaria.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.VELVEVIA.zalvaria.base.MyBaseAdapter;
import com.VELVEVIA.zalvaria.bean.AlbumInfo;
import com.VELVEVIA.zalvaria.tool.ViewHolder;
import com.VELVEVIA.zalvaria.utils.ImageUtils;
import com.VELVEVIA.zalvaria.utils.ThumbnailsUtil;
import com.VELVEVIA.zalvaria.view.RotateImageViewAware;
import com.VELVEVIA.mimixiaoyuan.R;

import java.util.List;

public class PhotoFolderAdapter extends MyBaseAdapter<AlbumInfo> {

	public PhotoFolderAdapter(Context context, List<AlbumInfo> list) {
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
		AlbumInfo item =mList.get(position);
		if (convertView==null) 
		{
			convertView=mInflater.inflate(R.layout.photo_folder_item, parent,false);
		}
		ImageView iv_photoFolder=ViewHolder.get(convertView, R.id.iv_photoFolder);
		TextView tv_photoFolder_folderName=ViewHolder.get(convertView, R.id.tv_photoFolder_folderName);
		// The thumbnail key is built from the album's image id and file path, and the absolute
		// path is handed to RotateImageViewAware.
		ImageUtils.loadLocalImage(ThumbnailsUtil.MapgetHashValue(item.getImage_id(), item.getFilePath()),new RotateImageViewAware(iv_photoFolder, item.getAbsolutePath()));
		// The count is the size of the album's list, so an album named Camera with 12 entries
		// reads Camera(12).
		tv_photoFolder_folderName.setText(item.getAlbumName()+"("+item.getList().size()+")");
		return convertView;
	}

}

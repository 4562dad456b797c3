/*
 * init attaches an adapter over mAlbumInfos and starts a thread that runs loadAlbums. The thread
 * returns its result as message 1, and the handler swaps that result into mAlbumInfos on the
 * handler's thread. A tap passes the album at that position to the host activity. init uses
 * title_tv and mListView, so initView must have run first.
 */
package com.VELVEVIA.zalvaria.fragment;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.VELVEVIA.zalvaria.adapter.PhotoFolderAdapter;
import com.VELVEVIA.zalvaria.base.BaseFragment;
import com.VELVEVIA.zalvaria.bean.AlbumInfo;
import com.VELVEVIA.zalvaria.bean.PhotoInfo;
import com.VELVEVIA.zalvaria.utils.ThumbnailsUtil;
import com.VELVEVIA.mimixiaoyuan.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 相册列表：按文件夹列出本机图片，点击某个相册后交给宿主Activity显示该相册的图片
 */
public class PhotoFolderFragment extends BaseFragment {

	/**
	 * 宿主Activity实现，点击相册时回调
	 */
	public interface OnPageLodingClickListener {
		public void onPageLodingClickListener(String folderName, List<PhotoInfo> list);
	}

	OnPageLodingClickListener mOnPageLodingClickListener;

	TextView title_tv;
	ImageView iv_back;
	ListView mListView;
	PhotoFolderAdapter mAdapter;
	List<AlbumInfo> mAlbumInfos = new ArrayList<AlbumInfo>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.fragment_photo_folder);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException at attach time if the activity does not implement the
		// listener, so the failure comes here rather than on a later tap.
		mOnPageLodingClickListener = (OnPageLodingClickListener) activity;
	}

	@Override
	public void initView() {
		title_tv = (TextView) mView.findViewById(R.id.tv_title_name);
		iv_back = (ImageView) mView.findViewById(R.id.iv_title_back);
		mListView = (ListView) mView.findViewById(R.id.lv_photoFolder);
	}

	@Override
	public void setListener() {
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes mAlbumInfos, the same list the adapter was given, so the two
				// stay in step only while that list object is kept.
				AlbumInfo albumInfo = mAlbumInfos.get(position);
				mOnPageLodingClickListener.onPageLodingClickListener(
						albumInfo.getAlbumName(), albumInfo.getList());
			}
		});
	}

	@Override
	public void init() {
		title_tv.setText("相册");
		mAdapter = new PhotoFolderAdapter(getActivity(), mAlbumInfos);
		mListView.setAdapter(mAdapter);
		// The resolver is taken on the calling thread, so the worker never calls getActivity(),
		// which returns null once the fragment is detached.
		final ContentResolver resolver = getActivity().getContentResolver();
		new Thread(new Runnable() {

			@Override
			public void run() {
				List<AlbumInfo> list = loadAlbums(resolver);
				Message msg = mHandler.obtainMessage(1, list);
				mHandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * The handler is bound to the looper of the thread that builds the fragment, normally the main
	 * one, which is where the adapter may be touched.
	 */
	Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// The worker can finish after the fragment has been detached, and in that case its
				// result is dropped.
				if (!isAdded()) {
					return;
				}
				// Clearing and then refilling keeps the list object that was passed to the
				// adapter, so notifyDataSetChanged shows the new albums.
				mAlbumInfos.clear();
				mAlbumInfos.addAll((List<AlbumInfo>) msg.obj);
				mAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 读取系统图库：先记下缩略图，再把图片按所在文件夹分组（新的在前）
	 */
	private List<AlbumInfo> loadAlbums(ContentResolver resolver) {
		ThumbnailsUtil.clear();
		Cursor thumbCursor = resolver.query(
				MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, new String[] {
						MediaStore.Images.Thumbnails.IMAGE_ID,
						MediaStore.Images.Thumbnails.DATA }, null, null, null);
		if (thumbCursor != null) {
			while (thumbCursor.moveToNext()) {
				int imageId = thumbCursor.getInt(0);
				String path = thumbCursor.getString(1);
				if (path != null) {
					// Records each image id's thumbnail path for later lookup, and a row with a
					// null path is skipped.
					ThumbnailsUtil.put(imageId, path);
				}
			}
			thumbCursor.close();
		}

		// LinkedHashMap keeps albums in the order their first photo appears. Since the query sorts
		// newest first, the album holding the most recently modified photo comes first, and each
		// album's first photo is its newest.
		Map<String, AlbumInfo> albums = new LinkedHashMap<String, AlbumInfo>();
		Cursor cursor = resolver.query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {
						MediaStore.Images.Media._ID,
						MediaStore.Images.Media.DATA,
						MediaStore.Images.Media.BUCKET_DISPLAY_NAME }, null,
				null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				int imageId = cursor.getInt(0);
				String path = cursor.getString(1);
				String albumName = cursor.getString(2);
				if (path == null) {
					continue;
				}
				if (albumName == null) {
					// Photos with no folder name are grouped together under one album.
					albumName = "";
				}
				PhotoInfo photoInfo = new PhotoInfo();
				photoInfo.setImageId(imageId);
				photoInfo.setFilePath("file://" + path);
				photoInfo.setAbsolutePath(path);

				AlbumInfo albumInfo = albums.get(albumName);
				if (albumInfo == null) {
					// 相册封面取该相册最新的一张
					albumInfo = new AlbumInfo();
					albumInfo.setAlbumName(albumName);
					albumInfo.setImage_id(imageId);
					albumInfo.setFilePath(photoInfo.getFilePath());
					albumInfo.setAbsolutePath(path);
					albumInfo.setList(new ArrayList<PhotoInfo>());
					albums.put(albumName, albumInfo);
				}
				albumInfo.getList().add(photoInfo);
			}
			cursor.close();
		}
		// Copies the map's values into a new list for the handler. If the media query returns no
		// cursor or no rows, the list is empty.
		return new ArrayList<AlbumInfo>(albums.values());
	}
}

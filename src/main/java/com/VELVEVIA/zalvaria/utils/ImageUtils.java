/*
 * Shows images in ImageViews or ImageAware targets through the Universal Image Loader singleton,
 * and opens the photo picker or camera for a result. Network and local loads share the options
 * held in mOptions, which setOptions can replace for later calls. A caller opens the camera with
 * getFromTakePhoto, and its onActivityResult passes the returned Intent to a handleImage overload.
 * That overload shows the bitmap from the "data" extra and can also save it as a JPEG file for
 * upload.
 */
package com.VELVEVIA.zalvaria.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import com.VELVEVIA.zalvaria.activity.PickPhotoActivity;
import com.VELVEVIA.zalvaria.bean.PhotoInfo;
import com.VELVEVIA.mimixiaoyuan.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** 图片加载工具类  */
public class ImageUtils {
	
	/**
	 * The library requires ImageLoader to be initialized with a configuration before any
	 * displayImage call here runs.
	 */
	static ImageLoader imageLoader = ImageLoader.getInstance();
	
	/**
	 * Caches in memory and on disk, applies EXIF rotation, and decodes to RGB_565 (2 bytes per
	 * pixel). The second showImageOnLoading call sets the loading placeholder.
	 */
	static DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
													.showImageOnLoading(0)
													.cacheInMemory(true)
													.cacheOnDisk(true)
													.considerExifParams(true)
													.bitmapConfig(Bitmap.Config.RGB_565)
													.showImageOnLoading(R.drawable.touxiang_bg)
													.build();

	/** 加载网络图片 */
	public static void loadNetworkImage(String path, ImageView imageView) {
		imageLoader.displayImage(path, imageView, mOptions);
	}
	
	/** 加载网络图片 头像*/
	public static void loadNetworkImageHead(String path, ImageView imageView) {
		// Builds its own options on each call, so the avatar load ignores any options set through
		// setOptions.
		DisplayImageOptions mOptions =  new DisplayImageOptions.Builder()
		.showImageOnLoading(0)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.showImageOnLoading(R.drawable.touxiang_bg)
		.build();
		imageLoader.displayImage(path, imageView, mOptions);
	}

	/** 加载本地图片 */
	public static void loadLocalImage(String path, ImageView imageView) {
		imageLoader.displayImage(ImageDownloader.Scheme.FILE.wrap(path), imageView, mOptions);
	}

	/** 图片加载第一种方法结束--------------- */
	/** 图片加载第二种方法，传递ImageAware参数--------------- */
	public static void loadLocalImage(String path, ImageAware imageAware) {
		// This overload passes the path unchanged, so the caller must supply a URI that already
		// has its scheme.
		imageLoader.displayImage(path, imageAware, mOptions);
	}

	/** 图片加载第二种方法结束--------------- */
	/** 自定义options-----------------------*/
	public static void setOptions(DisplayImageOptions options) {
		// The replacement applies to every later loadNetworkImage and loadLocalImage call,
		// app-wide, because the field is static.
		mOptions = options;
	}
	
	/** 打开相册，请求码 88 */
	public static void getFromPhotoAlbum(Context context){
		// The context must be a FragmentActivity, or the cast throws ClassCastException.
		Intent openAlbumIntent = new Intent(context,PickPhotoActivity.class);
		((FragmentActivity) context).startActivityForResult(openAlbumIntent, Constants.PICK_PHOTOS);
	}
	
	/** 打开相机拍照，请求码 87 */
	public static void getFromTakePhoto(Context context){
		// No output file is given, so the result carries only a small bitmap in the "data" extra.
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		((FragmentActivity) context).startActivityForResult(openCameraIntent, Constants.TAKE_PHOTOS);
	}
	
	/** 将照相的图片载入ImageView，并存为文件记入mPhotoInfo，以便上传 */
	public static void handleImage(Intent data, ImageView iv,
			PhotoInfo mPhotoInfo) {
		// Shows the thumbnail first, then reads the same "data" bitmap again to write it to a
		// file.
		handleImage(data, iv);
		// The current-millis name gives each capture its own file in the app cache directory.
		File file = new File(iv.getContext().getCacheDir(), System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The path is recorded even when the IOException branch ran, so the file may be missing or
		// partly written.
		mPhotoInfo.setAbsolutePath(file.getAbsolutePath());
	}
	
	/** 将照相的图片载入ImageView*/
	public static void handleImage(Intent data, ImageView iv) {
		Bundle extras = data.getExtras();
		Bitmap bitmap = (Bitmap) extras.get("data");
		iv.setImageBitmap(bitmap);
	}
}

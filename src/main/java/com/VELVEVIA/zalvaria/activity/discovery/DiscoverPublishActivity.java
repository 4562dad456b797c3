/*
 * Lets the user write a post with a title, details and up to two photos, a cover and a content
 * image, and send it to the server. onCreate hands the layout to the base activity. setView looks
 * up the views, and init fills the text fields from a MyFaBuBean passed as the "data" extra, then
 * creates the upload manager and the add-image sheet. Tapping an image slot records which slot is
 * active, so the later camera or album result lands in that slot. Confirm checks both text fields,
 * queues them and any chosen photos on the manager and starts it; message 82 from the manager
 * closes the screen.
 */
package com.VELVEVIA.zalvaria.activity.discovery;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.VELVEVIA.zalvaria.base.BaseSwipeActivity;
import com.VELVEVIA.zalvaria.bean.MyFaBuBean;
import com.VELVEVIA.zalvaria.bean.PhotoInfo;
import com.VELVEVIA.zalvaria.utils.Constants;
import com.VELVEVIA.zalvaria.utils.ImageUtils;
import com.VELVEVIA.zalvaria.utils.ManagerUtil;
import com.VELVEVIA.zalvaria.utils.ThumbnailsUtil;
import com.VELVEVIA.zalvaria.utils.ToastUtils;
import com.VELVEVIA.zalvaria.view.ActionSheetAddImg;
import com.VELVEVIA.zalvaria.view.RotateImageViewAware;
import com.VELVEVIA.mimixiaoyuan.R;

import java.io.File;
import java.util.HashMap;

public class DiscoverPublishActivity extends BaseSwipeActivity  implements View.OnClickListener{
	
	TextView title_tv;
	ImageView back_iv;
	EditText title_edt;
	EditText detail_edt;
	ImageView cover_iv;
	ImageView content_iv;
	Button confirm_btn;
	
	
	DiscoverPublishManager mpPublishManager = null;
    ActionSheetAddImg mSheetAddImg;
    
    //标记点击的addImage
    int whichImageView;
    /**
     * Slot tags kept in whichImageView. A camera result goes to the content slot for any value
     * other than COVER_IV, including the initial 0 when no slot was tapped.
     */
    final int COVER_IV = 1;
    final int CONTENT_IV = 2;
    
	MyFaBuBean mFaBuBean;
	
	/**
	 * The picked or taken cover and content photos: set by an album pick (request 88) or a camera
	 * result (request 87); null until then, and only these are uploaded.
	 */
	PhotoInfo mPhotoInfo_t = null;
	PhotoInfo mPhotoInfo_d = null;
	String title;
	String details;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_discover_publish);
	}

	@Override
	public void setView() {
		title_tv = (TextView)findViewById(R.id.tv_title_name);
		back_iv = (ImageView)findViewById(R.id.iv_title_back);
		title_edt = (EditText)findViewById(R.id.edt_discoverPublish_title);
		detail_edt = (EditText)findViewById(R.id.edt_discoverPublish_detail);
		cover_iv = (ImageView)findViewById(R.id.iv_discoverPublish_cover);
		content_iv = (ImageView)findViewById(R.id.iv_discoverPublish_content);
		confirm_btn = (Button)findViewById(R.id.btn_discoverPublish_confirm);
	}

	@Override
	public void initView() {
		title_tv.setText("发布");
	}

	@Override
	public void setListener() {
		back_iv.setOnClickListener(this);
		confirm_btn.setOnClickListener(this);
		cover_iv.setOnClickListener(this);
		content_iv.setOnClickListener(this);
	}

	@Override
	public void init() {
		
		if(getIntent()!=null){
			
			// getSerializableExtra gives null when no "data" extra was sent, and then the fields
			// start empty.
			mFaBuBean = (MyFaBuBean) getIntent().getSerializableExtra("data");
		}
		
		if(mFaBuBean!=null){
			title = mFaBuBean.getTitle();
			details = mFaBuBean.getContent();
			title_edt.setText(title);
			detail_edt.setText(details);
			
		}
		
		
		
		mpPublishManager = new DiscoverPublishManager(this);
		// The handler is attached here, before any start(), so the success message from the
		// manager reaches mHandle.
		mpPublishManager.setHandler(mHandle);
		// The sheet gets this activity as its click listener, so its take-photo and album rows
		// come back through onClick below.
		mSheetAddImg = new ActionSheetAddImg(this, this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_back:
			finish();
			break;

		case R.id.iv_discoverPublish_cover:
			mSheetAddImg.show(false);
			// The chosen slot is only read in onActivityResult, where it decides which ImageView
			// and PhotoInfo receive the new image.
			whichImageView = COVER_IV;
			break;
			
		case R.id.iv_discoverPublish_content:
			mSheetAddImg.show(false);
			whichImageView = CONTENT_IV;
			break;
			
		// Starts the system camera with the generic capture action and no output location, so the
		// image comes back through the returned intent.
		case R.id.tv_popAddImg_takePhoto:
			// 直接调用相机
			startActivityForResult(
					new Intent("android.media.action.IMAGE_CAPTURE"),
					87);
			mSheetAddImg.hide();
			break;

		case R.id.tv_popAddImg_photoAlbum:
			ImageUtils.getFromPhotoAlbum(this);
			mSheetAddImg.hide();

			break;
			
		case R.id.btn_discoverPublish_confirm:
			
			publishInfo();
			break;
		}
	}
	
	Handler mHandle = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 82 is the code DiscoverPublishManager sends when the server answers with state "1".
			case 82:
				ToastUtils.showToast("发布成功");
				finish();
				break;

			default:
				break;
			}
		};
	};
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// 相机返回
		case Constants.TAKE_PHOTOS:
			if (resultCode == RESULT_OK) {
				// Each camera result creates a new PhotoInfo and passes it with the target view to
				// handleImage. This replaces any earlier photo for that slot.
				if(whichImageView == COVER_IV)
					ImageUtils.handleImage(data, cover_iv, mPhotoInfo_t = new PhotoInfo());
				else
					ImageUtils.handleImage(data, content_iv, mPhotoInfo_d = new PhotoInfo());
			}
			break;

		// 选取图片返回
		case Constants.PICK_PHOTOS:
			if (resultCode == RESULT_OK) {

				if(whichImageView == COVER_IV){
					
					// The album returns a map of PhotoInfos, and the loop keeps only the first
					// value in the HashMap's iteration order, so with several picks the one used
					// is whichever the map yields first.
					HashMap<String, PhotoInfo> maps = (HashMap<String, PhotoInfo>) data
							.getSerializableExtra("PhotoInfos");

					for (PhotoInfo photoinfo : maps.values()) {
						mPhotoInfo_t = photoinfo;
						break;
					}
					// If the map is empty the loop leaves the earlier photo for this slot, which
					// is then drawn again. The value is null only when no photo was ever chosen.
					if (mPhotoInfo_t != null) {
						// 给控件显示图片
						ImageUtils.loadLocalImage(ThumbnailsUtil.MapgetHashValue(
								mPhotoInfo_t.getImageId(), mPhotoInfo_t.getFilePath()), 
								new RotateImageViewAware(cover_iv, mPhotoInfo_t
										.getAbsolutePath()));
					}
				}else{
					
					HashMap<String, PhotoInfo> maps = (HashMap<String, PhotoInfo>) data
							.getSerializableExtra("PhotoInfos");

					for (PhotoInfo photoinfo : maps.values()) {
						mPhotoInfo_d = photoinfo;
						break;
					}
					if (mPhotoInfo_d != null) {
						// 给控件显示图片
						ImageUtils.loadLocalImage(ThumbnailsUtil.MapgetHashValue(
								mPhotoInfo_d.getImageId(), mPhotoInfo_d.getFilePath()), 
								new RotateImageViewAware(content_iv, mPhotoInfo_d
										.getAbsolutePath()));
					}
					
				}
			}
			break;
		default:
			break;
		}
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// mpPublishManager is created in init, so this dismiss relies on init having run.
		mpPublishManager.dismissDialog();
	}

	private void publishInfo(){
		
		// Checks run in order: an empty title is reported first, then empty details. Photos are
		// optional. Example: title "" with details "x" shows only the title toast and sends
		// nothing.
		if(TextUtils.isEmpty(title_edt.getText().toString()))
			ToastUtils.showToast("标题不能为空！！！");
		else if(TextUtils.isEmpty(detail_edt.getText().toString()))
            ToastUtils.showToast("详情不能为空！！！");
		else{
			
			mpPublishManager.put("title", title_edt.getText().toString());
			mpPublishManager.put("content", detail_edt.getText().toString());
			// The photo parts "t_img" and "d_img" are added only for slots that hold a photo.
			// Without photos the request carries just title and content.
			if(mPhotoInfo_t!=null)
				mpPublishManager.put("t_img", new File(mPhotoInfo_t.getAbsolutePath()));
			
			if(mPhotoInfo_d!=null)
				mpPublishManager.put("d_img", new File(mPhotoInfo_d.getAbsolutePath()));
			
			ManagerUtil.setManagerInfo(this, mpPublishManager);
			mpPublishManager.start();
		}
	}
}

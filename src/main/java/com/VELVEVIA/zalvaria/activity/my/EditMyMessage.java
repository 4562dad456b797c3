/*
 * Lets a signed-in user view and edit their profile: name, bound login and sex are shown from
 * intent extras and the shared Contants.user, and each tap is routed through onClick. Avatar
 * changes run pick image, then onActivityResult, then beginCrop, then handleCrop, then
 * upLoadAvatar, which posts the cropped file with the cached "user" record's credentials and
 * writes the returned image name back into Contants.user and the ACache. Name and phone edits go
 * to ModifyUserActivity with request codes 100 and 101. Sex edits go through a bottom popup that
 * starts ModifyUserManager, whose success message reaches mHandler. Logout clears the cached user
 * and opens LoginActivity.
 */
package com.VELVEVIA.zalvaria.activity.my;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore.Images.ImageColumns;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.VELVEVIA.zalvaria.ACache;
import com.VELVEVIA.zalvaria.Contants;
import com.VELVEVIA.zalvaria.MyApplication;
import com.VELVEVIA.zalvaria.activity.LoginActivity;
import com.VELVEVIA.zalvaria.base.BaseSwipeActivity;
import com.VELVEVIA.zalvaria.bean.UserInfo;
import com.VELVEVIA.zalvaria.manager.ModifyUserManager;
import com.VELVEVIA.zalvaria.manager.UpdateManager;
import com.VELVEVIA.zalvaria.utils.HttpUrlUtils;
import com.VELVEVIA.zalvaria.utils.ImageUtils;
import com.VELVEVIA.zalvaria.utils.ToastUtils;
import com.VELVEVIA.zalvaria.view.CircleImageView;
import com.VELVEVIA.mimixiaoyuan.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.utils.L;
import com.soundcloud.android.crop.Crop;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class EditMyMessage extends BaseSwipeActivity implements View.OnClickListener{
	protected Context mContext;
	private Button bt_boy,bt_girl,bt_cancel;
	private ImageView iv_edit_mine_finish;
	private CircleImageView iv_mine_userHeader;
	private TextView tv_edit_mine_change_photo;
	private TextView tv_edit_mine_name;
	private TextView tv_edit_mine_sex;
	private Button btn_edit_mine_finish_number;
	private UpdateManager mUpdateManager;
	private  TextView tv_edit_mine_bind;
	private View popupwin;
	/**
	 * Request code of the last ModifyUserActivity launch: 100 for name, 101 for phone.
	 * onActivityResult matches the same literals, so they must change together.
	 */
	int type = 0;
    /**
     * Passed to ModifyUserManager in init and checked again in mHandler. It is only ever set to
     * "sex" here, so every success message applies the chosen sex.
     */
    String modify ="";
    /**
     * Label text of the popup button last tapped. mHandler reads it on success to update both the
     * view and Contants.user.
     */
    String sex ="";
    PopupWindow popupWindow;
    Intent mIntent;
	/**
	 * Sends the sex change. It is built once in init with mHandler as its target and refilled with
	 * the same keys on every popup tap.
	 */
	ModifyUserManager mModifyUserManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_edit_my_message);
	}

	@Override
	public void setView() {
		iv_edit_mine_finish = (ImageView) findViewById(R.id.iv_edit_mine_finish);
		iv_mine_userHeader = (CircleImageView)findViewById(R.id.iv_mine_userHeader);
		tv_edit_mine_change_photo =(TextView)findViewById(R.id.tv_edit_mine_change_photo);
		tv_edit_mine_name =(TextView)findViewById(R.id.tv_edit_mine_name);
		tv_edit_mine_bind = (TextView)findViewById(R.id.tv_edit_mine_bind);
		tv_edit_mine_sex = (TextView)findViewById(R.id.tv_edit_mine_sex);
		btn_edit_mine_finish_number = (Button) findViewById(R.id.btn_edit_mine_finish_number);
	}

	@Override
	public void initView() {
		// The name and login shown come from the launching intent's "userName" and "loginName"
		// extras, not from Contants.user.
		String userName=getIntent().getStringExtra("userName");
		String loginName=getIntent().getStringExtra("loginName");
		tv_edit_mine_name.setText(userName);
		tv_edit_mine_bind.setText(loginName);
		String sexString;
		// Falls back to the placeholder label when no user is loaded or the user has no sex set;
		// otherwise the stored sex text is shown as is.
		if (Contants.user == null || Contants.user.getSex() ==null) {
			sexString="迷之性别";
		} else {
			sexString= Contants.user.getSex();
		}
		tv_edit_mine_sex.setText(sexString);
		// 查询本地
		if (Contants.user != null) {
			UserInfo userInfo = Contants.user;
			ImageUtils.loadNetworkImage(userInfo.getHead_pic(), iv_mine_userHeader);

		}
				
	}

	@Override
	public void setListener() {
		iv_edit_mine_finish.setOnClickListener(this);
		tv_edit_mine_change_photo.setOnClickListener(this);
		btn_edit_mine_finish_number.setOnClickListener(this);
		iv_mine_userHeader.setOnClickListener(this);
		tv_edit_mine_name.setOnClickListener(this);
		tv_edit_mine_bind.setOnClickListener(this);
		tv_edit_mine_sex.setOnClickListener(this);
		
	}

	@Override
	public void init() {
		mIntent = new Intent();
		mUpdateManager = new UpdateManager(this);
		
		
		mContext = this;
		// Order matters here. mContext must be set before setPopupwin inflates with it, modify
		// before the manager is built, and mModifyUserManager before setPopupwin, because the
		// popup buttons call it.
		modify = "sex";
		mModifyUserManager = new ModifyUserManager(mContext,modify);
		mModifyUserManager.setHandler(mHandler);
		setPopupwin();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both the avatar and the change-photo label open the image picker; its result comes back
		// to onActivityResult under Crop.REQUEST_PICK.
		case R.id.iv_mine_userHeader:
			Crop.pickImage(this);
			break;
		case R.id.tv_edit_mine_change_photo:// 修改头像
			Crop.pickImage(this);
			break;
		case R.id.iv_edit_mine_finish:
			finish();
			break;
		case R.id.tv_edit_mine_name: // 修改用户名称
			// Request code 100 routes the returned "name" extra back into the name field in
			// onActivityResult.
			type = 100;
			mIntent = new Intent(mContext, ModifyUserActivity.class);
			mIntent.putExtra("modify", "name");
			mIntent.putExtra("name", tv_edit_mine_name.getText().toString());
			L.i("name="+tv_edit_mine_name.getText().toString());
			startActivityForResult(mIntent, type);
			break;
		case R.id.tv_edit_mine_bind:
			L.i("phone="+tv_edit_mine_bind.getText().toString());
			// Request code 101 routes the returned "phone" extra back into the bind field.
			type = 101;
			mIntent = new Intent(mContext, ModifyUserActivity.class);
			mIntent.putExtra("modify", "phone");
			mIntent.putExtra("phone", tv_edit_mine_bind.getText().toString());
			startActivityForResult(mIntent, type);
			break;
		case R.id.tv_edit_mine_sex:
			// Shows the gender popup at the bottom of the screen and changes the window alpha.
			// Every dismissal path sets the alpha back to 1 through the dismiss listener
			// registered in setPopupwin.
			popupWindow.showAtLocation(tv_edit_mine_sex, Gravity.BOTTOM, 0, 0);
			popupWindow.setAnimationStyle(R.style.popupwindow_modify);
			popupWindow.setOutsideTouchable(true);
			popupWindow.update();
			backgroundAlpha(80.0f);
			
			break;
		case R.id.btn_edit_mine_finish_number://退出登录
			// Logout checks the cached "user" record, not Contants.user. If it exists, it is
			// removed along with the cached "supermarket_date" and "supermarket_order" entries,
			// and both in-memory user references are cleared. In either branch the login screen
			// opens and this activity finishes.
			UserInfo model = (UserInfo) ACache.get(this).getAsObject("user");
			if (model != null) {
				ACache.get(mContext).remove("user");
				ACache.get(mContext).remove("supermarket_date");
				ACache.get(mContext).remove("supermarket_order");
				Contants.user = null;
				MyApplication.userInfo = null;
				ToastUtils.showToast("账号已退出，请重新登录");
				Intent intent = new Intent(this, LoginActivity.class);
		        startActivity(intent);
		        finish();
		        
			} else {
				ToastUtils.showToast("您还没登录");
				Intent intent = new Intent(this, LoginActivity.class);
		        startActivity(intent);
		        finish();
			}
			
			break;
		default:
			break;
		}		
	}
	
	private void beginCrop(Uri source) {
        // Every crop writes to the same "cropped" file in the app cache directory, so a new crop
        // overwrites the previous one. asSquare forces a 1:1 crop box.
        Uri destination = Uri.fromFile(new File(getCacheDir(), "cropped"));
        Crop.of(source, destination).asSquare().start(this);
    }

private void handleCrop(int resultCode, Intent result) {
        // On success the cropped file is decoded and shown right away, before the upload, so the
        // new avatar appears on screen even if the upload later fails. Crop.RESULT_ERROR shows the
        // library's error message, and any other result code does nothing.
        if (resultCode == RESULT_OK) {
        	Uri uri = Crop.getOutput(result);
        	Bitmap bitmap = BitmapFactory.decodeFile(uri.getPath());
        	iv_mine_userHeader.setImageBitmap(bitmap);
        	upLoadAvatar(uri);
        	
        } else if (resultCode == Crop.RESULT_ERROR) {
            Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
/**
* 上传图片
*/
private void upLoadAvatar(Uri uri){
	String fs = uri.getScheme();
	// Turns the crop's file Uri into a filesystem path; that file becomes the multipart "img"
	// part.
	String filePath = getRealFilePath(this, uri);
	File file = new File(filePath);
	HttpUtils httpUtils = new HttpUtils();
	RequestParams params = new RequestParams();
	params.addBodyParameter("img", file);
	// Credentials come from the cached "user" record. All other profile fields are sent as empty
	// strings next to the image, the same key set the sex popup sends.
	UserInfo mUserInfo = (UserInfo) ACache.get(this).getAsObject("user");
	params.addBodyParameter("member_id", mUserInfo.getMember_id());
	params.addBodyParameter("token", mUserInfo.getToken());
	params.addBodyParameter("school_id", mUserInfo.getSchool_id());
	params.addBodyParameter("channel", "android");
	params.addBodyParameter("appversion", mUserInfo.getAppversion());
	params.addBodyParameter("tel", "");
	params.addBodyParameter("sub", "");
	params.addBodyParameter("true_name", "");
	params.addBodyParameter("sex", "");
	params.addBodyParameter("sign", "");
	params.addBodyParameter("email", "");
	params.addBodyParameter("qq", "");
	params.addBodyParameter("address", "");
	params.addBodyParameter("zipcode", "");
	// The dialog stays up until one of the two callbacks dismisses it.
	final ProgressDialog progressDialog = new ProgressDialog(mContext);
	progressDialog.setMessage("上传图片中");
	progressDialog.show();
	httpUtils.send(HttpRequest.HttpMethod.POST, HttpUrlUtils.UPDATE_INFORMATION, params, new RequestCallBack<String>() {
		@Override
		public void onFailure(HttpException err, String msg) {
			Log.i("上传图片", msg);
			err.printStackTrace();
			ToastUtils.showToast("上传头像失败");
			progressDialog.dismiss();
		}

		@Override
		public void onSuccess(ResponseInfo<String> result) {
			progressDialog.dismiss();
			Log.i("上传图片", "----上传图片----" + result.result);
			try {
				JSONObject jsonObject = new JSONObject(result.result);
				// A "state" of "1" counts as success: data.imgName replaces head_pic in
				// Contants.user, and the updated user is written back to the cache. Any other
				// state shows the response's "chmsg" text. A body that is not valid JSON, or has
				// no "state", is only logged.
				if (jsonObject.getString("state").equals("1")) {
					ToastUtils.showToast("上传头像成功");
					JSONObject json = jsonObject.getJSONObject("data");
					Contants.user.setHead_pic(json.getString("imgName"));
					ACache.get(mContext).put("user", Contants.user);
				} else {
					ToastUtils.showToast(jsonObject.getString("chmsg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	});
}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result passes through both the crop checks and the switch below. A picked image
		// only starts cropping when the picker returned RESULT_OK.
		if (requestCode == Crop.REQUEST_PICK && resultCode == RESULT_OK) {
            beginCrop(data.getData());
        } else if (requestCode == Crop.REQUEST_CROP) {
            handleCrop(resultCode, data);
        }
		switch (requestCode) {
		case 100:
			// The field changes only when the editor returned the extra, so a cancelled edit with
			// null data leaves the text as it was.
			if (data != null && data.hasExtra("name")) {
				tv_edit_mine_name.setText(data.getStringExtra("name"));
			}
			break;
		case 101:
			if (data != null && data.hasExtra("phone")) {
				tv_edit_mine_bind.setText(data.getStringExtra("phone"));
			}
			break;
		default:
			break;
		}
		
	}
/**
* 这个地方是获取上传文件的真实路径。
*/
public static String getRealFilePath(Context context, Uri uri) {
        // Resolves a Uri to a filesystem path. A Uri with no scheme or a file Uri yields its path
        // directly; a content Uri is queried for the MediaStore DATA column of its first row. The
        // result is null for a null Uri, any other scheme, a null or empty cursor, or a missing
        // column.
        if (null == uri)
        return null;
        final String scheme = uri.getScheme();
        String data = null;
        if (scheme == null)
        data = uri.getPath();
        else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
        data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
        Cursor cursor = context.getContentResolver().query(uri,
        new String[] { ImageColumns.DATA }, null, null, null);
        if (null != cursor) {
        if (cursor.moveToFirst()) {
        int index = cursor.getColumnIndex(ImageColumns.DATA);
        if (index > -1) {
        data = cursor.getString(index);
        }
        }
        cursor.close();
        }
        }
        return data;
        }
	/**
	 * Runs on the main thread when ModifyUserManager reports back, with what 1 as success. It
	 * reloads the user from the cache, applies the chosen sex, and writes it back, so the cached
	 * copy and Contants.user end up the same.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				ToastUtils.showToast("修改成功！");
				Contants.user = (UserInfo) ACache.get(mContext).getAsObject("user");
				if (modify.equals("sex")) {
					Contants.user.setSex(sex);
					tv_edit_mine_sex.setText(sex);
				}
				L.i("Contants.user="+Contants.user.getLogin_name()+" "+Contants.user.getSex());
				ACache.get(mContext).put("user", Contants.user);
				// The cache is read back here only to log what was stored.
				UserInfo mUserInfo = (UserInfo) ACache.get(EditMyMessage.this).getAsObject("user");
				L.i("mUserInfo="+mUserInfo.toString());
				break;

			default:
				break;
			}
		};
	};
	// 设置手机背景透明度
    public void backgroundAlpha(float bgAlpha) {
    	// Changes the alpha of the whole activity window; 1f restores full opacity.
    	WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; 
        getWindow().setAttributes(lp);
    }
     public void setPopupwin() {
     	
     	// Inflated with a null parent, so the width and height passed to the PopupWindow decide
     	// its size: full width, content height.
     	popupwin = LayoutInflater.from(mContext).inflate(R.layout.modify_gender, null);
     	bt_cancel = (Button) popupwin.findViewById(R.id.bt_cancel);
     	bt_girl = (Button) popupwin.findViewById(R.id.bt_girl);
     	bt_boy = (Button) popupwin.findViewById(R.id.bt_boy);
     	
		popupwin.setDrawingCacheEnabled(true);
     	// The final true makes the popup focusable. The background drawable lets outside touches
     	// and back dismiss it.
     	popupWindow = new PopupWindow(popupwin, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,
     	      true);
     	popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    
     	bt_girl.setOnClickListener(new View.OnClickListener() { 
     	
     		public void onClick(View v) {
     			backgroundAlpha(1f);
     			// This button sends sex code "2" and the boy button sends "1"; every other profile
     			// field is put as an empty string.
     			mModifyUserManager.put("tel", "");
     	    	mModifyUserManager.put("sub", "");
     	    	mModifyUserManager.put("img", "");
     	    	mModifyUserManager.put("true_name", "");
     			mModifyUserManager.put("sex", "2");
     	    	mModifyUserManager.put("sign", "");
     	    	mModifyUserManager.put("email", "");
     	    	mModifyUserManager.put("qq", "");
     	    	mModifyUserManager.put("address", "");
     	    	mModifyUserManager.put("zipcode", "");
     			mModifyUserManager.start();
     			// mHandler reads this label when success arrives and shows it as the new sex.
     			sex = bt_girl.getText().toString();
     			popupWindow.dismiss();	
     		
     		}
     	});
     	bt_boy.setOnClickListener(new View.OnClickListener() { 
         	
     		public void onClick(View v) {
     			backgroundAlpha(1f);
     			mModifyUserManager.put("tel", "");
     	    	mModifyUserManager.put("sub", "");
     	    	mModifyUserManager.put("img", "");
     	    	mModifyUserManager.put("true_name", "");
     			mModifyUserManager.put("sex", "1");
     	    	mModifyUserManager.put("sign", "");
     	    	mModifyUserManager.put("email", "");
     	    	mModifyUserManager.put("qq", "");
     	    	mModifyUserManager.put("address", "");
     	    	mModifyUserManager.put("zipcode", "");
     			// Same request as the girl button, differing only in sex code "1" and the label
     			// stored below.
     			mModifyUserManager.start();
     			sex = bt_boy.getText().toString();
     			popupWindow.dismiss();	
     		
     		}
     	});
     	bt_cancel.setOnClickListener(new View.OnClickListener() {
         	
    		public void onClick(View v) {
    			backgroundAlpha(1f);
    			popupWindow.dismiss();
    		}
     	});
     	//添加关闭事件
     	
     		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {   
     			@Override   
     			public void onDismiss() {   
     				backgroundAlpha(1f);
     			}   
     		});  
     		
     	}

}

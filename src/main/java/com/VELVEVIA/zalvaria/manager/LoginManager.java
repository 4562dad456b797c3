/*
 * Sends a login POST to the LOGIN endpoint. When the JSON reply has state "1", it builds a
 * UserInfo from the nested data object, stores it in two static holders and in ACache under the
 * key "user", then sends message 1 to the caller's handler. Any other state shows a fixed error
 * toast. The isSave flag is copied into the stored UserInfo, so setSave only takes effect if it is
 * called before the reply arrives. refresh, loadMore, onStart and onFailed are empty, so a
 * transport failure produces neither a message nor a toast.
 */
package com.VELVEVIA.zalvaria.manager;

import android.content.Context;
import android.os.Message;

import com.VELVEVIA.zalvaria.ACache;
import com.VELVEVIA.zalvaria.Contants;
import com.VELVEVIA.zalvaria.MyApplication;
import com.VELVEVIA.zalvaria.base.BasePostManager;
import com.VELVEVIA.zalvaria.bean.UserInfo;
import com.VELVEVIA.zalvaria.utils.HttpUrlUtils;
import com.VELVEVIA.zalvaria.utils.ToastUtils;
import com.nostra13.universalimageloader.utils.L;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginManager extends BasePostManager<Object> {

	/**
	 * Defaults to true. onSuccess reads it through getSave and writes it onto the user record.
	 */
	boolean isSave=true;

	public void setSave(boolean isSave){
		this.isSave=isSave;
	}

	public boolean getSave(){
		return this.isSave;
	}

	public LoginManager(Context context) {
		super(HttpUrlUtils.LOGIN, context);
	}

	@Override
	public void refresh() {

	}

	@Override
	public void loadMore() {

	}

	@Override
	public void onStart() {

	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] response) {
		try {
			// the response carries the session token, so only the status is logged
			L.i("Mml登录response->" + statusCode);
			JSONObject mJsonObject = new JSONObject(new String(response));
			// getString throws JSONException when "state" or any later required key is missing.
			// The catch below only prints the trace, so no handler message is sent in that case.
			if (mJsonObject.getString("state").equals("1")) {
				mJsonObject = mJsonObject.getJSONObject("data");
				UserInfo mUserInfo = new UserInfo();
				mUserInfo.setLogin_name(mJsonObject.getString("login_name"));
				mUserInfo.setMember_id(mJsonObject.getString("member_id"));
				mUserInfo.setSchool_id(mJsonObject.getString("school_id"));
				mUserInfo.setSchool_name(mJsonObject.getString("school_name"));
				mUserInfo.setBuild_id(mJsonObject.getString("build_id"));
				mUserInfo.setBuild_name(mJsonObject.getString("build_name"));
				mUserInfo.setTrue_name(mJsonObject.getString("true_name"));
				mUserInfo.setHead_pic(mJsonObject.getString("head_pic"));
				mUserInfo.setPoint(mJsonObject.getString("point"));
				// sign is read as a boolean, unlike the string fields around it. org.json's
				// getBoolean accepts true/false or the strings "true"/"false" and throws for
				// anything else.
				mUserInfo.setSign(mJsonObject.getBoolean("sign"));
				mUserInfo.setToken(mJsonObject.getString("token"));
				mUserInfo.setUschool_id(mJsonObject.getString("uschool_id"));
				mUserInfo.setUschool_name(mJsonObject.getString("ushop_name"));
				mUserInfo.setTel(mJsonObject.getString("tel"));
				mUserInfo.setRoom(mJsonObject.getString("room"));
				mUserInfo.setAddressId(mJsonObject.getString("default_address_id"));
				// A sex value other than "1" or "2" leaves the sex field unset.
				if (mJsonObject.getString("sex").equals("1")) {
					mUserInfo.setSex("男");
				}else if (mJsonObject.getString("sex").equals("2")) {
					mUserInfo.setSex("女");
				}
				mUserInfo.setSave(getSave());
				// The same object goes into both static holders and the cache, so any later reader
				// of these sees this login until it is replaced.
				MyApplication.userInfo=mUserInfo;
				Contants.user=mUserInfo;
				ACache.get(mContext).put("user", mUserInfo);
				// Reads the record back from the cache so the cached value can be logged on the
				// next line.
				UserInfo mUserClass= (UserInfo) ACache.get(mContext).getAsObject("user");
				L.i("getSave()="+getSave()+mUserClass);
				if (mHandler != null) {
					Message msg = mHandler.obtainMessage(1);
					mHandler.sendMessage(msg);
				}
			} else {
				ToastUtils.showToast("用户名密码错误，请检查后重新登录");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailed(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {

	}
}

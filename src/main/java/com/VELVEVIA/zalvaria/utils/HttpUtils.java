/*
 * Builds form POST requests, sends them through one shared AsyncHttpClient, and routes the
 * callbacks to a ResponseCallBackInterface. A caller creates an instance with a URL, a context and
 * a callback, adds parameters with the put methods, then calls post. Each put also stamps the
 * login fields member_id, token, channel and appversion from Contants.user. The parameter set is
 * replaced by a fresh one after each success or failure, so parameters must be put again before
 * the next post on the same instance.
 */
package com.VELVEVIA.zalvaria.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.VELVEVIA.zalvaria.Contants;
import com.VELVEVIA.zalvaria.MyApplication;
import com.VELVEVIA.zalvaria.bean.UserInfo;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.nostra13.universalimageloader.utils.L;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.http.Header;

public class HttpUtils {

	/**
	 * Static and created by the first constructor call, so every instance shares one client and
	 * one persistent cookie store.
	 */
	public static AsyncHttpClient asyncHttpClient = null;
	ResponseCallBackInterface mCallBackInterface = null;
	RequestParams mParams = new RequestParams();
	String mUrl = "";
	Context mContext = null;
	
	/**
	 * Captured when the instance is created; if Contants.user is later set to another object, this
	 * instance keeps using the old one.
	 */
	UserInfo userInfo = Contants.user;
	String mUsreId,mToken,mChannel,mShoolId,mAppversion;
	public HttpUtils(String url, Context context,
			ResponseCallBackInterface callBaclInterface) {
		if (asyncHttpClient == null) {
			asyncHttpClient = new AsyncHttpClient();
			// The cookie store is bound to the application context, not to the calling context.
			PersistentCookieStore myCookieStore = new PersistentCookieStore(context.getApplicationContext());
			  asyncHttpClient.setCookieStore(myCookieStore);
		}
		mUrl = url;
		mContext = context;
		mCallBackInterface = callBaclInterface;
		
	}

	/**
	 * Sends only when NetWorkUtil reports a connected network. Otherwise it shows the no-network
	 * prompt and returns null, no callback runs, and the parameters are kept.
	 */
	public RequestHandle post() throws IOException {
		RequestHandle requestHandle = null;
		L.i("Mml请求完整路径  mml->" + mUrl);
		if (NetWorkUtil.checkNetWork(mContext)) {
			requestHandle =  asyncHttpClient
					.post(mContext, mUrl, MyApplication.headers==null? null : MyApplication.headers, mParams, null,
							getResponseHandlerInterface(mCallBackInterface));
		}
		else{
			NetWorkUtil.openDialog(mContext);
		}

		return requestHandle;
	}

	/**
	 * Wraps the caller's callback so that each request's outcome is forwarded to it and the
	 * parameters are reset afterwards.
	 */
	ResponseHandlerInterface getResponseHandlerInterface(
			final ResponseCallBackInterface callBackInterface) {
		return new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				callBackInterface.onStart();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// Parameters are cleared both before and after the callback, so anything put
				// during onSuccess is dropped once it returns unless it was posted inside the
				// callback.
				clearRequestParams();
				callBackInterface.onSuccess(statusCode, headers, responseBody);
				clearRequestParams();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// On failure the callback runs first, and the parameters are cleared only
				// afterwards.
				callBackInterface.onFailed(statusCode, headers, responseBody,
						error);
				LogUtils.e(statusCode + "" + headers + responseBody + error);
				clearRequestParams();
			}
		};
	}

	/**
	 * Every call puts the login fields again, then the given pair. With no user, member_id and
	 * token are empty strings; with a user they come from Contants.user. school_id is taken from
	 * the visited school only when it is not already present, and a caller's own school_id put
	 * always wins because it is written last. An empty key adds nothing, so put("", "") stamps
	 * only the login fields.
	 */
	public void put(String k, String v) {
			String schoolId = MyApplication.getInstance().getVisitSchoolId();
			if(userInfo==null){
				mParams.put("member_id","");
				mParams.put("token", "");
				if(!mParams.has("school_id")){
					mParams.put("school_id",schoolId);
				}
				mParams.put("channel", "android");
				mParams.put("appversion",getVersionName(mContext));
			}else if(userInfo.equals("")){
				
			}else{
				mUsreId=userInfo.getMember_id();
				mToken=userInfo.getToken();
				mChannel="android";
				mShoolId=userInfo.getSchool_id();
				mAppversion=getVersionName(mContext);
				if(!mParams.has("school_id")){
					mParams.put("school_id",schoolId);
				}
				mParams.put("member_id",mUsreId);
				mParams.put("token", mToken);
				mParams.put("channel", mChannel);
				mParams.put("appversion",mAppversion);
			}
			if (k.equals("")) {
			} else {
				mParams.put(k, v);
			}
			
	}
	/**
	 * Stamps the same login fields as put(k, v) but never adds school_id, so the request carries
	 * one only if the caller puts it.
	 */
	public void put(String k, String v,boolean temp) {
			if(userInfo==null){
				mParams.put("member_id","");
				mParams.put("token", "");
				mParams.put("channel", "android");
				mParams.put("appversion",getVersionName(mContext));
			}else if(userInfo.equals("")){
				
			}else{
				mUsreId=userInfo.getMember_id();
				mToken=userInfo.getToken();
				mChannel="android";
				mAppversion=getVersionName(mContext);
				mParams.put("member_id",mUsreId);
				mParams.put("token", mToken);
				mParams.put("channel", mChannel);
				mParams.put("appversion",mAppversion);
			}
			if (k.equals("")) {
			} else {
				mParams.put(k, v);
			}
			
	}
	
	
	/**
	 * 获取版本名称
	 * 
	 * @param context
	 * @return 当前应用的版本名称
	 */
	public static String getVersionName(Context context)
	{
		return getPackageInfo(context).versionName;
	}
	
	/**
	 * 获取版本号
	 * 
	 * @param context
	 * @return 当前应用的版本号
	 */
	public static int getVersionCode(Context context)
	{
		return getPackageInfo(context).versionCode;
	}
	
	/**
	 * Looks up this app's own package; any exception is printed and null is returned.
	 */
	private static PackageInfo getPackageInfo(Context context) {
		PackageInfo pi = null;

		try {
			PackageManager pm = context.getPackageManager();
			pi = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_CONFIGURATIONS);

			return pi;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pi;
	}
	/**
	 * A file that cannot be found is only logged, so the request goes out without that part.
	 */
	public void put(String k, File f) {
		try {
			mParams.put(k, f);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replaces the object instead of emptying it, so a RequestParams already handed to post is
	 * left as it was.
	 */
	public void clearRequestParams() {
		mParams = new RequestParams();
	}

	public void setURL(String url) {
		mUrl = url;
	}

	public void setContext(Context context) {
		mContext = context;
	}

	public void setCallBackListener(ResponseCallBackInterface callBackInterface) {
		mCallBackInterface = callBackInterface;
	}
}

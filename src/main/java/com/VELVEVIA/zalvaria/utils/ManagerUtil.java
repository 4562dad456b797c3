/*
 * Adds the common request fields to either a BasePostManager or an AjaxParams: member_id, token,
 * school_id, channel "android" and the app version name. Each call reads the logged-in user again
 * from the ACache entry "user". When no user is cached, member_id and token are sent as empty
 * strings. setManagerInfo takes school_id from the user, while fillParam takes it from the cached
 * "school" entry. The version comes from this app's own package info.
 */
package com.VELVEVIA.zalvaria.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.VELVEVIA.zalvaria.ACache;
import com.VELVEVIA.zalvaria.base.BasePostManager;
import com.VELVEVIA.zalvaria.bean.SchoolBean;
import com.VELVEVIA.zalvaria.bean.UserInfo;

import net.tsz.afinal.http.AjaxParams;

/** 请求工具类 */
public class ManagerUtil {

	/**
	 * The cached "user" entry, read again by setManagerInfo and fillParam on every call.
	 */
	static UserInfo userInfo;
	
	/** 填充数据 */
	public static void setManagerInfo(Context context, BasePostManager manager) {
		userInfo = (UserInfo) ACache.get(context).getAsObject("user");
		
		if(userInfo!=null)
		{
			manager.put("member_id", userInfo.getMember_id());
			manager.put("token", userInfo.getToken());
		}
		else
		{
			manager.put("member_id", "");
			manager.put("token", "");
		}
		
		// With no cached user, school_id is left out entirely rather than sent empty.
		if(userInfo!=null)
		{
			manager.put("school_id", userInfo.getSchool_id());
		}
		manager.put("channel", "android");
		manager.put("appversion", getVersionName(context));

	}
	private static void startActivity(Intent intent) {
	}
	public static void fillParam(Context context, AjaxParams params) {
		userInfo = (UserInfo) ACache.get(context).getAsObject("user");
		// Calls getSchool_id on whatever the "school" entry holds, so that entry must already be
		// cached before fillParam runs.
		params.put("school_id", ((SchoolBean)ACache.get(context).getAsObject("school")).getSchool_id());
		if (userInfo != null) {
			params.put("member_id", userInfo.getMember_id());
			params.put("token", userInfo.getToken());
		} else {
			params.put("member_id", "");
			params.put("token", "");
		}
		params.put("channel", "android");
		// The "" + concatenation turns a null versionName into the text "null".
		params.put("appversion", "" + getVersionName(context));
	}

	public static String getVersionName(Context context) {
		// getPackageInfo returns null when the lookup threw, and this dereference then throws
		// NullPointerException.
		return getPackageInfo(context).versionName;
	}

	/**
	 * 获取版本号
	 * 
	 * @param context
	 * @return
	 */
	public static int getVersionCode(Context context) {
		return getPackageInfo(context).versionCode;
	}

	/**
	 * Looks up the calling app's own package; the callers read only versionName and versionCode
	 * from it.
	 */
	private static PackageInfo getPackageInfo(Context context) {
		PackageInfo pi = null;

		try {
			PackageManager pm = context.getPackageManager();
			pi = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_CONFIGURATIONS);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return pi;
	}
}

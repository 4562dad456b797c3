/*
 * Asks the UP_LOAD endpoint for the latest release and compares it with the installed versionName.
 * When the server version is newer, it shows a dialog whose confirm button opens the download
 * address in a viewer. The parsed reply is also kept in versionModel, which getModel replaces with
 * a fixed "2.0" model. A state other than "1" shows chmsg, and JSON errors are only printed.
 */
package com.VELVEVIA.zalvaria.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import com.VELVEVIA.zalvaria.base.BasePostManager;
import com.VELVEVIA.zalvaria.bean.VersionModel;
import com.VELVEVIA.zalvaria.utils.HttpUrlUtils;
import com.VELVEVIA.zalvaria.utils.ToastUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AppUrlManager extends BasePostManager<Object> {
	/**
	 * Set by each successful reply and by getModel, and null until one of them runs.
	 */
	VersionModel versionModel;
	public AppUrlManager(Context context) {
		super(HttpUrlUtils.UP_LOAD, context);
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		String info = new String(responseBody);
		Log.d("aaa", "UP_LOAD----" + info);
		versionModel = new VersionModel();
		try {
			JSONObject jsonObject = new JSONObject(info);
			String state = jsonObject.getString("state");
			if (state.equals("1")) {
				JSONObject dataObject = jsonObject.getJSONObject("data");
				// num serves as both the version number and apktype, and it is the string compared
				// against the installed version below.
				String num = dataObject.getString("num");
				final String message = dataObject.getString("message");
				final String address = dataObject.getString("address");

				versionModel.setVersionNumber(num);
				versionModel.setUrladdress(address);
				versionModel.setExplan(message);
				versionModel.setApktype(num);
				versionModel.setVersionId(1);
				// Read from the installed package; for example, "1.9" splits into the groups "1"
				// and "9".
				String clientNumber = getVersionName(mContext);
				// Compared group by group, a missing group counting as 0: 1.10 is newer than 1.9.
				String[] curNumber = clientNumber.split("\\.");
				String[] serverNumber = num.split("\\.");
				int diff = 0;
				// The loop stops at the first group that differs. For client "1.9" against server
				// "1.10", it compares 1 with 1 (diff 0), then 9 with 10, which gives diff -1. For
				// "2.0" against "2", it ends with diff 0 because the missing group counts as 0.
				for (int i = 0; diff == 0 && i < Math.max(curNumber.length, serverNumber.length); i++) {
					diff = Long.compare(i < curNumber.length ? Long.parseLong(curNumber[i]) : 0,
							i < serverNumber.length ? Long.parseLong(serverNumber[i]) : 0);
				}
				// Only a strictly newer server version brings up the prompt, so equal or older
				// versions stay silent.
				if (diff < 0) {
					AlertDialog dialog = new AlertDialog.Builder(mContext)
							.setTitle("新版本")
							.setMessage(message)
							.setNeutralButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// This also relies on mContext being an Activity, here
											// to launch the ACTION_VIEW intent for the address
											// URL.
											Activity activity = (Activity) mContext;
											Uri uri = Uri.parse(address);
											Intent downloadIntent = new Intent(
													Intent.ACTION_VIEW, uri);
											activity.startActivity(downloadIntent);
										}
									}).setNegativeButton("取消", null).create();
					// Keeps the prompt up until a button is pressed, so an outside tap cannot
					// dismiss it.
					dialog.setCanceledOnTouchOutside(false);
					dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {

						}
					});
					dialog.show();

				}
			} else {
				ToastUtils.showToast(jsonObject.getString("chmsg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onFailed(int statusCode, Header[] headers, byte[] responseBody,
			Throwable error) {
	}

	@Override
	public void loadMore() {
	}

	@Override
	public void refresh() {
	}

	/**
	 * Builds a fresh model that holds only version "2.0", discarding whatever the last reply
	 * stored.
	 */
	public VersionModel getModel() {
		versionModel = new VersionModel();
		versionModel.setVersionNumber("2.0");
		return versionModel;
	}

	/**
	 * Returns the installed app's versionName, or an empty string when any exception occurs during
	 * the lookup.
	 */
	public static String getVersionName(Context context) {
		String versionName = "";
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;
		} catch (Exception e) {
		}
		return versionName;
	}
}

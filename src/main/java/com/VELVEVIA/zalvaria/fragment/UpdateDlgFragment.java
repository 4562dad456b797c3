/*
 * Dialog that offers an app update. On confirm, it registers a receiver for finished
 * DownloadManager downloads, makes sure a ZalvaRia folder exists in public external storage, and
 * opens the download address with an ACTION_VIEW intent. setUpdateInfo must supply that address
 * before the positive button is pressed. When a finished download's id matches mDownloadID, the
 * receiver builds the expected APK path and passes it to install. install starts the package
 * installer only if the file is non-empty and is signed like this app under the same package name.
 */
package com.VELVEVIA.zalvaria.fragment;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.VELVEVIA.zalvaria.base.BaseDialogFragment;
import com.VELVEVIA.zalvaria.utils.ToastUtils;
import com.VELVEVIA.mimixiaoyuan.R;

import java.io.File;
import java.util.Arrays;

public class UpdateDlgFragment extends BaseDialogFragment implements
		View.OnClickListener {
	TextView updateInfo_tv;
	TextView negative_tv;
	TextView positive_tv;
	String mUpdateMsg;
	String mDownloadAddress;
	/**
	 * The folder created under public external storage, and the folder that CompleteReceiver later
	 * reads the APK from.
	 */
	public final String DOWNLOAD_FOLDER_NAME = "ZalvaRia";
	public final String DOWNLOAD_FILE_NAME = "ZalvaRia.apk";

	DownloadManager mDownloadManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.dlg_fragment_update);
	}

	@Override
	public void initView() {
		updateInfo_tv = (TextView) mView.findViewById(R.id.tv_dlgUpdate_updateInfo);
		negative_tv = (TextView) mView.findViewById(R.id.tv_dlgUpdate_negative);
		positive_tv = (TextView) mView.findViewById(R.id.tv_dlgUpdate_positive);
	}

	@Override
	public void setListener() {
		positive_tv.setOnClickListener(this);
		negative_tv.setOnClickListener(this);
	}

	@Override
	public void init() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_dlgUpdate_negative:

			break;
		case R.id.tv_dlgUpdate_positive:
			mDownloadManager = (DownloadManager) getActivity()
					.getSystemService(Context.DOWNLOAD_SERVICE);
			getActivity().registerReceiver(new CompleteReceiver(),
					new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
			// This resolves to the external storage root plus ZalvaRia, the same folder that
			// CompleteReceiver builds into apkPath.
			File file = Environment
					.getExternalStoragePublicDirectory(DOWNLOAD_FOLDER_NAME);
			if (!file.exists() || !file.isDirectory()) {
				file.mkdir();
			}
			Log.d("aaa", "mDownloadAddress==" + mDownloadAddress);
			// Needs setUpdateInfo to have run. The address is handed to whatever app handles the
			// view intent rather than being queued in mDownloadManager.
			Uri uri = Uri.parse(mDownloadAddress);
			Intent downloadIntent = new Intent(Intent.ACTION_VIEW, uri);
			getActivity().startActivity(downloadIntent);
			break;
		default:
			break;
		}
		// Runs after every click, so both buttons close the dialog.
		dismiss();
	}

	public void setUpdateInfo(String updateMsg, String downloadAddress) {
		mUpdateMsg = updateMsg;
		mDownloadAddress = downloadAddress;
	}

	/**
	 * Compared with the id of each finished download; the receiver reads -1 when a broadcast
	 * carries no id.
	 */
	long mDownloadID = 0;

	class CompleteReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// get complete download id
			long completeDownloadID = intent.getLongExtra(
					DownloadManager.EXTRA_DOWNLOAD_ID, -1);
			if (completeDownloadID == mDownloadID) {
				// if the download file is complete, automatically open it
				String apkPath = Environment.getExternalStorageDirectory()
						.getAbsolutePath()
						+ File.separator
						+ DOWNLOAD_FOLDER_NAME
						+ File.separator + DOWNLOAD_FILE_NAME;
				// The path is external storage root, then ZalvaRia, then ZalvaRia.apk.
				install(apkPath);
				ToastUtils.showToast("completeDownloadID="
						+ completeDownloadID + ";mDownloadID=" + mDownloadID
						+ ";apkPath=" + apkPath);
				Log.d("aaa", "apkPath====" + apkPath);
			}
		}
	}

	// install app from given apk file full path
	public boolean install(String apkPath) {
		// Stays false unless every check passes and the installer intent is started.
		boolean result = false;

		Intent intent = new Intent(Intent.ACTION_VIEW);
		File file = new File(apkPath);
		// An empty, missing or non-regular file, or a signature mismatch, skips the launch.
		if (file != null && file.length() > 0 && file.exists() && file.isFile()
				&& isSignedLikeThisApp(getActivity(), apkPath)) {
			intent.setDataAndType(Uri.parse("file://" + apkPath),
					"application/vnd.android.package-archive");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getActivity().startActivity(intent);
			result = true;
		}
		return result;
	}

	private boolean isSignedLikeThisApp(Context context, String apkPath) {
		// A detached fragment supplies a null activity, which ends here with false.
		if (context == null) {
			return false;
		}
		PackageManager pm = context.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apkPath,
				PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null
				|| archive.signatures.length == 0) {
			return false;
		}
		try {
			PackageInfo own = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_SIGNATURES);
			// Both the package name and the signature array must match. For example, an APK with
			// this app's package name but another signing key returns false. Arrays.equals
			// compares element by element, so the order of signatures counts too.
			return context.getPackageName().equals(archive.packageName)
					&& Arrays.equals(own.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

}

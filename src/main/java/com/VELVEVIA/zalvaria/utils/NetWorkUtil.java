/*
 * Answers whether the device has a connected network and, when it has not, prompts the user.
 * HttpUtils.post calls checkNetWork before sending, and calls openDialog instead of sending when
 * there is no network. The prompt is an AlertDialog on a live activity and a toast through
 * ToastUtils in every other case.
 */
package com.VELVEVIA.zalvaria.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

/**
 * Network state check made before each request, and the prompt shown when there is no network.
 */
public class NetWorkUtil {

    /**
     * True when the active network is connected.
     */
    public static boolean checkNetWork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service counts as offline.
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network gives null, which also counts as offline; a network that is still
        // connecting is not yet connected.
        return info != null && info.isConnected();
    }

    /**
     * Tells the user there is no network and offers the wireless settings. Shown as a dialog on
     * an activity; any other context gets a toast.
     */
    public static void openDialog(final Context context) {
        // A finishing activity is treated like a context that is not an activity, so no dialog is
        // opened on an activity that is closing.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            ToastUtils.showToast("网络连接不可用，请检查网络设置");
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle("网络设置提示")
                .setMessage("网络连接不可用，是否进行设置？")
                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the system wireless settings screen from the activity that showed
                        // the dialog.
                        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                        context.startActivity(intent);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }
}

/*
 * Keeps one Toast object across calls and only touches it on the main thread. setContext must run
 * before the first showToast, because the toast is built from sContext.
 */
package com.VELVEVIA.zalvaria.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short toasts on the application context, set once by MyApplication. One Toast is reused, so a
 * new message replaces the one showing instead of queueing behind it.
 */
public class ToastUtils {

    private static Context sContext;
    private static Toast sToast;
    private static Handler sHandler;

    public static void setContext(Context context) {
        sContext = context;
        // Dropping the cached toast and handler makes the next showToast build them again with the
        // new context.
        sToast = null;
        sHandler = null;
    }

    @SuppressLint("ShowToast")
    public static void showToast(final String msg) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Toasts belong to the main thread; a call from elsewhere is handed over to it.
            if (sHandler == null) {
                sHandler = new Handler(Looper.getMainLooper());
            }
            sHandler.post(new Runnable() {
                @Override
                public void run() {
                    // This call now runs on the main thread, so it takes the direct path below.
                    showToast(msg);
                }
            });
            return;
        }
        if (sToast == null) {
            sToast = Toast.makeText(sContext, msg, Toast.LENGTH_SHORT);
        } else {
            sToast.setText(msg);
            // The duration is set again on every reuse because the same object carries every
            // message.
            sToast.setDuration(Toast.LENGTH_SHORT);
        }
        sToast.show();
    }
}

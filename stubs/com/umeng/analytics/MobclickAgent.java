// Stand-in for Umeng's analytics agent (MobclickAgent). A plain no-op: the app only reports page
// resume/pause to it, and this build sends no analytics anywhere.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}

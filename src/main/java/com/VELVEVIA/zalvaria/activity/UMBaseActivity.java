/*
 * Base for screens that set themselves up in their own onCreate. It wraps the base context for the
 * app font and reports each resume and pause to the analytics agent, calling the superclass first
 * each time.
 */
package com.VELVEVIA.zalvaria.activity;

import android.app.Activity;
import android.content.Context;

import com.VELVEVIA.zalvaria.calligraphy.CalligraphyContextWrapper;
import com.umeng.analytics.MobclickAgent;

/**
 * Plain Activity base for the screens that set themselves up in their own onCreate. It only
 * wraps the base context for the app font and reports resume/pause to the analytics agent.
 */
public class UMBaseActivity extends Activity {

    @Override
    protected void attachBaseContext(Context newBase) {
        // attachBaseContext runs before onCreate, so every view inflated later goes through the
        // wrapper.
        super.attachBaseContext(new CalligraphyContextWrapper(newBase));
    }

    /**
     * 友盟统计
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause below. A subclass that overrides either one must call super, or the
        // analytics session loses its start or end.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}

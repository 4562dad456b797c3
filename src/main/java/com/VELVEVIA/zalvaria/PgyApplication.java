/*
 * Minimal Application subclass whose only startup work is registering the crash reporter.
 */
package com.VELVEVIA.zalvaria;

import android.app.Application;

import com.pgyersdk.crash.PgyCrashManager;

public class PgyApplication extends Application{

	@Override
	public void onCreate() {
		super.onCreate();
		PgyCrashManager.register(PgyApplication.this);
	}

}

/*
 * Starts the given activity with CLEAR_TOP and BROUGHT_TO_FRONT set, but only when mode equals
 * FLAG_ACTIVITY_CLEAR_TOP; any other mode starts nothing.
 */
package com.VELVEVIA.zalvaria.utils;

import android.content.Context;
import android.content.Intent;

/**
 * 用于快速拟定意图的Intent
 */
public class IntentUtil {

	public static void startActivity(Context context,Class<?> cla,int mode) {
		Intent intent = new Intent(context, cla);
		switch (mode) {
		case Intent.FLAG_ACTIVITY_CLEAR_TOP:
			intent.setFlags(
					Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			context.startActivity(intent);
			break;

		
		default:
			break;
		}
	}
	
}

/*
 * Reads and writes boolean settings in the private preferences file app_settings. Each call looks
 * up the SharedPreferences again by name, so this class keeps no state of its own.
 */
package com.VELVEVIA.zalvaria.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App settings kept in one SharedPreferences file (not the user file named in Constants).
 */
public class PreferencesUtils {

    public static final String PREFERENCE_NAME = "app_settings";

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        // Returns defaultValue when the key was never stored.
        return settings.getBoolean(key, defaultValue);
    }

    /**
     * Stores the value; returns whether it was written.
     */
    public static boolean putBoolean(Context context, String key, boolean value) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(key, value);
        // commit writes synchronously on the calling thread and returns false when the write
        // fails.
        return editor.commit();
    }
}

// Stand-in for the StringUtils helper of Alibaba's utdid library (not served by any registry).
// Written from the app's callers: only isEmpty is used.
package com.ta.utdid2.android.utils;

public class StringUtils {

    /** True for null or a string of length 0 (no trimming). */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}

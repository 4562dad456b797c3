// Stand-in for QQ wallet's Tenpay entry point. A plain stand-in: mobile QQ is never installed here,
// so checkMobileQQ answers false, there is no QQ version, and startQQPay does nothing.
package com.tenpay.paybyqq;

import android.content.Context;

public class Tenpay {

    public static boolean checkMobileQQ(Context context) {
        return false;
    }

    /** The installed QQ version, or null as QQ is not installed. */
    public static String getMobileQQVersion(Context context) {
        return null;
    }

    public static void startQQPay(Context context, String tokenId) {
    }
}

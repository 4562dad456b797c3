// Stand-in for ShareSDK's framework entry point. A plain stand-in: there is no SDK to set up, so
// initSDK does nothing.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    public static void initSDK(Context context) {
    }
}

// Stand-in for Pgyer's crash reporter (PgyCrashManager). A plain no-op: crashes are left to the
// default handler and nothing is uploaded.
package com.pgyersdk.crash;

import android.content.Context;

public class PgyCrashManager {

    public static void register(Context context) {
    }
}

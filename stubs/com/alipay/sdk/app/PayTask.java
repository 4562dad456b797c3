// Stand-in for Alipay's PayTask (the one-argument pay(String) API). There is no Alipay app or
// service here, so every payment answers unpaid: resultStatus 6001 (cancelled). Only a test's own
// call to setPaidForTest(true) makes it answer paid (resultStatus 9000).
package com.alipay.sdk.app;

import android.app.Activity;

/**
 * The library's PayTask talks to Alipay and blocks the calling thread until the payer is done;
 * this stub answers at once.
 */
public class PayTask {

    private static volatile boolean paidForTest = false;

    /** The activity would host Alipay's own screens; this stand-in shows none. */
    public PayTask(Activity activity) {
    }

    /** For tests only: true makes pay() answer paid, false (the default) unpaid. */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    /**
     * Answers in the raw result form "resultStatus={..};memo={..};result={..}". Runs on the
     * caller's (worker) thread and shows no UI.
     */
    public String pay(String payInfo) {
        if (paidForTest) {
            return "resultStatus={9000};memo={};result={" + payInfo + "&success=\"true\"}";
        }
        return "resultStatus={6001};memo={Payment cancelled: Alipay is not available};result={}";
    }
}

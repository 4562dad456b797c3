/*
 * Keeps a short system toast up for a chosen number of milliseconds by showing it again from a
 * main-looper Handler. show() sets the deadline and posts mReshow. Each run shows the toast again
 * and reposts itself until the deadline passes, then cancels the toast. cancel() and cancelTimer()
 * both remove any pending run.
 */
package com.VELVEVIA.zalvaria.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.Toast;

/**
 * A toast that stays up for a chosen time (in milliseconds) instead of the system's short or
 * long one: a timer shows it again before it fades, until the time is over or cancel() is called.
 */
public class ToastCustom {

    /** A short toast lasts about two seconds, so it is shown again a little sooner. */
    private static final long RESHOW_INTERVAL = 1500;

    private final Toast mToast;
    private final long mDuration;
    /**
     * Bound to the main looper, so the re-shows run on the UI thread whichever thread calls
     * show().
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private long mEndTime;

    private ToastCustom(Context context, CharSequence text, double duration) {
        mToast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        // The double is truncated to whole milliseconds: 2500.9 becomes 2500.
        mDuration = (long) duration;
    }

    public static ToastCustom makeText(Context context, CharSequence text, double duration) {
        return new ToastCustom(context, text, duration);
    }

    private final Runnable mReshow = new Runnable() {
        @Override
        public void run() {
            // Uses the uptime clock, the same clock Handler uses to time delayed posts.
            long left = mEndTime - SystemClock.uptimeMillis();
            if (left <= 0) {
                mToast.cancel();
                return;
            }
            mToast.show();
            // The delay is capped at the time left, so the last run lands on the deadline. With
            // 4000 ms the runs come at 1500, 3000, then 4000, and that last run cancels the toast.
            mHandler.postDelayed(this, Math.min(RESHOW_INTERVAL, left));
        }
    };

    /** Shows the toast and keeps it up for the duration. */
    public void show() {
        // Removing the pending run first keeps a second show() from starting a second re-show
        // chain.
        mHandler.removeCallbacks(mReshow);
        mEndTime = SystemClock.uptimeMillis() + mDuration;
        mToast.show();
        // A negative duration clamps to a 0 delay: the first run finds no time left and cancels,
        // as it does for 0.
        mHandler.postDelayed(mReshow, Math.min(RESHOW_INTERVAL, Math.max(mDuration, 0)));
    }

    /** Hides the toast now and stops the timer. */
    public void cancel() {
        cancelTimer();
        mToast.cancel();
    }

    /** Stops the timer only; a toast on screen fades out by itself. */
    public void cancelTimer() {
        mHandler.removeCallbacks(mReshow);
    }
}

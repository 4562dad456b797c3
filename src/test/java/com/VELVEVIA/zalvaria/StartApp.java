/*
 * Runs the app as a demonstration: launches LaunchActivity, then for app.seconds seconds (default
 * 8) idles the main looper every 50 ms. Whenever the app has asked to start an activity with an
 * explicit component, it builds that activity from the same intent and prints its class name.
 */
package com.VELVEVIA.zalvaria;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.VELVEVIA.zalvaria.activity.LaunchActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * The app's start on this machine (README): runs the backend stand-in, launches the manifest's launcher activity
 * under Robolectric, lets the app's own timers run and prints each screen that opens. The host's part only:
 * every screen the app asks for is started as the system would. Not part of the test run.
 */
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        // Long.getLong reads a system property, so for example -Dapp.seconds=20 lengthens the run.
        long seconds = Long.getLong("app.seconds", 8);
        Activity current = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        System.out.println("screen: " + current.getClass().getName());
        long end = System.currentTimeMillis() + seconds * 1000;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Intents without a component are skipped, since no class can be built for them.
            if (next != null && next.getComponent() != null) {
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                // current is replaced, but this loop does not finish or destroy the earlier
                // activity.
                current = Robolectric.buildActivity(cls, next).setup().get();
                System.out.println("screen: " + cls.getName());
            }
            Thread.sleep(50);
        }
    }
}

package com.VELVEVIA.zalvaria;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.net.URI;
import java.util.function.BooleanSupplier;

import backend.Backend;

/**
 * Base of the app's tests: one backend stand-in per test JVM, on the address that surefire gives the app
 * (system property app.baseUrl), and helpers that run the app's screens as the system would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static Backend backend;

    @BeforeClass
    public static void startBackend() {
        if (backend == null) {
            backend = Backend.start(URI.create(System.getProperty("app.baseUrl")).getPort());
        }
    }

    @Before
    public void clearState() {
        Contants.user = null;
        Contants.school = null;
        MyApplication.userInfo = null;
    }

    /** Runs the main looper until cond holds (replies of async-http arrive on worker threads). */
    protected static void waitFor(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        throw new AssertionError("timed out");
    }

    /** Starts an activity with the intent, as the system would, and brings it to the resumed state. */
    protected static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), cls);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    protected static <T extends Activity> T launch(Class<T> cls) {
        return launch(cls, new Intent());
    }

    /** The next activity the app asked to start, or null. */
    protected static Intent nextStarted() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}

/*
 * Gives every app test one in-process backend, started once per JVM on the port taken from the
 * app.baseUrl system property, and resets the app's static login state and HTTP client before each
 * test. Tests set up accounts by posting forms straight to the backend (post, registerMember) or
 * through the app's own LoginManager (login). They then drive screens with launch and read the
 * intents the app asked to start through peekStarted and nextStarted. Replies of the app's HTTP
 * client come on worker threads, so waitFor and idleFor keep idling the main looper with short
 * sleeps until a condition holds or the time runs out.
 */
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

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import backend.Backend;
import com.VELVEVIA.zalvaria.manager.LoginManager;
import com.VELVEVIA.zalvaria.tool.MD5;
import com.VELVEVIA.zalvaria.utils.HttpUtils;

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
            // The port is read from the URL the app is configured with, so the app's own requests
            // reach this backend; if the property is missing, URI.create throws on null.
            backend = Backend.start(URI.create(System.getProperty("app.baseUrl")).getPort());
        }
    }

    @Before
    public void clearState() {
        // These statics survive between tests in the same JVM, so a user, school or user info left
        // by an earlier test is cleared before each test.
        Contants.user = null;
        Contants.school = null;
        MyApplication.userInfo = null;
        // a new app process: a new HTTP client, as the first request of a run makes it
        HttpUtils.asyncHttpClient = null;
    }

    /**
     * Counter mixed into newPhone so that two calls within the same microsecond still give
     * different numbers.
     */
    private static int phones;

    /** A fresh phone number, unique in this test run. */
    protected static String newPhone() {
        // Keeps the last eight digits of microseconds plus counter, zero-padded after 139: for
        // example, a sum of 1234567890123 gives 67890123 and the phone 13967890123, always eleven
        // digits.
        return String.format("139%08d", (System.nanoTime() / 1000 + ++phones) % 100000000);
    }

    /** Posts a form to the stand-in as a client would (for a test's setup), and returns the body. */
    protected static String post(String path, String... kv) throws Exception {
        StringBuilder body = new StringBuilder();
        // kv holds name, value pairs; an odd count makes kv[i + 1] throw. Only the values are
        // URL-encoded, and the names go as given.
        for (int i = 0; i < kv.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(backend.baseUrl() + "api/" + path).openConnection();
        // No method is set: setDoOutput(true) makes HttpURLConnection send the body as a POST.
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws for an HTTP error status, so a failing setup request stops the
        // test instead of returning an error body.
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Registers a new member with an SMS code (password 123456) and returns the phone. */
    protected static String registerMember() throws Exception {
        String phone = newPhone();
        // The code has to be requested first, because register.php is then sent the code the
        // backend recorded for this phone, read back through lastSms.
        post("sms.php", "phone", phone, "flag", "1");
        // The password goes as its MD5, the same form the login helpers and the login tests send.
        post("register.php", "phone", phone, "verify_code", backend.lastSms(phone), "pwd", MD5.getMD5("123456"));
        return phone;
    }

    /** Registers a new member and logs in through the app's own login manager; returns the phone. */
    protected static String login() throws Exception {
        String phone = registerMember();
        LoginManager m = new LoginManager(RuntimeEnvironment.getApplication());
        m.put("login_name", phone);
        m.put("password", MD5.getMD5("123456"));
        // start works asynchronously; Contants.user becoming non-null is taken as the end of the
        // login.
        m.start();
        waitFor(() -> Contants.user != null);
        return phone;
    }

    /** Runs the main looper until cond holds (replies of async-http arrive on worker threads). */
    protected static void waitFor(BooleanSupplier cond) {
        // After 20 seconds without the condition, the AssertionError below fails the test.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            // idle runs what is queued on the main looper now. The condition is checked after each
            // pass, and the 20 ms sleep gives worker threads time to post their replies.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Interruption is rethrown unchecked so callers need no throws clause.
                throw new RuntimeException(e);
            }
        }
        throw new AssertionError("timed out");
    }

    /** Runs the main looper for the given time (to see that no reply changes anything). */
    protected static void idleFor(long millis) {
        // Same loop as waitFor, with no condition, so every reply that comes within the time is
        // delivered before the caller checks state.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Starts an activity with the intent, as the system would, and brings it to the resumed state. */
    protected static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        // setClass fills in the component, so the built activity sees an explicit intent naming
        // itself, as a real start would.
        intent.setClass(RuntimeEnvironment.getApplication(), cls);
        // setup drives the activity through create, start, post-create, resume and visible.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    protected static <T extends Activity> T launch(Class<T> cls) {
        return launch(cls, new Intent());
    }

    /** The next activity the app asked to start, left in place, or null. */
    protected static Intent peekStarted() {
        // Peeking leaves the intent in the shadow's queue, so a later nextStarted still returns
        // it.
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }

    /** The next activity the app asked to start, or null. */
    protected static Intent nextStarted() {
        // Getting removes the intent from the queue, so each call moves on to the next one asked
        // for.
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}

/*
 * Helpers shared by the account tests. loginCached leaves a logged-in member both in Contants.user
 * and in the ACache user entry. Small wrappers type into, tap and read views by id, wait until a
 * given screen is asked for, or wait for a toast after a tap.
 */
package com.VELVEVIA.zalvaria.account;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.VELVEVIA.zalvaria.ACache;
import com.VELVEVIA.zalvaria.AppTest;
import com.VELVEVIA.zalvaria.Contants;
import com.VELVEVIA.zalvaria.tool.MD5;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.shadows.ShadowToast;

/** Helpers of the account tests: fill a field, tap a view, read the last toast. */
abstract class AccountTestBase extends AppTest {

    /** Logs a new member in and caches the user as the login screen leaves it (password as MD5, school 1). */
    static String loginCached() throws Exception {
        String phone = login();
        // login leaves the user as the server returned it; the password and school are set as the
        // login screen stores them before the user is cached under the key user.
        Contants.user.setPassword(MD5.getMD5("123456"));
        Contants.user.setSchool_id("1");
        ACache.get(RuntimeEnvironment.getApplication()).put("user", Contants.user);
        return phone;
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Waits until the app asks for the screen (others it asked for are skipped) and returns the intent. */
    static Intent started(Class<?> screen) {
        // Array holder, because the lambda can capture only effectively final locals.
        Intent[] found = new Intent[1];
        waitFor(() -> {
            // Drains the queue of started intents on each poll, so intents for other screens that
            // come before the wanted one are discarded and never seen by later calls.
            for (Intent i = nextStarted(); i != null; i = nextStarted()) {
                if (i.getComponent() != null && screen.getName().equals(i.getComponent().getClassName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Taps the view, then waits until a toast with the text shows. */
    static void clickForToast(Activity a, int id, String toast) {
        // Clears earlier toasts so that one shown before this tap cannot satisfy the wait.
        ShadowToast.reset();
        click(a, id);
        waitFor(() -> ShadowToast.showedToast(toast));
    }
}

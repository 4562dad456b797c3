/*
 * Shared helpers for the social tests. They read screens through view text, drive clicks and pull
 * gestures, and create or look up data by posting to the backend. rows reads the adapter directly,
 * while shown reads the ListView's own count; tests compare the two to prove that the adapter
 * notified the list of a change. offline swaps the shared HttpUtils client for the length of one
 * step, so requests started in that step fail.
 */
package com.VELVEVIA.zalvaria.social;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.VELVEVIA.zalvaria.AppTest;
import com.VELVEVIA.zalvaria.Contants;
import com.VELVEVIA.zalvaria.utils.HttpUtils;
import com.loopj.android.http.AsyncHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowToast;

/** Helpers for the discover, trip, job and my-publishes tests: what the screens show, and setup posts. */
abstract class SocialTest extends AppTest {

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        waitFor(() -> true);
    }

    /** The rows of a list as the user sees them: the text of each row, one entry per row. */
    static String[] rows(ListView list) {
        ListAdapter a = list.getAdapter();
        // Unwrapping the header adapter leaves only data rows, so pull headers and load-more
        // footers never appear in the result.
        if (a instanceof HeaderViewListAdapter) {
            a = ((HeaderViewListAdapter) a).getWrappedAdapter();
        }
        // A list with no adapter yet yields an empty array.
        String[] out = new String[a == null ? 0 : a.getCount()];
        for (int i = 0; i < out.length; i++) {
            // A new view is built for every row with no view to reuse, so rows scrolled off screen
            // are read as well.
            out[i] = texts(a.getView(i, null, list));
        }
        return out;
    }

    static String texts(View v) {
        if (v instanceof TextView) {
            // Views are visited depth first, and each TextView adds its text plus a space; a row
            // holding "a" and "b" reads "a b ". A leaf that is neither a TextView nor a group adds
            // nothing.
            return ((TextView) v).getText() + " ";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    /** How many rows the list was told about (it shows only these). */
    static int shown(ListView list) {
        // getCount includes headers and footers and changes only once the list is notified. For
        // example, 10 rows with one header and one footer gives 12 - 1 - 1 = 10.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Takes the step with the network down: the requests it starts fail at once. */
    static void offline(Runnable step) {
        AsyncHttpClient up = HttpUtils.asyncHttpClient;
        // A proxy on local port 1, with no retries and a 100 ms timeout, makes requests fail
        // quickly. The previous client is put back after step returns, so only requests started
        // inside step use the failing client.
        HttpUtils.asyncHttpClient = new AsyncHttpClient();
        HttpUtils.asyncHttpClient.setProxy("127.0.0.1", 1);
        HttpUtils.asyncHttpClient.setMaxRetriesAndTimeout(0, 100);
        step.run();
        HttpUtils.asyncHttpClient = up;
    }

    /** Pulls the list down past its head and lets go, as a finger would. */
    static void pull(ListView list) {
        // The finger goes down near the top and moves to y 1500, then moves again at 1500 before
        // lifting. The events are 10 ms apart and all at x 1.
        int[] ys = { 1, 300, 1500, 1500 };
        int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
        for (int i = 0; i < ys.length; i++) {
            list.onTouchEvent(MotionEvent.obtain(0, i * 10, actions[i], 1, ys[i], 0));
        }
    }

    /** Posts to the stand-in as the logged-in member and returns the reply. */
    static JSONObject asMe(String path, String... kv) throws Exception {
        // Four extra slots hold the member_id and token pairs ahead of the caller's key/value
        // pairs, so Contants.user must be set by login first.
        String[] all = new String[kv.length + 4];
        all[0] = "member_id";
        all[1] = Contants.user.getMember_id();
        all[2] = "token";
        all[3] = Contants.user.getToken();
        System.arraycopy(kv, 0, all, 4, kv.length);
        return new JSONObject(post(path, all));
    }

    /** The first row of a list reply whose field equals the value, or null. */
    static JSONObject find(JSONObject reply, String key, String value) throws Exception {
        JSONArray data = reply.getJSONArray("data");
        for (int i = 0; i < data.length(); i++) {
            // getString throws if a row lacks the key, so every row must carry it.
            if (data.getJSONObject(i).getString(key).equals(value)) {
                return data.getJSONObject(i);
            }
        }
        return null;
    }
}

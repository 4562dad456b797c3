/*
 * Covers the trips screen against the backend: paging through the end view, keyword search, the
 * detail screen with its view counter and dial button, recovery after a failed page load, emptying
 * the list on resume, and publishing, which needs a login. tripsScreen sets Contants.school before
 * building the activity, because the screen shows that school's name. The first page is expected
 * to hold 10 rows, so the seeded data must have more than 10 trips.
 */
package com.VELVEVIA.zalvaria.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.VELVEVIA.mimixiaoyuan.R;
import com.VELVEVIA.zalvaria.Contants;
import com.VELVEVIA.zalvaria.activity.LoginActivity;
import com.VELVEVIA.zalvaria.activity.travel.TravelActivity;
import com.VELVEVIA.zalvaria.activity.travel.TravelDetailActivity;
import com.VELVEVIA.zalvaria.activity.travel.TravelPublishActivity;
import com.VELVEVIA.zalvaria.bean.SchoolBean;
import com.VELVEVIA.zalvaria.view.PullRefreshListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class TravelTest extends SocialTest {

    private static ActivityController<TravelActivity> tripsScreen() {
        // The school must be set before the activity is built, because the screen reads it while
        // starting up.
        Contants.school = new SchoolBean();
        Contants.school.setSchool_id("1");
        Contants.school.setSchool_name("东湖大学");
        return Robolectric.buildActivity(TravelActivity.class).setup();
    }

    private static TravelActivity trips() {
        return tripsScreen().get();
    }

    /** Searches the trips screen for the keyword and waits for the rows. */
    private static ListView search(TravelActivity t, String keyword, int rows) {
        ListView list = t.findViewById(R.id.prlv_travel);
        // Waiting for the first page before searching keeps that initial load from overwriting the
        // search results.
        waitFor(() -> rows(list).length >= 10);
        type(t, R.id.et_travel_search, keyword);
        click(t, R.id.btn_travel_search);
        waitFor(() -> rows(list).length == rows);
        return list;
    }

    /** How many times the stand-in counted the trip as viewed. */
    private static int clicks(String name) {
        try {
            // The keyword narrows the index reply, and find then picks the exact name out of it
            // before the view counter is read.
            return find(new JSONObject(post("travel/index.php", "keyword", name)), "charter_name", name).getInt("click");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void tripsPageSearchesAndOpensATrip() throws Exception {
        TravelActivity t = trips();
        assertEquals("东湖大学", text(t, R.id.tv_school_name));
        ListView list = t.findViewById(R.id.prlv_travel);
        waitFor(() -> rows(list).length == 10);
        ((PullRefreshListView) list).mEndRootView.performClick();
        waitFor(() -> rows(list).length > 10);

        click(t, R.id.btn_travel_search);
        // An empty keyword is refused with a toast.
        assertEquals("请输入搜索关键字", toast());
        search(t, "古镇", 2);
        ((PullRefreshListView) list).mEndRootView.performClick();
        // Both matches fit on one page, so asking for more reports that there is no more data.
        waitFor(() -> "没有更多数据了".equals(toast()));
        for (String row : rows(list)) {
            assertTrue(row, row.contains("古镇"));
        }

        // Position 1 or 2 is chosen by which title came first, so the same match is opened
        // whatever order the server returns.
        list.performItemClick(null, rows(list)[0].startsWith("古镇夜游") ? 1 : 2, 0);
        assertEquals(TravelDetailActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void tripDetailShowsTheTripAndDialsItsPhone() throws Exception {
        ListView list = search(trips(), "海边露营", 1);
        int before = clicks("海边露营");
        list.performItemClick(null, 1, 0);
        TravelDetailActivity d = launch(TravelDetailActivity.class, nextStarted());
        // The detail screen raises the view counter by itself, so the test polls until it changes.
        waitFor(() -> clicks("海边露营") == before + 1);
        assertEquals("海边露营", text(d, R.id.tv_travelDetail_charterName));
        assertEquals("东湖大学南门 至 金沙湾", text(d, R.id.tv_travelDetail_origin));
        assertEquals("途    径：市中心", text(d, R.id.tv_travelDetail_via));
        assertEquals("发车时间：2025-05-10 07:30", text(d, R.id.tv_travelDetail_sendTime));
        assertEquals("￥80", text(d, R.id.tv_travelDetail_price));
        assertEquals("[李师傅]：", text(d, R.id.tv_travelDetail_conductor));
        assertEquals("13900000002", text(d, R.id.tv_travelDetail_tel));
        click(d, R.id.iv_travelDetail_call);
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000002", dial.getDataString());
        // After idling, the count is checked again to confirm that one opening adds exactly one
        // view.
        idleFor(500);
        assertEquals("one opening counts one view", before + 1, clicks("海边露营"));
    }

    @Test
    public void aLoadThatFailsStopsAndIsAskedAgain() {
        PullRefreshListView list = trips().findViewById(R.id.prlv_travel);
        waitFor(() -> rows(list).length == 10);
        // Only the click made inside offline fails. Afterwards the end view must show its idle
        // label again, with the trailing space texts adds, and a second click loads online.
        offline(list.mEndRootView::performClick);
        waitFor(() -> texts(list.mEndRootView).equals("加载更多 "));
        list.mEndRootView.performClick();
        waitFor(() -> rows(list).length > 10);
    }

    @Test
    public void comingBackToTheTripsTellsTheListItWasEmptied() {
        ActivityController<TravelActivity> t = tripsScreen();
        ListView list = t.get().findViewById(R.id.prlv_travel);
        waitFor(() -> rows(list).length == 10);
        // Right after a pause and resume, the list's count must equal the adapter's count, proving
        // the emptying was announced; the first page then loads again.
        t.pause().resume();
        assertEquals(rows(list).length, shown(list));
        waitFor(() -> shown(list) == 10);
    }

    @Test
    public void publishATripFromTheTripsScreen() throws Exception {
        TravelActivity t = trips();
        click(t, R.id.iv_title_more);
        // Without a login, the more button shows a toast and opens the login screen instead of the
        // publish form.
        assertEquals("您还没有登录", toast());
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        login();
        click(t, R.id.iv_title_more);
        TravelPublishActivity p = launch(TravelPublishActivity.class, nextStarted());
        assertEquals("东湖大学", text(p, R.id.tv_travelPublish_originSchool));
        click(p, R.id.btn_travelPublish_confirm);
        assertEquals("车队名称不能为空", toast());

        type(p, R.id.edt_travelPublish_charterName, "湖心岛一日游");
        type(p, R.id.edt_travelPublish_origin, "东湖大学西门");
        type(p, R.id.edt_travelPublish_end, "湖心岛");
        // The send time is typed straight into its field.
        type(p, R.id.tv_travelPublish_sendTime, "2025-08-01 08:00");
        type(p, R.id.edt_travelPublish_price, "35");
        type(p, R.id.edt_travelPublish_conductor, "陈师傅");
        type(p, R.id.edt_travelPublish_tel, "13900000011");
        click(p, R.id.btn_travelPublish_confirm);
        // On success the publish screen finishes itself.
        waitFor(p::isFinishing);
        assertEquals("发布成功！", toast());
        JSONObject trip = find(new JSONObject(post("travel/index.php", "keyword", "湖心岛")), "charter_name", "湖心岛一日游");
        // The via field was left empty, so the joined text ends with a trailing space.
        assertEquals("陈师傅 13900000011 2025-08-01 08:00 ",
                trip.getString("conductor") + " " + trip.getString("tel") + " " + trip.getString("addtime") + " " + trip.getString("via"));
    }
}

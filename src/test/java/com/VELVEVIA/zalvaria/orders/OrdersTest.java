/*
 * Drives the order screens under Robolectric against the test backend. Each test logs in, places
 * orders through the shops' order endpoints with order(), and sometimes marks them paid on the
 * backend. It then opens MyOrdersActivity and reads the rows of its two pager tabs through list(),
 * rows() and row(). From a row it follows each started intent by launching OrderDetailsActivity,
 * AgainPayActivity or PaySuccessActivity by hand, and it checks the backend's stored order through
 * bean(). The static payment fields in Contants are shared by all tests and are cleared before
 * each one.
 */
package com.VELVEVIA.zalvaria.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.VELVEVIA.mimixiaoyuan.R;
import com.VELVEVIA.zalvaria.AppTest;
import com.VELVEVIA.zalvaria.Contants;
import com.VELVEVIA.zalvaria.activity.my.AgainPayActivity;
import com.VELVEVIA.zalvaria.activity.pay.EatPayFragment;
import com.VELVEVIA.zalvaria.activity.pay.MyOrdersActivity;
import com.VELVEVIA.zalvaria.activity.pay.OrderDetailsActivity;
import com.VELVEVIA.zalvaria.activity.qqpay.PaySuccessActivity;
import com.VELVEVIA.zalvaria.bean.OrderBillBean;
import com.VELVEVIA.zalvaria.bean.OrderInfo;
import com.VELVEVIA.zalvaria.manager.EvaluationManager;
import com.VELVEVIA.zalvaria.view.PullRefreshListView;
import com.alibaba.fastjson.JSON;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** My orders: both tabs, delete, details and rating, paying again, the eat bill; orders placed as the shops place them. */
public class OrdersTest extends AppTest {

    /**
     * Key/value pairs in the flat alternating form that order() and post() take; they fill the
     * contact fields of every order, and the details and repay screens later show the name and
     * phone from them.
     */
    private static final String[] CONTACT = { "linkman", "王小明", "tel", "13800001111", "room", "101" };

    @Before
    public void resetPayState() {
        Contants.mQQPayResultBean = null;
        Contants.mMyOrder = null;
    }

    /** Places an order through the shop's order endpoint (payment by Alipay) and returns its number. */
    private static String order(String path, String... kv) throws Exception {
        // Six slots hold the three login and payment pairs, followed by CONTACT and then the
        // caller's pairs; market() passes 4 strings, so the array has 4 + 6 + 6 = 16 entries.
        String[] all = new String[kv.length + CONTACT.length + 6];
        String[] head = { "member_id", Contants.user.getMember_id(), "token", Contants.user.getToken(),
                "payment_method", "2" };
        System.arraycopy(head, 0, all, 0, 6);
        System.arraycopy(CONTACT, 0, all, 6, CONTACT.length);
        System.arraycopy(kv, 0, all, 6 + CONTACT.length, kv.length);
        // The order number is not read from this reply but taken as the backend's latest order, so
        // orders must be placed one at a time, with the number read straight after each one.
        assertTrue(post(path, all).contains("\"state\":\"1\""));
        return backend.lastOrderSn();
    }

    /**
     * A canteen order with two goods entries; the paid row later shows 2 and 1 for them, and the
     * details grid shows two items.
     */
    private static String market() throws Exception {
        return order("canteen/order.php", "address", "东湖大学1号楼101", "goods", "101_2|201_1");
    }

    private static OrderBillBean bean(String sn) {
        // Reads the order as the backend stores it, not as a screen shows it, so totals, mark and
        // state are checked against the server's copy.
        return JSON.parseObject(backend.orderJson(sn), OrderBillBean.class);
    }

    private static PullRefreshListView list(MyOrdersActivity a, int tab) {
        // FragmentPagerAdapter tags each page "android:switcher:" + pager id + ":" + position; in
        // these tests position 0 holds paid orders and position 1 unpaid ones. findFragmentByTag
        // returns null for a page that has not been created yet.
        Fragment f = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_activity_orders + ":" + tab);
        return (PullRefreshListView) f.getView().findViewById(R.id.prlv_orders);
    }

    private static ListAdapter rows(PullRefreshListView l) {
        // The pull-refresh list adds header and footer views, so its adapter is a
        // HeaderViewListAdapter; the wrapped adapter counts order rows only, which keeps counts
        // and indexes free of those extra views.
        return ((HeaderViewListAdapter) l.getAdapter()).getWrappedAdapter();
    }

    private static View row(PullRefreshListView l, int i) {
        // Builds a fresh row with no view to reuse, so it reflects the adapter's current data
        // rather than whatever is on screen.
        return rows(l).getView(i, null, l);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static MyOrdersActivity openOrders() {
        return launch(MyOrdersActivity.class, new Intent().putExtra("OrderStatus", 0));
    }

    @Test
    public void tabsListPaidAndUnpaidOrders() throws Exception {
        login();
        // One paid canteen order goes to tab 0 and two unpaid orders to tab 1; the takeout order
        // has four goods entries, where the others have two or one.
        String paid = market();
        backend.markPaid(paid);
        String ushop = order("ushop/order.php", "build_id", "4", "goods", "51_1");
        String takeout = order("takeout/order.php", "hotel_id", "1", "goods", "11_1|13_1|14_1|15_1");
        MyOrdersActivity a = openOrders();
        PullRefreshListView paidList = list(a, 0);
        PullRefreshListView unpaidList = list(a, 1);
        // The two tabs load separately, so the test waits until each holds its expected count
        // before reading any row.
        waitFor(() -> rows(paidList).getCount() == 1 && rows(unpaidList).getCount() == 2);

        View r = row(paidList, 0);
        assertEquals("特卖", text(r, R.id.textView1).trim());
        assertEquals(paid, text(r, R.id.tv_order_num));
        assertEquals(bean(paid).getTotal(), text(r, R.id.tv_pay_money));
        assertEquals("2", text(r, R.id.tvG1));
        assertEquals("1", text(r, R.id.tvG2));
        // With only two goods entries the third goods slot is hidden but still takes space
        // (INVISIBLE, not GONE).
        assertEquals(View.INVISIBLE, r.findViewById(R.id.layG3).getVisibility());
        // A paid order not yet rated shows the rating action; ratePaidOrderOnce checks how the
        // same view reads once the order is rated.
        assertEquals("评价", text(r, R.id.img_go_play));

        // The tab strip's first child is the container of the tab views; child 1 is the unpaid
        // tab, and clicking it must switch the pager to page 1.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) a.findViewById(R.id.psts_my_orders)).getChildAt(0);
        assertEquals("待付款", ((TextView) tabs.getChildAt(1)).getText().toString());
        tabs.getChildAt(1).performClick();
        assertEquals(1, ((ViewPager) a.findViewById(R.id.vp_activity_orders)).getCurrentItem());
        // Takeout comes first although it was placed after the ushop order, so the unpaid list
        // runs newest first.
        View t = row(unpaidList, 0);
        assertEquals("外卖", text(t, R.id.textView1).trim());
        assertEquals(takeout, text(t, R.id.tv_order_num));
        // With its four goods entries the takeout row shows tv_img_much, and an unpaid row offers
        // payment instead of rating.
        assertEquals(View.VISIBLE, t.findViewById(R.id.tv_img_much).getVisibility());
        assertEquals("去支付", text(t, R.id.img_go_play));
        View u = row(unpaidList, 1);
        assertEquals("Ushop", text(u, R.id.textView1).trim());
        assertEquals(ushop, text(u, R.id.tv_order_num));
    }

    @Test
    public void deleteAfterConfirmOnly() throws Exception {
        login();
        // Two unpaid orders; the list puts last at row 0, so that is the one deleted.
        String first = market();
        String last = market();
        MyOrdersActivity a = openOrders();
        PullRefreshListView l = list(a, 1);
        waitFor(() -> rows(l).getCount() == 2);

        row(l, 0).findViewById(R.id.img_delete_pay).performClick();
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The negative button cancels: the dialog closes and both orders stay.
        d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> !d.isShowing());
        assertEquals(2, rows(l).getCount());

        row(l, 0).findViewById(R.id.img_delete_pay).performClick();
        AlertDialog ok = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("确认删除？", Shadows.shadowOf(ok).getMessage().toString());
        // Here the neutral button confirms; the row count drops only once the server has deleted
        // the order, which orderJson returning null then confirms.
        ok.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        waitFor(() -> rows(l).getCount() == 1);
        assertNull(backend.orderJson(last));
        assertEquals(first, text(row(l, 0), R.id.tv_order_num));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ratePaidOrderOnce() throws Exception {
        login();
        String sn = market();
        backend.markPaid(sn);
        MyOrdersActivity a = openOrders();
        PullRefreshListView l = list(a, 0);
        waitFor(() -> rows(l).getCount() == 1);
        row(l, 0).findViewById(R.id.img_go_play).performClick();
        // Clicking rate on a row starts the details screen rather than rating in place; the intent
        // is kept and reused below for a stale screen.
        Intent detailsIntent = nextStarted();
        assertEquals(OrderDetailsActivity.class.getName(), detailsIntent.getComponent().getClassName());

        OrderDetailsActivity d = launch(OrderDetailsActivity.class, detailsIntent);
        assertEquals("评价", text(d.getWindow().getDecorView(), R.id.tv_title_name));
        assertEquals("￥" + bean(sn).getTotal(), text(d.getWindow().getDecorView(), R.id.tv_order_details_money));
        assertEquals(sn, text(d.getWindow().getDecorView(), R.id.tv_order_details_num));
        // The grid lists the order's two goods entries, and a paid order hides the pay button.
        assertEquals(2, ((GridView) d.findViewById(R.id.gv_order_details)).getAdapter().getCount());
        assertEquals(View.GONE, d.findViewById(R.id.bt_order_details_pay).getVisibility());
        ((RatingBar) d.findViewById(R.id.rb_order_details)).setRating(4);
        d.findViewById(R.id.bt_order_details_evaluation).performClick();
        // On success the screen finishes itself, and only then are the toast and the server's mark
        // checked.
        waitFor(d::isFinishing);
        assertEquals("评分成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1", bean(sn).getMark());

        // Rated: the list says so and opens nothing; the server refuses a second rating from a stale screen.
        MyOrdersActivity again = openOrders();
        PullRefreshListView l2 = list(again, 0);
        waitFor(() -> rows(l2).getCount() == 1);
        View r = row(l2, 0);
        assertEquals("已评价", text(r, R.id.img_go_play));
        r.findViewById(R.id.img_go_play).performClick();
        assertEquals("您已经评价过了", ShadowToast.getTextOfLatestToast());
        // A rated row only shows a toast and starts nothing.
        assertNull(nextStarted());
        // The old intent still opens a screen that can rate; when the server refuses, the screen
        // stays open rather than finishing as it does on success.
        OrderDetailsActivity stale = launch(OrderDetailsActivity.class, detailsIntent);
        stale.findViewById(R.id.bt_order_details_evaluation).performClick();
        waitFor(() -> "评分失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(stale.isFinishing());
    }

    @Test
    public void evaluationManagerRatesTheOrderAndKeepsTheSession() throws Exception {
        login();
        String sn = market();
        backend.markPaid(sn);
        // Used directly with the application context and no activity: pairs are put first, then
        // start() sends them.
        EvaluationManager m = new EvaluationManager(RuntimeEnvironment.getApplication());
        m.put("order_sn", sn);
        m.put("mark", "5");
        m.start();
        // The mark becomes "1" although "5" was sent, just as with rating from the screen.
        waitFor(() -> "1".equals(bean(sn).getMark()));
        // A later request with the same member id and token still succeeds, so rating must not end
        // or replace the session's token.
        assertTrue(post("mycenter/address.php", "member_id", Contants.user.getMember_id(), "token",
                Contants.user.getToken()).contains("\"state\":\"1\""));
    }

    @Test
    public void sharedBoxesAreBuiltUpToTheHighestConfirmedNumber() {
        // Two confirmed shared boxes, saved as 2 then 1, each holding one item at price 2; no
        // login or backend is used, because the fragment reads these local records.
        for (int box : new int[] { 2, 1 }) {
            OrderInfo o = new OrderInfo();
            o.setG_type("1");
            o.setG_name("米饭");
            o.setG_price("2");
            o.setG_num(1);
            o.setTogether_id(box);
            o.setTogether_num(1);
            o.setIs_together_confirm(true);
            o.save();
        }
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // A bare FragmentActivity hosts the fragment; commit() runs later, so the test waits for
        // the fragment's view to appear.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new EatPayFragment()).commit();
        waitFor(() -> host.findViewById(R.id.tv_eat_pay_together_price) != null);
        // Both boxes are counted up to box 2, the highest: 2 × 1 + 2 × 1 = 4.0, whereas counting
        // box 1 alone would give 2.0.
        assertEquals("小计：4.0 元", text(host.getWindow().getDecorView(), R.id.tv_eat_pay_together_price));
    }

    @Test
    public void payUnpaidOrderAgainShowsNotPaid() throws Exception {
        login();
        // The order is unpaid, so it is found on tab 1.
        String sn = market();
        MyOrdersActivity a = openOrders();
        PullRefreshListView l = list(a, 1);
        waitFor(() -> rows(l).getCount() == 1);
        row(l, 0).findViewById(R.id.img_go_play).performClick();
        OrderDetailsActivity d = launch(OrderDetailsActivity.class, nextStarted());
        View dv = d.getWindow().getDecorView();
        assertEquals("待付款", text(dv, R.id.tv_title_name));
        assertEquals("王小明", text(dv, R.id.tv_pay_name));
        assertEquals("13800001111", text(dv, R.id.tv_pay_phone));
        // An unpaid order offers payment, not rating, and shows the contact taken from CONTACT.
        assertEquals(View.GONE, d.findViewById(R.id.bt_order_details_evaluation).getVisibility());
        d.findViewById(R.id.bt_order_details_pay).performClick();
        Intent payIntent = nextStarted();
        assertEquals(AgainPayActivity.class.getName(), payIntent.getComponent().getClassName());

        AgainPayActivity p = launch(AgainPayActivity.class, payIntent);
        View pv = p.getWindow().getDecorView();
        assertEquals("王小明", text(pv, R.id.tv_pay_name));
        // The repay screen lists the two goods entries again.
        assertEquals(2, ((ListView) p.findViewById(R.id.pay_list)).getAdapter().getCount());
        p.findViewById(R.id.btn_again_pay).performClick();
        // The success screen starts only once the repay request is answered, so the test waits for
        // a started intent before taking it.
        waitFor(() -> peekStarted() != null);
        Intent result = nextStarted();
        assertEquals(PaySuccessActivity.class.getName(), result.getComponent().getClassName());
        PaySuccessActivity s = launch(PaySuccessActivity.class, result);
        // The repay does not pay here: the success screen reports the order as unpaid, offers
        // paying again, and the stored state stays 0.
        assertEquals("未支付", text(s.getWindow().getDecorView(), R.id.tv_Paid));
        assertEquals("重新支付", text(s.getWindow().getDecorView(), R.id.bt_qqpay_view));
        assertEquals(0, bean(sn).getState());
    }

    @Test
    public void pullUpLoadsNextPageAlsoAfterResumeReloadAndPullDownReloads() throws Exception {
        login();
        // Eleven unpaid orders, one more than the ten rows of the first page, so a second page
        // holds exactly one.
        for (int i = 0; i < 11; i++) {
            order("canteen/order.php", "address", "东湖大学1号楼101", "goods", "203_1");
        }
        // Launched without the OrderStatus extra and kept as a controller so that the activity can
        // be paused and resumed.
        ActivityController<MyOrdersActivity> c = Robolectric.buildActivity(MyOrdersActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyOrdersActivity.class)).setup();
        PullRefreshListView l = list(c.get(), 1);
        waitFor(() -> rows(l).getCount() == 10);
        // Clicking the list's end view asks for the next page, which is appended to the rows.
        l.mEndRootView.performClick();
        waitFor(() -> rows(l).getCount() == 11);

        // Resuming reloads the first page, back to ten rows; the next pull-up must then fetch page
        // two again, not page three.
        c.pause().resume();
        waitFor(() -> rows(l).getCount() == 10);
        l.mEndRootView.performClick();
        waitFor(() -> rows(l).getCount() == 11);

        // A twelfth order, the newest, which must appear after a pull-down refresh.
        String newest = order("canteen/order.php", "address", "东湖大学1号楼101", "goods", "203_1");
        long t = SystemClock.uptimeMillis();
        // A press at y 10, a small move to 40, then a long drag to 1000 and the release, all at x
        // 10 and at one time, pull the list down to refresh it.
        for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 40 },
                { MotionEvent.ACTION_MOVE, 1000 }, { MotionEvent.ACTION_UP, 1000 } }) {
            l.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 10, e[1], 0));
        }
        // The refresh replaces the rows with the first page: ten rows, with the newest order on
        // top.
        waitFor(() -> rows(l).getCount() == 10 && newest.equals(text(row(l, 0), R.id.tv_order_num)));
    }

    @Test
    public void repayAsksTheEndpointOfTheOrdersKind() throws Exception {
        login();
        // Each row holds the order endpoint, the type the repay must report, and then two
        // key/value pairs for that endpoint.
        String[][] kinds = {
                { "canteen/order.php", "3", "address", "东湖大学1号楼101", "goods", "101_1" },
                { "takeout/order.php", "1", "hotel_id", "1", "goods", "11_2" },
                { "ushop/order.php", "2", "build_id", "4", "goods", "51_1" },
                { "breakfast/order.php", "4", "build_id", "1", "goods", "31_1" } };
        for (String[] k : kinds) {
            String sn = order(k[0], k[2], k[3], k[4], k[5]);
            // The backend's stored order is handed to the screen directly as payData, without
            // going through the list.
            AgainPayActivity p = launch(AgainPayActivity.class, new Intent().putExtra("payData", bean(sn)));
            p.findViewById(R.id.btn_again_pay).performClick();
            // nextStarted() takes the intent, so in the next round the wait sees only that round's
            // start.
            waitFor(() -> peekStarted() != null);
            assertEquals(PaySuccessActivity.class.getName(), nextStarted().getComponent().getClassName());
            // k[0] is only the failure message; the type in the shared result must match the
            // order's kind, and the transaction id must match the order number.
            assertEquals(k[0], k[1], Contants.mQQPayResultBean.getType());
            assertEquals(sn, Contants.mQQPayResultBean.getTransaction_id());
        }

        // QQ wallet: the repay is answered, but QQ is not installed, so nothing is paid or shown.
        String sn = market();
        AgainPayActivity p = launch(AgainPayActivity.class, new Intent().putExtra("payData", bean(sn)));
        // Switches the payment choice before paying.
        p.findViewById(R.id.pay_qq_pay).performClick();
        p.findViewById(R.id.btn_again_pay).performClick();
        // Read from resources, so the check holds whatever the string says.
        String noQq = p.getString(R.string.can_not_support_qq_pay2);
        waitFor(() -> noQq.equals(ShadowToast.getTextOfLatestToast()));
        // No success screen starts and the order stays unpaid.
        assertNull(nextStarted());
        assertEquals(0, bean(sn).getState());
    }
}

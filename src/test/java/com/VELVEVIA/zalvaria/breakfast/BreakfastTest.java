/*
 * Exercises breakfast ordering under Robolectric: choosing a school and building, the menu and its
 * cart popup, the delivery address screen, and checkout through to the payment result. visit
 * writes the school and building that the breakfast screens read from MyApplication. row, add and
 * openMenu drive ListView rows by building them from the adapter rather than reading laid-out
 * children. Where one screen starts another, the started intent is taken with nextStarted and
 * launched by hand, and results are fed back with receiveResult.
 */
package com.VELVEVIA.zalvaria.breakfast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.VELVEVIA.mimixiaoyuan.R;
import com.VELVEVIA.zalvaria.AppTest;
import com.VELVEVIA.zalvaria.Contants;
import com.VELVEVIA.zalvaria.MyApplication;
import com.VELVEVIA.zalvaria.activity.HomeActivity;
import com.VELVEVIA.zalvaria.activity.LoginActivity;
import com.VELVEVIA.zalvaria.activity.eat.MarketShoppingActivity;
import com.VELVEVIA.zalvaria.activity.qqpay.PaySuccessActivity;
import com.VELVEVIA.zalvaria.activity.school.ChooseSchoolActivity;
import com.VELVEVIA.zalvaria.bean.UserInfo;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class BreakfastTest extends AppTest {

    @Before
    public void resetBreakfast() {
        // The cart lives in static lists on BreakFastList that outlive each activity, so they and
        // the login, school and pay-result statics are reset before every test.
        BreakFastList.data.clear();
        BreakFastList.infos.clear();
        MyApplication.isLogin = false;
        MyApplication.isCheckedSchool = false;
        Contants.mQQPayResultBean = null;
    }

    /**
     * Tests pass "0" and an empty name when no building has been picked yet, and a real id when
     * they open the menu or address screen directly.
     */
    private static void visit(String schoolId, String schoolName, String buildId, String buildName) {
        MyApplication app = MyApplication.getInstance();
        app.setVisitBschoolId(schoolId);
        app.setVisitBschoolName(schoolName);
        app.setVisitBbuildId(buildId);
        app.setVisitBbuildName(buildName);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Builds a fresh row view from the adapter, so it works without a layout pass; clicks on it
     * reach the handlers the adapter attached.
     */
    private static View row(ListView lv, int i) {
        return lv.getAdapter().getView(i, null, lv);
    }

    private static String className(Intent i) {
        return i.getComponent().getClassName();
    }

    /** Adds the item at row i of the menu n times. */
    private static void add(BreakFastList menu, int i, int n) {
        ListView lv = menu.findViewById(R.id.use_list);
        for (int k = 0; k < n; k++) {
            // A new row is built for each tap, so every click acts on the adapter's current count
            // for that item.
            row(lv, i).findViewById(R.id.add).performClick();
        }
    }

    private static BreakFastList openMenu(Intent intent) {
        BreakFastList menu = launch(BreakFastList.class, intent);
        ListView lv = menu.findViewById(R.id.use_list);
        // The menu starts empty until its items arrive, so this waits for at least one row.
        waitFor(() -> lv.getAdapter().getCount() > 0);
        return menu;
    }

    @Test
    public void homeTileAsksForTheSchoolThenOpensBreakfast() {
        HomeActivity home = launch(HomeActivity.class);
        home.findViewById(R.id.lay_zaocan).performClick();
        Intent choose = nextStarted();
        assertEquals(ChooseSchoolActivity.class.getName(), className(choose));
        ChooseSchoolActivity chooser = launch(ChooseSchoolActivity.class, choose);
        ListView lv = chooser.findViewById(R.id.prLv_chooseSchool);
        // Waits for a school row beyond the header; position 1 is then the first school, because
        // the header takes position 0.
        waitFor(() -> lv.getAdapter().getCount() > lv.getHeaderViewsCount());
        lv.performItemClick(null, 1, 0);
        // The breakfast screen is started only after a reply, so the test polls until something is
        // started.
        waitFor(() -> peekStarted() != null);
        assertEquals(BreakFastActivity.class.getName(), className(nextStarted()));
    }

    @Test
    public void chooseSchoolListsFiltersAndReloadsTheBuildings() {
        BreakFastActivity shops = launch(BreakFastActivity.class);
        assertEquals("请选择学校", text(shops.getWindow().getDecorView(), R.id.ushop_name));
        shops.findViewById(R.id.ushop_select).performClick();
        Intent pick = nextStarted();
        BreakFastChooseSchool chooser = launch(BreakFastChooseSchool.class, pick);
        ListView lv = chooser.findViewById(R.id.prLv_chooseSchool);
        waitFor(() -> lv.getCount() - lv.getHeaderViewsCount() >= 4);
        // The list asks again when it is first shown; let that answer land before typing.
        long[] seen = { lv.getCount(), System.currentTimeMillis() };
        // Waits until the count has not changed for over 500 ms: each change resets the clock in
        // seen[1], and the array lets the lambda update both values.
        waitFor(() -> {
            if (lv.getCount() != seen[0]) {
                seen[0] = lv.getCount();
                seen[1] = System.currentTimeMillis();
            }
            return System.currentTimeMillis() - seen[1] > 500;
        });
        ((EditText) chooser.findViewById(R.id.cet_filter_school)).setText("南山");
        // The filter text must leave exactly one school row.
        waitFor(() -> lv.getCount() - lv.getHeaderViewsCount() == 1);
        lv.performItemClick(null, 1, 0);
        assertEquals("南山理工学院 欢迎您！", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        Intent result = shadowOf(chooser).getResultIntent();
        // The chosen school comes back as extras on the result, with id 2 here.
        assertEquals("2", result.getStringExtra("schoolid"));

        // Handing the result to the shops screen makes it show the new school and reload its
        // buildings, one here.
        shadowOf(shops).receiveResult(pick, Activity.RESULT_OK, result);
        ListView builds = shops.findViewById(R.id.ushop_list);
        waitFor(() -> builds.getAdapter() != null && builds.getAdapter().getCount() == 1);
        assertEquals("南山理工学院", text(shops.getWindow().getDecorView(), R.id.ushop_name));
        assertEquals("东区早餐点", text(row(builds, 0), R.id.ushop_item_name));
    }

    @Test
    public void pickingAnOpenBuildingRemembersItAndOpensTheMenu() {
        visit("1", "东湖大学", "0", "");
        BreakFastActivity shops = launch(BreakFastActivity.class);
        ListView lv = shops.findViewById(R.id.ushop_list);
        waitFor(() -> lv.getAdapter() != null);
        // School 1 has three buildings: open in row 0, resting in row 1, coming soon in row 2.
        assertEquals(3, lv.getAdapter().getCount());
        View open = row(lv, 0);
        assertEquals("1号楼早餐点", text(open, R.id.ushop_item_name));
        assertEquals("营业中", text(open, R.id.ushop_item_status));
        open.performClick();
        Intent menu = nextStarted();
        assertEquals(BreakFastList.class.getName(), className(menu));
        // The default of true makes this fail if the extra is missing, so an open building must
        // send false explicitly.
        assertFalse(menu.getBooleanExtra("isxiuxizhong", true));
        assertTrue(shops.isFinishing());
        assertEquals("1", MyApplication.getInstance().getVisitBbuildId());
        assertEquals("1号楼早餐点", MyApplication.getInstance().getVisitBbuildName());
        // The chosen building id is also written to the bulid preferences under build_id.
        assertEquals("1", shops.getSharedPreferences("bulid", 0).getString("build_id", ""));
    }

    @Test
    public void shownShopsGiveWayToAnotherSchool() {
        visit("1", "东湖大学", "0", "");
        BreakFastActivity shops = launch(BreakFastActivity.class);
        ListView lv = shops.findViewById(R.id.ushop_list);
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 3);
        shops.findViewById(R.id.ushop_select).performClick();
        // Answers the school picker at once with school 2, without launching it.
        shadowOf(shops).receiveResult(nextStarted(), Activity.RESULT_OK,
                new Intent().putExtra("schoolid", "2").putExtra("schoolname", "南山理工学院"));
        lv.layout(0, 0, 479, 797); // before the new school's reply
        // The list must end with only the new school's single building, even though the layout ran
        // while it still held the old rows.
        waitFor(() -> lv.getAdapter().getCount() == 1);
    }

    @Test
    public void buildingStatesDecideWhatCanBePicked() {
        visit("1", "东湖大学", "0", "");
        BreakFastActivity shops = launch(BreakFastActivity.class);
        ListView lv = shops.findViewById(R.id.ushop_list);
        waitFor(() -> lv.getAdapter() != null);
        View soon = row(lv, 2);
        assertEquals("即将开通", text(soon, R.id.ushop_item_status));
        assertFalse(soon.hasOnClickListeners());
        // A row of an open shop, recycled for the coming-soon one, loses its click handler.
        assertFalse(lv.getAdapter().getView(2, row(lv, 0), lv).hasOnClickListeners());
        View resting = row(lv, 1);
        assertEquals("休息中", text(resting, R.id.ushop_item_status));
        resting.performClick();
        Intent intent = nextStarted();
        // A resting building still opens its menu, flagged with isxiuxizhong true; the false
        // default proves the extra was sent.
        assertTrue(intent.getBooleanExtra("isxiuxizhong", false));

        // A resting building's menu shows every item as resting, without the plus and minus.
        BreakFastList menu = openMenu(intent);
        View item = row((ListView) menu.findViewById(R.id.use_list), 0);
        assertEquals("休息中", text(item, R.id.status));
        assertEquals(View.GONE, item.findViewById(R.id.eat_line).getVisibility());
    }

    @Test
    public void menuAndCartWithinStock() {
        visit("1", "东湖大学", "1", "1号楼早餐点");
        BreakFastList menu = openMenu(new Intent());
        ListView lv = menu.findViewById(R.id.use_list);
        // Building 1 lists six items, with the sold-out one in row 5.
        assertEquals(6, lv.getAdapter().getCount());
        View first = row(lv, 0);
        assertEquals("豆浆油条", text(first, R.id.title));
        assertEquals("￥3.50元", text(first, R.id.money));
        assertEquals("已售：102", text(first, R.id.number));
        assertEquals("预计配送时间：07:30", text(first, R.id.tvTime));
        assertEquals("可预订", text(first, R.id.status));
        View soldOut = row(lv, 5);
        assertEquals("肉包", text(soldOut, R.id.title));
        assertEquals("已售罄", text(soldOut, R.id.status));
        assertEquals(View.GONE, soldOut.findViewById(R.id.eat_line).getVisibility());

        menu.findViewById(R.id.pay).performClick();
        // Paying with an empty cart only toasts and starts nothing.
        assertEquals("还没有选商品呢！", ShadowToast.getTextOfLatestToast());
        add(menu, 0, 3);
        add(menu, 4, 1);
        // Clicking sum takes one off, leaving row 0 at 2 of the 3 added.
        row(lv, 0).findViewById(R.id.sum).performClick();
        assertEquals("2", text(row(lv, 0), R.id.nums));
        // Total: 2 x 3.50 for row 0 plus 1 x 3.00 for row 4 gives 10.00.
        assertEquals("￥10.00", text(menu.popupwin, R.id.cmoney));
        // The all badge counts units in the cart: 2 + 1 = 3.
        assertEquals("3", text(menu.getWindow().getDecorView(), R.id.all));

        menu.findViewById(R.id.car_detail).performClick();
        assertTrue(menu.popupWindow.isShowing());
        ListView cart = menu.popupwin.findViewById(R.id.buy_car_popupwindow_list_result);
        // The popup cart has one row per distinct item, two here, and row 0 shows the count of 2.
        assertEquals(2, cart.getAdapter().getCount());
        assertEquals("2", text(row(cart, 0), R.id.buycar_count));
        // Clearing closes the popup, zeroes the total and hides the count badge.
        menu.popupwin.findViewById(R.id.ll_shipping_cat_clear).performClick();
        assertFalse(menu.popupWindow.isShowing());
        assertEquals("￥0.00", text(menu.popupwin, R.id.cmoney));
        assertEquals(View.GONE, menu.findViewById(R.id.all).getVisibility());

        // Nobody is logged in: pay leads to the login screen.
        add(menu, 1, 1);
        menu.findViewById(R.id.pay).performClick();
        Intent login = nextStarted();
        assertEquals(LoginActivity.class.getName(), className(login));
        // The login screen learns through isorder that it was opened from an order.
        assertTrue(login.getBooleanExtra("isorder", false));
    }

    @Test
    public void plusStopsAtTheStock() {
        visit("1", "东湖大学", "1", "1号楼早餐点");
        BreakFastList menu = openMenu(new Intent());
        add(menu, 3, 9); // 皮蛋瘦肉粥: 8 in stock
        assertEquals("库存不够了", ShadowToast.getTextOfLatestToast());
        // The ninth tap is refused, so the count stays at 8.
        assertEquals("8", text(row((ListView) menu.findViewById(R.id.use_list), 3), R.id.nums));
        menu.findViewById(R.id.car_detail).performClick();
        ListView cart = menu.popupwin.findViewById(R.id.buy_car_popupwindow_list_result);
        ShadowToast.reset();
        // The popup's plus button is bounded by the same stock.
        row(cart, 0).findViewById(R.id.buycar_plus).performClick();
        assertEquals("库存不够了", ShadowToast.getTextOfLatestToast());
        // data holds one entry per unit, so 8 units of one item make 8 entries.
        assertEquals(8, BreakFastList.data.size());
    }

    @Test
    public void itemWithoutAStockFigureCannotBeAdded() {
        visit("1", "东湖大学", "1", "1号楼早餐点");
        BreakFastList menu = openMenu(new Intent());
        // Only title and price are set, leaving the stock unset.
        BreakFastOrderBean item = new BreakFastOrderBean();
        item.setTitle("烧饼");
        item.setPrice("2.00");
        ListView lv = menu.findViewById(R.id.use_list);
        // A separate adapter over that single item is used, so the menu's own rows are untouched.
        new BreakFastUseAdapter(menu, Arrays.asList(item)).getView(0, null, lv).findViewById(R.id.add).performClick();
        assertEquals("库存不够了", ShadowToast.getTextOfLatestToast());
        assertEquals(0, BreakFastList.data.size());
    }

    @Test
    public void addressNeedsAllFieldsAndAnElevenDigitPhone() throws Exception {
        login();
        visit("1", "东湖大学", "1", "1号楼早餐点");
        BreakFastSet set = launch(BreakFastSet.class);
        View v = set.getWindow().getDecorView();
        assertEquals("1号楼早餐点", text(v, R.id.pay_build));
        ((EditText) set.findViewById(R.id.ushop_set_room)).setText("302");
        set.findViewById(R.id.ushop_set_ok).performClick();
        // With only the room filled in, the address counts as incomplete.
        assertEquals("请完整地址信息", ShadowToast.getTextOfLatestToast());
        ((EditText) set.findViewById(R.id.ushop_set_name)).setText("小明");
        ((EditText) set.findViewById(R.id.ushop_set_phone)).setText("1380000");
        set.findViewById(R.id.ushop_set_ok).performClick();
        // A seven-digit phone fails the eleven-digit check and the screen stays open.
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        assertFalse(set.isFinishing());
        ((EditText) set.findViewById(R.id.ushop_set_phone)).setText("13800001111");
        set.findViewById(R.id.ushop_set_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(set).getResultCode());
        assertTrue(set.isFinishing());

        // A new address screen for the same building refills the saved room.
        assertEquals("302", text(launch(BreakFastSet.class).getWindow().getDecorView(), R.id.ushop_set_room));
        MyApplication.getInstance().setVisitBbuildId("2");
        // For building 2 the room starts empty, so the saved address is kept per building id.
        assertEquals("", text(launch(BreakFastSet.class).getWindow().getDecorView(), R.id.ushop_set_room));
    }

    @Test
    public void orderIsStoredUnpaidAndTheResultSaysNotPaid() throws Exception {
        login();
        visit("1", "东湖大学", "0", "");
        BreakFastActivity shops = launch(BreakFastActivity.class);
        ListView lv = shops.findViewById(R.id.ushop_list);
        waitFor(() -> lv.getAdapter() != null);
        row(lv, 0).performClick();
        BreakFastList menu = openMenu(nextStarted());
        add(menu, 0, 2); // 豆浆油条 3.50
        add(menu, 4, 1); // 牛奶 3.00
        menu.findViewById(R.id.pay).performClick();
        Intent payIntent = nextStarted();
        assertEquals(BreakFastPayActivity.class.getName(), className(payIntent));

        // Built through a controller so the test can pause and resume it after the address screen
        // closes.
        ActivityController<BreakFastPayActivity> c = Robolectric.buildActivity(BreakFastPayActivity.class,
                payIntent).setup();
        BreakFastPayActivity pay = c.get();
        View v = pay.getWindow().getDecorView();
        // 2 x 3.50 + 3.00 = 10.00, over two order lines.
        assertEquals("￥10.00", text(v, R.id.totalmoney));
        assertEquals(2, ((ListView) pay.findViewById(R.id.pay_list)).getAdapter().getCount());
        pay.findViewById(R.id.pay).performClick();
        // Paying before an address exists only toasts.
        assertEquals("请先完善地址", ShadowToast.getTextOfLatestToast());

        pay.findViewById(R.id.pay_re).performClick();
        BreakFastSet set = launch(BreakFastSet.class, nextStarted());
        ((EditText) set.findViewById(R.id.ushop_set_room)).setText("302");
        ((EditText) set.findViewById(R.id.ushop_set_name)).setText("小明");
        ((EditText) set.findViewById(R.id.ushop_set_phone)).setText("13800001111");
        set.findViewById(R.id.ushop_set_ok).performClick();
        // No result is delivered back to the pay screen, so pausing and resuming it makes it show
        // the saved address.
        c.pause().resume();
        assertEquals("小明", text(v, R.id.pay_name));

        // The third method has no pay here: the screen says so.
        pay.findViewById(R.id.pay_wxpay).performClick();
        pay.findViewById(R.id.pay).performClick();
        assertEquals("暂不支持微信支付", ShadowToast.getTextOfLatestToast());

        // QQ wallet: the order is placed, but QQ is not installed.
        pay.findViewById(R.id.pay_qq).performClick();
        pay.findViewById(R.id.pay).performClick();
        String qqMessage = pay.getString(R.string.can_not_support_qq_pay2);
        // The toast follows the order reply, hence the wait.
        waitFor(() -> qqMessage.equals(ShadowToast.getTextOfLatestToast()));

        // Alipay: the stand-in answers unpaid and the result screen follows.
        pay.findViewById(R.id.pay_zhifubao).performClick();
        // Choosing another method leaves the pay_qq option on screen.
        assertTrue(pay.findViewById(R.id.pay_qq).isShown());
        pay.findViewById(R.id.pay).performClick();
        waitFor(() -> peekStarted() != null);
        Intent result = nextStarted();
        assertEquals(PaySuccessActivity.class.getName(), className(result));
        // The result screen gets 6001 in its status extra, while Contants.mQQPayResultBean carries
        // the order number.
        assertEquals("6001", result.getStringExtra("status"));
        String sn = Contants.mQQPayResultBean.getTransaction_id();
        // The order is looked up on the backend by that number and must show type 4, state 0,
        // total 10.00 and the room 302.
        String order = backend.orderJson(sn);
        assertNotNull(order);
        assertTrue(order, order.contains("\"order_type\":4") && order.contains("\"state\":0")
                && order.contains("\"total\":\"10.00\"") && order.contains("302"));
        PaySuccessActivity done = launch(PaySuccessActivity.class, result);
        assertEquals("未支付", text(done.getWindow().getDecorView(), R.id.tv_Paid));
        assertEquals("￥10.00", text(done.getWindow().getDecorView(), R.id.tv_money));

        // Pay again from the result, twice: both retries stay on the breakfast order.
        done.findViewById(R.id.bt_qqpay_view).performClick();
        MarketShoppingActivity again = launch(MarketShoppingActivity.class, nextStarted());
        // Two rounds prove the first retry does not replace the saved order, so the second still
        // uses type 4 and the same number.
        for (int k = 0; k < 2; k++) {
            again.findViewById(R.id.btn_again_pay).performClick();
            waitFor(() -> peekStarted() != null);
            assertEquals(PaySuccessActivity.class.getName(), className(nextStarted()));
            assertEquals("4", Contants.mQQPayResultBean.getType());
            assertEquals(sn, Contants.mQQPayResultBean.getTransaction_id());
        }
    }

    @Test
    public void ownSchoolIsUsedWhenNoneWasChosenForBreakfast() {
        // No school was chosen for breakfast, so the screen falls back to the member's school, 2,
        // taken from MyApplication.userInfo.
        UserInfo user = new UserInfo();
        user.setSchool_id("2");
        user.setSchool_name("南山理工学院");
        MyApplication.userInfo = user;
        BreakFastActivity shops = launch(BreakFastActivity.class);
        ListView lv = shops.findViewById(R.id.ushop_list);
        waitFor(() -> lv.getAdapter() != null);
        assertEquals("南山理工学院", text(shops.getWindow().getDecorView(), R.id.ushop_name));
        assertEquals("东区早餐点", text(row(lv, 0), R.id.ushop_item_name));
    }
}

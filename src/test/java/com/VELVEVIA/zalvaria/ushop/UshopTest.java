/*
 * Robolectric tests for the Ushop flow: the home tile and its school check, school and building
 * choice, the goods lists with stock and open or resting state, the cart, the delivery address and
 * payment. visit() fills MyApplication's visit school and building fields that UshopActivity and
 * UshopListNew read, and several tests hand one screen's result intent to another through
 * shadowOf(...).receiveResult to chain screens without real navigation. Rows are read by asking
 * adapters for fresh views, and started() skips earlier intents to find the one for a given
 * screen.
 */
package com.VELVEVIA.zalvaria.ushop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.VELVEVIA.mimixiaoyuan.R;
import com.VELVEVIA.zalvaria.AppTest;
import com.VELVEVIA.zalvaria.Contants;
import com.VELVEVIA.zalvaria.MyApplication;
import com.VELVEVIA.zalvaria.activity.HomeActivity;
import com.VELVEVIA.zalvaria.activity.LoginActivity;
import com.VELVEVIA.zalvaria.activity.qqpay.PaySuccessActivity;
import com.VELVEVIA.zalvaria.activity.school.ChooseSchoolActivity;
import com.VELVEVIA.zalvaria.bean.UserInfo;
import com.VELVEVIA.zalvaria.utils.PreferBuyUtil;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

public class UshopTest extends AppTest {

    private static MyApplication app() {
        return MyApplication.getInstance();
    }

    /** Visits Ushop at 东湖大学 (school 1) in the given building ("0" = none yet). */
    private static void visit(String buildId, String buildName) {
        // Building id "0" leaves the building unchosen, so UshopActivity shows the building list
        // instead of remembering one.
        app().setVisitUschoolId("1");
        app().setVisitUschoolName("东湖大学");
        app().setVisitUbuildId(buildId);
        app().setVisitUbuildName(buildName);
    }

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** Waits until the app starts cls (passing over what it started before) and returns the intent. */
    private static Intent started(Class<?> cls) {
        // A one-element array lets the lambda store the intent it finds.
        Intent[] found = new Intent[1];
        waitFor(() -> {
            // Consumes started intents until one names cls or none remain; intents for other
            // screens are dropped.
            for (Intent i = nextStarted(); i != null && found[0] == null; i = nextStarted()) {
                found[0] = i.getComponent().getClassName().equals(cls.getName()) ? i : null;
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static ListView buildings(UshopActivity a) {
        ListView list = (ListView) a.findViewById(R.id.ushop_list);
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    /**
     * Fills room, name and phone, then submits; an empty string tests a missing field.
     */
    private static void set(Activity a, String room, String name, String phone) {
        ((TextView) a.findViewById(R.id.ushop_set_room)).setText(room);
        ((TextView) a.findViewById(R.id.ushop_set_name)).setText(name);
        ((TextView) a.findViewById(R.id.ushop_set_phone)).setText(phone);
        a.findViewById(R.id.ushop_set_ok).performClick();
    }

    @Test
    public void homeTileOpensUshopThroughTheSchoolCheck() {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        // Drains intents started while the home screen set up, so the next intent is the tile's.
        while (nextStarted() != null) {
        }
        home.get().findViewById(R.id.lay_yemao).performClick();
        Intent check = nextStarted();
        assertEquals(ChooseSchoolActivity.class.getName(), check.getComponent().getClassName());
        // Without a visit school the tile goes to ChooseSchoolActivity with TargetActivity 7.
        assertEquals(7, check.getIntExtra("TargetActivity", 0));

        app().setVisitSchoolId("1");
        // pause().resume() lets the home screen re-read the school set just before.
        home.pause().resume();
        home.get().findViewById(R.id.lay_yemao).performClick();
        assertEquals(UshopActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void chooseSchoolListsFiltersAndReturnsThePick() {
        UshopChooseSchool s = launch(UshopChooseSchool.class);
        // Waits for at least four schools, then the filter text narrows the list to one.
        waitFor(() -> s.mList.size() >= 4);
        assertEquals("Ushop", text(s, R.id.tv_title_name));
        s.filter_school_cet.setText("南山");
        waitFor(() -> s.mList.size() == 1);
        // The click at position 1 returns school 2 with its name as the activity result.
        s.mPrlv.performItemClick(new View(s), 1, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
        assertEquals("2", shadowOf(s).getResultIntent().getStringExtra("schoolid"));
        assertEquals("南山理工学院", shadowOf(s).getResultIntent().getStringExtra("schoolname"));
    }

    @Test
    public void pickingABuildingRemembersItAndOpensItsGoods() {
        visit("0", "");
        UshopActivity a = launch(UshopActivity.class);
        ListView list = buildings(a);
        assertEquals("东湖大学", text(a, R.id.ushop_name));
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("营业中", text(row(list, 0), R.id.ushop_item_status));
        assertEquals("休息中", text(row(list, 1), R.id.ushop_item_status));
        assertEquals("即将开通", text(row(list, 2), R.id.ushop_item_status));
        row(list, 2).performClick();
        // The unopened building's row starts nothing.
        assertNull(nextStarted());
        // A row of an open building, recycled for the unopened one, loses its click handler.
        assertFalse(list.getAdapter().getView(2, row(list, 0), list).hasOnClickListeners());

        // Picking an open building stores its id 4 and name as the visit building, opens its goods
        // with isxiuxizhong false and finishes the list.
        row(list, 0).performClick();
        assertEquals("4", app().getVisitUbuildId());
        assertEquals("1号楼夜猫店", app().getVisitUbuildName());
        Intent goods = nextStarted();
        assertEquals(UshopListNew.class.getName(), goods.getComponent().getClassName());
        assertFalse(goods.getBooleanExtra("isxiuxizhong", true));
        assertTrue(a.isFinishing());
    }

    @Test
    public void addressPickerModeReturnsTheBuildingAndSchool() {
        // With isTemai the screen first asks for a school by result; that result is supplied by
        // hand.
        UshopActivity a = launch(UshopActivity.class, new Intent().putExtra("isTemai", true));
        IntentForResult choose = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(UshopChooseSchool.class.getName(), choose.intent.getComponent().getClassName());
        shadowOf(a).receiveResult(choose.intent, Activity.RESULT_OK,
                new Intent().putExtra("schoolid", "1").putExtra("schoolname", "东湖大学"));
        row(buildings(a), 1).performClick();
        Intent r = shadowOf(a).getResultIntent();
        assertEquals("5", r.getStringExtra("buildId"));
        assertEquals("5号楼夜猫店", r.getStringExtra("buildName"));
        assertEquals("1", r.getStringExtra("schoolId"));
        assertEquals("东湖大学", r.getStringExtra("schoolName"));
        // In this mode the pick is only returned; the visit building stays "0".
        assertEquals("0", app().getVisitUbuildId());
    }

    @Test
    public void goodsByTabWithinStockIntoTheCart() {
        visit("4", "1号楼夜猫店");
        UshopListNew l = launch(UshopListNew.class);
        waitFor(() -> l.eatAdapter.getCount() > 0);
        ListView eat = (ListView) l.findViewById(R.id.eat_list);
        View egg = row(eat, 3);
        assertEquals("卤蛋", text(egg, R.id.title));
        // An out-of-stock item shows a status and hides its eat_line controls.
        assertEquals("缺货", text(egg, R.id.status));
        assertEquals(View.GONE, egg.findViewById(R.id.eat_line).getVisibility());

        View rice = row(eat, 2);
        // More adds than stock: the count stops at the stock and a toast says so; one minus then
        // shows 5.
        for (int k = 0; k < 7; k++) {
            rice.findViewById(R.id.add).performClick();
        }
        assertEquals("库存不够了", ShadowToast.getTextOfLatestToast());
        rice.findViewById(R.id.sum).performClick();
        assertEquals("5", text(rice, R.id.nums));

        l.findViewById(R.id.line2).performClick();
        waitFor(() -> l.drinkAdapter.getCount() > 0);
        View cola = row((ListView) l.findViewById(R.id.drink_list), 0);
        assertEquals("可乐", text(cola, R.id.title));
        cola.findViewById(R.id.add).performClick();
        // the bottom bar's total (rows have a money field too)
        assertEquals("￥33.00", text((View) l.findViewById(R.id.pay).getParent(), R.id.money));
        // Five rice plus one cola give a count of 6 in the bar.
        assertEquals("6", text(l, R.id.all));

        l.findViewById(R.id.car_detail).performClick();
        assertTrue(l.popupWindow.isShowing());
        assertEquals(2, l.popup_listview.getAdapter().getCount());
        // Paying from the popup while logged out goes to login with isorder set.
        l.popupwin.findViewById(R.id.cpay).performClick();
        Intent login = nextStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("isorder", false));

        // Any non-null user lets pay open PayActivity.
        Contants.user = new UserInfo();
        l.findViewById(R.id.pay).performClick();
        assertEquals(PayActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void productMarkedUnavailableCannotBeOrderedWhateverItsStock() {
        visit("4", "1号楼夜猫店");
        UshopListNew l = launch(UshopListNew.class);
        waitFor(() -> l.eatAdapter.getCount() > 0);
        OrderBean off = new OrderBean();
        off.setStatus("0");
        off.setInventories("5");
        // Status "0" marks the item unavailable, so it shows as out of stock even with 5 in
        // inventory.
        l.eatAdapter.replaceAll(Arrays.asList(off));
        View v = row((ListView) l.findViewById(R.id.eat_list), 0);
        assertEquals("缺货", text(v, R.id.status));
        assertEquals(View.GONE, v.findViewById(R.id.eat_line).getVisibility());
    }

    @Test
    public void restingBuildingGoodsCannotBeAdded() {
        visit("0", "");
        row(buildings(launch(UshopActivity.class)), 1).performClick();
        Intent goods = nextStarted();
        // Building row 1 is resting, so its goods open with isxiuxizhong true and no add controls.
        assertTrue(goods.getBooleanExtra("isxiuxizhong", false));
        UshopListNew l = launch(UshopListNew.class, goods);
        waitFor(() -> l.eatAdapter.getCount() > 0);
        ListView eat = (ListView) l.findViewById(R.id.eat_list);
        assertEquals("休息中", text(row(eat, 0), R.id.status));
        assertEquals(View.GONE, row(eat, 0).findViewById(R.id.eat_line).getVisibility());

        // Changing to the open building through the title brings the flag back with the result.
        l.findViewById(R.id.title_line).performClick();
        IntentForResult pick = shadowOf(l).getNextStartedActivityForResult();
        UshopActivity a = launch(UshopActivity.class, pick.intent);
        row(buildings(a), 0).performClick();
        shadowOf(l).receiveResult(pick.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        waitFor(() -> l.eatAdapter.getCount() > 0);
        assertEquals(View.VISIBLE, row(eat, 0).findViewById(R.id.eat_line).getVisibility());
    }

    @Test
    public void addressNeedsRoomNameAndAnElevenDigitPhone() throws Exception {
        login();
        visit("4", "1号楼夜猫店");
        UshopSet s = launch(UshopSet.class);
        assertEquals("1号楼夜猫店", text(s, R.id.pay_build));
        set(s, "301", "", "13800000000");
        assertEquals("请完整地址信息", ShadowToast.getTextOfLatestToast());
        set(s, "301", "张三", "1380000000");
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        assertFalse(s.isFinishing());
        set(s, "301", "张三", "13800000000");
        assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
        assertEquals("301", shadowOf(s).getResultIntent().getStringExtra("room"));
        // The accepted address is kept under the member id and building 4.
        assertEquals("张三", PreferBuyUtil.getInstance(s).getUAddrTemp(Contants.user.getMember_id(), "4").getName());
    }

    @Test
    public void orderIsStoredUnpaidAndTheResultScreenFollows() throws Exception {
        login();
        visit("4", "1号楼夜猫店");
        UshopListNew l = launch(UshopListNew.class);
        waitFor(() -> l.eatAdapter.getCount() > 0);
        View noodles = row((ListView) l.findViewById(R.id.eat_list), 0);
        noodles.findViewById(R.id.add).performClick();
        noodles.findViewById(R.id.add).performClick();
        l.findViewById(R.id.pay).performClick();
        PayActivity p = launch(PayActivity.class, nextStarted());
        // Two noodles make 10.00.
        assertEquals("￥10.00", text(p, R.id.totalmoney));
        View item = row((ListView) p.findViewById(R.id.pay_list), 0);
        assertEquals("泡面", text(item, R.id.tv_order_name));
        assertEquals("x2", text(item, R.id.tv_order_num));

        p.findViewById(R.id.pay).performClick();
        // Paying without an address only shows a toast.
        assertEquals("请先完善地址", ShadowToast.getTextOfLatestToast());
        p.findViewById(R.id.pay_re).performClick();
        IntentForResult address = shadowOf(p).getNextStartedActivityForResult();
        UshopSet s = launch(UshopSet.class, address.intent);
        set(s, "301", "张三", "13800000000");
        // The address screen's result fills the room on the pay screen.
        shadowOf(p).receiveResult(address.intent, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
        assertEquals("301", text(p, R.id.pay_room));

        p.findViewById(R.id.pay_qq).performClick();
        p.findViewById(R.id.pay).performClick();
        // The pay_qq choice only shows a toast; pay_zhifubao then reaches PaySuccessActivity with
        // status 6001.
        waitFor(() -> p.getString(R.string.can_not_support_qq_pay2).equals(ShadowToast.getTextOfLatestToast()));
        p.findViewById(R.id.pay_zhifubao).performClick();
        p.findViewById(R.id.pay).performClick();
        Intent result = started(PaySuccessActivity.class);
        assertEquals("6001", result.getStringExtra("status"));

        String order = backend.orderJson(backend.lastOrderSn());
        assertTrue(order, order.contains("\"order_type\":3,"));
        assertTrue(order, order.contains("\"state\":0,"));
        // The stored order has type 3, state 0, total 10.00, and an address joining the building
        // name and room 301.
        assertTrue(order, order.contains("\"total\":\"10.00\"") && order.contains("夜猫店301"));
        PaySuccessActivity r = launch(PaySuccessActivity.class, result);
        // A state-0 order shows as unpaid on the result screen.
        assertEquals("未支付", text(r, R.id.tv_Paid));
    }
}

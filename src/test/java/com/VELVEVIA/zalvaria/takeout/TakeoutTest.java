/*
 * Robolectric tests drive the takeout flow through the real activities against the backend field
 * from AppTest: home tile to shop list, a shop's menu, the cart popup, the checkout bill with
 * delivery fee and discount tiers, the contact form and payment. The static helpers build shop 1's
 * menu and read rows by asking adapters for fresh views, then flatten cart and bill rows into one
 * string so a single assertion checks names, counts and prices together. Tests share global state
 * (Contants.user, Contants.mOrders, the cached school, MyApplication's visit id), so chooseSchool
 * and often login run before any screen is opened.
 */
package com.VELVEVIA.zalvaria.takeout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.VELVEVIA.mimixiaoyuan.R;
import com.VELVEVIA.zalvaria.ACache;
import com.VELVEVIA.zalvaria.AppTest;
import com.VELVEVIA.zalvaria.Contants;
import com.VELVEVIA.zalvaria.MyApplication;
import com.VELVEVIA.zalvaria.activity.HomeActivity;
import com.VELVEVIA.zalvaria.activity.LoginActivity;
import com.VELVEVIA.zalvaria.activity.eat.EatActivity;
import com.VELVEVIA.zalvaria.activity.eat.ShopOrderDishesActivity;
import com.VELVEVIA.zalvaria.activity.eat.TakeOutActivity;
import com.VELVEVIA.zalvaria.activity.eat.TakeOutAddressActivity;
import com.VELVEVIA.zalvaria.activity.eat.TakeOutManager;
import com.VELVEVIA.zalvaria.activity.qqpay.PaySuccessActivity;
import com.VELVEVIA.zalvaria.bean.SchoolBean;
import com.VELVEVIA.zalvaria.bean.TakeOutBean;
import com.VELVEVIA.zalvaria.bean.UserInfo;
import com.VELVEVIA.zalvaria.manager.LoginManager;
import com.VELVEVIA.zalvaria.tool.MD5;
import com.VELVEVIA.zalvaria.view.PullRefreshListView;
import com.VELVEVIA.zalvaria.view.XListView;

import backend.Backend;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TakeoutTest extends AppTest {

    /** The visitor has chosen school 1 (东湖大学), as the school screen leaves it. */
    static void chooseSchool() {
        SchoolBean school = new SchoolBean();
        school.setSchool_id("1");
        school.setSchool_name("东湖大学");
        // Both the cached SchoolBean and the application's visit id are set, because screens read
        // the school from either place.
        ACache.get(RuntimeEnvironment.getApplication()).put("school", school);
        MyApplication.getInstance().setVisitSchoolId("1");
    }

    static String text(View v, int id) {
        // Throws ClassCastException if the id is not a TextView, and NullPointerException if the
        // view lacks it.
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The menu of shop 1 (东湖小厨: minimum 15, fee 2, tiers 20-3|40-8), loaded. */
    static ActivityController<ShopOrderDishesActivity> menu() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ShopOrderDishesActivity.class).putExtra("hotelId", "1");
        // setup() takes the activity through create, start and resume; the menu itself arrives
        // later, so the title is polled until it shows the shop's name.
        ActivityController<ShopOrderDishesActivity> c = Robolectric.buildActivity(ShopOrderDishesActivity.class, i).setup();
        waitFor(() -> text(c.get().getWindow().getDecorView(), R.id.tv_title_name).equals("东湖小厨"));
        return c;
    }

    /** The row of a dish: group (0 热销, 1 主食, 4 套餐) and its place in it. */
    static View dish(Activity a, int group, int child) {
        ExpandableListView l = (ExpandableListView) a.findViewById(R.id.expand_content_list);
        // A null convertView makes the adapter inflate a new row each call, so the row always
        // reflects the current counts; clicks on it reach the same listeners the list would use.
        return l.getExpandableListAdapter().getChildView(group, child, false, null, l);
    }

    static void add(Activity a, int group, int child) {
        dish(a, group, child).findViewById(R.id.img_order_add).performClick();
    }

    /** Rows of the cart popup, as "name×count". */
    static String cart(Activity a) {
        // Clicking the cart bar opens the popup, and the latest popup window Robolectric recorded
        // is read; cartRow relies on this having run first.
        a.findViewById(R.id.ll_shipping_cat).performClick();
        ListView l = (ListView) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.buy_car_popupwindow_list_result);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < l.getAdapter().getCount(); i++) {
            View row = l.getAdapter().getView(i, null, l);
            s.append(text(row, R.id.buycar_goods_name)).append('×').append(text(row, R.id.buycar_count)).append(' ');
        }
        // trim drops the space appended after the last row, so an empty cart gives "".
        return s.toString().trim();
    }

    static View cartRow(int i) {
        // Reads whichever popup opened last without clicking the bar, so the row reflects the
        // state after the previous cart(a) call.
        ListView l = (ListView) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.buy_car_popupwindow_list_result);
        return l.getAdapter().getView(i, null, l);
    }

    /** Lines of the pay screen's list, as "name ×n ￥price". */
    static String bill(Activity a) {
        ListView l = (ListView) a.findViewById(R.id.pay_list);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < l.getAdapter().getCount(); i++) {
            View row = l.getAdapter().getView(i, null, l);
            s.append(text(row, R.id.tv_order_name)).append(' ').append(text(row, R.id.tv_order_num)).append(' ')
                    .append(text(row, R.id.tv_order_meney)).append("; ");
        }
        return s.toString();
    }

    @Test
    public void homeTileOpensTheShopsAndARowOpensItsMenu() {
        chooseSchool();
        HomeActivity home = launch(HomeActivity.class);
        home.findViewById(R.id.lay_waimai).performClick();
        // The HomeActivity click only records the intent; launch then builds EatActivity from that
        // same intent.
        Intent started = nextStarted();
        assertEquals(EatActivity.class.getName(), started.getComponent().getClassName());

        EatActivity eat = launch(EatActivity.class, started);
        XListView list = (XListView) eat.findViewById(R.id.gv_index);
        // More than three entries means the shop rows arrived; position 1 is asserted to be shop
        // 1.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 3);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("东湖小厨", text(row, R.id.tv_eat_list_name));
        assertEquals("月售120份", text(row, R.id.tv_eat_list_sales));
        assertEquals("15元起送", text(row, R.id.tv_eat_list_price));
        assertEquals("30分钟送达", text(row, R.id.tv_eat_list_time));
        assertEquals("满20减3 ; 满40减8", text(row, R.id.tv_eat_list_preferential));

        // The ViewPager sits two levels inside the asvp_index_ad view, first child each time.
        ViewPager banner = (ViewPager) ((ViewGroup) ((ViewGroup) eat.findViewById(R.id.asvp_index_ad)).getChildAt(0)).getChildAt(0);
        assertEquals(2, banner.getAdapter().getCount());
        banner.getChildAt(0).performClick();
        // The first banner's link is a relative page, expected to be joined onto the backend's
        // base URL.
        assertEquals(backend.baseUrl() + "page/ad8.html", nextStarted().getDataString());

        list.performItemClick(row, 1, 0);
        Intent menu = nextStarted();
        assertEquals(ShopOrderDishesActivity.class.getName(), menu.getComponent().getClassName());
        assertEquals("1", menu.getStringExtra("hotelId"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void bannerLinkWithoutSchemeIsCompletedOnce() {
        chooseSchool();
        EatActivity eat = launch(EatActivity.class);
        XListView list = (XListView) eat.findViewById(R.id.gv_index);
        waitFor(() -> list.getAdapter() != null);
        ((List<List<String>>) ReflectionHelpers.getField(eat, "imgAllList")).get(0).set(1, "example.com");
        ViewPager banner = (ViewPager) ((ViewGroup) ((ViewGroup) eat.findViewById(R.id.asvp_index_ad)).getChildAt(0)).getChildAt(0);
        banner.getChildAt(0).performClick();
        assertEquals("http://www.example.com", nextStarted().getDataString());
    }

    @Test
    public void shopsThatFailToLoadSaySoAndStopTheList() {
        chooseSchool();
        // With the backend stopped, both the initial shop load and the later load-more must fail.
        backend.stop();
        try {
            EatActivity eat = launch(EatActivity.class);
            waitFor(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
            // Reset so the second wait cannot match the toast from the initial load.
            ShadowToast.reset();

            // A TakeOutManager is wired by hand to a fresh PullRefreshListView so loadMore can be
            // triggered directly by clicking the list's end view.
            PullRefreshListView list = new PullRefreshListView(eat);
            TakeOutManager shops = new TakeOutManager(eat);
            shops.setList(new ArrayList<TakeOutBean>());
            shops.setListView(list);
            shops.setmPID("1");
            list.setOnLoadListener(shops::loadMore);
            list.mEndRootView.performClick();
            // After the failure the end view's second child must be back to its "load more" text,
            // so the user can try again.
            waitFor(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast())
                    && "点击加载更多".equals(((TextView) ((ViewGroup) list.mEndRootView).getChildAt(1)).getText().toString()));
            // The id set before the failed load is still "1" after it.
            assertEquals("1", shops.getmPID());
        } finally {
            // Restarts the backend on the port taken from the app.baseUrl system property; in
            // finally so later tests find it running even when an assertion fails.
            backend = Backend.start(URI.create(System.getProperty("app.baseUrl")).getPort());
        }
    }

    @Test
    public void dishesGoIntoTheCartAndOnToCheckout() throws Exception {
        login();
        chooseSchool();
        ShopOrderDishesActivity a = menu().get();
        assertEquals("宫保鸡丁饭", text(dish(a, 0, 0), R.id.tv_order_product_title));
        assertEquals("￥14.00", text(dish(a, 0, 0), R.id.tv_product_single_price));
        add(a, 0, 0);
        assertEquals("1", text(dish(a, 0, 0), R.id.tv_order_num));
        // 14 for one rice dish; the second add below brings it to 14 + 8 = 22.
        assertEquals("￥14.0", text(a.getWindow().getDecorView(), R.id.tv_total_price));
        add(a, 0, 1);
        assertEquals("￥22.0", text(a.getWindow().getDecorView(), R.id.tv_total_price));
        assertEquals("另需配送费￥2", text(a.getWindow().getDecorView(), R.id.tv_shipping_fee));
        assertEquals("宫保鸡丁饭×1 炸鸡翅×1", cart(a));

        a.findViewById(R.id.btn_order_finish).performClick();
        assertEquals(TakeOutActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Checkout leaves the chosen dishes in Contants.mOrders; two dishes give a new list of
        // size 2, each tagged with hotel id 1.
        assertEquals(2, Contants.mOrders.getmNewList().size());
        assertEquals("1", Contants.mOrders.getmNewList().get(1).getHotel_id());
    }

    @Test
    public void minimumOrderLoginAndDiscountTiers() throws Exception {
        chooseSchool();
        ActivityController<ShopOrderDishesActivity> c = menu();
        ShopOrderDishesActivity a = c.get();
        // 13 against a minimum of 15 leaves 15 - 13 = 2.0 shown on the finish button.
        add(a, 1, 1); // 鱼香肉丝饭 13, below the minimum of 15
        assertEquals("还差￥2.0", text(a.getWindow().getDecorView(), R.id.btn_order_finish));
        a.findViewById(R.id.btn_order_finish).performClick();
        // While logged out the finish button sends to LoginActivity before checking the minimum.
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        login();
        // pause().resume() runs the activity's lifecycle callbacks so it can pick up the login
        // done meanwhile.
        c.pause().resume();
        a.findViewById(R.id.btn_order_finish).performClick();
        // Once logged in, the same under-minimum cart gets a toast instead of a screen change.
        assertEquals("您点的饭菜还达不到最低送餐标准！", ShadowToast.getTextOfLatestToast());
        add(a, 0, 0); // 宫保鸡丁饭 14: 27 reaches the tier 20-3
        // 13 + 14 = 27 is at least 15, so the shortfall text disappears.
        assertEquals("", text(a.getWindow().getDecorView(), R.id.btn_order_finish));
        add(a, 4, 0); // 双人套餐 35: 62 reaches the tier 40-8
        a.findViewById(R.id.btn_order_finish).performClick();
        TakeOutActivity pay = launch(TakeOutActivity.class, nextStarted());
        // 13 + 14 + 35 = 62 reaches the 40 tier, so the bill ends with the fee of 2 and a discount
        // of 8; the message shows the whole bill on failure.
        assertTrue(bill(pay), bill(pay).endsWith("运费 ×1 ￥2.0; 满减优惠 ×1 -￥8.0; "));
        // 62 + 2 - 8 = 56; the total is polled because it can appear after the list.
        waitFor(() -> text(pay.getWindow().getDecorView(), R.id.totalmoney).equals("￥56.0"));
    }

    @Test
    public void checkoutAfterLoggingInAgainFromAnUnsavedLogin() throws Exception {
        String phone = registerMember();
        LoginManager m = new LoginManager(RuntimeEnvironment.getApplication());
        // The login is made without saving it, so the checkout below still goes to LoginActivity
        // until login() runs again.
        m.setSave(false);
        m.put("login_name", phone);
        m.put("password", MD5.getMD5("123456"));
        m.start();
        // Waits for the login started by m.start() to set Contants.user.
        waitFor(() -> Contants.user != null);
        chooseSchool();
        ActivityController<ShopOrderDishesActivity> c = menu();
        ShopOrderDishesActivity a = c.get();
        add(a, 0, 0);
        add(a, 0, 1);
        a.findViewById(R.id.btn_order_finish).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        login();
        c.pause().resume();
        a.findViewById(R.id.btn_order_finish).performClick();
        assertEquals(TakeOutActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void categoryBadgeOfARecycledRowIsItsOwn() throws Exception {
        chooseSchool();
        ShopOrderDishesActivity a = menu().get();
        ListView left = (ListView) a.findViewById(R.id.lv_category_list);
        add(a, 0, 0);
        // Row 0 is the category of the dish added above and shows a badge of 1.
        View row = left.getAdapter().getView(0, null, left);
        assertEquals("1", text(row, R.id.tv_left_num));
        // Passing row as convertView recycles it for category 1, which has nothing ordered, so the
        // badge must be hidden rather than keep row 0's count.
        View other = left.getAdapter().getView(1, row, left);
        assertEquals(View.GONE, other.findViewById(R.id.tv_left_num).getVisibility());
    }

    @Test
    public void totalsWorkWhereTheDecimalSeparatorIsAComma() throws Exception {
        chooseSchool();
        ShopOrderDishesActivity a = menu().get();
        Locale locale = Locale.getDefault();
        // The German locale uses a comma as decimal separator; only the adds run under it, so the
        // totals must not depend on locale formatting.
        Locale.setDefault(Locale.GERMANY);
        try {
            add(a, 0, 0);
            add(a, 0, 1);
        } finally {
            // Restored in finally so the default locale never leaks into other tests.
            Locale.setDefault(locale);
        }
        assertEquals("￥22.0", text(a.getWindow().getDecorView(), R.id.tv_total_price));
    }

    @Test
    public void cartPlusChangesItsOwnDishAtOnce() throws Exception {
        login();
        chooseSchool();
        ShopOrderDishesActivity a = menu().get();
        add(a, 0, 0);
        add(a, 0, 1);
        assertEquals("宫保鸡丁饭×1 炸鸡翅×1", cart(a));
        // Row 0 of the popup is the rice dish; two plus clicks give 3 × 14 + 8 = 50.
        cartRow(0).findViewById(R.id.buycar_plus).performClick();
        cartRow(0).findViewById(R.id.buycar_plus).performClick();
        assertEquals("￥50.0", text(a.getWindow().getDecorView(), R.id.tv_total_price));
        assertEquals("炸鸡翅", text(dish(a, 0, 1), R.id.tv_order_product_title));
        // The wing dish keeps its count of 1 while the rice dish shows 3, so a plus in the cart
        // changes only the dish of that row and updates the menu at once.
        assertEquals("1", text(dish(a, 0, 1), R.id.tv_order_num));
        assertEquals("3", text(dish(a, 0, 0), R.id.tv_order_num));
    }

    @Test
    public void cartPopupMergesAddsTakesAndClears() throws Exception {
        login();
        chooseSchool();
        ShopOrderDishesActivity a = menu().get();
        add(a, 0, 0);
        add(a, 0, 1);
        // A second add of the same dish merges into one row with count 2 instead of a new row.
        add(a, 0, 0);
        assertEquals("宫保鸡丁饭×2 炸鸡翅×1", cart(a));
        cartRow(0).findViewById(R.id.buycar_plus).performClick();
        // 3 × 14 + 8 = 50.
        assertEquals("宫保鸡丁饭×3 炸鸡翅×1", cart(a));
        assertEquals("￥50.0", text(a.getWindow().getDecorView(), R.id.tv_total_price));
        // Minus on the wing row, whose count is 1, removes the row entirely.
        cartRow(1).findViewById(R.id.buycar_minus).performClick();
        assertEquals("宫保鸡丁饭×3", cart(a));
        // The clear control sits in the popup opened by the last cart(a) call.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.ll_shipping_cat_clear).performClick();
        assertEquals("￥0.0", text(a.getWindow().getDecorView(), R.id.tv_total_price));
        // With the cart empty the bar opens no popup and shows a toast instead.
        a.findViewById(R.id.ll_shipping_cat).performClick();
        assertEquals("请先点餐", ShadowToast.getTextOfLatestToast());
    }

    static void type(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    /** The member's saved addresses, as the stand-in lists them. */
    static JSONArray addresses() throws Exception {
        // The member id and token of the logged-in user select whose addresses are listed; the
        // "data" array holds one object per address.
        return new JSONObject(post("mycenter/address.php", "member_id", Contants.user.getMember_id(), "token",
                Contants.user.getToken())).getJSONArray("data");
    }

    @Test
    public void confirmAndPayPlacesTheOrderWithEveryDish() throws Exception {
        login();
        chooseSchool();
        ShopOrderDishesActivity a = menu().get();
        add(a, 0, 0);
        add(a, 0, 1);
        add(a, 0, 1);
        // Two wings then one minus leave 1, and the bill must carry the total after the minus.
        dish(a, 0, 1).findViewById(R.id.img_order_sub).performClick(); // the total after a minus reaches the order
        a.findViewById(R.id.btn_order_finish).performClick();
        ActivityController<TakeOutActivity> c = Robolectric.buildActivity(TakeOutActivity.class, nextStarted()).setup();
        TakeOutActivity pay = c.get();
        // 14 + 8 = 22 reaches the 20 tier, so a discount of 3 follows the fee of 2.
        assertEquals("宫保鸡丁饭 ×1 ￥14.0; 炸鸡翅 ×1 ￥8.0; 运费 ×1 ￥2.0; 满减优惠 ×1 -￥3.0; ", bill(pay));
        // 22 + 2 - 3 = 21.
        waitFor(() -> text(pay.getWindow().getDecorView(), R.id.totalmoney).equals("￥21.0"));
        pay.findViewById(R.id.pay).performClick();
        // Pay without a contact only shows a toast and starts nothing.
        assertEquals("请输入详细的收货资料", ShadowToast.getTextOfLatestToast());

        pay.findViewById(R.id.ll_take_out_address).performClick();
        TakeOutAddressActivity contact = launch(TakeOutAddressActivity.class, nextStarted());
        type(contact, R.id.eat_set_name, "小王");
        type(contact, R.id.eat_set_room, "3号楼301");
        type(contact, R.id.eat_set_phone, "13912345678");
        contact.findViewById(R.id.ushop_set_ok).performClick();
        // The contact screen finishes once the save succeeds; only then does resuming the pay
        // screen show the saved name.
        waitFor(contact::isFinishing);
        c.pause().resume();
        assertEquals("小王", text(pay.getWindow().getDecorView(), R.id.tv_pay_name));
        // With a contact present, the pay_name view is hidden.
        assertEquals(View.GONE, pay.findViewById(R.id.pay_name).getVisibility());

        type(pay, R.id.pay_request, "少放辣");
        pay.findViewById(R.id.pay).performClick();
        // Payment is asynchronous, so peekStarted is polled before nextStarted takes the intent.
        waitFor(() -> peekStarted() != null);
        Intent result = nextStarted();
        assertEquals(PaySuccessActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("6001", result.getStringExtra("status"));
        // The order stored by the backend must carry the type, state, total of 21.00, remark,
        // contact and both dishes in menu order.
        JSONObject order = new JSONObject(backend.orderJson(backend.lastOrderSn()));
        assertEquals(2, order.getInt("order_type"));
        assertEquals(0, order.getInt("state"));
        assertEquals("21.00", order.getString("total"));
        assertEquals("少放辣", order.getString("remark"));
        assertEquals("小王", order.getString("linkman"));
        JSONArray goods = order.getJSONArray("goods_item");
        assertEquals("宫保鸡丁饭", goods.getJSONObject(0).getString("gname"));
        assertEquals("炸鸡翅", goods.getJSONObject(1).getString("gname"));
    }

    @Test
    public void deliveryContactIsCheckedThenSaved() throws Exception {
        login();
        chooseSchool();
        TakeOutAddressActivity a = launch(TakeOutAddressActivity.class);
        assertEquals("东湖大学", text(a.getWindow().getDecorView(), R.id.pay_school));
        // Each empty field is checked in turn: name, then room, then phone, each with its own
        // toast.
        a.findViewById(R.id.ushop_set_ok).performClick();
        assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
        type(a, R.id.eat_set_name, "小李");
        a.findViewById(R.id.ushop_set_ok).performClick();
        assertEquals("地址不能为空", ShadowToast.getTextOfLatestToast());
        type(a, R.id.eat_set_room, "5号楼202");
        a.findViewById(R.id.ushop_set_ok).performClick();
        assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
        // Ten digits pass the empty check but fail the format check.
        type(a, R.id.eat_set_phone, "1391234567");
        a.findViewById(R.id.ushop_set_ok).performClick();
        assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
        // None of the rejected attempts stored an address.
        assertEquals(0, addresses().length());

        type(a, R.id.eat_set_phone, "13912345670");
        a.findViewById(R.id.ushop_set_ok).performClick();
        waitFor(a::isFinishing);
        assertEquals("修改地址成功", ShadowToast.getTextOfLatestToast());
        JSONObject saved = addresses().getJSONObject(0);
        // The saved address id is the one now held by Contants.user; joining four fields lets one
        // assertion check them all, with is_default 1.
        assertEquals(Contants.user.getAddressId(), saved.getString("address_id"));
        assertEquals("小李 13912345670 5号楼202 1", saved.getString("consignee") + " " + saved.getString("phone") + " "
                + saved.getString("room") + " " + saved.getString("is_default"));
    }

    @Test
    public void contactIsKeptOnlyOnceTheServerHasSavedIt() throws Exception {
        chooseSchool();
        TakeOutAddressActivity guest = launch(TakeOutAddressActivity.class);
        type(guest, R.id.eat_set_name, "小李");
        type(guest, R.id.eat_set_room, "5号楼202");
        type(guest, R.id.eat_set_phone, "13912345670");
        guest.findViewById(R.id.ushop_set_ok).performClick();
        // Without a logged-in user the save only asks for login.
        waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));

        login();
        // Logging out on the server makes the token in Contants.user invalid while the app still
        // holds it.
        post("logout.php", "member_id", Contants.user.getMember_id(), "token", Contants.user.getToken());
        ShadowToast.reset();
        TakeOutAddressActivity a = launch(TakeOutAddressActivity.class);
        type(a, R.id.eat_set_name, "小李");
        type(a, R.id.eat_set_room, "5号楼202");
        type(a, R.id.eat_set_phone, "13912345670");
        a.findViewById(R.id.ushop_set_ok).performClick();
        waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        // The failed save must not set the consignee name, neither in memory nor in the cached
        // user.
        assertEquals(null, Contants.user.getConsigneeNmae());
        assertEquals(null, ((UserInfo) ACache.get(a).getAsObject("user")).getConsigneeNmae());
    }
}

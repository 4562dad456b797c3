/*
 * Drives the supermarket screens end to end: browsing the eat and drink grids with paging, adding
 * goods, the detail and search screens, the cart, checkout and the payment result. The cart is
 * kept in static Contants fields and in ACache, and both are cleared before each test. PayTask's
 * paid flag is reset after each test, so an unpaid result is the default. Helpers build grid cells
 * and cart rows from their adapters and tap them, count reads a goods' quantity from the shared
 * order, and serverCart asks the backend for the member's saved cart.
 */
package com.VELVEVIA.zalvaria.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.VELVEVIA.mimixiaoyuan.R;
import com.VELVEVIA.zalvaria.ACache;
import com.VELVEVIA.zalvaria.AppTest;
import com.VELVEVIA.zalvaria.Contants;
import com.VELVEVIA.zalvaria.activity.HomeActivity;
import com.VELVEVIA.zalvaria.activity.LoginActivity;
import com.VELVEVIA.zalvaria.activity.eat.MarketShoppingActivity;
import com.VELVEVIA.zalvaria.activity.my.AddressActivity;
import com.VELVEVIA.zalvaria.activity.qqpay.PaySuccessActivity;
import com.VELVEVIA.zalvaria.activity.supermarket.GoodsDetailActivity;
import com.VELVEVIA.zalvaria.activity.supermarket.SupermarketActivity;
import com.VELVEVIA.zalvaria.activity.supermarket.SupermarketDataProcessing;
import com.VELVEVIA.zalvaria.activity.supermarket.SupermarketPayActivity;
import com.VELVEVIA.zalvaria.activity.supermarket.SupermarketSearchActivity;
import com.VELVEVIA.zalvaria.activity.supermarket.SupermarketShoppingCartActivity;
import com.VELVEVIA.zalvaria.adapter.SupermarketEatAdapter;
import com.VELVEVIA.zalvaria.bean.SchoolBean;
import com.VELVEVIA.zalvaria.bean.SupermarketBean;
import com.VELVEVIA.zalvaria.bean.SupermarketDateBean;
import com.VELVEVIA.zalvaria.bean.SupermarketOrderBean;
import com.VELVEVIA.zalvaria.manager.SupermarketUpdateManager;
import com.alipay.sdk.app.PayTask;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The supermarket (特卖): browse, cart, detail, search, checkout and the payment result. */
public class MarketTest extends AppTest {

    @Before
    public void emptyCart() {
        Contants.productList = null;
        Contants.mSupermarketOrderBean = null;
        Contants.mSupermarketDateBean = null;
        Contants.mHistoryStr = null;
        Contants.mQQPayResultBean = null;
        ACache.get(RuntimeEnvironment.getApplication()).remove("supermarket_order");
        ACache.get(RuntimeEnvironment.getApplication()).remove("supermarket_date");
    }

    @After
    public void unpaid() {
        // A test that sets the paid flag would otherwise leave later payments paid.
        PayTask.setPaidForTest(false);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static AdapterView<?> grid(Activity a, int id) {
        // The grid inside the pull-to-refresh wrapper is the adapter view that holds the goods.
        return ((PullToRefreshGridView) a.findViewById(id)).getRefreshableView();
    }

    /** Taps the + of a goods cell as the grid draws it. */
    private static void add(AdapterView<?> grid, int position, int times) {
        // One cell is built and tapped repeatedly, so every tap goes through the adapter's handler
        // and its stock check.
        View cell = grid.getAdapter().getView(position, null, (ViewGroup) grid);
        for (int i = 0; i < times; i++) {
            cell.findViewById(R.id.img_supermarket_add).performClick();
        }
    }

    private static SupermarketActivity openMarket() {
        SupermarketActivity a = launch(SupermarketActivity.class);
        // The first page holds ten goods.
        waitFor(() -> grid(a, R.id.gv_eat).getAdapter().getCount() == 10);
        return a;
    }

    /** Scrolls the grid to its end, drags it up past its footer and lets go. */
    private static void pullUp(PullToRefreshGridView v) {
        // Scrolls in 50 px steps, at most 100 of them, until the grid cannot go further down, so
        // the drag below starts at the end.
        for (int i = 0; i < 100 && v.getRefreshableView().canScrollList(1); i++) {
            v.getRefreshableView().scrollListBy(50);
        }
        long t = SystemClock.uptimeMillis();
        // A down at y 900, a small move to 880, a long move to 300 and a release make a 600 px
        // upward drag past the footer.
        float[] ys = { 900, 880, 300, 300 };
        int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
        for (int i = 0; i < ys.length; i++) {
            // Every event shares down time t, and the event times are 1 ms apart.
            v.onTouchEvent(MotionEvent.obtain(t, t + i, actions[i], 100, ys[i], 0));
        }
    }

    /** The count of a goods in the order list the cart is saved from. */
    private static int count(long goodsId) {
        for (SupermarketBean b : Contants.mSupermarketOrderBean.getmSupermarketBean()) {
            if (b.getGoods_id() == goodsId) {
                return b.getGoodsCount();
            }
        }
        // Returns -1 when the goods is not in the order.
        return -1;
    }

    private static String serverCart() throws Exception {
        // An empty action reads the member's saved cart from cart.php, using the session's member
        // id and token.
        return post("canteen/cart.php", "action", "", "member_id", Contants.user.getMember_id(), "token",
                Contants.user.getToken());
    }

    @Test
    public void browseTabsAndPages() {
        SupermarketActivity a = openMarket();
        PullToRefreshGridView eat = (PullToRefreshGridView) a.findViewById(R.id.gv_eat);
        pullUp(eat);
        // The second page adds two goods for 12 in all; the last one, at index 11, is sold out.
        waitFor(() -> grid(a, R.id.gv_eat).getAdapter().getCount() == 12);
        View soldOut = grid(a, R.id.gv_eat).getAdapter().getView(11, null, eat);
        assertEquals("果冻", text(soldOut, R.id.tv_supermarketItem_goodsweight));
        assertEquals(View.VISIBLE, soldOut.findViewById(R.id.tvNone).getVisibility());
        // A sold-out cell shows tvNone and hides its plus.
        assertEquals(View.INVISIBLE, soldOut.findViewById(R.id.img_supermarket_add).getVisibility());

        // line2 switches to the drink tab, whose grid loads its own first page of ten.
        a.findViewById(R.id.line2).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.gv_drink).getVisibility());
        waitFor(() -> grid(a, R.id.gv_drink).getAdapter().getCount() == 10);
        View cola = grid(a, R.id.gv_drink).getAdapter().getView(0, null, eat);
        assertEquals("可乐", text(cola, R.id.tv_supermarketItem_goodsweight));
    }

    @Test
    public void addedGoodsAreSavedOnTheServerAndRestoredAtStart() throws Exception {
        login();
        SupermarketActivity a = openMarket();
        add(grid(a, R.id.gv_eat), 0, 2);
        add(grid(a, R.id.gv_eat), 8, 1);
        // Two of goods 101 and one of 109 make 3 units, with a total of 12.50.
        assertEquals("3", text(a, R.id.all));
        assertEquals("￥12.50", text(a, R.id.money));
        a.findViewById(R.id.iv_title_back).performClick();
        // Leaving the market saves the order to the cache and sends the cart to the server
        // asynchronously, so the server copy is polled.
        assertTrue(a.isFinishing());
        assertNotNull(ACache.get(a).getAsObject("supermarket_order"));
        waitFor(() -> {
            try {
                String cart = serverCart();
                return cart.contains("\"goods_id\":101") && cart.contains("\"goods_id\":109");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        String cart = serverCart();
        // The regex also checks order: 101 with num 2 comes before 109 with num 1.
        assertTrue(cart, cart.matches(".*\"goods_id\":101.*\"num\":\"2\".*\"goods_id\":109.*\"num\":\"1\".*"));

        // Clears the local cart so only the server copy is left, then caches school 1 so the home
        // screen loads that cart.
        emptyCart();
        SchoolBean school = new SchoolBean();
        school.setSchool_id("1");
        ACache.get(RuntimeEnvironment.getApplication()).put("school", school);
        launch(HomeActivity.class);
        waitFor(() -> Contants.mSupermarketDateBean != null);
        // The restored product list has one entry per unit: 2 + 1 = 3.
        assertEquals(3, Contants.productList.size());
        SupermarketActivity again = openMarket();
        assertEquals("3", text(again, R.id.all));
        assertEquals("￥12.50", text(again, R.id.money));
    }

    @Test
    public void goodsDetailShowsAndAddsTheGoods() throws Exception {
        login();
        SupermarketActivity a = openMarket();
        // Position 1 is the second cell, goods 102.
        grid(a, R.id.gv_eat).performItemClick(null, 1, 1);
        Intent started = nextStarted();
        assertEquals(GoodsDetailActivity.class.getName(), started.getComponent().getClassName());
        GoodsDetailActivity d = launch(GoodsDetailActivity.class, started);
        assertEquals("番茄薯片", text(d, R.id.tv_supermarketDetail_goodsName));
        assertEquals("￥5.50", text(d, R.id.tv_supermarketDetail_price));
        assertEquals("月销：98", text(d, R.id.tv_supermarketDetail_sale));
        assertNotNull(d.findViewById(R.id.asvp_supermarket));
        d.findViewById(R.id.ll_item_add).performClick();
        d.findViewById(R.id.ll_item_add).performClick();
        assertEquals("2", text(d, R.id.all));
        // Both taps on the detail screen reach the shared order that count reads.
        assertEquals(2, count(102));
        d.findViewById(R.id.car_detail).performClick();
        assertEquals(SupermarketShoppingCartActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void searchShowsResultsHistoryAndAdds() {
        SupermarketSearchActivity s = launch(SupermarketSearchActivity.class);
        TextView input = (TextView) s.findViewById(R.id.et_supermarket_search);
        input.setText("薯片");
        input.requestFocus();
        // The shadow's focus is set by hand so the search screen finds its input focused.
        Shadows.shadowOf(s).setCurrentFocus(input);
        s.findViewById(R.id.btn_supermarket_search).performClick();
        waitFor(() -> s.findViewById(R.id.ll_search_two).getVisibility() == View.VISIBLE);
        AdapterView<?> results = (AdapterView<?>) s.findViewById(R.id.gv_search_show);
        // Two goods match, and the term becomes the first history entry.
        assertEquals(2, results.getAdapter().getCount());
        assertEquals("薯片", text(s, R.id.tv_history1));
        View cell = results.getAdapter().getView(1, null, (ViewGroup) results);
        assertEquals("番茄薯片", text(cell, R.id.tv_supermarketItem_goodsweight));
        cell.findViewById(R.id.img_supermarket_add).performClick();
        assertEquals("1", text(s, R.id.tv_all_show));
        // Adding from a search result updates the shared order and the search screen's own
        // counter.
        assertEquals(1, count(102));
    }

    /** Opens the cart from the market's bottom bar with goods 101 x2, 102 x1 and 103 x1. */
    private static SupermarketShoppingCartActivity openCart() throws Exception {
        login();
        SupermarketActivity a = openMarket();
        add(grid(a, R.id.gv_eat), 0, 2);
        add(grid(a, R.id.gv_eat), 1, 1);
        add(grid(a, R.id.gv_eat), 2, 1);
        // The bottom bar's pay button opens the cart screen.
        a.findViewById(R.id.pay).performClick();
        return launch(SupermarketShoppingCartActivity.class, nextStarted());
    }

    private static View row(SupermarketShoppingCartActivity c, int position) {
        AdapterView<?> list = (AdapterView<?>) c.findViewById(R.id.shopping_cart_list);
        // Cart rows are built from the adapter, like the grid cells.
        return list.getAdapter().getView(position, null, (ViewGroup) list);
    }

    @Test
    public void cartChangesSelectsDeletesAndPicksTheAddress() throws Exception {
        SupermarketShoppingCartActivity c = openCart();
        assertEquals("￥24.30", text(c, R.id.tv_total_money));
        row(c, 0).findViewById(R.id.buycar_add).performClick();
        // One more unit on row 0 adds 5.50; one less brings back 24.30, and unchecking row 1 takes
        // another 5.50 off, leaving 18.80.
        assertEquals("￥29.80", text(c, R.id.tv_total_money));
        row(c, 0).findViewById(R.id.buycar_reduction).performClick();
        row(c, 1).findViewById(R.id.img_choose).performClick();
        assertEquals("￥18.80", text(c, R.id.tv_total_money));

        // img_common_checked toggles select-all: the first click selects every row (24.30), the
        // second none (0.00).
        c.findViewById(R.id.img_common_checked).performClick();
        assertEquals("￥24.30", text(c, R.id.tv_total_money));
        c.findViewById(R.id.img_common_checked).performClick();
        assertEquals("￥0.00", text(c, R.id.tv_total_money));
        ShadowToast.reset();
        c.findViewById(R.id.tv_pay).performClick();
        assertEquals("请选择商品", ShadowToast.getTextOfLatestToast());
        // With nothing chosen, pay only toasts and starts no screen.
        assertNull(nextStarted());

        row(c, 1).findViewById(R.id.img_choose).performClick();
        row(c, 2).findViewById(R.id.img_choose).performClick();
        // Rows 1 and 2 are chosen again and deleted, leaving one goods line of two units.
        c.findViewById(R.id.img_more_search).performClick();
        assertEquals(1, Contants.mSupermarketOrderBean.getmSupermarketBean().size());
        assertEquals(2, Contants.productList.size());

        c.findViewById(R.id.ll_supermarket_address).performClick();
        Intent pick = nextStarted();
        assertEquals(AddressActivity.class.getName(), pick.getComponent().getClassName());
        assertTrue(pick.getBooleanExtra("isCart", false));
        Intent address = new Intent().putExtra("phone", "13900000001").putExtra("name", "王五")
                .putExtra("address", "示范大学 1号楼 301").putExtra("build_id", "1").putExtra("address_id", "9");
        // The picked address returns with result code 100; the cart shows the name and copies the
        // address into Contants.user.
        Shadows.shadowOf(c).receiveResult(pick, 100, address);
        assertEquals("王五", text(c, R.id.tv_supermarket_name));
        assertEquals("示范大学 1号楼 301", Contants.user.getAddress());

        View swiped = row(c, 0);
        ((ViewGroup) ((ViewGroup) swiped).getChildAt(1)).getChildAt(0).performClick();
        assertEquals(0, Contants.productList.size());
        assertTrue(c.isFinishing());
    }

    /** Checks out 101 x2 from the cart to the pay screen, with the member's address in the session. */
    private static SupermarketPayActivity openPay() throws Exception {
        login();
        Contants.user.setConsigneeNmae("王五");
        Contants.user.setConsigneePhone("13900000001");
        Contants.user.setAddress("示范大学 1号楼 301");
        SupermarketActivity a = openMarket();
        add(grid(a, R.id.gv_eat), 0, 2);
        a.findViewById(R.id.pay).performClick();
        SupermarketShoppingCartActivity c = launch(SupermarketShoppingCartActivity.class, nextStarted());
        c.findViewById(R.id.tv_pay).performClick();
        Intent started = nextStarted();
        assertEquals("王五", started.getStringExtra("name"));
        SupermarketPayActivity p = launch(SupermarketPayActivity.class, started);
        // Two of goods 101 at 6.00 each.
        assertEquals("￥12.00", text(p, R.id.totalmoney));
        return p;
    }

    /** Pays on the pay screen and opens the result screen the app asks for. */
    private static PaySuccessActivity pay(SupermarketPayActivity p) {
        p.findViewById(R.id.pay).performClick();
        // The result screen starts after the order reply, so the test polls for it.
        waitFor(() -> peekStarted() != null);
        Intent result = nextStarted();
        assertEquals(PaySuccessActivity.class.getName(), result.getComponent().getClassName());
        return launch(PaySuccessActivity.class, result);
    }

    @Test
    public void checkoutPlacesAnUnpaidOrderAndOffersToPayAgain() throws Exception {
        SupermarketPayActivity p = openPay();
        ShadowToast.reset();
        p.findViewById(R.id.pay_qq).performClick();
        p.findViewById(R.id.pay).performClick();
        waitFor(() -> p.getString(R.string.can_not_support_qq_pay2).equals(ShadowToast.getTextOfLatestToast()));
        // The pay_qq attempt already placed an order, with payment method 1.
        assertTrue(backend.orderJson(backend.lastOrderSn()).contains("\"payment_method\":1"));

        p.findViewById(R.id.pay_zhifubao).performClick();
        PaySuccessActivity r = pay(p);
        // The pay_zhifubao attempt placed its own order, read back as the latest one.
        String sn = backend.lastOrderSn();
        String order = backend.orderJson(sn);
        assertTrue(order, order.contains("\"state\":0") && order.contains("\"total\":\"12.00\"")
                && order.contains("\"linkman\":\"王五\""));
        assertEquals("未支付", text(r, R.id.tv_Paid));
        assertEquals("￥12.00", text(r, R.id.tv_money));
        assertEquals(sn, text(r, R.id.tv_transaction_id));
        // An unpaid result keeps the cart, with two units still in the product list.
        assertEquals(2, Contants.productList.size());
        r.findViewById(R.id.bt_qqpay_view).performClick();
        Intent again = nextStarted();
        assertEquals(MarketShoppingActivity.class.getName(), again.getComponent().getClassName());
        MarketShoppingActivity m = launch(MarketShoppingActivity.class, again);
        assertEquals("￥12.00", text(m, R.id.pay_total_amount));
        m.findViewById(R.id.btn_again_pay).performClick();
        waitFor(() -> peekStarted() != null);
        assertEquals(PaySuccessActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Paying again reuses the same order number.
        assertEquals(sn, Contants.mQQPayResultBean.getTransaction_id());
    }

    @Test
    public void paidResultEmptiesTheCart() throws Exception {
        SupermarketPayActivity p = openPay();
        // With the flag set the result reads paid, and the cart is then emptied locally and on the
        // server.
        PayTask.setPaidForTest(true);
        PaySuccessActivity r = pay(p);
        assertEquals("支付成功", text(r, R.id.tv_Paid));
        assertEquals(backend.lastOrderSn(), text(r, R.id.tv_transaction_id));
        assertEquals(0, Contants.productList.size());
        assertNull(Contants.mSupermarketDateBean);
        waitFor(() -> {
            try {
                return serverCart().contains("\"data\":[]");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    @Test
    public void stockLimitAndTotals() {
        SupermarketActivity a = openMarket();
        ShadowToast.reset();
        // Eleven taps on goods 110, which has a stock of 10: the eleventh is refused.
        add(grid(a, R.id.gv_eat), 9, 11);
        assertEquals("库存不够了", ShadowToast.getTextOfLatestToast());
        assertEquals("10", text(a, R.id.all));
        // 10 x 8.50 = 85.00.
        assertEquals("￥85.00", text(a, R.id.money));
        assertEquals(10, count(110));
    }

    @Test
    public void aTabShownAgainLoadsItsOwnNextPageAndAnEmptiedCartStaysEmpty() {
        SupermarketActivity a = openMarket();
        a.findViewById(R.id.line2).performClick();
        waitFor(() -> grid(a, R.id.gv_drink).getAdapter().getCount() == 10);
        // Back on the eat tab, the pull must load eat's second page, not drink's.
        a.findViewById(R.id.line1).performClick();
        pullUp((PullToRefreshGridView) a.findViewById(R.id.gv_eat));
        waitFor(() -> grid(a, R.id.gv_eat).getAdapter().getCount() == 12);

        add(grid(a, R.id.gv_eat), 0, 1);
        // Setting the shown count to 0 while an item is in the order is enough for pay to refuse
        // and start nothing.
        a.setShoopingNum(0);
        ShadowToast.reset();
        a.findViewById(R.id.pay).performClick();
        assertEquals("购物车是空的", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
    }

    @Test
    public void cartHelpersOnANewCartKeepTheOrderAndTotals() {
        Locale locale = Locale.getDefault();
        // The German locale writes decimals with a comma, so this checks that parsing 3.50 and the
        // totals do not depend on the default locale.
        Locale.setDefault(Locale.GERMANY);
        try {
            SupermarketBean b = new SupermarketBean();
            b.setGoods_id(101);
            b.setPrice("3.50");
            // The first add creates the order bean when none exists.
            SupermarketDataProcessing.addDate(b);
            assertNotNull(Contants.mSupermarketOrderBean);
            SupermarketDataProcessing.addDate(b);
            // Two units at 3.50 total 7.0.
            assertEquals(7.0, SupermarketDataProcessing.getTotalPrice(), 0);
            // removeDate takes off one unit, and removeAllItemDate drops what is left of that
            // goods.
            SupermarketDataProcessing.removeDate(b);
            assertEquals(1, Contants.productList.size());
            SupermarketDataProcessing.removeAllItemDate(b);
            assertEquals(0, Contants.productList.size());
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void goodsWithoutAStockFigureCannotBeAdded() {
        SupermarketActivity a = openMarket();
        SupermarketBean b = new SupermarketBean();
        b.setGoods_id(120);
        b.setPrice("2.00");
        List<SupermarketBean> goods = new ArrayList<SupermarketBean>(Arrays.asList(b));
        // A standalone adapter over one goods whose stock is unset.
        SupermarketEatAdapter adapter = new SupermarketEatAdapter(a, goods, a);
        adapter.set(goods);
        ShadowToast.reset();
        adapter.getView(0, null, grid(a, R.id.gv_eat)).findViewById(R.id.img_supermarket_add).performClick();
        assertEquals("库存不够了", ShadowToast.getTextOfLatestToast());

        // The detail screen gets the same bean through its goods extra and also refuses it.
        GoodsDetailActivity d = launch(GoodsDetailActivity.class, new Intent().putExtra("goods", b));
        ShadowToast.reset();
        d.findViewById(R.id.ll_item_add).performClick();
        assertEquals("库存不够了", ShadowToast.getTextOfLatestToast());
        // Neither attempt added anything.
        assertEquals(0, SupermarketDataProcessing.getTotalNumber());
    }

    @Test
    public void restoredCartKeepsTheSettlementValues() throws Exception {
        login();
        SupermarketOrderBean order = new SupermarketOrderBean();
        order.setSend_out("10.00");
        order.setFreesp("20.00");
        // The order already carries settlement values before the server's cart arrives.
        Contants.mSupermarketOrderBean = order;
        // The manager is started directly with a handler on this thread; once it fills the goods
        // list, the earlier send_out and freesp must still be there.
        SupermarketUpdateManager m = new SupermarketUpdateManager(RuntimeEnvironment.getApplication(), false);
        m.setHandler(new Handler());
        m.put("action", "");
        m.put("cart", "");
        m.start();
        waitFor(() -> Contants.mSupermarketOrderBean.getmSupermarketBean() != null);
        assertEquals("10.00", Contants.mSupermarketOrderBean.getSend_out());
        assertEquals("20.00", Contants.mSupermarketOrderBean.getFreesp());
    }

    @Test
    public void searchCartOpensAfterLoggingIn() throws Exception {
        SupermarketDateBean date = new SupermarketDateBean();
        date.setCount(1);
        // A count of 1 and an order bean give the search screen's cart button goods to open.
        Contants.mSupermarketDateBean = date;
        Contants.mSupermarketOrderBean = new SupermarketOrderBean();
        ActivityController<SupermarketSearchActivity> c = Robolectric.buildActivity(SupermarketSearchActivity.class)
                .setup();
        c.get().findViewById(R.id.fm_car_detail_show).performClick();
        // While logged out, the cart button leads to the login screen.
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        login();
        // After logging in, pausing and resuming the same screen lets its cart button open the
        // cart.
        c.pause().resume();
        c.get().findViewById(R.id.fm_car_detail_show).performClick();
        assertEquals(SupermarketShoppingCartActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}

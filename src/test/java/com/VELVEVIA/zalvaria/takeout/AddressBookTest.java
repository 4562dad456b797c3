/*
 * Drives the address book against the backend: adding and editing through AddressEditActivity with
 * its building picker, setting a default, deleting an address, a failed load, and picking an
 * address for the cart. Results between screens are passed by hand. The test takes the intent
 * started for a result, launches the target screen, and feeds its result code and intent back with
 * receiveResult. Saved addresses are read back from the server with TakeoutTest.addresses.
 */
package com.VELVEVIA.zalvaria.takeout;

import static com.VELVEVIA.zalvaria.takeout.TakeoutTest.addresses;
import static com.VELVEVIA.zalvaria.takeout.TakeoutTest.chooseSchool;
import static com.VELVEVIA.zalvaria.takeout.TakeoutTest.text;
import static com.VELVEVIA.zalvaria.takeout.TakeoutTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.VELVEVIA.mimixiaoyuan.R;
import com.VELVEVIA.zalvaria.AppTest;
import com.VELVEVIA.zalvaria.Contants;
import com.VELVEVIA.zalvaria.activity.HomeActivity;
import com.VELVEVIA.zalvaria.activity.my.AddressActivity;
import com.VELVEVIA.zalvaria.activity.my.AddressEditActivity;
import com.VELVEVIA.zalvaria.ushop.UshopActivity;

import backend.Backend;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.util.ArrayList;

public class AddressBookTest extends AppTest {

    static Activity book(Intent intent) {
        // The class is set on the caller's intent, so extras such as isCart reach the built
        // screen; setup runs the full start-up lifecycle.
        intent.setClass(RuntimeEnvironment.getApplication(), AddressActivity.class);
        return Robolectric.buildActivity(AddressActivity.class, intent).setup().get();
    }

    /** Row i of the address list (after the list's pull header). */
    static View row(Activity book, int i) {
        ListView l = (ListView) book.findViewById(R.id.prlv_address);
        // Adding one skips the pull header at adapter position 0, so i counts addresses from 0.
        return l.getAdapter().getView(i + 1, null, l);
    }

    static int rows(Activity book) {
        ListView l = (ListView) book.findViewById(R.id.prlv_address);
        // -1 stands for no adapter yet, so a wait for 0 rows cannot pass before the list is set
        // up.
        return l.getAdapter() == null ? -1 : l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
    }

    /** Saves an address in building 4 (1号楼夜猫店) for the member, as a client would. */
    static void saved(String room) throws Exception {
        // The address is posted straight to the API, so rows exist before the screen opens.
        post("mycenter/set_address.php", "member_id", Contants.user.getMember_id(), "token", Contants.user.getToken(), "oper",
                "add", "room", room, "consignee", "小张", "phone", "13900001111", "build_id", "4", "auto", "0");
    }

    @Test
    public void mineTabOpensTheBookWhereAnAddressIsAddedAndEdited() throws Exception {
        login();
        chooseSchool();
        HomeActivity home = launch(HomeActivity.class);
        home.findViewById(R.id.rdoBtn_home_mine).performClick();
        waitFor(() -> home.findViewById(R.id.rl_mine_managereAddress) != null);
        // This consumes an activity start left over from switching to the mine tab, so the next
        // nextStarted returns the address book's intent.
        nextStarted();
        home.findViewById(R.id.rl_mine_managereAddress).performClick();
        Intent started = nextStarted();
        assertEquals(AddressActivity.class.getName(), started.getComponent().getClassName());
        Activity book = book(started);
        // Both checks must hold: the add button is visible and the list is set up with no rows.
        waitFor(() -> book.findViewById(R.id.tvAddAddr).getVisibility() == View.VISIBLE && rows(book) == 0);

        book.findViewById(R.id.tvAddAddr).performClick();
        IntentForResult add = Shadows.shadowOf(book).getNextStartedActivityForResult();
        Activity edit = launch(AddressEditActivity.class, add.intent);
        assertEquals("添加收货地址", text(edit.getWindow().getDecorView(), R.id.tv_title_name));
        edit.findViewById(R.id.btn_address_save).performClick();
        // Saving with no building chosen is refused before anything else is checked.
        assertEquals("请选择学校宿舍楼", ShadowToast.getTextOfLatestToast());

        edit.findViewById(R.id.ll_school_build).performClick();
        IntentForResult pick = Shadows.shadowOf(edit).getNextStartedActivityForResult();
        // The building picker is opened with isTemai set to true.
        assertTrue(pick.intent.getBooleanExtra("isTemai", false));
        Activity builds = launch(UshopActivity.class, pick.intent);
        IntentForResult school = Shadows.shadowOf(builds).getNextStartedActivityForResult();
        // This answers the picker's own school request as if school 1 had been chosen, so the
        // picker loads that school's three buildings.
        Shadows.shadowOf(builds).receiveResult(school.intent, Activity.RESULT_OK,
                new Intent().putExtra("schoolid", "1").putExtra("schoolname", "东湖大学"));
        ListView list = (ListView) builds.findViewById(R.id.ushop_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        // Tapping the first building sets the picker's result, which the test then hands to the
        // edit screen.
        list.getAdapter().getView(0, null, list).performClick();
        Shadows.shadowOf(edit).receiveResult(pick.intent, Shadows.shadowOf(builds).getResultCode(),
                Shadows.shadowOf(builds).getResultIntent());
        assertEquals("1号楼夜猫店", text(edit.getWindow().getDecorView(), R.id.tv_school_build));

        type(edit, R.id.edt_addAddress_province, "小赵");
        type(edit, R.id.edt_addAddress_phone, "1390000222");
        edit.findViewById(R.id.btn_address_save).performClick();
        // A 10-digit phone number is refused, and the toast includes the digit count, 10.
        assertEquals("手机号码不规范  10", ShadowToast.getTextOfLatestToast());
        type(edit, R.id.edt_addAddress_phone, "13900002222");
        type(edit, R.id.edt_addAddress_address, "301");
        edit.findViewById(R.id.btn_address_save).performClick();
        waitFor(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(edit).getResultCode());

        // The book reloads on a RESULT_OK result even with no data intent.
        Shadows.shadowOf(book).receiveResult(add.intent, Activity.RESULT_OK, null);
        waitFor(() -> rows(book) == 1);
        // The row text joins the school name, the building and the room.
        assertEquals("东湖大学 1号楼夜猫店 301", text(row(book, 0), R.id.tv_addressItem_address));

        row(book, 0).findViewById(R.id.ll_address_editor).performClick();
        Activity change = launch(AddressEditActivity.class, Shadows.shadowOf(book).getNextStartedActivityForResult().intent);
        assertEquals("小赵", text(change.getWindow().getDecorView(), R.id.edt_addAddress_province));
        type(change, R.id.edt_addAddress_address, "302");
        change.findViewById(R.id.btn_address_save).performClick();
        waitFor(change::isFinishing);
        // An edit updates the address in place: there is still one address, the room is changed
        // and the building is kept.
        JSONArray saved = addresses();
        assertEquals(1, saved.length());
        assertEquals("302", saved.getJSONObject(0).getString("room"));
        assertEquals("4", saved.getJSONObject(0).getString("build_id"));
    }

    @Test
    public void defaultIsSetAfterConfirmAndAnAddressIsDeleted() throws Exception {
        login();
        chooseSchool();
        saved("101");
        saved("102");
        Activity book = book(new Intent());
        waitFor(() -> rows(book) == 2);
        // Setting the second row as default asks for confirmation first, and the request goes out
        // only after the positive button.
        row(book, 1).findViewById(R.id.ll_address_default).performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "默认地址已修改".equals(ShadowToast.getTextOfLatestToast()));
        JSONArray saved = addresses();
        // Only the second address is the default, and Contants.user now holds its id.
        assertEquals("0 1", saved.getJSONObject(0).getString("is_default") + " " + saved.getJSONObject(1).getString("is_default"));
        assertEquals(saved.getJSONObject(1).getString("address_id"), Contants.user.getAddressId());

        row(book, 0).findViewById(R.id.ll_address_delete).performClick();
        // The row leaves the list at once, before the server's answer shows the deleted toast.
        assertEquals(1, rows(book));
        waitFor(() -> "已经删除".equals(ShadowToast.getTextOfLatestToast()));
        saved = addresses();
        assertEquals(1, saved.length());
        assertEquals("102", saved.getJSONObject(0).getString("room"));
    }

    @Test
    public void aFailedLoadEndsTheRefreshAndSaysSo() throws Exception {
        login();
        // With the backend stopped, the load fails. The finally block restarts the backend on the
        // port from app.baseUrl, so later tests have a server even if this one fails.
        backend.stop();
        try {
            Activity book = book(new Intent());
            ListView l = (ListView) book.findViewById(R.id.prlv_address);
            ArrayList<View> busy = new ArrayList<View>();
            waitFor(() -> {
                busy.clear();
                // The pull header at position 0 must no longer show the refreshing text, and the
                // failure toast must be shown.
                l.getAdapter().getView(0, null, l).findViewsWithText(busy, "正在刷新", View.FIND_VIEWS_WITH_TEXT);
                return busy.isEmpty() && "获取收货地址失败".equals(ShadowToast.getTextOfLatestToast());
            });
        } finally {
            backend = Backend.start(URI.create(System.getProperty("app.baseUrl")).getPort());
        }
    }

    @Test
    public void pickerGivesTheTappedAddressBackToTheCart() throws Exception {
        login();
        chooseSchool();
        saved("201");
        Activity book = book(new Intent().putExtra("isCart", true));
        waitFor(() -> rows(book) == 1);
        ListView list = (ListView) book.findViewById(R.id.prlv_address);
        // Position 1 is the first address past the header.
        list.performItemClick(row(book, 0), 1, 0);
        assertTrue(book.isFinishing());
        // In cart mode, picking finishes the screen with result code 100 and the address fields as
        // extras.
        assertEquals(100, Shadows.shadowOf(book).getResultCode());
        Intent data = Shadows.shadowOf(book).getResultIntent();
        assertEquals(addresses().getJSONObject(0).getString("address_id"), data.getStringExtra("address_id"));
        assertEquals("小张 13900001111 4", data.getStringExtra("name") + " " + data.getStringExtra("phone") + " "
                + data.getStringExtra("build_id"));
        assertEquals("东湖大学 1号楼夜猫店 201", data.getStringExtra("address"));
        // Picking also stores the consignee name on Contants.user.
        assertEquals("小张", Contants.user.getConsigneeNmae());
    }
}

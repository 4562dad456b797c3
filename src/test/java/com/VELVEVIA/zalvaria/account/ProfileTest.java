/*
 * Tests the profile screen EditMyMessage: changing the name, sex and bound phone, backing out of
 * an edit, opening the screen with no user, replacing the avatar through the picker and crop
 * screen, and logging out. Edits go through ModifyUserActivity, and modify hands its result back
 * to the profile by hand because each activity is built separately. What the server stored is then
 * read back through a login reply.
 */
package com.VELVEVIA.zalvaria.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.VELVEVIA.mimixiaoyuan.R;
import com.VELVEVIA.zalvaria.ACache;
import com.VELVEVIA.zalvaria.Contants;
import com.VELVEVIA.zalvaria.activity.LoginActivity;
import com.VELVEVIA.zalvaria.activity.my.EditMyMessage;
import com.VELVEVIA.zalvaria.activity.my.ModifyUserActivity;
import com.VELVEVIA.zalvaria.tool.MD5;
import com.soundcloud.android.crop.CropImageActivity;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.function.Consumer;

import org.junit.Test;

public class ProfileTest extends AccountTestBase {

    /**
     * The profile takes the shown name and login name from these intent extras.
     */
    static EditMyMessage openProfile(String phone) {
        Intent in = new Intent();
        in.putExtra("userName", Contants.user.getTrue_name());
        in.putExtra("loginName", phone);
        return launch(EditMyMessage.class, in);
    }

    /** Taps the row, lets run fill the ModifyUserActivity it opens, and hands its result back. */
    static void modify(EditMyMessage a, int row, Consumer<ModifyUserActivity> run) {
        click(a, row);
        Intent in = started(ModifyUserActivity.class);
        ModifyUserActivity m = launch(ModifyUserActivity.class, in);
        run.accept(m);
        waitFor(m::isFinishing);
        // receiveResult delivers the editor's result code and intent to the profile, using the
        // intent the profile started so that the request code matches.
        shadowOf(a).receiveResult(in, shadowOf(m).getResultCode(), shadowOf(m).getResultIntent());
    }

    static String loginReply(String phone) throws Exception {
        return post("login.php", "login_name", phone, "password", MD5.getMD5("123456"));
    }

    @Test
    public void changeNameSexAndPhone() throws Exception {
        String phone = loginCached();
        String newPhone = newPhone();
        EditMyMessage a = openProfile(phone);
        modify(a, R.id.tv_edit_mine_name, m -> {
            // An empty name is refused with a toast and the editor stays open; a filled name
            // finishes it.
            type(m, R.id.edt_modify_name, "");
            clickForToast(m, R.id.bt_modify_determine, "请填写用户名");
            type(m, R.id.edt_modify_name, "小王");
            click(m, R.id.bt_modify_determine);
        });
        assertEquals("小王", text(a, R.id.tv_edit_mine_name));
        click(a, R.id.tv_edit_mine_sex);
        // The sex choice opens a popup window; its girl button is tapped on the latest popup the
        // application shadow recorded.
        shadowOf(a.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.bt_girl).performClick();
        // The label changes only after the change has completed, hence the wait.
        waitFor(() -> text(a, R.id.tv_edit_mine_sex).equals("女"));
        modify(a, R.id.tv_edit_mine_bind, m -> {
            // For the bind row, the editor shows its phone section.
            assertEquals(View.VISIBLE, m.findViewById(R.id.ll_bound_phone).getVisibility());
            type(m, R.id.edt_bound_phone, newPhone);
            click(m, R.id.tv_bound_register_getVerify);
            waitFor(() -> backend.lastSms(newPhone) != null);
            type(m, R.id.edt_bound_register_enterVerify, backend.lastSms(newPhone));
            click(m, R.id.bt_bound_phone);
        });
        assertEquals(newPhone, text(a, R.id.tv_edit_mine_bind));
        assertEquals(newPhone, Contants.user.getLogin_name());
        String reply = loginReply(newPhone);
        // A login with the new phone shows that the server stored all three changes, with the girl
        // choice stored as sex 2.
        assertTrue(reply, reply.contains("\"login_name\":\"" + newPhone) && reply.contains("\"true_name\":\"小王\"") && reply.contains("\"sex\":\"2\""));
    }

    @Test
    public void backingOutOfThePhoneEditorKeepsThePhone() throws Exception {
        String phone = loginCached();
        EditMyMessage a = openProfile(phone);
        // Backing out sends no new phone, so the shown phone must stay the same.
        modify(a, R.id.tv_edit_mine_bind, m -> m.onBackPressed());
        assertEquals(phone, text(a, R.id.tv_edit_mine_bind));
    }

    @Test
    public void theProfileOpensWithNoUserLoggedIn() {
        EditMyMessage a = launch(EditMyMessage.class);
        // With no user, the sex label shows its default text and the logout button only shows a
        // toast.
        assertEquals("迷之性别", text(a, R.id.tv_edit_mine_sex));
        clickForToast(a, R.id.btn_edit_mine_finish_number, "您还没登录");
    }

    @Test
    public void changeTheAvatar() throws Exception {
        EditMyMessage a = openProfile(loginCached());
        File picked = new File(a.getCacheDir(), "picked.png");
        // The picked file holds the current avatar's bytes, fetched from the backend.
        Files.write(picked.toPath(), new URL(Contants.user.getHead_pic()).openStream().readAllBytes());
        click(a, R.id.tv_edit_mine_change_photo);
        Intent pick = nextStarted();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The picker's result is handed back by hand with the file URI, which makes the profile
        // ask for the crop screen.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = started(CropImageActivity.class);
        // the crop screen (the served AAR) writes the square picture to the output it was given
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Copying the picked file to the output makes the uploaded bytes known, so they can be
        // compared with what is served.
        Files.copy(picked.toPath(), new File(output.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        String old = Contants.user.getHead_pic();
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
        // A new head_pic URL after the upload shows that the upload has finished.
        waitFor(() -> !old.equals(Contants.user.getHead_pic()));
        byte[] cropped = Files.readAllBytes(new File(output.getPath()).toPath());
        // The served avatar must match the output file byte for byte.
        assertTrue(Arrays.equals(cropped, new URL(Contants.user.getHead_pic()).openStream().readAllBytes()));
    }

    @Test
    public void logOutFromTheProfile() throws Exception {
        EditMyMessage a = openProfile(loginCached());
        // Logging out here clears the user in memory and in the cache, asks for the login screen
        // and finishes the profile.
        clickForToast(a, R.id.btn_edit_mine_finish_number, "账号已退出，请重新登录");
        assertNull(Contants.user);
        assertNull(ACache.get(a).getAsObject("user"));
        started(LoginActivity.class);
        assertTrue(a.isFinishing());
    }
}

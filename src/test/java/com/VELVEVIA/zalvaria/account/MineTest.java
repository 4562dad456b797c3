/*
 * Covers the mine tab and the screens it leads to. The tab shows the logged-in user's name,
 * account, points and avatar, and each row opens its screen. Logging out clears the user and
 * brings back the index page. The feedback, about and settings screens are checked on their own,
 * and the settings logout also invalidates the token on the server.
 */
package com.VELVEVIA.zalvaria.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.VELVEVIA.mimixiaoyuan.R;
import com.VELVEVIA.zalvaria.ACache;
import com.VELVEVIA.zalvaria.Contants;
import com.VELVEVIA.zalvaria.activity.HomeActivity;
import com.VELVEVIA.zalvaria.activity.LoginActivity;
import com.VELVEVIA.zalvaria.activity.my.AboutActivity;
import com.VELVEVIA.zalvaria.activity.my.AddressActivity;
import com.VELVEVIA.zalvaria.activity.my.AdviceActivity;
import com.VELVEVIA.zalvaria.activity.my.ChangePwdActivity;
import com.VELVEVIA.zalvaria.activity.my.EditMyMessage;
import com.VELVEVIA.zalvaria.activity.my.MinePublishActivity;
import com.VELVEVIA.zalvaria.activity.my.SettingActivity;
import com.VELVEVIA.zalvaria.bean.UserInfo;
import com.VELVEVIA.zalvaria.utils.HttpUtils;
import com.VELVEVIA.zalvaria.fragment.IndexFragment_new;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import android.support.v4.view.ViewPager;

import org.junit.Test;

public class MineTest extends AccountTestBase {

    @Test
    public void mineTabShowsTheUserOpensItsRowsAndLogsOut() throws Exception {
        String phone = loginCached();
        // Kept so the avatar can be looked up in the image loader's memory cache once it is shown.
        String avatar = Contants.user.getHead_pic();
        HomeActivity home = launch(HomeActivity.class);
        // the index page's banners have come (a second index page started before them would get their replies)
        waitFor(() -> ((ViewPager) home.findViewById(R.id.asvp_index_ad)).getAdapter().getCount() > 0
                && ((ViewPager) home.findViewById(R.id.ad_bottom_pager)).getAdapter().getCount() > 0);
        click(home, R.id.rdoBtn_home_mine);
        // The mine fragment's views exist only after the tab switch has loaded the fragment.
        waitFor(() -> home.findViewById(R.id.tv_mine_midou) != null);
        // A new member's shown name is 用户 followed by the last four digits of the eleven-digit
        // phone, the substring from index 7.
        assertEquals("用户" + phone.substring(7), text(home, R.id.tv_mine_userName));
        assertEquals("用户" + phone.substring(7), text(home, R.id.tv_mine_userAccount));
        assertEquals("蜜豆：0", text(home, R.id.tv_mine_midou));
        // The avatar counts as shown once a bitmap for its URI is in the memory cache.
        waitFor(() -> !MemoryCacheUtils.findCachedBitmapsForImageUri(avatar, ImageLoader.getInstance().getMemoryCache()).isEmpty());
        int[] rows = { R.id.rl_mine_managereAddress, R.id.rl_mine_minePublish, R.id.rl_mine_minePwd, R.id.rl_mine_advices,
                R.id.rl_mine_about, R.id.iv_mine_userHeader };
        Class<?>[] screens = { AddressActivity.class, MinePublishActivity.class, ChangePwdActivity.class,
                AdviceActivity.class, AboutActivity.class, EditMyMessage.class };
        // rows and screens are paired by index; started skips any other screen asked for in
        // between.
        for (int i = 0; i < rows.length; i++) {
            click(home, rows[i]);
            started(screens[i]);
        }
        click(home, R.id.btnLoginout);
        // Logout clears the user in memory and in the cache at once, without waiting for a reply;
        // only the return of the index page is waited for.
        assertNull(Contants.user);
        assertNull(ACache.get(home).getAsObject("user"));
        waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.fl_home_content) instanceof IndexFragment_new);
    }

    @Test
    public void feedbackIsSentAndAnEmptyOneRefused() throws Exception {
        loginCached();
        AdviceActivity a = launch(AdviceActivity.class);
        // Empty feedback is refused with a toast; filled feedback is sent and the screen finishes.
        clickForToast(a, R.id.btn_advices_confirm, "输入框不能为空，请输入");
        type(a, R.id.edt_advices_content, "希望早餐多一些品种");
        clickForToast(a, R.id.btn_advices_confirm, "眯眯校园已经收到您的意见反馈，谢谢您!");
        assertTrue(a.isFinishing());
    }

    @Test
    public void aboutShowsTheVersion() {
        AboutActivity a = launch(AboutActivity.class);
        // The expected line is built from HttpUtils.getVersionName, so the test follows whatever
        // version the package has.
        assertEquals("版本： V " + HttpUtils.getVersionName(a), text(a, R.id.tv_about_version));
        click(a, R.id.iv_title_back);
        assertTrue(a.isFinishing());
    }

    @Test
    public void settingsShowTheVersionOpenPasswordAndLogOutOnTheServer() throws Exception {
        loginCached();
        // Kept because logout nulls Contants.user, while its id and token are still needed for the
        // server check.
        UserInfo user = Contants.user;
        HomeActivity home = launch(HomeActivity.class);
        SettingActivity a = launch(SettingActivity.class);
        assertEquals("版本： V " + HttpUtils.getVersionName(a), text(a, R.id.tv_about_version));
        click(a, R.id.rl_mine_pwdSetting);
        started(ChangePwdActivity.class);
        clickForToast(a, R.id.btn_logout, "已退出登录");
        assertTrue(a.isFinishing());
        assertNull(Contants.user);
        assertNull(ACache.get(home).getAsObject("user"));
        started(LoginActivity.class);
        // is_sign.php answers the old token with its login prompt, which shows the logout reached
        // the server.
        assertTrue(post("sign/is_sign.php", "member_id", user.getMember_id(), "token", user.getToken()).contains("请先登录"));
    }
}

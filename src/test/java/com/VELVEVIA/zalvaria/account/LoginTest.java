/*
 * Drives the login screen against the backend. A successful login finishes with RESULT_OK and
 * caches the user, the account and the remembered password, and a second login can rely on the
 * remembered values. The tests also check that the user's toString leaves out secrets, that the
 * session cookie goes into MyApplication.headers, and that empty or wrong fields give toasts.
 * Finally, a cached user whose password changed on the server is sent back to login by the home.
 */
package com.VELVEVIA.zalvaria.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.VELVEVIA.mimixiaoyuan.R;
import com.VELVEVIA.zalvaria.ACache;
import com.VELVEVIA.zalvaria.Contants;
import com.VELVEVIA.zalvaria.MyApplication;
import com.VELVEVIA.zalvaria.activity.HomeActivity;
import com.VELVEVIA.zalvaria.activity.LoginActivity;
import com.VELVEVIA.zalvaria.bean.UserInfo;
import com.VELVEVIA.zalvaria.tool.MD5;
import com.VELVEVIA.zalvaria.utils.HttpUtils;

import org.apache.http.client.CookieStore;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.junit.Test;

public class LoginTest extends AccountTestBase {

    @Test
    public void logInCachesTheUserAndReturns() throws Exception {
        String phone = registerMember();
        // The visit school set before login ends up on the cached user, as the school_id check
        // shows.
        MyApplication.getInstance().setVisitSchoolId("2");
        LoginActivity a = launch(LoginActivity.class);
        type(a, R.id.edt_login_name, phone);
        type(a, R.id.edt_login_pwd, "123456");
        // Tapping the remember icon on a fresh screen turns remembering off, which is why loginpwd
        // is cached as an empty string below; without the tap it holds the MD5.
        click(a, R.id.img_remember_password);
        click(a, R.id.btn_login_confirm);
        waitFor(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        UserInfo user = (UserInfo) ACache.get(a).getAsObject("user");
        assertEquals(phone, user.getLogin_name());
        assertEquals(MD5.getMD5("123456"), user.getPassword());
        assertEquals("2", user.getSchool_id());
        assertEquals(phone, ACache.get(a).getAsString("loginaccount"));
        // Empty rather than absent: the key is written even when the password is not remembered.
        assertEquals("", ACache.get(a).getAsString("loginpwd"));
    }

    @Test
    public void theRememberedPasswordIsKeptAsItsMd5AndLogsInAgain() throws Exception {
        String phone = registerMember();
        LoginActivity a = launch(LoginActivity.class);
        type(a, R.id.edt_login_name, phone);
        type(a, R.id.edt_login_pwd, "123456");
        click(a, R.id.btn_login_confirm);
        waitFor(a::isFinishing);
        assertEquals(MD5.getMD5("123456"), ACache.get(a).getAsString("loginpwd"));

        Contants.user = null;
        // The second screen fills its fields from the cached account and password, so a single tap
        // logs in again.
        LoginActivity again = launch(LoginActivity.class);
        click(again, R.id.btn_login_confirm);
        waitFor(again::isFinishing);
        assertEquals(MD5.getMD5("123456"), Contants.user.getPassword());
    }

    @Test
    public void theUsersTextFormHoldsNeitherPasswordNorToken() throws Exception {
        loginCached();
        String text = Contants.user.toString();
        // The check fails if either the password hash or the token appears anywhere in the string.
        assertFalse(text, text.contains(Contants.user.getPassword()) || text.contains(Contants.user.getToken()));
    }

    @Test
    public void theSessionCookieGoesOutAsNameAndValue() throws Exception {
        String phone = registerMember();
        LoginActivity a = launch(LoginActivity.class);
        // the session cookie a PHP server sets
        BasicClientCookie session = new BasicClientCookie("PHPSESSID", "s1");
        // Domain and path match requests to the local backend, so the client would send this
        // cookie with the login request.
        session.setDomain("127.0.0.1");
        session.setPath("/");
        ((CookieStore) HttpUtils.asyncHttpClient.getHttpContext().getAttribute("http.cookie-store")).addCookie(session);
        type(a, R.id.edt_login_name, phone);
        type(a, R.id.edt_login_pwd, "123456");
        click(a, R.id.btn_login_confirm);
        waitFor(a::isFinishing);
        // Only name=value goes into the header, without domain or path.
        assertEquals("PHPSESSID=s1", MyApplication.headers[0].getValue());
        // headers is static, so it is cleared here to keep it from reaching later tests.
        MyApplication.headers = null;
    }

    @Test
    public void wrongOrMissingInputIsRefused() throws Exception {
        String phone = registerMember();
        LoginActivity a = launch(LoginActivity.class);
        type(a, R.id.edt_login_name, phone);
        type(a, R.id.edt_login_pwd, "654321");
        // Each error is reached in turn: a wrong password, then the password cleared, then the
        // account cleared. No user is set along the way.
        clickForToast(a, R.id.btn_login_confirm, "用户名密码错误，请检查后重新登录");
        click(a, R.id.button_clear_two);
        assertEquals("", text(a, R.id.edt_login_pwd));
        clickForToast(a, R.id.btn_login_confirm, "密码不能为空");
        click(a, R.id.button_clear_one);
        clickForToast(a, R.id.btn_login_confirm, "账号不能为空");
        assertEquals(null, Contants.user);
    }

    @Test
    public void homeSendsAUserWhosePasswordChangedToLogin() throws Exception {
        loginCached();
        // After the server-side change, the cached password no longer matches, so the home sends
        // the user to the login screen.
        post("mycenter/change_pass.php", "member_id", Contants.user.getMember_id(), "token", Contants.user.getToken(),
                "old_pass", MD5.getMD5("123456"), "new_pass", MD5.getMD5("abcdef"));
        launch(HomeActivity.class);
        started(LoginActivity.class);
    }
}

/*
 * Drives registration through the login and register screens under Robolectric, checking a full
 * sign-up and the refusals met on the way. The first test follows the login screen's register
 * button into the register screen and reads the code the backend recorded for a fresh phone. It
 * then hands the register screen's OK result back to the login screen, which finishes with the new
 * member in Contants.user. The second test stays on one register screen and walks its refusal
 * toasts in order: malformed phone, taken phone, accepted send, short password, wrong code.
 */
package com.VELVEVIA.zalvaria.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.VELVEVIA.mimixiaoyuan.R;
import com.VELVEVIA.zalvaria.ACache;
import com.VELVEVIA.zalvaria.Contants;
import com.VELVEVIA.zalvaria.activity.LoginActivity;
import com.VELVEVIA.zalvaria.activity.RegisterActivity;
import com.VELVEVIA.zalvaria.tool.MD5;

import org.junit.Test;

public class RegisterTest extends AccountTestBase {

    @Test
    public void registerWithTheSmsCodeThenLogInByItself() throws Exception {
        LoginActivity login = launch(LoginActivity.class);
        click(login, R.id.btn_login_register);
        Intent started = nextStarted();
        RegisterActivity a = launch(RegisterActivity.class, started);
        String phone = newPhone();
        type(a, R.id.edt_register_enterPhone, phone);
        click(a, R.id.tv_register_getVerify);
        // The countdown text appears on the code button, and waiting for it lets the send request
        // complete before the recorded code is read on the next line.
        waitFor(() -> text(a, R.id.tv_register_getVerify).contains("秒后"));
        type(a, R.id.edt_register_enterVerify, backend.lastSms(phone));
        type(a, R.id.edt_register_enterPwd, "secret1");
        click(a, R.id.btn_register_confirm);
        waitFor(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The cache holds the MD5 hash of the password, not the typed text, and the login screen
        // later sends that same hash.
        assertEquals(MD5.getMD5("secret1"), ACache.get(a).getAsString("loginpwd"));
        // Robolectric does not pass results between activities, so the register screen's OK result
        // is delivered to the login screen by hand, with the intent that started it.
        shadowOf(login).receiveResult(started, Activity.RESULT_OK, null);
        waitFor(login::isFinishing);
        assertEquals(phone, Contants.user.getLogin_name());
        assertEquals(MD5.getMD5("secret1"), Contants.user.getPassword());
    }

    @Test
    public void badPhoneShortPasswordWrongCodeAndTakenPhoneAreRefused() throws Exception {
        RegisterActivity a = launch(RegisterActivity.class);
        type(a, R.id.edt_register_enterPhone, "1390000000");
        clickForToast(a, R.id.tv_register_getVerify, "您输入的电话号码不符合规格，请重新输入");
        type(a, R.id.edt_register_enterPhone, registerMember());
        clickForToast(a, R.id.tv_register_getVerify, "该手机号已注册");
        String phone = newPhone();
        type(a, R.id.edt_register_enterPhone, phone);
        clickForToast(a, R.id.tv_register_getVerify, "发送成功，请注意查收！");
        type(a, R.id.edt_register_enterPwd, "12345");
        clickForToast(a, R.id.btn_register_confirm, "密码只能是6-12位的字符");
        type(a, R.id.edt_register_enterPwd, "123456");
        // Chooses a code sure to differ from the one sent: 111111 if the sent code is 000000,
        // otherwise 000000.
        type(a, R.id.edt_register_enterVerify, "000000".equals(backend.lastSms(phone)) ? "111111" : "000000");
        clickForToast(a, R.id.btn_register_confirm, "验证码错误");
        // None of the refusals closes the register screen.
        assertTrue(!a.isFinishing());
    }
}

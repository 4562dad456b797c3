/*
 * Tests recovering and changing a password. Recovery goes from the login screen's forgot link to a
 * phone-and-SMS step and then to a new-password step; a change starts from the mine tab. Each path
 * checks its field errors by toast and the cached user's new MD5 password, and logsIn checks that
 * the server accepts only the new password.
 */
package com.VELVEVIA.zalvaria.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.VELVEVIA.mimixiaoyuan.R;
import com.VELVEVIA.zalvaria.ACache;
import com.VELVEVIA.zalvaria.Contants;
import com.VELVEVIA.zalvaria.activity.HomeActivity;
import com.VELVEVIA.zalvaria.activity.LoginActivity;
import com.VELVEVIA.zalvaria.activity.my.ChangePwdActivity;
import com.VELVEVIA.zalvaria.activity.my.FindPwdActivity;
import com.VELVEVIA.zalvaria.activity.my.FindPwdOneActivity;
import com.VELVEVIA.zalvaria.bean.UserInfo;
import com.VELVEVIA.zalvaria.tool.MD5;

import org.junit.Test;

public class PasswordTest extends AccountTestBase {

    static boolean logsIn(String phone, String pwd) throws Exception {
        // Logs in by posting straight to login.php and treats a state of 1 in the JSON reply as
        // success.
        return post("login.php", "login_name", phone, "password", MD5.getMD5(pwd)).contains("\"state\":\"1\"");
    }

    @Test
    public void findPasswordInTwoSteps() throws Exception {
        String phone = loginCached();
        LoginActivity login = launch(LoginActivity.class);
        click(login, R.id.tv_login_forgotPwd);
        // Each step is built from the intent the previous screen asked for, so it keeps that
        // intent's extras.
        FindPwdOneActivity one = launch(FindPwdOneActivity.class, started(FindPwdOneActivity.class));
        type(one, R.id.edt_register_enterPhone, phone);
        click(one, R.id.tv_register_getVerify);
        // The countdown text on the code button shows that the SMS request went out, so lastSms
        // has a code to read.
        waitFor(() -> text(one, R.id.tv_register_getVerify).contains("秒后"));
        type(one, R.id.edt_register_enterVerify, backend.lastSms(phone));
        click(one, R.id.btn_next);
        FindPwdActivity two = launch(FindPwdActivity.class, started(FindPwdActivity.class));
        type(two, R.id.edt_new_pwd, "newpass");
        type(two, R.id.edt_copy_new_pwd, "newpass");
        click(two, R.id.btn_complete);
        waitFor(two::isFinishing);
        // Finishing the second step also finishes the first step's screen.
        assertTrue(one.isFinishing());
        assertEquals(MD5.getMD5("newpass"), ((UserInfo) ACache.get(two).getAsObject("user")).getPassword());
        assertTrue(!logsIn(phone, "123456") && logsIn(phone, "newpass"));
    }

    @Test
    public void findPasswordChecksItsFields() throws Exception {
        FindPwdOneActivity one = launch(FindPwdOneActivity.class);
        // Ten digits, one short of a phone number here, so the format check refuses it.
        type(one, R.id.edt_register_enterPhone, "1380000000");
        clickForToast(one, R.id.btn_next, "手机号码格式不正确");
        type(one, R.id.edt_register_enterPhone, registerMember());
        clickForToast(one, R.id.btn_next, "请输入验证码");
        // A wrong code still passes the first step, which only checks that one is given; the
        // server refuses it only at the last step, after the length and match checks.
        type(one, R.id.edt_register_enterVerify, "1");
        click(one, R.id.btn_next);
        FindPwdActivity two = launch(FindPwdActivity.class, started(FindPwdActivity.class));
        type(two, R.id.edt_new_pwd, "abc");
        // abc has 3 characters, below the 6 to 12 range; abcdefg has 7 and passes the length
        // check.
        clickForToast(two, R.id.btn_complete, "密码只能是6-12位的字符");
        type(two, R.id.edt_new_pwd, "abcdefg");
        type(two, R.id.edt_copy_new_pwd, "abcdefh");
        clickForToast(two, R.id.btn_complete, "两次密码输入不一致，请重新输入！");
        type(two, R.id.edt_copy_new_pwd, "abcdefg");
        clickForToast(two, R.id.btn_complete, "验证码错误");
    }

    @Test
    public void changePasswordFromTheMineTab() throws Exception {
        String phone = loginCached();
        String token = Contants.user.getToken();
        HomeActivity home = launch(HomeActivity.class);
        click(home, R.id.rdoBtn_home_mine);
        waitFor(() -> home.findViewById(R.id.rl_mine_minePwd) != null);
        click(home, R.id.rl_mine_minePwd);
        ChangePwdActivity a = launch(ChangePwdActivity.class, started(ChangePwdActivity.class));
        type(a, R.id.edt_pwdSetting_oldPwd, "wrong1");
        type(a, R.id.edt_pwdSetting_newPwd, "abc");
        type(a, R.id.edt_pwdSetting_confirmPwd, "abc");
        // The checks run in order: length, then match, and only then the old password against the
        // server.
        clickForToast(a, R.id.btn_pwdSetting_confirm, "密码只能是6-12位的字符");
        type(a, R.id.edt_pwdSetting_newPwd, "changed1");
        type(a, R.id.edt_pwdSetting_confirmPwd, "changed2");
        clickForToast(a, R.id.btn_pwdSetting_confirm, "两次密码输入不一致，请重新输入！");
        type(a, R.id.edt_pwdSetting_confirmPwd, "changed1");
        clickForToast(a, R.id.btn_pwdSetting_confirm, "原密码错误");
        type(a, R.id.edt_pwdSetting_oldPwd, "123456");
        clickForToast(a, R.id.btn_pwdSetting_confirm, "密码修改成功");
        assertTrue(a.isFinishing());
        UserInfo cached = (UserInfo) ACache.get(a).getAsObject("user");
        assertEquals(MD5.getMD5("changed1"), cached.getPassword());
        // The token changes with the password; the new token is the one cached, and the server
        // accepts it.
        assertNotEquals(token, cached.getToken());
        assertTrue(post("sign/is_sign.php", "member_id", cached.getMember_id(), "token", cached.getToken()).contains("\"state\":\"1\""));
        assertTrue(!logsIn(phone, "123456") && logsIn(phone, "changed1"));
    }
}

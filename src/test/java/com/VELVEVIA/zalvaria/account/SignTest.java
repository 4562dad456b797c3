/*
 * Checks daily sign-in for a cached login, and that the search screen opens with its search view
 * shown. The sign test reads the account label, signs once, and sees a second sign refused. It
 * then confirms through login.php that the member now has 5 points, and follows the records and
 * rules links into their screens.
 */
package com.VELVEVIA.zalvaria.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.VELVEVIA.mimixiaoyuan.R;
import com.VELVEVIA.zalvaria.activity.SearchActivity;
import com.VELVEVIA.zalvaria.activity.SignActivity;
import com.VELVEVIA.zalvaria.activity.SignRecoderActivity;
import com.VELVEVIA.zalvaria.activity.my.RulesActivity;
import com.VELVEVIA.zalvaria.tool.MD5;

import org.junit.Test;

public class SignTest extends AccountTestBase {

    @Test
    public void signOnceADayForPointsThenSeeRecordsAndRules() throws Exception {
        String phone = loginCached();
        SignActivity a = launch(SignActivity.class);
        assertEquals("账号：" + phone, text(a, R.id.tv_sign_userAccount));
        waitFor(() -> text(a, R.id.tv_sign_signDays).equals("0"));
        idleFor(1000); // the sign state's own reply
        click(a, R.id.tv_sign_signNow);
        waitFor(() -> text(a, R.id.tv_sign_signDays).equals("1"));
        clickForToast(a, R.id.tv_sign_signNow, "您已经签到过了");
        // The points come from a fresh login.php reply using the MD5 of 123456, so the server's
        // figure is checked, not just the screen's.
        assertTrue(post("login.php", "login_name", phone, "password", MD5.getMD5("123456")).contains("\"point\":\"5\""));
        click(a, R.id.tv_sign_signRecoder);
        SignRecoderActivity r = launch(SignRecoderActivity.class, started(SignRecoderActivity.class));
        ListView list = r.findViewById(R.id.prlv_signRecoder);
        // Waits until the adapter holds rows beyond the list's header and footer views, that is,
        // at least one record.
        waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        // Measuring and laying out the list gives it a size so its rows are created and
        // tv_signRecoder_month has text to read.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals("+5", text(r, R.id.tv_signRecoder_month));
        // The rules link sits in the sign screen's title bar, so it is clicked on the sign screen,
        // not on the records screen.
        click(a, R.id.tv_title_more);
        RulesActivity rules = launch(RulesActivity.class, started(RulesActivity.class));
        assertEquals("签到规则", text(rules, R.id.tv_title_name));
    }

    @Test
    public void searchOpens() {
        SearchActivity a = launch(SearchActivity.class);
        assertTrue(a.findViewById(R.id.sv_search).isShown());
    }
}

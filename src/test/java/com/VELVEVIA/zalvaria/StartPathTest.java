/*
 * Checks the start path. On first launch, the launch screen opens the guide and then the school
 * chooser; with a cached school, it goes straight to the home. The tests also cover the chooser's
 * list and filter, picking a school, the home's banners, the tabs for a logged-out user, and the
 * version check against the backend. cacheSchool replaces an earlier pick by writing the school to
 * ACache and clearing isFirstLaunch.
 */
package com.VELVEVIA.zalvaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.VELVEVIA.mimixiaoyuan.R;
import com.VELVEVIA.zalvaria.activity.HomeActivity;
import com.VELVEVIA.zalvaria.activity.LaunchActivity;
import com.VELVEVIA.zalvaria.activity.LoginActivity;
import com.VELVEVIA.zalvaria.activity.SplashActivity;
import com.VELVEVIA.zalvaria.activity.school.ChooseSchoolActivity;
import com.VELVEVIA.zalvaria.bean.SchoolBean;
import com.VELVEVIA.zalvaria.tool.MD5;
import com.VELVEVIA.zalvaria.utils.PreferencesUtils;

import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class StartPathTest extends AppTest {

    /**
     * Writes a school under the key school and sets isFirstLaunch to false, which
     * aCachedSchoolGoesStraightHome shows is enough for the launch screen to skip the guide.
     */
    private static SchoolBean cacheSchool() {
        SchoolBean s = new SchoolBean();
        s.setSchool_id("2");
        s.setSchool_name("南山理工学院");
        s.setSchool_name_short("南理工");
        ACache.get(RuntimeEnvironment.getApplication()).put("school", s);
        PreferencesUtils.putBoolean(RuntimeEnvironment.getApplication(), "isFirstLaunch", false);
        return s;
    }

    @Test
    public void firstLaunchOpensTheGuideThenTheChooser() {
        launch(LaunchActivity.class);
        // The launch screen asks for its next screen only after the main looper has run, so the
        // test waits for the intent instead of reading it at once.
        waitFor(() -> peekStarted() != null);
        Intent guide = nextStarted();
        assertEquals(SplashActivity.class.getName(), guide.getComponent().getClassName());

        // The guide is built from the very intent the launch screen sent, so it sees the same
        // extras.
        launch(SplashActivity.class, guide).findViewById(R.id.ll_enter).performClick();
        Intent chooser = nextStarted();
        assertEquals(ChooseSchoolActivity.class.getName(), chooser.getComponent().getClassName());
        // The guide opens the chooser with start set to true, the same extra the other chooser
        // tests pass when they launch it directly.
        assertTrue(chooser.getBooleanExtra("start", false));
    }

    @Test
    public void pickingASchoolOpensTheHomeWithItsName() {
        ChooseSchoolActivity chooser = launch(ChooseSchoolActivity.class, new Intent().putExtra("start", true));
        ListView list = chooser.findViewById(R.id.prLv_chooseSchool);
        // More than four rows means the school list from the backend has arrived.
        waitFor(() -> list.getAdapter().getCount() > 4);

        // the search icon opens the filter, which narrows the list to the schools whose name holds the words
        chooser.findViewById(R.id.iv_title_more).performClick();
        TextView filter = chooser.findViewById(R.id.cet_filter_school);
        assertTrue(filter.isShown());
        filter.setText("理工");
        // The filter runs against the loaded list; exactly two of the backend's schools have 理工 in
        // their names.
        waitFor(() -> list.getAdapter().getCount() == 2);

        // a building chosen for the old school is dropped
        chooser.getSharedPreferences("bulid", 0).edit().putString("build_id", "5").commit();
        // Row 1 of the filtered list is the school with id 2, as the ACache check shows; no row
        // view is needed for the click.
        list.performItemClick(null, 1, 0);
        assertTrue(chooser.getSharedPreferences("bulid", 0).getAll().isEmpty());
        assertEquals("2", ((SchoolBean) ACache.get(chooser).getAsObject("school")).getSchool_id());
        Intent home = nextStarted();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());

        HomeActivity activity = launch(HomeActivity.class, home);
        // The home's title shows the short name of the picked school.
        assertEquals("南理工", ((TextView) activity.findViewById(R.id.tvCity)).getText().toString());
        activity.findViewById(R.id.tvCity).performClick();
        assertEquals(ChooseSchoolActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void quickTypingInTheFilterShowsOnlyTheLastWordsSchools() {
        ChooseSchoolActivity chooser = launch(ChooseSchoolActivity.class, new Intent().putExtra("start", true));
        ListView list = chooser.findViewById(R.id.prLv_chooseSchool);
        waitFor(() -> list.getAdapter().getCount() > 4);
        TextView filter = chooser.findViewById(R.id.cet_filter_school);
        // Two texts in quick succession: the count read after 1.5 s must be that of the second, so
        // a reply for the first word that arrives late must not replace it.
        filter.setText("理");
        filter.setText("理工");
        idleFor(1500);
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void aCachedSchoolWithoutAnIdLetsTheListLoad() {
        // A SchoolBean with no id is cached. The chooser must still load its list, and the extra
        // 500 ms lets late callbacks run so a failure in them would surface.
        ACache.get(RuntimeEnvironment.getApplication()).put("school", new SchoolBean());
        ChooseSchoolActivity chooser = launch(ChooseSchoolActivity.class, new Intent().putExtra("start", true));
        ListView list = chooser.findViewById(R.id.prLv_chooseSchool);
        waitFor(() -> list.getAdapter().getCount() > 4);
        idleFor(500);
    }

    @Test
    public void aUserPickingAnotherSchoolUploadsNoOldBuilding() throws Exception {
        String phone = login();
        // Both the server and the in-memory user get building 4 before the chooser opens, so an
        // upload of the old building would be visible in the reply below.
        post("upuserinfo.php", "member_id", Contants.user.getMember_id(), "token", Contants.user.getToken(),
                "school_id", "1", "build_id", "4");
        Contants.user.setBuild_id("4");
        ChooseSchoolActivity chooser = launch(ChooseSchoolActivity.class);
        ListView list = chooser.findViewById(R.id.prLv_chooseSchool);
        waitFor(() -> list.getAdapter().getCount() > 4);
        // Row 2 of the unfiltered list is the school with id 2, as the login reply checks.
        list.performItemClick(null, 2, 0);
        idleFor(1500);
        // The login reply shows what the server stored: school 2 with building 0, so the old
        // building was not sent with the new school.
        String reply = post("login.php", "login_name", phone, "password", MD5.getMD5("123456"));
        assertTrue(reply, reply.contains("\"school_id\":\"2\"") && reply.contains("\"build_id\":\"0\""));
    }

    @Test
    public void aUserWithNoSchoolAndNoneCachedOpensTheHome() throws Exception {
        login();
        // Both a zero id and a null id mean no school; the home must open for each and leave the
        // user's id unchanged.
        for (String id : new String[] {"0", null}) {
            Contants.user.setSchool_id(id);
            ACache.get(RuntimeEnvironment.getApplication()).put("user", Contants.user);
            launch(HomeActivity.class);
            assertEquals(id, Contants.user.getSchool_id());
        }
    }

    @Test
    public void aCachedSchoolGoesStraightHome() {
        cacheSchool();
        launch(LaunchActivity.class);
        waitFor(() -> peekStarted() != null);
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void theHomeFillsItsBannersAndSendsTheLoggedOutToLogin() {
        cacheSchool();
        HomeActivity home = launch(HomeActivity.class);
        ViewPager top = home.findViewById(R.id.asvp_index_ad);
        ViewPager bottom = home.findViewById(R.id.ad_bottom_pager);
        // Both banner pagers fill from backend replies, hence the wait on their adapters.
        waitFor(() -> top.getAdapter().getCount() > 0 && bottom.getAdapter().getCount() > 0);

        // With no user logged in, both the order tab and the mine tab send the user to the login
        // screen.
        home.findViewById(R.id.rdoBtn_home_order).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        home.findViewById(R.id.rdoBtn_home_mine).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void aNewerVersionShowsTheUpdateDialogAndTheSameShowsNone() {
        cacheSchool();
        launch(HomeActivity.class);
        idleFor(1500);
        // With the backend at its default version, the app's check finds nothing newer; 1.5 s
        // gives the reply time to arrive.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // setVersion changes what the backend reports; the finally puts it back because the one
        // backend is shared by every test in the JVM.
        backend.setVersion("9.9", "新版本");
        try {
            launch(HomeActivity.class);
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        } finally {
            backend.setVersion("1.0", "");
        }
    }

    @Test
    public void anOlderVersionWithMoreDigitGroupsShowsNoDialog() {
        cacheSchool();
        // 0.9.9 has more digit groups than 1.0 but is older, so ranking by the number of groups
        // alone would show a dialog; none must show.
        backend.setVersion("0.9.9", "旧版本");
        try {
            launch(HomeActivity.class);
            idleFor(1500);
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
        } finally {
            backend.setVersion("1.0", "");
        }
    }
}

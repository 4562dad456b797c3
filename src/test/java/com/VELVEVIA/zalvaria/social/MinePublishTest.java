/*
 * Checks that the my-publishes screen lists a member's posts, trips and jobs together with their
 * state, after they are created directly on the backend with asMe. It also checks that a pull
 * refresh empties the list in a way the ListView is told about, before the list reloads.
 */
package com.VELVEVIA.zalvaria.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.VELVEVIA.mimixiaoyuan.R;
import com.VELVEVIA.zalvaria.ACache;
import com.VELVEVIA.zalvaria.activity.HomeActivity;
import com.VELVEVIA.zalvaria.activity.my.MinePublishActivity;
import com.VELVEVIA.zalvaria.bean.SchoolBean;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MinePublishTest extends SocialTest {

    @Test
    public void minePublishesListsPostsTripsAndJobsWithTheirState() throws Exception {
        login();
        // Items are created through the API rather than the publish screens, so this test covers
        // only the listing.
        asMe("found/add.php", "title", "我的动态", "content", "正文");
        asMe("travel/add.php", "charter_name", "我的包车", "origin", "北门", "end", "车站", "addtime", "2025-09-01 08:00",
                "price", "20", "conductor", "我", "tel", "13900000012");
        asMe("job/add.php", "recruitment", "我的兼职", "class_id", "8", "contact", "我", "tel", "13700000012",
                "wage", "50", "descripe", "详情");
        // A school bean with id "1" is put in the ACache under "school" before the home screen
        // starts.
        SchoolBean school = new SchoolBean();
        school.setSchool_id("1");
        ACache.get(RuntimeEnvironment.getApplication()).put("school", school);
        HomeActivity home = launch(HomeActivity.class);
        click(home, R.id.rdoBtn_home_mine);
        click(home, R.id.rl_mine_minePublish);
        MinePublishActivity mine = launch(MinePublishActivity.class, nextStarted());
        ListView list = mine.findViewById(R.id.prlv_mine_publish);
        // Three rows are expected, one for each asMe call above.
        waitFor(() -> rows(list).length == 3);
        String shown = Arrays.toString(rows(list));
        // Each row reads as its TextViews in view order, each followed by a space, so the text is
        // kind, state and title.
        for (String s : new String[] { "发现 发布成功 我的动态", "包车 发布成功 我的包车", "兼职 发布成功 我的兼职" }) {
            assertTrue(shown, shown.contains(s));
        }
    }

    @Test
    public void aRefreshTellsTheListItWasEmptied() throws Exception {
        login();
        asMe("found/add.php", "title", "我的动态", "content", "正文");
        ListView list = launch(MinePublishActivity.class).findViewById(R.id.prlv_mine_publish);
        waitFor(() -> rows(list).length == 1);
        pull(list);
        // Right after the pull, the list's own count must equal the adapter's count; if they
        // differ, the adapter was emptied without notifying the list.
        assertEquals(rows(list).length, shown(list));
        waitFor(() -> rows(list).length == 1);
    }
}

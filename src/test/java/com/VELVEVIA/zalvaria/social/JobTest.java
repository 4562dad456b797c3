/*
 * Exercises the jobs screens end to end against the backend through the SocialTest helpers. A
 * category tab opens a filtered list, and a row in it opens a detail screen that raises the job's
 * hit count and dials its phone. The publish form refuses one empty field at a time before it
 * posts. Each screen is launched from the intent the previous one started, so nextStarted must be
 * called in the order the screens start them. Server state is read back with post and find.
 */
package com.VELVEVIA.zalvaria.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.DataSetObserver;
import android.widget.GridView;
import android.widget.ListView;

import com.VELVEVIA.mimixiaoyuan.R;
import com.VELVEVIA.zalvaria.activity.job.JobActivity;
import com.VELVEVIA.zalvaria.activity.job.JobDetailActivity;
import com.VELVEVIA.zalvaria.activity.job.JobPublishActivity;
import com.VELVEVIA.zalvaria.activity.job.JobPublishPageActivity;
import com.VELVEVIA.zalvaria.activity.job.SimpleJobActivity;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;

public class JobTest extends SocialTest {

    /** Opens a category as the jobs screen's tab does and waits for its jobs; a pull tells the list
     * about the jobs it loads. */
    private static ListView category(int tabId, int classId, String job) {
        // The all-jobs list must have rows before the tab is clicked, so the tab is used on a
        // screen that has finished its first load.
        JobActivity j = launch(JobActivity.class);
        ListView all = j.findViewById(R.id.prlv_job);
        waitFor(() -> shown(all) > 0);
        click(j, tabId);
        Intent tab = nextStarted();
        // The tab passes its category in the "jobType" extra; a missing extra reads as 0 and fails
        // the check.
        assertEquals(classId, tab.getIntExtra("jobType", 0));
        ListView list = launch(SimpleJobActivity.class, tab).findViewById(R.id.prlv_simpleJob);
        waitFor(() -> String.join("|", rows(list)).contains(job));
        // A one-element array lets the anonymous observer set a flag that the waitFor lambda
        // reads, because captured locals must be effectively final.
        boolean[] told = { false };
        list.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                told[0] = true;
            }
        });
        pull(list);
        // Waiting on both the notification and a non-zero shown count means the rows that are
        // later read are ones the adapter announced after the pull, not leftovers from the first
        // load.
        waitFor(() -> told[0] && shown(list) > 0);
        return list;
    }

    /**
     * Checked JSON exceptions are wrapped so this can be called inside waitFor lambdas.
     */
    private static int hits(String job) {
        try {
            return find(new JSONObject(post("job/index.php")), "recruitment", job).getInt("hits");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void browseACategoryOpenAJobAndCallIt() {
        ListView list = category(R.id.tv_job_tutor, 5, "家教(高中英语)");
        int before = hits("家教(高中英语)");
        int row = 0;
        // category already waited for this title, so the scan stops on its row before running past
        // the end of the array.
        while (!rows(list)[row].contains("家教(高中英语)")) {
            row++;
        }
        // rows indexes data rows only, but item positions also count the list's leading views,
        // which this list offsets by 2; data row 0 is clicked at position 2.
        list.performItemClick(null, row + 2, 0);
        JobDetailActivity d = launch(JobDetailActivity.class, nextStarted());
        assertEquals("家教(高中英语)", text(d, R.id.tv_job_details_recruitment));
        assertEquals("价格：100", text(d, R.id.tv_job_details_wage));
        // The hit count is raised by a request the detail screen sends on its own, so the test
        // polls until it reaches exactly one more than before.
        waitFor(() -> hits("家教(高中英语)") == before + 1);
        click(d, R.id.iv_jobDetail_call);
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13700000009", dial.getDataString());
    }

    @Test
    public void publishAJobAfterTheFormIsCheckedInOrder() throws Exception {
        // Publishing needs a logged-in member.
        login();
        click(launch(JobActivity.class), R.id.iv_title_more);
        JobPublishActivity c = launch(JobPublishActivity.class, nextStarted());
        ((GridView) c.findViewById(R.id.gv_job_category)).performItemClick(null, 2, 0);
        JobPublishPageActivity p = launch(JobPublishPageActivity.class, nextStarted());
        int[] fields = { R.id.et_job_publish_page_company, R.id.et_job_publish_page_name, R.id.et_job_publish_page_salary,
                R.id.et_job_publish_page_workspace, R.id.et_job_publish_page_contact, R.id.et_job_publish_page_phone,
                R.id.et_job_publish_page_message };
        String[] refusals = { "公司名称不能为空", "职称名称不能为空", "薪资水平不能为空", "工作区域不能为空", "联系人不能为空", "联系电话不能为空", "详细信息不能为空" };
        String[] values = { "星光传媒", "晚会主持", "150", "大学城", "周先生", "13700000099", "主持校园晚会。" };
        // Each commit is refused with the toast for the first empty field, and that field is then
        // filled, so on pass i fields 0 to i-1 are filled. The arrays must stay in the form's
        // checking order.
        for (int i = 0; i < fields.length; i++) {
            click(p, R.id.btn_job_publish_page_commit);
            assertEquals(refusals[i], toast());
            type(p, fields[i], values[i]);
        }
        click(p, R.id.btn_job_publish_page_commit);
        waitFor(() -> "发布成功".equals(toast()));
        // peekStarted checks the started screen without consuming it, so the following nextStarted
        // still returns the same intent.
        assertEquals(JobActivity.class.getName(), peekStarted().getComponent().getClassName());
        ListView jobs = launch(JobActivity.class, nextStarted()).findViewById(R.id.prlv_job);
        waitFor(() -> Arrays.toString(rows(jobs)).contains("晚会主持"));
        assertTrue(Arrays.toString(rows(category(R.id.tv_job_art, 3, "晚会主持"))).contains("晚会演出"));
        // The company and workspace come from the server, which shows the form values were stored
        // and not only displayed.
        JSONObject job = find(new JSONObject(post("job/index.php")), "recruitment", "晚会主持");
        assertEquals("星光传媒 大学城", job.getString("company") + " " + job.getString("workspace"));
    }
}

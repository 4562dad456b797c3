/*
 * Exercises the discover feed under Robolectric: the home tab's list, the post detail screen with
 * its header, comments, likes and sharing, and publishing a post with a picture from the album or
 * the camera. Posts are created on the backend with newPost(), detail screens are opened through
 * open(), which waits for the server's content, and head() reads the header views from the detail
 * list's adapter. Tests follow started intents by hand, feed activity results back with
 * receiveResult, and then check what the server stores.
 */
package com.VELVEVIA.zalvaria.social;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.VELVEVIA.mimixiaoyuan.R;
import com.VELVEVIA.zalvaria.Contants;
import com.VELVEVIA.zalvaria.activity.BrowserPhotoActivity;
import com.VELVEVIA.zalvaria.activity.HomeActivity;
import com.VELVEVIA.zalvaria.activity.LoginActivity;
import com.VELVEVIA.zalvaria.activity.PickPhotoActivity;
import com.VELVEVIA.zalvaria.activity.discovery.DiscoverDetailActivity;
import com.VELVEVIA.zalvaria.activity.discovery.DiscoverPublishActivity;
import com.VELVEVIA.zalvaria.bean.DiscoverBean;
import com.VELVEVIA.zalvaria.fragment.PhotoFragment;

import java.io.File;
import java.nio.file.Files;
import java.net.URL;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

public class DiscoverTest extends SocialTest {

    /**
     * Only the id and title are set on the bean and the content comes from the server, so the wait
     * also needs non-empty content before any assertion runs.
     */
    private static DiscoverDetailActivity open(String foundId, String title) {
        DiscoverBean bean = new DiscoverBean();
        bean.setFound_id(foundId);
        bean.setTitle(title);
        DiscoverDetailActivity d = launch(DiscoverDetailActivity.class, new Intent().putExtra("DiscoverBean", bean));
        waitFor(() -> title.equals(headText(d, R.id.tv_discoverDetail_title))
                && !headText(d, R.id.tv_discoverDetail_content).isEmpty());
        return d;
    }

    /** A view of the post's header, the first row of the comment list. */
    private static View head(DiscoverDetailActivity d, int id) {
        ListView list = d.findViewById(R.id.prlv_discoverDetail);
        // Asks for adapter position 1 with no view to reuse, so every call builds a new header
        // from current data.
        return list.getAdapter().getView(1, null, list).findViewById(id);
    }

    private static String headText(DiscoverDetailActivity d, int id) {
        return ((TextView) head(d, id)).getText().toString();
    }

    private static String newPost(String title) throws Exception {
        // Posts as the logged-in member, so callers log in first; the new post's id comes from the
        // reply's data.
        return asMe("found/add.php", "title", title, "content", "正文").getJSONObject("data").getString("found_id");
    }

    @Test
    public void discoverTabListsPostsRefreshesAndOpensThem() throws Exception {
        HomeActivity home = launch(HomeActivity.class);
        click(home, R.id.rdoBtn_home_discover);
        ListView list = home.findViewById(R.id.prlv_discover);
        // The list fills only after the tab is shown, and the advert pager must have pages too.
        waitFor(() -> rows(list).length > 0);
        assertTrue(((ViewPager) home.findViewById(R.id.atsvp_discover_ad)).getAdapter().getCount() > 0);
        // Drains the intents started so far, so the next one taken is the item click's.
        while (nextStarted() != null) {
        }
        // List position 1 opens the post shown in rows(list)[0], one place behind the list
        // position.
        list.performItemClick(null, 1, 0);
        Intent detail = nextStarted();
        assertEquals(DiscoverDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue(rows(list)[0].startsWith(((DiscoverBean) detail.getSerializableExtra("DiscoverBean")).getTitle()));

        // When logged out, the edit button opens login; after logging in, the same button opens
        // publishing.
        click(home, R.id.iv_edit_mine_finish);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        login();
        newPost("刚发的动态");
        // A post made after the list loaded appears only after a pull refresh.
        pull(list);
        waitFor(() -> String.join("|", rows(list)).contains("刚发的动态"));
        click(home, R.id.iv_edit_mine_finish);
        assertEquals(DiscoverPublishActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void detailShowsPostAndCommentsAndRefreshKeepsThem() {
        // Post 2 is already held by the backend, with two comments.
        DiscoverDetailActivity d = open("2", "东湖边的晚霞");
        ListView list = d.findViewById(R.id.prlv_discoverDetail);
        assertEquals("今天的晚霞特别好看。", headText(d, R.id.tv_discoverDetail_content));
        assertTrue(headText(d, R.id.tv_discoverDetail_who).startsWith("来自"));
        // The publish time is shown as hours and minutes.
        assertTrue(headText(d, R.id.tv_discoverDetail_publishTime).matches("\\d\\d:\\d\\d"));
        assertEquals(2, rows(list).length);
        assertTrue(rows(list)[0].contains("明天还去"));
        String views = headText(d, R.id.tv_discoverDetail_views);

        pull(list);
        assertEquals(rows(list).length, shown(list));
        // Refreshing reloads the post, which changes its view count, while the title and comments
        // stay.
        waitFor(() -> !views.equals(headText(d, R.id.tv_discoverDetail_views)));
        assertEquals("东湖边的晚霞", headText(d, R.id.tv_discoverDetail_title));
        assertEquals(2, rows(list).length);
    }

    @Test
    public void commentShowsInTheListAndAnEmptyOneIsRefused() throws Exception {
        login();
        String id = newPost("求评论");
        // The member is logged out after creating the post, so commenting first leads to login.
        Contants.user = null;
        DiscoverDetailActivity d = open(id, "求评论");
        click(d, R.id.tv_discoverDetail_comment);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        login(); // from the post's login screen: the comment goes out as this member
        click(d, R.id.tv_discoverDetail_comment);
        // An empty comment is refused with a toast and nothing is sent.
        assertEquals("评论不能为空!", toast());
        type(d, R.id.edt_discoverDetail_commentContent, "写得好");
        click(d, R.id.tv_discoverDetail_comment);
        ListView list = d.findViewById(R.id.prlv_discoverDetail);
        waitFor(() -> rows(list).length == 1);
        assertTrue(rows(list)[0].contains("写得好"));
        // A sent comment clears the input.
        assertEquals("", text(d, R.id.edt_discoverDetail_commentContent));
    }

    @Test
    public void likeCountsOncePerMember() throws Exception {
        login();
        String id = newPost("求点赞");
        DiscoverDetailActivity d = open(id, "求点赞");
        TextView zans = (TextView) head(d, R.id.tv_discoverDetail_zans);
        // The count rises at once, before the server answers; the second click is refused by the
        // server, and both the count and the stored zan stay at 1.
        zans.performClick();
        assertEquals("1", zans.getText().toString());
        waitFor(() -> "点赞成功".equals(toast()));
        zans.performClick();
        waitFor(() -> "点赞失败".equals(toast()));
        assertEquals("1", zans.getText().toString());
        assertEquals("1", new JSONObject(post("found/detail.php", "found_id", id)).getJSONObject("data").getString("zan"));
    }

    @Test
    public void shareOpensTheShareSheet() {
        DiscoverDetailActivity d = open("1", "图书馆的早晨");
        head(d, R.id.iv_discoverDetail_share).performClick();
        // Sharing goes through a chooser that wraps an ACTION_SEND intent.
        Intent share = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }

    @Test
    public void publishPostWithAPictureFromTheAlbum() throws Exception {
        login();
        // hashMap is static and keeps picks across tests, so it is emptied first.
        PhotoFragment.hashMap.clear();
        byte[] bytes = { (byte) 0x89, 'P', 'N', 'G', 1, 2, 3 };
        ContentResolver album = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues v = new ContentValues();
        v.put(MediaStore.Images.Media.DISPLAY_NAME, "lake.png");
        v.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        v.put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures");
        // The album entry is inserted into MediaStore, its DATA path is read back and the bytes
        // are written there, so the picker finds a real file in one folder.
        Uri photo = album.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
        Cursor c = album.query(photo, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
        c.moveToFirst();
        File file = new File(c.getString(0));
        c.close();
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes);
        DiscoverPublishActivity p = launch(DiscoverPublishActivity.class);
        click(p, R.id.iv_discoverPublish_cover);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_popAddImg_photoAlbum).performClick();
        Intent pick = nextStarted();
        PickPhotoActivity picker = launch(PickPhotoActivity.class, pick);
        ListView folders = picker.findViewById(R.id.lv_photoFolder);
        waitFor(() -> rows(folders).length == 1);
        // One folder, named after the relative path, with its count in brackets.
        assertEquals("Pictures(1) ", rows(folders)[0]);
        folders.performItemClick(null, 0, 0);
        waitFor(() -> picker.findViewById(R.id.gv_photo) != null);
        GridView grid = picker.findViewById(R.id.gv_photo);
        // Picking the single photo shows a count of 1 on the send button and 1/1 in the browser's
        // title.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        assertEquals("发送（1）", text(picker, R.id.tv_photo_send));
        click(picker, R.id.tv_photo_browser);
        assertEquals("1/1", text(launch(BrowserPhotoActivity.class, nextStarted()), R.id.tv_title_name));
        click(picker, R.id.tv_photo_send);
        ShadowActivity done = shadowOf(picker);
        // Robolectric does not deliver the picker's result on its own, so it is passed to the
        // publish screen with the picker's own result code and intent.
        shadowOf(p).receiveResult(pick, done.getResultCode(), done.getResultIntent());

        type(p, R.id.edt_discoverPublish_title, "湖边");
        type(p, R.id.edt_discoverPublish_detail, "今天的湖");
        click(p, R.id.btn_discoverPublish_confirm);
        waitFor(p::isFinishing);
        assertEquals("发布成功", toast());
        JSONObject post = find(new JSONObject(post("found/index.php")), "title", "湖边");
        // The picture served from t_img must be exactly the bytes written to the album.
        assertArrayEquals(bytes, new URL(post.getString("t_img")).openStream().readAllBytes());
    }

    @Test
    public void publishPostWithAPhotoFromTheCamera() throws Exception {
        login();
        DiscoverPublishActivity p = launch(DiscoverPublishActivity.class);
        click(p, R.id.iv_discoverPublish_cover);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_popAddImg_takePhoto).performClick();
        Intent camera = nextStarted();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera's answer is a small bitmap in the "data" extra, and the uploaded image must
        // not be empty.
        Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        shadowOf(p).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        type(p, R.id.edt_discoverPublish_title, "拍的湖");
        type(p, R.id.edt_discoverPublish_detail, "刚拍的");
        click(p, R.id.btn_discoverPublish_confirm);
        waitFor(p::isFinishing);
        JSONObject post = find(new JSONObject(post("found/index.php")), "title", "拍的湖");
        assertTrue(new URL(post.getString("t_img")).openStream().readAllBytes().length > 0);
    }

    @Test
    public void publishRefusesAnEmptyTitleOrText() throws Exception {
        login();
        DiscoverPublishActivity p = launch(DiscoverPublishActivity.class);
        click(p, R.id.btn_discoverPublish_confirm);
        // The title is checked before the text, and a refused publish keeps the screen open.
        assertEquals("标题不能为空！！！", toast());
        type(p, R.id.edt_discoverPublish_title, "只有标题");
        click(p, R.id.btn_discoverPublish_confirm);
        assertEquals("详情不能为空！！！", toast());
        assertFalse(p.isFinishing());
    }
}

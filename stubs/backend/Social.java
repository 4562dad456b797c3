/*
 * Part of the stand-in for the app's PHP backend (see Backend): the discover feed (posts with
 * pictures, comments and likes), charter trips, part-time jobs, and the member's own publishes.
 */
package backend;

import backend.Backend.Req;
import backend.Backend.Row;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class Social {

    private final Backend b;

    Social(Backend b) {
        this.b = b;
        // Seed rows get their times here: each an hour older than the one after it.
        long now = System.currentTimeMillis() / 1000;
        for (String table : new String[] { "found", "found_comment", "trip", "job" }) {
            List<Row> rows = b.table(table);
            for (int i = 0; i < rows.size(); i++) {
                if (rows.get(i).s("created").isEmpty()) {
                    rows.get(i).put("created", String.valueOf(now - 3600L * (rows.size() - i)));
                }
                // The review state of a post, trip or job (0 waiting, 1 approved, 2 in review); approved unless seeded.
                if (!table.equals("found_comment") && rows.get(i).s("audit").isEmpty()) {
                    rows.get(i).put("audit", "1");
                }
            }
        }
        b.route("found/index.php", this::posts);
        b.route("found/detail.php", this::post);
        b.route("found/comment.php", this::comment);
        b.route("found/zan.php", this::like);
        b.route("found/add.php", this::addPost);
        b.route("travel/index.php", this::trips);
        b.route("travel/click.php", this::tripViewed);
        b.route("travel/add.php", this::addTrip);
        b.route("job/index.php", this::jobs);
        b.route("job/hits.php", this::jobViewed);
        b.route("job/add.php", this::addJob);
        b.route("mycenter/publish.php", this::publishes);
    }

    private static List<Row> newestFirst(List<Row> rows) {
        List<Row> out = new ArrayList<Row>(rows);
        Collections.reverse(out);
        return out;
    }

    private String nameOf(String memberId) {
        Row m = b.byId("member", memberId);
        return m == null ? "" : m.s("true_name");
    }

    // ------------------------------------------------------------------ discover

    private Object posts(Req r) {
        List<Object> ads = new ArrayList<Object>();
        for (Row ad : b.account.adsOf("found", r.p("school_id"))) {
            ads.add(Backend.obj("t_img", b.img(ad.s("img")), "url", b.adUrl(ad)));
        }
        List<Row> page = Backend.page(newestFirst(b.table("found")), r.pageNo());
        if (page.isEmpty() && r.pageNo() > 1) {
            return Backend.fail("没有更多内容了");
        }
        List<Object> data = new ArrayList<Object>();
        for (Row f : page) {
            Map<String, Object> out = Backend.pick(f, "found_id=id", "title", "content", "hits", "zan");
            out.put("t_img", b.img(f.s("t_img")));
            data.add(out);
        }
        return Backend.obj("state", "1", "ad", ads, "data", data);
    }

    private Object post(Req r) {
        Row f = b.byId("found", r.p("found_id"));
        if (f == null) {
            return Backend.fail("内容不存在或已删除");
        }
        f.put("hits", String.valueOf(f.i("hits") + 1));
        List<Row> comments = newestFirst(b.where("found_comment", "found_id", f.s("id")));
        List<Object> list = new ArrayList<Object>();
        for (Row c : comments) {
            if (r.p("LID").isEmpty() || c.i("id") < Integer.parseInt(r.p("LID"))) {
                list.add(Backend.obj("found_comment_id", c.s("id"), "content", c.s("content"), "true_name",
                        nameOf(c.s("member_id")), "addtime", c.s("created")));
            }
        }
        Map<String, Object> data = Backend.pick(f, "title", "content", "hits", "zan");
        data.put("d_img", b.img(f.s("d_img")));
        data.put("addtime", f.s("created"));
        data.put("true_name", nameOf(f.s("member_id")));
        data.put("comment_count", String.valueOf(comments.size()));
        return Backend.obj("state", "1", "data", data, "comment_list", list);
    }

    private Object comment(Req r) {
        Row m = b.account.member(r);
        if (m == null) {
            return Backend.fail(Account.LOGIN_FIRST);
        }
        Row f = b.byId("found", r.p("found_id"));
        if (f == null) {
            return Backend.fail("内容不存在或已删除");
        }
        if (r.p("content").isEmpty()) {
            return Backend.fail("请输入评论内容");
        }
        b.insert("found_comment", new Row().with("found_id", f.s("id")).with("member_id", m.s("id"))
                .with("content", r.p("content")).with("created", Backend.now()));
        return Backend.obj("state", "1", "chmsg", "评论成功", "msg", "评论成功");
    }

    /** One like per member and post. */
    private Object like(Req r) {
        Row m = b.account.member(r);
        if (m == null) {
            return Backend.fail(Account.LOGIN_FIRST);
        }
        Row f = b.byId("found", r.p("found_id"));
        if (f == null) {
            return Backend.fail("内容不存在或已删除");
        }
        for (Row z : b.where("zan", "found_id", f.s("id"))) {
            if (z.s("member_id").equals(m.s("id"))) {
                return Backend.fail("您已经赞过了");
            }
        }
        b.insert("zan", new Row().with("found_id", f.s("id")).with("member_id", m.s("id")));
        f.put("zan", String.valueOf(f.i("zan") + 1));
        return Backend.obj("state", "1", "chmsg", "点赞成功", "msg", "点赞成功");
    }

    /** title, content, and the pictures t_img (cover) and d_img (in the text), both optional. */
    private Object addPost(Req r) {
        Row m = b.account.member(r);
        if (m == null) {
            return Backend.fail(Account.LOGIN_FIRST);
        }
        if (r.p("title").isEmpty() || r.p("content").isEmpty()) {
            return Backend.fail("标题和内容不能为空");
        }
        Row f = new Row().with("member_id", m.s("id")).with("title", r.p("title")).with("content", r.p("content"))
                .with("t_img", r.files.containsKey("t_img") ? b.store("found", r.files.get("t_img")) : "")
                .with("d_img", r.files.containsKey("d_img") ? b.store("found", r.files.get("d_img")) : "")
                .with("hits", "0").with("zan", "0").with("created", Backend.now()).with("audit", "1");
        b.insert("found", f);
        return Backend.obj("state", "1", "chmsg", "发布成功", "msg", "发布成功", "data", Backend.obj("found_id", f.s("id")));
    }

    // ------------------------------------------------------------------ charter trips

    private Object trips(Req r) {
        String keyword = r.p("keyword");
        List<Row> all = new ArrayList<Row>();
        for (Row t : newestFirst(b.table("trip"))) {
            if (keyword.isEmpty() || (t.s("charter_name") + " " + t.s("origin") + " " + t.s("via") + " " + t.s("end")).contains(keyword)) {
                all.add(t);
            }
        }
        List<Row> page = Backend.page(all, r.pageNo());
        if (page.isEmpty() && (r.pageNo() > 1 || !keyword.isEmpty())) {
            return Backend.fail(r.pageNo() > 1 ? "没有更多数据了" : "没有找到相关的包车信息");
        }
        List<Object> data = new ArrayList<Object>();
        for (Row t : page) {
            Map<String, Object> out = Backend.pick(t, "charter_id=id", "charter_name", "origin", "via", "end", "conductor",
                    "tel", "price", "addtime", "click");
            out.put("img", b.img(t.s("img")));
            data.add(out);
        }
        return Backend.ok(data);
    }

    private Object tripViewed(Req r) {
        Row t = b.byId("trip", r.p("charter_id"));
        if (t == null) {
            return Backend.fail("包车信息不存在");
        }
        t.put("click", String.valueOf(t.i("click") + 1));
        return Backend.obj("state", "1", "chmsg", "成功", "msg", "成功");
    }

    /** charter_name, origin, via, end, addtime (when it leaves), price, conductor, tel; a picture img optional. */
    private Object addTrip(Req r) {
        Row m = b.account.member(r);
        if (m == null) {
            return Backend.fail(Account.LOGIN_FIRST);
        }
        for (String k : new String[] { "charter_name", "origin", "end", "addtime", "price", "tel" }) {
            if (r.p(k).isEmpty()) {
                return Backend.fail("请填写完整的包车信息");
            }
        }
        Row t = new Row().with("member_id", m.s("id"));
        for (String k : new String[] { "charter_name", "origin", "via", "end", "addtime", "price", "tel" }) {
            t.put(k, r.p(k));
        }
        t.put("conductor", r.p("conductor").isEmpty() ? m.s("true_name") : r.p("conductor"));
        t.put("click", "0");
        t.put("img", r.files.containsKey("img") ? b.store("region", r.files.get("img")) : b.config.get("trip_img"));
        t.put("created", Backend.now());
        t.put("audit", "1");
        b.insert("trip", t);
        return Backend.obj("state", "1", "chmsg", "发布成功", "msg", "发布成功");
    }

    // ------------------------------------------------------------------ part-time jobs

    /** Newest first, 10 at a time; class_id picks a category; LID asks for the jobs older than that job. */
    private Object jobs(Req r) {
        List<Row> all = new ArrayList<Row>();
        for (Row j : newestFirst(b.table("job"))) {
            if ((r.p("class_id").isEmpty() || j.s("class_id").equals(r.p("class_id")))
                    && (r.p("LID").isEmpty() || j.i("id") < Integer.parseInt(r.p("LID")))) {
                all.add(j);
            }
        }
        List<Row> page = Backend.page(all, 1);
        if (page.isEmpty() && !r.p("LID").isEmpty()) {
            return Backend.fail("没有更多数据了");
        }
        List<Object> data = new ArrayList<Object>();
        for (Row j : page) {
            Map<String, Object> out = Backend.obj("job_id", j.i("id"));
            out.putAll(Backend.pick(j, "recruitment", "hits", "wage"));
            out.put("class_id", j.i("class_id"));
            out.putAll(Backend.pick(j, "tel", "descripe", "contact", "hiring", "company", "workspace"));
            data.add(out);
        }
        return Backend.ok(data);
    }

    private Object jobViewed(Req r) {
        Row j = b.byId("job", r.p("job_id"));
        if (j == null) {
            return Backend.fail("兼职信息不存在");
        }
        j.put("hits", String.valueOf(j.i("hits") + 1));
        return Backend.obj("state", "1", "chmsg", "成功", "msg", "成功");
    }

    /** recruitment, class_id (1-8), company, workspace, contact, tel, hiring, wage, descripe. */
    private Object addJob(Req r) {
        Row m = b.account.member(r);
        if (m == null) {
            return Backend.fail(Account.LOGIN_FIRST);
        }
        if (!r.p("class_id").matches("[1-8]")) {
            return Backend.fail("请选择兼职类别");
        }
        for (String k : new String[] { "recruitment", "tel", "descripe" }) {
            if (r.p(k).isEmpty()) {
                return Backend.fail("请填写完整的兼职信息");
            }
        }
        Row j = new Row().with("member_id", m.s("id"));
        for (String k : new String[] { "recruitment", "class_id", "company", "workspace", "contact", "tel", "hiring", "descripe" }) {
            j.put(k, r.p(k));
        }
        j.put("wage", r.p("wage").isEmpty() ? "0" : r.p("wage"));
        j.put("hits", "0");
        j.put("created", Backend.now());
        j.put("audit", "1");
        b.insert("job", j);
        return Backend.obj("state", "1", "chmsg", "发布成功", "msg", "发布成功");
    }

    // ------------------------------------------------------------------ my publishes

    /** The member's posts (type 1), trips (2) and jobs (3), newest first, PID pages. */
    private Object publishes(Req r) {
        Row m = b.account.member(r);
        if (m == null) {
            return Backend.fail(Account.LOGIN_FIRST);
        }
        List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
        for (Row f : b.where("found", "member_id", m.s("id"))) {
            all.add(Backend.obj("id", f.s("id"), "type", "1", "audit", f.s("audit"), "title", f.s("title"), "content", f.s("content"),
                    "addtime", f.s("created"), "t_img", b.img(f.s("t_img"))));
        }
        for (Row t : b.where("trip", "member_id", m.s("id"))) {
            all.add(Backend.obj("id", t.s("id"), "type", "2", "audit", t.s("audit"), "title", t.s("charter_name"), "content",
                    t.s("origin") + "-" + (t.s("via").isEmpty() ? "" : t.s("via") + "-") + t.s("end") + " " + t.s("addtime"),
                    "addtime", t.s("created"), "t_img", b.img(t.s("img"))));
        }
        for (Row j : b.where("job", "member_id", m.s("id"))) {
            all.add(Backend.obj("id", j.s("id"), "type", "3", "audit", j.s("audit"), "title", j.s("recruitment"), "content",
                    j.s("descripe"), "addtime", j.s("created"), "t_img", ""));
        }
        all.sort(Comparator.comparingLong((Map<String, Object> x) -> Long.parseLong(x.get("addtime").toString())).reversed());
        List<Map<String, Object>> page = Backend.page(all, r.pageNo());
        if (page.isEmpty()) {
            return Backend.fail("暂无更多数据");
        }
        return Backend.ok(page);
    }
}

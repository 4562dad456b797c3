/*
 * Part of the stand-in for the app's PHP backend (see Backend): members (SMS codes, register, log
 * in, passwords, profile, phone, log out), daily sign-in with points, feedback, schools, the home
 * page's ads and menu, and the version check at the API root.
 */
package backend;

import backend.Backend.Req;
import backend.Backend.Row;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

final class Account {

    static final String LOGIN_FIRST = "请先登录";
    private static final long CODE_LIFE_MS = 10 * 60 * 1000;

    private final Backend b;
    /** phone + "/" + flag to {code, expiry millis}. */
    private final Map<String, String[]> codes = new HashMap<String, String[]>();
    final Map<String, String> lastSms = new HashMap<String, String>();

    Account(Backend b) {
        this.b = b;
        b.route("sms.php", this::sms);
        b.route("register.php", this::register);
        b.route("login.php", this::login);
        b.route("findpwd.php", this::findPwd);
        b.route("logout.php", this::logout);
        b.route("resetphone.php", this::resetPhone);
        b.route("mycenter/change_pass.php", this::changePass);
        b.route("mycenter/information.php", this::information);
        b.route("mycenter/advice.php", this::advice);
        b.route("upuserinfo.php", this::upUserInfo);
        b.route("sign/is_sign.php", this::isSign);
        b.route("sign/sign.php", this::sign);
        b.route("sign/sign_list.php", this::signList);
        b.route("school/list.php", this::schools);
        b.route("school/set.php", this::setSchool);
        b.route("indexAD.php", r -> ads("top", r));
        b.route("indexADend.php", r -> ads("bottom", r));
        b.route("homemenu.php", this::homeMenu);
        b.route("", this::version);
    }

    /** The member the request's member_id and token name, or null (not logged in, or the token is stale). */
    Row member(Req r) {
        Row m = b.byId("member", r.p("member_id"));
        return m != null && !m.s("token").isEmpty() && m.s("token").equals(r.p("token")) ? m : null;
    }

    private Row byPhone(String phone) {
        for (Row m : b.table("member")) {
            if (m.s("login_name").equals(phone) || m.s("tel").equals(phone)) {
                return m;
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ codes and passwords

    /** flag 1 register, 2 find the password, 3 bind a new phone. */
    private Object sms(Req r) {
        String phone = r.p("phone");
        String flag = r.p("flag");
        if (!phone.matches("1\\d{10}")) {
            return Backend.fail("请输入正确的手机号码");
        }
        Row owner = byPhone(phone);
        if ((flag.equals("1") || flag.equals("3")) && owner != null) {
            return Backend.fail("该手机号已注册");
        }
        if (flag.equals("2") && owner == null) {
            return Backend.fail("该手机号尚未注册");
        }
        if (!flag.equals("1") && !flag.equals("2") && !flag.equals("3")) {
            return Backend.fail("参数错误");
        }
        String code = String.format("%06d", b.random.nextInt(1000000));
        codes.put(phone + "/" + flag, new String[] { code, String.valueOf(System.currentTimeMillis() + CODE_LIFE_MS) });
        lastSms.put(phone, code);
        // Unlike the app's real server, which texts the code to the phone, this code is only
        // printed to standard output and kept in lastSms, where Backend.lastSms lets tests read
        // it.
        System.out.println("SMS to " + phone + ": " + code);
        return Backend.obj("state", "1", "sid", b.randomHex(16), "msg", "验证码已发送", "chmsg", "验证码已发送");
    }

    /** True once when the code matches the last one sent for the phone and purpose, and is not too old. */
    private boolean useCode(String phone, String flag, String code) {
        String[] c = codes.get(phone + "/" + flag);
        if (c == null || code.isEmpty() || !c[0].equals(code) || Long.parseLong(c[1]) < System.currentTimeMillis()) {
            return false;
        }
        codes.remove(phone + "/" + flag);
        return true;
    }

    private Object register(Req r) {
        String phone = r.p("phone");
        if (!phone.matches("1\\d{10}")) {
            return Backend.fail("请输入正确的手机号码");
        }
        if (r.p("pwd").isEmpty()) {
            return Backend.fail("请输入密码");
        }
        if (byPhone(phone) != null) {
            return Backend.fail("该手机号已注册");
        }
        if (!useCode(phone, "1", r.p("verify_code"))) {
            return Backend.fail("验证码错误");
        }
        Row school = b.byId("school", r.p("school_id"));
        Row m = new Row().with("login_name", phone).with("tel", phone).with("password", r.p("pwd"))
                .with("token", "").with("true_name", "用户" + phone.substring(7)).with("head_pic", b.config.get("head_pic"))
                .with("point", "0").with("sex", "0").with("school_id", school == null ? "0" : school.s("id"))
                .with("build_id", "0").with("uschool_id", "0").with("room", "").with("addtime", Backend.now());
        b.insert("member", m);
        return Backend.ok("");
    }

    private Object login(Req r) {
        Row m = byPhone(r.p("login_name"));
        if (m == null || r.p("password").isEmpty() || !m.s("password").equals(r.p("password"))) {
            return Backend.fail("用户名或密码错误");
        }
        if (m.s("token").isEmpty()) {
            m.put("token", b.randomHex(32));
        }
        return Backend.ok(loginData(m));
    }

    Map<String, Object> loginData(Row m) {
        Row school = b.byId("school", m.s("school_id"));
        Row build = b.byId("build", m.s("build_id"));
        Row uschool = b.byId("school", m.s("uschool_id"));
        Row address = b.shop.defaultAddress(m);
        Map<String, Object> d = Backend.pick(m, "login_name", "member_id=id", "school_id");
        d.put("school_name", school == null ? "" : school.s("name"));
        d.put("build_id", m.s("build_id"));
        d.put("build_name", build == null ? "" : build.s("name"));
        d.put("true_name", m.s("true_name"));
        d.put("head_pic", b.img(m.s("head_pic")));
        d.put("point", m.s("point"));
        d.put("sign", signedToday(m));
        d.put("token", m.s("token"));
        d.put("uschool_id", m.s("uschool_id"));
        d.put("ushop_name", uschool == null ? "" : uschool.s("name"));
        d.put("tel", m.s("tel"));
        d.put("room", m.s("room"));
        d.put("default_address_id", address == null ? "" : address.s("id"));
        d.put("sex", m.s("sex"));
        return d;
    }

    private Object findPwd(Req r) {
        Row m = byPhone(r.p("phone"));
        if (m == null) {
            return Backend.fail("该手机号尚未注册");
        }
        if (r.p("pwd").isEmpty()) {
            return Backend.fail("请输入新密码");
        }
        if (!useCode(r.p("phone"), "2", r.p("verify_code"))) {
            return Backend.fail("验证码错误");
        }
        m.put("password", r.p("pwd"));
        m.put("token", b.randomHex(32));
        return Backend.obj("state", "1", "chmsg", "密码已重置", "msg", "密码已重置", "data", Backend.obj("token", m.s("token")));
    }

    private Object changePass(Req r) {
        Row m = member(r);
        if (m == null) {
            return Backend.fail(LOGIN_FIRST);
        }
        if (!m.s("password").equals(r.p("old_pass"))) {
            return Backend.fail("原密码错误");
        }
        if (r.p("new_pass").isEmpty()) {
            return Backend.fail("请输入新密码");
        }
        m.put("password", r.p("new_pass"));
        m.put("token", b.randomHex(32));
        return Backend.ok(Backend.obj("token", m.s("token")));
    }

    private Object logout(Req r) {
        Row m = member(r);
        if (m == null) {
            return Backend.fail("用户未登录");
        }
        m.put("token", "");
        return Backend.obj("state", "1", "chmsg", "已退出登录", "msg", "已退出登录");
    }

    // ------------------------------------------------------------------ profile

    /** Either an avatar upload (file "img") or one changed field (true_name, sex, ...). */
    private Object information(Req r) {
        Row m = member(r);
        if (m == null) {
            return Backend.fail(LOGIN_FIRST);
        }
        Backend.Upload avatar = r.files.get("img");
        if (avatar != null) {
            m.put("head_pic", b.store("member", avatar));
            return Backend.ok(Backend.obj("imgName", b.img(m.s("head_pic"))));
        }
        if (!r.p("sex").isEmpty() && !r.p("sex").equals("1") && !r.p("sex").equals("2")) {
            return Backend.fail("性别参数错误");
        }
        for (String k : new String[] { "true_name", "sex", "sign", "email", "qq", "address", "zipcode", "sub" }) {
            if (!r.p(k).isEmpty()) {
                m.put(k, r.p(k));
            }
        }
        return Backend.ok(Backend.obj("true_name", m.s("true_name"), "sex", m.s("sex"), "imgName", b.img(m.s("head_pic"))));
    }

    private Object resetPhone(Req r) {
        Row m = member(r);
        if (m == null) {
            return Backend.fail(LOGIN_FIRST);
        }
        String phone = r.p("phone");
        Row owner = byPhone(phone);
        if (owner != null && owner != m) {
            return Backend.fail("该手机号已被绑定");
        }
        if (!useCode(phone, "3", r.p("verify_code"))) {
            return Backend.fail("验证码错误");
        }
        m.put("tel", phone);
        m.put("login_name", phone);
        return Backend.obj("state", "1", "chmsg", "绑定成功", "msg", "绑定成功");
    }

    private Object advice(Req r) {
        if (r.p("c_a").isEmpty()) {
            return Backend.fail("请输入您的意见");
        }
        Row m = member(r);
        b.insert("advice", new Row().with("member_id", m == null ? "" : m.s("id")).with("content", r.p("c_a"))
                .with("addtime", Backend.now()));
        return Backend.obj("state", "1", "chmsg", "提交成功", "msg", "提交成功");
    }

    /** The member's school, and building and school for the building shops. */
    private Object upUserInfo(Req r) {
        Row m = member(r);
        if (m == null) {
            return Backend.fail(LOGIN_FIRST);
        }
        // "0" is the app's "no building" (a new member's, and the one a new school leaves)
        if (!r.p("build_id").isEmpty() && !"0".equals(r.p("build_id")) && b.byId("build", r.p("build_id")) == null) {
            return Backend.fail("楼栋不存在");
        }
        if (b.byId("school", r.p("school_id")) != null) {
            m.put("school_id", r.p("school_id"));
        }
        if (!r.p("build_id").isEmpty()) {
            m.put("build_id", r.p("build_id"));
        }
        if (b.byId("school", r.p("uschool_id")) != null) {
            m.put("uschool_id", r.p("uschool_id"));
        }
        return Backend.obj("state", "1", "chmsg", "保存成功", "msg", "保存成功");
    }

    // ------------------------------------------------------------------ sign-in

    private boolean signedToday(Row m) {
        return daysSigned(m).contains(LocalDate.now().toString());
    }

    private Set<String> daysSigned(Row m) {
        Set<String> days = new HashSet<String>();
        for (Row s : b.where("sign", "member_id", m.s("id"))) {
            days.add(s.s("day"));
        }
        return days;
    }

    /** Days signed in a row, up to today (or up to yesterday while today is not signed yet). */
    private int run(Row m) {
        Set<String> days = daysSigned(m);
        LocalDate d = LocalDate.now();
        if (!days.contains(d.toString())) {
            d = d.minusDays(1);
        }
        int n = 0;
        while (days.contains(d.toString())) {
            n++;
            d = d.minusDays(1);
        }
        return n;
    }

    private Object isSign(Req r) {
        Row m = member(r);
        if (m == null) {
            return Backend.fail(LOGIN_FIRST);
        }
        return Backend.ok(signedToday(m) ? "-1" : "0");
    }

    private Object sign(Req r) {
        Row m = member(r);
        if (m == null) {
            return Backend.fail(LOGIN_FIRST);
        }
        if (signedToday(m)) {
            return Backend.fail("今天已经签到过了，明天再来吧");
        }
        int point = Integer.parseInt(b.config.get("sign_point"));
        b.insert("sign", new Row().with("member_id", m.s("id")).with("point", String.valueOf(point))
                .with("addtime", Backend.now()).with("day", LocalDate.now().toString()));
        m.put("point", String.valueOf(m.i("point") + point));
        return Backend.obj("state", "1", "chmsg", "签到成功", "msg", "签到成功",
                "data", Backend.obj("point", String.valueOf(point), "total", m.s("point"), "count", String.valueOf(run(m))));
    }

    private Object signList(Req r) {
        Row m = member(r);
        if (m == null) {
            return Backend.fail(LOGIN_FIRST);
        }
        List<Row> signs = b.where("sign", "member_id", m.s("id"));
        Collections.reverse(signs);
        List<Object> data = new ArrayList<Object>();
        for (Row s : signs) {
            data.add(Backend.pick(s, "point", "addtime"));
        }
        Map<String, Object> reply = Backend.ok(data);
        reply.put("count", String.valueOf(run(m)));
        return reply;
    }

    // ------------------------------------------------------------------ schools, home, version

    /** All schools, or those whose name or short name is like the keyword (% matches any text). */
    private Object schools(Req r) {
        String keyword = r.p("keyword");
        Pattern like = null;
        if (!keyword.isEmpty()) {
            StringBuilder re = new StringBuilder(".*");
            for (String part : keyword.split("%")) {
                re.append(Pattern.quote(part)).append(".*");
            }
            like = Pattern.compile(re.toString());
        }
        List<Object> data = new ArrayList<Object>();
        for (Row s : b.table("school")) {
            if (like == null || like.matcher(s.s("name")).matches() || like.matcher(s.s("short")).matches()) {
                data.add(Backend.pick(s, "school_id=id", "school_name=name", "school_name_short=short"));
            }
        }
        return Backend.ok(data);
    }

    private Object setSchool(Req r) {
        Row school = b.byId("school", r.p("school_id"));
        if (school == null) {
            return Backend.fail("学校不存在");
        }
        Row m = member(r);
        if (m != null) {
            m.put("school_id", school.s("id"));
            if (!r.p("build_id").isEmpty()) {
                m.put("build_id", r.p("build_id"));
            }
        }
        return Backend.obj("state", "1", "chmsg", "设置成功", "msg", "设置成功");
    }

    /** The school's ads of the slot, and the ads for every school (school_id 0). */
    List<Row> adsOf(String slot, String schoolId) {
        List<Row> out = new ArrayList<Row>();
        for (Row ad : b.where("ad", "slot", slot)) {
            if (ad.s("school_id").equals("0") || ad.s("school_id").equals(schoolId)) {
                out.add(ad);
            }
        }
        return out;
    }

    private Object ads(String slot, Req r) {
        List<Object> data = new ArrayList<Object>();
        for (Row ad : adsOf(slot, r.p("school_id"))) {
            data.add(Backend.obj("img", b.img(ad.s("img")), "url", b.adUrl(ad)));
        }
        // The pagers divide by the number of ads, so an empty list is never sent as a success.
        return data.isEmpty() ? Backend.fail("暂无广告") : Backend.ok(data);
    }

    private Object homeMenu(Req r) {
        Map<String, Object> data = Backend.obj();
        for (String k : new String[] { "zaocan", "yemo", "waimai", "temai" }) {
            data.put(k, b.img(b.config.get("menu_" + k)));
        }
        return Backend.ok(data);
    }

    private Object version(Req r) {
        return Backend.ok(Backend.obj("num", b.config.get("version"), "message", b.config.get("version_message"),
                "address", b.baseUrl() + b.config.get("version_address")));
    }
}

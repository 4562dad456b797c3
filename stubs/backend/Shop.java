/*
 * Part of the stand-in for the app's PHP backend (see Backend): the shops and what is bought in
 * them. Supermarket goods and the member's cart, takeout shops and menus, breakfast and Ushop
 * buildings with their items, addresses, orders of every kind (order_type 1 supermarket/canteen,
 * 2 takeout, 3 Ushop, 4 breakfast) stored unpaid with the payment data the app hands to its pay
 * SDKs, my orders, rating and paying again.
 */
package backend;

import backend.Backend.Req;
import backend.Backend.Row;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Registers the shop endpoints on the Backend and works on its goods, menu, ushop, breakfast,
 * build, hotel, address and order tables. An order parses goods, checks each item against its
 * hotel or building and the stock column for its type (takeout has none), and sums price times
 * count. It adds the packing fee and takes off the takeout tier, then stores the order unpaid
 * (state "0") and answers with payData. For example, takeout items worth 30 with packing 2 and
 * privilege "20-3|30-5" give total 27.00. Stock and sales change only in markPaid, which
 * Backend.markPaid calls.
 */
final class Shop {

    static final int MARKET = 1;
    static final int TAKEOUT = 2;
    static final int USHOP = 3;
    static final int BREAKFAST = 4;
    private static final String[] KIND_NAME = { "", "特卖", "外卖", "夜猫", "早餐" };
    /** Per order type: the table its goods come from, and that table's stock column. */
    private static final String[] GOODS_TABLE = { "", "goods", "menu", "ushop", "breakfast" };
    private static final String[] STOCK = { "", "inventory", "", "inventories", "inventories" };

    private final Backend b;

    Shop(Backend b) {
        this.b = b;
        b.route("canteen/sale.php", this::sale);
        b.route("canteen/index.php", this::searchGoods);
        b.route("canteen/cart.php", this::cart);
        b.route("canteen/order.php", r -> order(r, MARKET));
        b.route("takeout/index.php", this::hotels);
        b.route("takeout/list.php", this::menu);
        b.route("takeout/order.php", r -> order(r, TAKEOUT));
        b.route("breakfast/build.php", r -> builds(r, "breakfast"));
        b.route("breakfast/set.php", r -> setBuild(r, "breakfast"));
        b.route("breakfast/index.php", r -> items(r, "breakfast"));
        b.route("breakfast/order.php", r -> order(r, BREAKFAST));
        b.route("ushop/build.php", r -> builds(r, "ushop"));
        b.route("ushop/set.php", r -> setBuild(r, "ushop"));
        b.route("ushop/index.php", r -> items(r, "ushop"));
        b.route("ushop/order.php", r -> order(r, USHOP));
        b.route("mycenter/address.php", this::addresses);
        b.route("mycenter/set_address.php", this::setAddress);
        b.route("mycenter/orders.php", this::orders);
        b.route("mycenter/mark.php", this::mark);
    }

    // ------------------------------------------------------------------ supermarket

    private Map<String, Object> goodsOut(Row g) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("goods_id", Long.valueOf(g.s("id")));
        m.putAll(Backend.pick(g, "goods_name", "price", "oldprice", "c_type", "sales", "inventory"));
        m.put("c_img", b.img(g.s("c_img")));
        m.put("state", g.i("inventory") > 0 ? "有货" : "已售罄");
        return m;
    }

    /** Goods of one kind (c_type 5 eat, 6 drink, 7 use), PID pages, with the supermarket's fees. */
    private Object sale(Req r) {
        List<Row> all = new ArrayList<Row>();
        for (Row g : b.table("goods")) {
            if ((r.p("c_type").isEmpty() || g.s("c_type").equals(r.p("c_type"))) && g.s("goods_name").contains(r.p("keyword"))) {
                all.add(g);
            }
        }
        List<Object> data = new ArrayList<Object>();
        for (Row g : Backend.page(all, r.pageNo())) {
            data.add(goodsOut(g));
        }
        Map<String, Object> reply = Backend.ok(data);
        reply.put("count", String.valueOf(all.size()));
        reply.put("packing_fee", b.config.get("market_packing_fee"));
        reply.put("send_out", b.config.get("market_send_out"));
        reply.put("freesp", b.config.get("market_freesp"));
        return reply;
    }

    /** Search by keyword (the search screen); without a keyword field, one kind's page with its count. */
    private Object searchGoods(Req r) {
        if (!r.params.containsKey("keyword")) {
            List<Row> all = new ArrayList<Row>();
            for (Row g : b.table("goods")) {
                if (r.p("c_type").isEmpty() || g.s("c_type").equals(r.p("c_type"))) {
                    all.add(g);
                }
            }
            List<Object> data = new ArrayList<Object>();
            for (Row g : Backend.page(all, r.pageNo())) {
                data.add(goodsOut(g));
            }
            return Backend.obj("state", "1", "data", data, "count", all.size());
        }
        if (r.p("keyword").isEmpty()) {
            return Backend.fail("请输入搜索内容");
        }
        List<Object> data = new ArrayList<Object>();
        for (Row g : b.table("goods")) {
            if (g.s("goods_name").toLowerCase().contains(r.p("keyword").toLowerCase())) {
                data.add(goodsOut(g));
            }
        }
        return data.isEmpty() ? Backend.fail("没有找到相关商品") : Backend.ok(data);
    }

    /** action=save stores the cart JSON ({"goods_id":{"name":..,"num":n}}), "empty" clears it, "" reads it. */
    @SuppressWarnings("unchecked")
    private Object cart(Req r) {
        Row m = b.account.member(r);
        String action = r.p("action");
        if (action.equals("save") || action.equals("empty")) {
            Map<String, Integer> cart = new LinkedHashMap<String, Integer>();
            if (action.equals("save") && !r.p("cart").isEmpty()) {
                Object parsed;
                try {
                    parsed = Json.read(r.p("cart"));
                } catch (RuntimeException e) {
                    return Backend.fail("购物车数据错误");
                }
                if (!(parsed instanceof Map)) {
                    return Backend.fail("购物车数据错误");
                }
                for (Map.Entry<String, Object> e : ((Map<String, Object>) parsed).entrySet()) {
                    int num = count(e.getValue());
                    if (num > 0 && b.byId("goods", e.getKey()) != null) {
                        cart.put(e.getKey(), num);
                    }
                }
            }
            if (m != null) {
                m.put("cart", cart);
            }
            return Backend.obj("state", "1", "chmsg", "保存成功", "msg", "保存成功");
        }
        if (!action.isEmpty()) {
            return Backend.fail("参数错误");
        }
        List<Object> data = new ArrayList<Object>();
        if (m != null && m.get("cart") != null) {
            for (Map.Entry<String, Integer> e : ((Map<String, Integer>) m.get("cart")).entrySet()) {
                Row g = b.byId("goods", e.getKey());
                if (g != null) {
                    Map<String, Object> out = goodsOut(g);
                    out.put("num", String.valueOf(e.getValue()));
                    data.add(out);
                }
            }
        }
        return Backend.ok(data);
    }

    /** A cart or goods entry's count: a number, or an object with "num". */
    @SuppressWarnings("unchecked")
    private static int count(Object v) {
        if (v instanceof Map) {
            v = ((Map<String, Object>) v).get("num");
        }
        try {
            return v == null ? 0 : (int) Double.parseDouble(v.toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ------------------------------------------------------------------ takeout

    private List<Object> tiers(String privilege) {
        List<Object> out = new ArrayList<Object>();
        for (String tier : privilege.split("\\|")) {
            String[] p = tier.split("-");
            if (p.length == 2) {
                out.add(Backend.obj("price", p[0], "save", p[1], "des", "满" + p[0] + "减" + p[1]));
            }
        }
        return out;
    }

    /** The discount of the last tier (in their order) whose threshold the amount reaches. */
    static double discount(String privilege, double amount) {
        double save = 0;
        for (String tier : privilege.split("\\|")) {
            String[] p = tier.split("-");
            if (p.length == 2 && Double.parseDouble(p[0]) <= amount) {
                save = Double.parseDouble(p[1]);
            }
        }
        return save;
    }

    private Object hotels(Req r) {
        List<Object> ads = new ArrayList<Object>();
        for (Row ad : b.account.adsOf("takeout", r.p("school_id"))) {
            ads.add(Backend.obj("t_img", b.img(ad.s("img")), "url", b.adUrl(ad)));
        }
        List<Object> data = new ArrayList<Object>();
        for (Row h : b.where("hotel", "school_id", r.p("school_id"))) {
            Map<String, Object> out = Backend.pick(h, "hotel_id=id", "hotel_name", "month_sales", "send_out", "shipping_time",
                    "sales", "packing_fee");
            out.put("hotel_pic", b.img(h.s("hotel_pic")));
            out.put("privilege", tiers(h.s("privilege")));
            data.add(out);
        }
        return Backend.obj("state", "1", "ad", ads, "data", data);
    }

    private Object menu(Req r) {
        Row h = b.byId("hotel", r.p("hotel_id"));
        if (h == null) {
            return Backend.fail("店铺不存在");
        }
        List<Object> data = new ArrayList<Object>();
        TreeMap<Integer, Object> types = new TreeMap<Integer, Object>();
        for (Row d : b.where("menu", "hotel_id", h.s("id"))) {
            Map<String, Object> out = Backend.pick(d, "menu_id=id", "menu_name", "price", "dis_price", "sales", "discount",
                    "menu_type_ids");
            out.put("c_img", b.img(d.s("c_img")));
            data.add(out);
            for (String t : d.s("menu_type_ids").split(",")) {
                Row type = b.byId("menu_type", t.trim());
                if (type != null) {
                    types.put(type.i("id"), Backend.pick(type, "menu_type_id=id", "menu_type_name=name"));
                }
            }
        }
        Map<String, Object> info = Backend.pick(h, "hotel_id=id", "hotel_name", "privilege", "send_out", "packing_fee");
        info.put("hotel_pic", b.img(h.s("hotel_pic")));
        return Backend.obj("state", "1", "data", data, "hotel_info", info, "menu_type", new ArrayList<Object>(types.values()),
                "count", String.valueOf(data.size()));
    }

    // ------------------------------------------------------------------ breakfast and Ushop

    private Object builds(Req r, String kind) {
        List<Object> list = new ArrayList<Object>();
        for (Row bd : b.where("build", "school_id", r.p("school_id"))) {
            if (bd.s("kind").equals(kind)) {
                list.add(Backend.pick(bd, "id", "name", "status"));
            }
        }
        return Backend.ok(Backend.obj("list", list));
    }

    private Object setBuild(Req r, String kind) {
        Row bd = b.byId("build", r.p("build_id"));
        if (bd == null || !bd.s("kind").equals(kind)) {
            return Backend.fail("楼栋不存在");
        }
        Row m = b.account.member(r);
        if (m != null) {
            m.put(kind + "_build_id", bd.s("id"));
        }
        return Backend.obj("state", "1", "chmsg", "设置成功", "msg", "设置成功");
    }

    /** Whether an item is sold in the building: its school's, and listed for it (or for every building). */
    private static boolean soldIn(Row item, Row build) {
        if (!item.s("school_id").equals(build.s("school_id"))) {
            return false;
        }
        if (item.s("build_ids").isEmpty()) {
            return true;
        }
        for (String id : item.s("build_ids").split(",")) {
            if (id.trim().equals(build.s("id"))) {
                return true;
            }
        }
        return false;
    }

    private Object items(Req r, String kind) {
        Row bd = b.byId("build", r.p("build_id"));
        List<Object> list = new ArrayList<Object>();
        if (bd != null && bd.s("kind").equals(kind)) {
            for (Row it : b.table(kind)) {
                if (!soldIn(it, bd)) {
                    continue;
                }
                if (kind.equals("breakfast")) {
                    Map<String, Object> out = Backend.pick(it, "breakfast_id=id", "title", "price", "inventories", "remark",
                            "sales", "delivery");
                    out.put("uimg", b.img(it.s("uimg")));
                    list.add(out);
                } else if (r.p("type").isEmpty() || it.s("utype").equals(r.p("type"))) {
                    Map<String, Object> out = Backend.pick(it, "ushop_id=id", "build_ids", "title", "utype", "inventories",
                            "price", "remark", "sales");
                    // This screen puts the server's address in front of the picture path itself.
                    out.put("uimg", "uploadpic/" + it.s("uimg"));
                    out.put("status", it.i("inventories") > 0 ? "1" : "0");
                    list.add(out);
                }
            }
        }
        return Backend.ok(Backend.obj("list", list));
    }

    // ------------------------------------------------------------------ addresses

    Row defaultAddress(Row m) {
        Row a = b.byId("address", m.s("default_address"));
        return a != null && a.s("member_id").equals(m.s("id")) ? a : null;
    }

    private Row addressOf(Row m, String id) {
        Row a = b.byId("address", id);
        return a != null && a.s("member_id").equals(m.s("id")) ? a : null;
    }

    private String place(Row build, String room) {
        if (build == null) {
            return room;
        }
        Row school = b.byId("school", build.s("school_id"));
        return (school == null ? "" : school.s("name")) + build.s("name") + room;
    }

    private Object addresses(Req r) {
        Row m = b.account.member(r);
        if (m == null) {
            return Backend.fail(Account.LOGIN_FIRST);
        }
        List<Object> data = new ArrayList<Object>();
        for (Row a : b.where("address", "member_id", m.s("id"))) {
            Row build = b.byId("build", a.s("build_id"));
            Row school = b.byId("school", a.s("school_id"));
            Map<String, Object> out = Backend.pick(a, "address_id=id", "school_id");
            out.put("school_name", school == null ? "" : school.s("name"));
            out.put("build_id", a.s("build_id"));
            out.put("build_name", build == null ? "" : build.s("name"));
            out.putAll(Backend.pick(a, "room", "consignee", "phone"));
            out.put("is_default", a.s("id").equals(m.s("default_address")) ? "1" : "0");
            data.add(out);
        }
        return Backend.ok(data);
    }

    /**
     * oper=add|edit (with address_id), del=1 (with address_id); auto=1 makes it the default. The
     * takeout contact screen sends address/tel where the address book sends room/phone.
     */
    private Object setAddress(Req r) {
        Row m = b.account.member(r);
        if (m == null) {
            return Backend.fail(Account.LOGIN_FIRST);
        }
        if (r.p("del").equals("1")) {
            Row a = addressOf(m, r.p("address_id"));
            if (a == null) {
                return Backend.fail("地址不存在");
            }
            b.table("address").remove(a);
            if (a.s("id").equals(m.s("default_address"))) {
                m.put("default_address", "");
            }
            return Backend.obj("state", "1", "chmsg", "删除成功", "msg", "删除成功");
        }
        Row a;
        if (r.p("oper").equals("add")) {
            if (r.any("room", "address").isEmpty() || r.p("consignee").isEmpty() || r.any("phone", "tel").isEmpty()) {
                return Backend.fail("请填写完整的收货信息");
            }
            a = b.insert("address", new Row().with("member_id", m.s("id")).with("school_id", "").with("build_id", ""));
        } else if (r.p("oper").equals("edit")) {
            a = addressOf(m, r.p("address_id"));
            if (a == null) {
                return Backend.fail("地址不存在");
            }
        } else {
            return Backend.fail("参数错误");
        }
        if (!r.any("room", "address").isEmpty()) {
            a.put("room", r.any("room", "address"));
        }
        if (!r.p("consignee").isEmpty()) {
            a.put("consignee", r.p("consignee"));
        }
        if (!r.any("phone", "tel").isEmpty()) {
            a.put("phone", r.any("phone", "tel"));
        }
        Row build = b.byId("build", r.p("build_id"));
        if (build != null) {
            a.put("build_id", build.s("id"));
            a.put("school_id", build.s("school_id"));
        } else if (a.s("school_id").isEmpty()) {
            a.put("school_id", r.p("school_id").isEmpty() ? m.s("school_id") : r.p("school_id"));
        }
        if (r.p("auto").equals("1") || defaultAddress(m) == null) {
            m.put("default_address", a.s("id"));
        }
        return Backend.ok(Backend.obj("id", a.s("id")));
    }

    // ------------------------------------------------------------------ orders

    /** goods as "id_count|id_count" (or with commas), or as the cart JSON {"id":{"num":n}}. */
    @SuppressWarnings("unchecked")
    private static Map<String, Integer> parseGoods(String goods) {
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        if (goods.startsWith("{")) {
            for (Map.Entry<String, Object> e : ((Map<String, Object>) Json.read(goods)).entrySet()) {
                int n = count(e.getValue());
                if (n > 0) {
                    out.merge(e.getKey(), n, Integer::sum);
                }
            }
            return out;
        }
        for (String part : goods.split("[|,]")) {
            int us = part.lastIndexOf('_');
            if (us > 0) {
                int n = Integer.parseInt(part.substring(us + 1).trim());
                if (n > 0) {
                    out.merge(part.substring(0, us).trim(), n, Integer::sum);
                }
            }
        }
        return out;
    }

    private Object order(Req r, int type) {
        Row m = b.account.member(r);
        if (m == null) {
            return Backend.fail(Account.LOGIN_FIRST);
        }
        if (r.p("a").equals("repay")) {
            return repay(r, m, type);
        }
        int method;
        try {
            method = Integer.parseInt(r.p("payment_method"));
        } catch (NumberFormatException e) {
            method = 0;
        }
        if (method < 1 || method > 3) {
            return Backend.fail("请选择支付方式");
        }
        Map<String, Integer> goods;
        try {
            goods = parseGoods(r.p("goods"));
        } catch (RuntimeException e) {
            return Backend.fail("商品数据错误");
        }
        if (goods.isEmpty()) {
            return Backend.fail("请选择商品");
        }
        Row hotel = null;
        Row build = null;
        if (type == TAKEOUT) {
            hotel = b.byId("hotel", r.p("hotel_id"));
            if (hotel == null) {
                return Backend.fail("店铺不存在");
            }
        } else if (type == USHOP || type == BREAKFAST) {
            build = b.byId("build", r.p("build_id"));
            if (build == null || !build.s("kind").equals(GOODS_TABLE[type])) {
                return Backend.fail("楼栋不存在");
            }
            if (!build.s("status").equals("1")) {
                return Backend.fail("该楼栋暂停营业，请稍后再来");
            }
        } else {
            build = b.byId("build", r.p("build_id"));
        }
        List<Row> items = new ArrayList<Row>();
        double sum = 0;
        for (Map.Entry<String, Integer> e : goods.entrySet()) {
            Row g = b.byId(GOODS_TABLE[type], e.getKey());
            if (g == null || (hotel != null && !g.s("hotel_id").equals(hotel.s("id"))) || (type >= USHOP && !soldIn(g, build))) {
                return Backend.fail("商品不存在");
            }
            if (!STOCK[type].isEmpty() && g.i(STOCK[type]) < e.getValue()) {
                return Backend.fail(name(g) + "库存不足");
            }
            String pic = type == MARKET || type == TAKEOUT ? g.s("c_img") : g.s("uimg");
            items.add(new Row().with("gid", g.s("id")).with("gname", name(g)).with("gitem", String.valueOf(e.getValue()))
                    .with("gprice", g.s("price")).with("pimg", b.img(pic)));
            sum += g.d("price") * e.getValue();
        }
        double fee = 0;
        double discount = 0;
        if (type == TAKEOUT) {
            if (sum < hotel.d("send_out")) {
                return Backend.fail("未达到起送价￥" + hotel.s("send_out"));
            }
            fee = hotel.d("packing_fee");
            discount = discount(hotel.s("privilege"), sum);
        } else if (type == MARKET) {
            fee = Double.parseDouble(b.config.get("market_packing_fee"));
        }
        String[] contact = contact(r, m, build);
        if (contact[0].isEmpty() || contact[1].isEmpty() || contact[2].isEmpty()) {
            return Backend.fail("请填写完整的收货信息");
        }
        Row o = new Row();
        o.put("order_sn", Backend.time("yyyyMMddHHmmss") + String.format("%04d", b.nextId("order_sn")));
        o.put("order_type", String.valueOf(type));
        o.put("member_id", m.s("id"));
        o.put("payment_method", String.valueOf(method));
        o.put("state", "0");
        o.put("mark", "0");
        o.put("total", Backend.money(sum + fee - discount));
        o.put("fee", Backend.money(fee));
        o.put("discount", Backend.money(discount));
        o.put("linkman", contact[0]);
        o.put("linktel", contact[1]);
        o.put("linkaddress", contact[2]);
        o.put("remark", r.p("remark"));
        o.put("hotel_id", hotel == null ? "" : hotel.s("id"));
        o.put("build_id", build == null ? "" : build.s("id"));
        o.put("items", items);
        o.put("addtime", Backend.now());
        b.insert("order", o);
        return payData(o, method);
    }

    private static String name(Row g) {
        for (String k : new String[] { "goods_name", "menu_name", "title" }) {
            if (!g.s(k).isEmpty()) {
                return g.s(k);
            }
        }
        return "";
    }

    /**
     * {linkman, tel, address}: a saved address of the member (its id as address_id or address),
     * else the fields sent (room with the building's name, or an address text), else the member's
     * default address.
     */
    private String[] contact(Req r, Row m, Row build) {
        Row a = addressOf(m, r.any("address_id", "address"));
        String room = r.p("room");
        String text = r.p("address").matches("\\d*") ? "" : r.p("address");
        if (a == null && room.isEmpty() && text.isEmpty()) {
            a = defaultAddress(m);
        }
        if (a != null) {
            return new String[] { a.s("consignee"), a.s("phone"), place(b.byId("build", a.s("build_id")), a.s("room")) };
        }
        Row fallback = defaultAddress(m);
        String man = r.any("linkman", "consignee", "name");
        String tel = r.any("tel", "phone");
        if (man.isEmpty()) {
            man = fallback != null ? fallback.s("consignee") : m.s("true_name");
        }
        if (tel.isEmpty()) {
            tel = fallback != null ? fallback.s("phone") : m.s("tel");
        }
        return new String[] { man, tel, !text.isEmpty() ? text : room.isEmpty() ? "" : place(build, room) };
    }

    private Object repay(Req r, Row m, int type) {
        Row o = b.find("order", "order_sn", r.p("order_sn"));
        if (o == null || !o.s("member_id").equals(m.s("id")) || o.i("order_type") != type) {
            return Backend.fail("订单不存在");
        }
        if (o.i("state") != 0) {
            return Backend.fail("该订单已支付");
        }
        int method;
        try {
            method = Integer.parseInt(r.p("payment_method"));
        } catch (NumberFormatException e) {
            return Backend.fail("请选择支付方式");
        }
        o.put("payment_method", String.valueOf(method));
        return payData(o, method);
    }

    /** What the pay SDKs are handed: QQ wallet (1) a signed token, Alipay (2) the order info, WeChat (3) the number. */
    private Object payData(Row o, int method) {
        String sn = o.s("order_sn");
        if (method == 1) {
            String tokenId = b.randomHex(32);
            String nonce = b.randomHex(16);
            String appId = b.config.get("qq_app_id");
            String bargainorId = b.config.get("qq_bargainor_id");
            String signed = "appId=" + appId + "&bargainorId=" + bargainorId + "&nonce=" + nonce + "&pubAcc=&tokenId=" + tokenId;
            o.put("token_id", tokenId);
            return Backend.ok(Backend.obj("order_sn", sn, "tokenId", tokenId, "appId", appId, "bargainorId", bargainorId,
                    "nonce", nonce, "sig", hmac(b.config.get("qq_app_key") + "&", signed)));
        }
        if (method == 2) {
            List<String> names = new ArrayList<String>();
            for (Row it : items(o)) {
                names.add(it.s("gname") + "x" + it.s("gitem"));
            }
            Map<String, Object> info = Backend.obj("partner", b.config.get("alipay_partner"), "seller_id",
                    b.config.get("alipay_seller"), "out_trade_no", sn, "subject", KIND_NAME[o.i("order_type")] + "订单" + sn,
                    "body", String.join(",", names), "total_fee", o.s("total"), "notify_url",
                    b.baseUrl() + "api/pay/notify.php", "service", "mobile.securitypay.pay", "payment_type", "1",
                    "_input_charset", "utf-8", "it_b_pay", "30m");
            return Backend.ok(Backend.obj("order_sn", sn, "orderInfo", info));
        }
        if (method == 3) {
            return Backend.ok(Backend.obj("order_sn", sn));
        }
        return Backend.fail("不支持的支付方式");
    }

    private static String hmac(String key, String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static List<Row> items(Row o) {
        return (List<Row>) o.get("items");
    }

    /** The payment notice: the order is paid, its goods leave the stock and count as sold. */
    boolean markPaid(String orderSn) {
        Row o = b.find("order", "order_sn", orderSn);
        if (o == null || o.i("state") != 0) {
            return false;
        }
        o.put("state", "1");
        o.put("paytime", Backend.now());
        int type = o.i("order_type");
        for (Row it : items(o)) {
            Row g = b.byId(GOODS_TABLE[type], it.s("gid"));
            if (g == null) {
                continue;
            }
            if (!STOCK[type].isEmpty()) {
                g.put(STOCK[type], String.valueOf(Math.max(0, g.i(STOCK[type]) - it.i("gitem"))));
            }
            g.put("sales", String.valueOf(g.i("sales") + it.i("gitem")));
        }
        Row hotel = b.byId("hotel", o.s("hotel_id"));
        if (hotel != null) {
            hotel.put("sales", String.valueOf(hotel.i("sales") + 1));
            hotel.put("month_sales", String.valueOf(hotel.i("month_sales") + 1));
        }
        return true;
    }

    Map<String, Object> orderOut(Row o) {
        Map<String, Object> out = new LinkedHashMap<String, Object>();
        out.put("order_id", o.i("id"));
        out.put("order_sn", o.s("order_sn"));
        out.put("order_type", o.i("order_type"));
        out.put("payment_method", o.i("payment_method"));
        out.put("state", o.i("state"));
        out.putAll(Backend.pick(o, "mark", "total", "linkman", "linktel", "linkaddress", "remark", "addtime"));
        List<Object> goods = new ArrayList<Object>();
        for (Row it : items(o)) {
            goods.add(Backend.pick(it, "gname", "gitem", "gprice", "gid", "pimg"));
        }
        if (o.d("discount") > 0) {
            goods.add(Backend.obj("gname", "支付立减", "gitem", "1", "gprice", o.s("discount"), "gid", "0", "pimg", ""));
        }
        out.put("goods_item", goods);
        return out;
    }

    /** state 0 paid orders, 1 unpaid ones (PID pages, newest first); state 2 deletes order_sn. */
    private Object orders(Req r) {
        Row m = b.account.member(r);
        if (m == null) {
            return Backend.fail(Account.LOGIN_FIRST);
        }
        if (r.p("state").equals("2")) {
            Row o = b.find("order", "order_sn", r.p("order_sn"));
            if (o == null || !o.s("member_id").equals(m.s("id"))) {
                return Backend.fail("订单不存在");
            }
            b.table("order").remove(o);
            return Backend.obj("state", "1", "chmsg", "删除成功", "msg", "删除成功");
        }
        boolean paid = r.p("state").equals("0");
        List<Row> mine = new ArrayList<Row>();
        for (Row o : b.where("order", "member_id", m.s("id"))) {
            if ((o.i("state") != 0) == paid) {
                mine.add(o);
            }
        }
        Collections.reverse(mine);
        List<Row> page = Backend.page(mine, r.pageNo());
        if (page.isEmpty() && r.pageNo() > 1) {
            return Backend.fail("没有更多订单了");
        }
        List<Object> data = new ArrayList<Object>();
        for (Row o : page) {
            data.add(orderOut(o));
        }
        return Backend.ok(data);
    }

    private Object mark(Req r) {
        Row m = b.account.member(r);
        if (m == null) {
            return Backend.fail(Account.LOGIN_FIRST);
        }
        Row o = b.find("order", "order_sn", r.p("order_sn"));
        if (o == null || !o.s("member_id").equals(m.s("id"))) {
            return Backend.fail("订单不存在");
        }
        if (o.i("state") == 0) {
            return Backend.fail("订单尚未支付");
        }
        if (o.s("mark").equals("1")) {
            return Backend.fail("您已经评价过了");
        }
        double score;
        try {
            score = Double.parseDouble(r.p("mark"));
        } catch (NumberFormatException e) {
            return Backend.fail("请选择评分");
        }
        if (score < 1 || score > 5) {
            return Backend.fail("请选择评分");
        }
        o.put("mark", "1");
        o.put("score", r.p("mark"));
        return Backend.obj("state", "1", "chmsg", "评价成功", "msg", "评价成功");
    }
}

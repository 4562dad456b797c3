/*
 * Stand-in for the app's PHP backend (the server that utils/HttpUrlUtils names). A JDK
 * com.sun.net.httpserver program with no other dependency, written from the app's callers: every
 * endpoint the app's managers post to, with the fields they send and the reply keys they read.
 * State (members, codes, carts, orders, addresses, posts, ...) is kept in memory per instance; the
 * seed data (schools, buildings, shops, goods, ads, ...) comes from seed.txt beside this class.
 * Tests start it in-process on 127.0.0.1, on the port of the app's address (system property
 * app.baseUrl); main runs it by itself.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class Backend {

    /** One endpoint: takes the request, returns the reply object (written as JSON). */
    interface Api {
        Object handle(Req r) throws Exception;
    }

    /** A posted form: text fields (urlencoded, query or multipart) and uploaded files. */
    static final class Req {
        final String path;
        final Map<String, String> params = new HashMap<String, String>();
        final Map<String, Upload> files = new HashMap<String, Upload>();

        Req(String path) {
            this.path = path;
        }

        /** The field's value, or "" when it was not sent. */
        String p(String key) {
            String v = params.get(key);
            return v == null ? "" : v.trim();
        }

        /** The first of the given fields that was sent non-empty, or "". */
        String any(String... keys) {
            for (String k : keys) {
                if (!p(k).isEmpty()) {
                    return p(k);
                }
            }
            return "";
        }

        int pageNo() {
            try {
                return Math.max(1, Integer.parseInt(p("PID")));
            } catch (NumberFormatException e) {
                return 1;
            }
        }
    }

    static final class Upload {
        final String fileName;
        final byte[] bytes;

        Upload(String fileName, byte[] bytes) {
            this.fileName = fileName;
            this.bytes = bytes;
        }
    }

    /** A table row, like a database row: column name to value (mostly strings). Key "id" is its id. */
    static final class Row extends LinkedHashMap<String, Object> {
        String s(String key) {
            Object v = get(key);
            return v == null ? "" : v.toString();
        }

        int i(String key) {
            try {
                return (int) Double.parseDouble(s(key));
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        double d(String key) {
            try {
                return Double.parseDouble(s(key));
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        Row with(String key, Object value) {
            put(key, value);
            return this;
        }
    }

    static final int PAGE = 10;

    private final Map<String, Api> routes = new HashMap<String, Api>();
    private final Map<String, List<Row>> db = new HashMap<String, List<Row>>();
    private final Map<String, Integer> nextId = new HashMap<String, Integer>();
    private final Map<String, byte[]> files = new HashMap<String, byte[]>();
    final Map<String, String> config = new HashMap<String, String>();
    final SecureRandom random = new SecureRandom();
    private HttpServer server;
    private ExecutorService executor;
    private String base;

    final Account account;
    final Shop shop;
    final Social social;

    private Backend() {
        loadSeed();
        account = new Account(this);
        shop = new Shop(this);
        social = new Social(this);
    }

    /** Starts a server on 127.0.0.1 at the given port (0 = any free port). */
    public static Backend start(int port) {
        Backend b = new Backend();
        try {
            b.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot listen on port " + port, e);
        }
        b.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        b.server.setExecutor(b.executor);
        b.server.createContext("/", b::serve);
        b.server.start();
        b.base = "http://127.0.0.1:" + b.port() + "/";
        return b;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The address that stands for HttpUrlUtils.BaseUrl; the endpoints live under baseUrl()+"api/". */
    public String baseUrl() {
        return base;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The last code texted to the phone (any purpose), or null when none was sent. */
    public synchronized String lastSms(String phone) {
        return account.lastSms.get(phone);
    }

    /** What the payment provider's notice would do: marks the unpaid order paid. False if no such unpaid order. */
    public synchronized boolean markPaid(String orderSn) {
        return shop.markPaid(orderSn);
    }

    /** The newest order's number, or null when none was placed. */
    public synchronized String lastOrderSn() {
        List<Row> orders = table("order");
        return orders.isEmpty() ? null : orders.get(orders.size() - 1).s("order_sn");
    }

    /** The stored order as the orders list sends it, as JSON text; null when there is no such order. */
    public synchronized String orderJson(String orderSn) {
        Row o = find("order", "order_sn", orderSn);
        return o == null ? null : Json.write(shop.orderOut(o));
    }

    /** Sets the version the version check offers (e.g. a newer one to see the update dialog). */
    public synchronized void setVersion(String num, String message) {
        config.put("version", num);
        config.put("version_message", message);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Backend b = start(port);
        System.out.println("Backend stand-in at " + b.baseUrl() + " (endpoints under " + b.baseUrl() + "api/)");
        Thread.currentThread().join();
    }

    // ------------------------------------------------------------------ routing and transport

    void route(String path, Api api) {
        routes.put(path, api);
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/uploadpic/") && ex.getRequestMethod().equals("GET")) {
                byte[] bytes;
                synchronized (this) {
                    bytes = files.get(path.substring(1));
                }
                send(ex, bytes == null ? 404 : 200, contentType(path), bytes == null ? new byte[0] : bytes);
                return;
            }
            if (path.startsWith("/page/")) {
                String html;
                synchronized (this) {
                    html = page(path.substring(6));
                }
                send(ex, html == null ? 404 : 200, "text/html; charset=utf-8",
                        (html == null ? "" : html).getBytes(StandardCharsets.UTF_8));
                return;
            }
            String key = path.startsWith("/api") ? path.substring(4) : null;
            if (key != null && key.startsWith("/")) {
                key = key.substring(1);
            }
            Api api = key == null ? null : routes.get(key);
            if (api == null) {
                send(ex, 404, "text/plain", ("no endpoint " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Req r = parse(ex, key);
            Object reply;
            synchronized (this) {
                reply = api.handle(r);
            }
            send(ex, 200, "application/json; charset=utf-8", Json.write(reply).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    private static Req parse(HttpExchange ex, String key) throws IOException {
        Req r = new Req(key);
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            form(query, r.params);
        }
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
            multipart(body, boundary(type), r);
        } else if (body.length > 0) {
            form(new String(body, StandardCharsets.UTF_8), r.params);
        }
        return r;
    }

    private static void form(String text, Map<String, String> into) {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static String boundary(String type) {
        for (String part : type.split(";")) {
            part = part.trim();
            if (part.startsWith("boundary=")) {
                String b = part.substring(9);
                return b.startsWith("\"") ? b.substring(1, b.length() - 1) : b;
            }
        }
        throw new IllegalArgumentException("multipart without boundary");
    }

    private static void multipart(byte[] body, String boundary, Req r) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, start);
            if (headEnd < 0 || next < 0) {
                break;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int dataEnd = next - 2;
            byte[] data = new byte[Math.max(0, dataEnd - (headEnd + 4))];
            System.arraycopy(body, headEnd + 4, data, 0, data.length);
            String name = attr(head, "name");
            String fileName = attr(head, "filename");
            if (name != null) {
                if (fileName != null) {
                    if (data.length > 0) {
                        r.files.put(name, new Upload(fileName, data));
                    }
                } else {
                    r.params.put(name, new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String attr(String head, String name) {
        for (String line : head.split("\r\n")) {
            if (!line.toLowerCase().startsWith("content-disposition")) {
                continue;
            }
            for (String part : line.split(";")) {
                part = part.trim();
                if (part.startsWith(name + "=")) {
                    String v = part.substring(name.length() + 1);
                    return v.startsWith("\"") ? v.substring(1, v.length() - 1) : v;
                }
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static String contentType(String path) {
        String p = path.toLowerCase();
        if (p.endsWith(".png")) {
            return "image/png";
        }
        if (p.endsWith(".gif")) {
            return "image/gif";
        }
        if (p.endsWith(".webp")) {
            return "image/webp";
        }
        return p.endsWith(".jpg") || p.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream";
    }

    // ------------------------------------------------------------------ replies

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    static Map<String, Object> ok(Object data) {
        return obj("state", "1", "chmsg", "成功", "msg", "成功", "data", data);
    }

    static Map<String, Object> fail(String text) {
        return obj("state", "0", "chmsg", text, "msg", text);
    }

    /** A copy of the row's columns under the given names; "a=b" takes column b under the name a. */
    static Map<String, Object> pick(Row row, String... keys) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (String k : keys) {
            int eq = k.indexOf('=');
            m.put(eq < 0 ? k : k.substring(0, eq), row.s(eq < 0 ? k : k.substring(eq + 1)));
        }
        return m;
    }

    static String money(double v) {
        return String.format("%.2f", v);
    }

    static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    static String time(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    /** The absolute URL of a stored picture: seed and upload paths are relative to uploadpic/. */
    String img(String path) {
        if (path == null || path.isEmpty() || path.startsWith("http")) {
            return path == null ? "" : path;
        }
        return base + "uploadpic/" + path;
    }

    /** Stores an uploaded file under uploadpic/<dir>/ and returns its path relative to uploadpic/. */
    String store(String dir, Upload up) {
        String ext = up.fileName.contains(".") ? up.fileName.substring(up.fileName.lastIndexOf('.')).toLowerCase() : ".jpg";
        if (!ext.matches("\\.[a-z0-9]{1,5}")) {
            ext = ".jpg";
        }
        String path = dir + "/" + time("yyyyMMddHHmmss") + "_" + nextId("file") + ext;
        files.put("uploadpic/" + path, up.bytes);
        return path;
    }

    String randomHex(int chars) {
        StringBuilder sb = new StringBuilder();
        while (sb.length() < chars) {
            sb.append(Integer.toHexString(random.nextInt(16)));
        }
        return sb.toString();
    }

    // ------------------------------------------------------------------ tables

    List<Row> table(String name) {
        List<Row> t = db.get(name);
        if (t == null) {
            t = new ArrayList<Row>();
            db.put(name, t);
        }
        return t;
    }

    Row find(String table, String key, String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        for (Row r : table(table)) {
            if (r.s(key).equals(value)) {
                return r;
            }
        }
        return null;
    }

    Row byId(String table, String id) {
        return find(table, "id", id);
    }

    List<Row> where(String table, String key, String value) {
        List<Row> out = new ArrayList<Row>();
        for (Row r : table(table)) {
            if (r.s(key).equals(value)) {
                out.add(r);
            }
        }
        return out;
    }

    int nextId(String table) {
        Integer n = nextId.get(table);
        int id = n == null ? 1 : n;
        nextId.put(table, id + 1);
        return id;
    }

    Row insert(String table, Row row) {
        if (row.s("id").isEmpty()) {
            row.put("id", String.valueOf(nextId(table)));
        } else {
            Integer n = nextId.get(table);
            nextId.put(table, Math.max(n == null ? 1 : n, row.i("id") + 1));
        }
        table(table).add(row);
        return row;
    }

    /** The rows of a list page (1-based), PAGE per page. */
    static <T> List<T> page(List<T> all, int page) {
        int from = (page - 1) * PAGE;
        if (from >= all.size()) {
            return new ArrayList<T>();
        }
        return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + PAGE)));
    }

    // ------------------------------------------------------------------ seed data

    /**
     * Reads seed.txt: one row a line, "table | key=value | key=value" (" | " between fields, so a
     * value may hold a bare "|"); rows of table "config" fill
     * the settings. Every value ending in ".png" names a seed picture under uploadpic/, drawn here.
     */
    private void loadSeed() {
        String text;
        try {
            text = new String(readAll(seedStream()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read the seed data", e);
        }
        for (String line : text.split("\n")) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] parts = line.split("\\s+\\|\\s+");
            String table = parts[0].trim();
            Row row = new Row();
            for (int i = 1; i < parts.length; i++) {
                String part = parts[i].trim();
                int eq = part.indexOf('=');
                if (eq > 0) {
                    String value = part.substring(eq + 1).trim();
                    row.put(part.substring(0, eq).trim(), value);
                    if (value.endsWith(".png") && !value.startsWith("http")) {
                        files.put("uploadpic/" + value, picture(value));
                    }
                }
            }
            if (table.equals("config")) {
                for (Map.Entry<String, Object> e : row.entrySet()) {
                    config.put(e.getKey(), e.getValue().toString());
                }
            } else {
                insert(table, row);
            }
        }
    }

    private static InputStream seedStream() throws IOException {
        InputStream in = Backend.class.getResourceAsStream("seed.txt");
        if (in != null) {
            return in;
        }
        String prop = System.getProperty("backend.seed");
        for (String path : new String[] { prop, "stubs/backend/seed.txt", "backend/seed.txt" }) {
            if (path != null && new File(path).isFile()) {
                return new FileInputStream(path);
            }
        }
        throw new IOException("seed.txt not found on the class path nor in stubs/backend/");
    }

    /** A plain PNG for a seed picture: a colour band picked from its name, 120x120. */
    private static byte[] picture(String name) {
        int w = 120;
        int h = 120;
        int hash = name.hashCode();
        int[] rgb = { 96 + (hash & 0x7f), 96 + ((hash >> 8) & 0x7f), 96 + ((hash >> 16) & 0x7f) };
        byte[] raw = new byte[h * (1 + w * 3)];
        int p = 0;
        for (int y = 0; y < h; y++) {
            raw[p++] = 0;
            for (int x = 0; x < w; x++) {
                boolean band = ((x + y) / 20) % 2 == 0;
                for (int c = 0; c < 3; c++) {
                    raw[p++] = (byte) (band ? rgb[c] : Math.min(255, rgb[c] + 60));
                }
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!deflater.finished()) {
            z.write(buf, 0, deflater.deflate(buf));
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' }, 0, 8);
        byte[] ihdr = { 0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0 };
        chunk(png, "IHDR", ihdr);
        chunk(png, "IDAT", z.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        writeInt(out, data.length);
        out.write(t, 0, 4);
        out.write(data, 0, data.length);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }

    /** The page an ad links to (page/ad<id>.html), built from the ad's seed text. */
    private String page(String name) {
        if (!name.startsWith("ad") || !name.endsWith(".html")) {
            return null;
        }
        Row ad = byId("ad", name.substring(2, name.length() - 5));
        if (ad == null || ad.s("text").isEmpty()) {
            return null;
        }
        return "<html><head><meta charset=\"utf-8\"><title>" + ad.s("title") + "</title></head><body><h3>"
                + ad.s("title") + "</h3><img src=\"" + img(ad.s("img")) + "\"><p>" + ad.s("text") + "</p></body></html>";
    }

    /** The link of an ad: its page on this server when it has text, else "". */
    String adUrl(Row ad) {
        return ad.s("text").isEmpty() ? "" : base + "page/ad" + ad.s("id") + ".html";
    }
}

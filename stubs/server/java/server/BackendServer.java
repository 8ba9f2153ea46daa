// Stand-in for the app's backend service, which cannot be had here: a small HTTP server on
// loopback that answers every call of net.velnelin.network.Interfaces on state kept in memory,
// starting from /seed.json. Answers are {"state":bool,"message":text,"data":...}; uploaded
// pictures are served back under /files/<name>.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class BackendServer {
    private static final Charset UTF8 = Charset.forName("UTF-8"), LATIN1 = Charset.forName("ISO-8859-1");

    interface Api {
        JsonElement call(Map<String, String> p) throws Exception;
    }

    static class Fail extends RuntimeException {
        Fail(String message) {
            super(message);
        }
    }

    private final Map<String, Api> routes = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String> captchas = new HashMap<>(), phoneCodes = new HashMap<>();
    private final Random random = new Random();
    private HttpServer http;
    private String base;
    private JsonObject db;
    private int uploads;

    public static BackendServer start(int port) throws IOException {
        BackendServer s = new BackendServer();
        s.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        s.http.createContext("/", s::handle);
        s.http.setExecutor(Executors.newCachedThreadPool());
        s.base = "http://127.0.0.1:" + s.port() + "/";
        s.routes();
        s.reset();
        s.http.start();
        return s;
    }

    public static void main(String[] args) throws IOException {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("backend stand-in listening on " + s.base);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** State back to the seed. */
    public synchronized void reset() {
        try (InputStream in = BackendServer.class.getResourceAsStream("/seed.json")) {
            db = new JsonParser().parse(new String(read(in), UTF8).replace("{base}", base)).getAsJsonObject();
            files.clear();
            captchas.clear();
            phoneCodes.clear();
            for (Map.Entry<String, JsonElement> f : db.getAsJsonObject("files").entrySet()) {
                String v = f.getValue().getAsString();
                files.put(f.getKey(), v.startsWith("#") ? picture(Color.decode(v)) : v.getBytes(UTF8));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The last verification code sent to that telephone (it is also printed on stdout). */
    public synchronized String captchaFor(String telephone) {
        return phoneCodes.get(telephone);
    }

    private static byte[] picture(Color color) throws IOException {
        BufferedImage image = new BufferedImage(320, 160, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 320; x++)
            for (int y = 0; y < 160; y++) image.setRGB(x, y, color.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1), type = "application/json; charset=utf-8";
        int code = 200;
        byte[] out;
        Map<String, String> p = path.startsWith("files/") ? null : params(ex);
        synchronized (this) {
            if (path.startsWith("files/")) {
                out = files.get(path.substring(6));
                type = path.endsWith(".html") ? "text/html; charset=utf-8" : "image/png";
                if (out == null) {
                    code = 404;
                    out = new byte[0];
                }
            } else {
                JsonObject r = new JsonObject();
                try {
                    Api api = routes.get(path);
                    check(api != null, "no such call: " + path);
                    JsonElement data = api.call(p);
                    r.addProperty("state", true);
                    r.addProperty("message", "成功");
                    r.add("data", data);
                } catch (Exception e) {
                    r.addProperty("state", false);
                    r.addProperty("message", String.valueOf(e instanceof Fail ? e.getMessage() : e));
                }
                out = r.toString().getBytes(UTF8);
            }
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Connection", "close");
        ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        form(ex.getRequestURI().getRawQuery(), p);
        byte[] body = read(ex.getRequestBody());
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (ct.contains("boundary=")) multipart(new String(body, LATIN1), ct.substring(ct.indexOf("boundary=") + 9), p);
        else form(new String(body, UTF8), p);
        return p;
    }

    private static void form(String s, Map<String, String> p) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    /** A file part is stored and its parameter becomes the URL it is served at. */
    private void multipart(String raw, String boundary, Map<String, String> p) {
        for (String part : raw.split(Pattern.quote("--" + boundary))) {
            int h = part.indexOf("\r\n\r\n");
            Matcher m = Pattern.compile("name=\"([^\"]*)\"").matcher(h < 0 ? "" : part.substring(0, h));
            if (!m.find()) continue;
            byte[] value = part.substring(h + 4, part.length() - 2).getBytes(LATIN1);
            if (part.substring(0, h).contains("filename=")) {
                String name = "upload" + (++uploads) + ".jpg";
                files.put(name, value);
                p.put(m.group(1), base + "files/" + name);
            } else p.put(m.group(1), new String(value, UTF8));
        }
    }

    // ---- helpers over the state: db holds one JSON array per kind of record ----

    private static void check(boolean ok, String message) {
        if (!ok) throw new Fail(message);
    }

    private static String need(Map<String, String> p, String k) {
        check(p.get(k) != null, "缺少参数 " + k);
        return p.get(k);
    }

    private static int pi(Map<String, String> p, String k) {
        return (int) pd(p, k);
    }

    private static double pd(Map<String, String> p, String k) {
        return Double.parseDouble(need(p, k));
    }

    /** true when the parameter is absent or equals v */
    private static boolean is(Map<String, String> p, String k, int v) {
        return !p.containsKey(k) || pi(p, k) == v;
    }

    private static int i(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    private static double d(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }

    private static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static double money(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private JsonArray arr(String kind) {
        if (!db.has(kind)) db.add(kind, new JsonArray());
        return db.getAsJsonArray(kind);
    }

    private List<JsonObject> all(String kind, Predicate<JsonObject> f) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : arr(kind))
            if (f.test(e.getAsJsonObject())) l.add(e.getAsJsonObject());
        return l;
    }

    private JsonObject one(String kind, Predicate<JsonObject> f) {
        List<JsonObject> l = all(kind, f);
        return l.isEmpty() ? null : l.get(0);
    }

    private JsonObject byId(String kind, int id) {
        return one(kind, o -> i(o, "id") == id);
    }

    private JsonObject need(String kind, int id) {
        JsonObject o = byId(kind, id);
        check(o != null, "记录不存在");
        return o;
    }

    private JsonObject add(String kind, JsonObject o) {
        int max = 0;
        for (JsonObject x : all(kind, x -> true)) max = Math.max(max, i(x, "id"));
        o.addProperty("id", max + 1);
        o.addProperty("createTime", now());
        arr(kind).add(o);
        return o;
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int k = 0; k < kv.length; k += 2)
            o.add((String) kv[k], kv[k + 1] == null ? null : kv[k + 1] instanceof Number ? new JsonPrimitive((Number) kv[k + 1])
                    : kv[k + 1] instanceof Boolean ? new JsonPrimitive((Boolean) kv[k + 1]) : new JsonPrimitive(String.valueOf(kv[k + 1])));
        return o;
    }

    /** rows page by page (page from 1, limit rows); all rows without those parameters */
    private static JsonArray page(Map<String, String> p, List<JsonObject> l) {
        int limit = p.containsKey("limit") ? pi(p, "limit") : l.size();
        int from = p.containsKey("page") ? Math.max(0, (pi(p, "page") - 1) * limit) : 0;
        JsonArray a = new JsonArray();
        for (int k = from; k < Math.min(l.size(), from + limit); k++) a.add(l.get(k));
        return a;
    }

    private double average(int studentId) {
        List<JsonObject> l = all("comments", c -> i(c, "studentId") == studentId);
        double sum = 0;
        for (JsonObject c : l) sum += i(c, "score");
        return l.isEmpty() ? 0 : Math.round(sum / l.size() * 10) / 10.0;
    }

    private static String name(JsonObject st) {
        String n = s(st, "nickname");
        return n == null || n.isEmpty() ? s(st, "telephone") : n;
    }

    private double rate() {
        return d(db.getAsJsonObject("documents").getAsJsonObject("5"), "number");
    }

    /** A student with names of school and specialty, average and operateId's follow of him. */
    private JsonObject user(JsonObject st, int operateId) {
        JsonObject u = st.deepCopy(), school = byId("schools", i(st, "schoolId"));
        u.addProperty("schoolName", s(school, "name"));
        u.addProperty("specialtyName", s(byId("specialties", i(st, "specialty")), "name"));
        u.addProperty("average", String.valueOf(average(i(st, "id"))));
        u.addProperty("attentionId", i(one("studentFollows", f -> i(f, "noticerId") == operateId && i(f, "concernedId") == i(st, "id")), "id"));
        return u;
    }

    /** A case with its publisher's name, telephone, picture and average, and operateId's follow of it. */
    private JsonObject task(JsonObject t, int operateId) {
        JsonObject c = t.deepCopy(), u = byId("students", i(t, "createUser"));
        c.addProperty("nickname", s(u, "nickname"));
        c.addProperty("telephone", s(u, "telephone"));
        c.addProperty("faceImage", s(u, "faceImage"));
        c.addProperty("average", average(i(t, "createUser")));
        c.addProperty("attentionId", i(one("taskFollows", f -> i(f, "noticerId") == operateId && i(f, "taskId") == i(t, "id")), "id"));
        return c;
    }

    private JsonObject followCase(JsonObject f) {
        JsonObject v = task(need("tasks", i(f, "taskId")), 0);
        v.addProperty("createrFace", s(v, "faceImage"));
        v.add("id", f.get("id"));
        v.add("taskId", f.get("taskId"));
        v.add("noticerId", f.get("noticerId"));
        return v;
    }

    private JsonObject followPerson(JsonObject f) {
        JsonObject v = f.deepCopy(), u = byId("students", i(f, "concernedId"));
        v.addProperty("concernedName", name(u));
        v.addProperty("concernedFace", s(u, "faceImage"));
        v.addProperty("concernedSex", s(u, "sex"));
        return v;
    }

    /** Money in (amount > 0) or out of a student's balance, one income entry per movement. */
    private void move(int studentId, double amount, int taskId, String text) {
        JsonObject st = need("students", studentId);
        st.addProperty("amount", money(d(st, "amount") + amount));
        add("incomes", obj("studentId", studentId, "taskId", taskId, "amount", money(Math.abs(amount)),
                "type", amount < 0 ? 2 : 1, "operateType", amount < 0 ? 1 : 0, "desContent", text));
    }

    private static <T> List<T> newestFirst(List<T> l) {
        java.util.Collections.reverse(l);
        return l;
    }

    // ---- the calls ----

    private void routes() {
        routes.put("student/getCaptcha", p -> {
            String tel = need(p, "telephone"), code = String.format("%04d", random.nextInt(10000)), key = UUID.randomUUID().toString();
            captchas.put(key, code);
            phoneCodes.put(tel, code);
            System.out.println("captcha " + tel + " " + code);
            return new JsonPrimitive(key);
        });
        routes.put("student/checkCaptcha", p -> {
            check(need(p, "captcha").equals(captchas.get(need(p, "key"))), "验证码错误");
            return null;
        });
        routes.put("student/register", p -> {
            String account = need(p, "loginAccount");
            check(one("students", x -> account.equals(s(x, "loginAccount"))) == null, "账号已存在");
            return user(add("students", obj("loginAccount", account, "loginPassword", need(p, "loginPassword"),
                    "telephone", p.get("telephone"), "schoolId", pi(p, "schoolId"), "amount", 0.0)), 0);
        });
        routes.put("student/update/password", p -> {
            JsonObject st = one("students", x -> need(p, "loginAccount").equals(s(x, "loginAccount")) && need(p, "telephone").equals(s(x, "telephone")));
            check(st != null, "账号不存在");
            st.addProperty("loginPassword", need(p, "loginPassword"));
            return null;
        });
        routes.put("student/login", p -> {
            JsonObject st = one("students", x -> need(p, "loginAccount").equals(s(x, "loginAccount")));
            check(st != null && need(p, "loginPassword").equals(s(st, "loginPassword")), "账号或密码错误");
            return user(st, 0);
        });
        routes.put("student/update", p -> {
            JsonObject st = need("students", pi(p, "id"));
            for (String k : p.keySet()) {
                if (k.equals("schoolId") || k.equals("specialty")) st.addProperty(k, pi(p, k));
                else if (!k.equals("id")) st.addProperty(k.equals("image") ? "faceImage" : k, p.get(k));
            }
            return user(st, 0);
        });
        routes.put("student/info", p -> user(need("students", pi(p, "id")), p.containsKey("operateId") ? pi(p, "operateId") : 0));
        routes.put("student/info/by/telephone", p -> {
            JsonObject st = one("students", x -> need(p, "telephone").equals(s(x, "telephone")));
            check(st != null, "用户不存在");
            return user(st, 0);
        });
        routes.put("specialty/list", p -> page(p, all("specialties", x -> true)));
        routes.put("province/list", p -> page(p, all("provinces", x -> true)));
        routes.put("city/list", p -> page(p, all("cities", x -> is(p, "parentId", i(x, "parentId")))));
        routes.put("school/list", p -> page(p, all("schools", x -> is(p, "provinceId", i(x, "provinceId")) && is(p, "cityId", i(x, "cityId")))));
        routes.put("banner/list", p -> page(p, all("banners", x -> true)));
        routes.put("document/info", p -> {
            JsonElement doc = db.getAsJsonObject("documents").get(need(p, "type"));
            check(doc != null, "文档不存在");
            return doc;
        });
        routes.put("student/order", p -> {
            // orderType 1: reward of the cases published (paid, not cancelled); 2: reward of the cases received and confirmed
            String key = pi(p, "orderType") == 2 ? "receiveExtra" : "createExtra";
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject st : all("students", x -> true)) {
                double made = 0, got = 0;
                for (JsonObject t : all("tasks", x -> true)) {
                    int status = i(t, "status");
                    if (i(t, "createUser") == i(st, "id") && status != 0 && status != -2) made += d(t, "extra");
                    if (i(t, "receiveUser") == i(st, "id") && status >= 4) got += d(t, "extra");
                }
                JsonObject r = user(st, 0);
                r.addProperty("amount", Math.round(d(st, "amount")));
                r.addProperty("average", Math.round(average(i(st, "id"))));
                r.addProperty("createExtra", String.format("%.2f", made));
                r.addProperty("receiveExtra", String.format("%.2f", got));
                l.add(r);
            }
            l.sort((a, b) -> Double.compare(d(b, key), d(a, key)));
            return page(p, l);
        });

        routes.put("task/add", p -> {
            int uid = pi(p, "createUser");
            double total = pd(p, "principal") + pd(p, "extra"), balance = p.containsKey("balanceNum") ? pd(p, "balanceNum") : 0;
            check(balance <= d(need("students", uid), "amount"), "余额不足");
            double due = money(Math.max(0, total - balance));
            JsonObject t = add("tasks", obj("name", need(p, "name"), "type", need(p, "type"), "depict", p.get("depict"), "mode", p.get("mode"),
                    "principal", pd(p, "principal"), "extra", pd(p, "extra"), "endTime", p.get("endTime"), "createUser", uid, "receiveUser", 0,
                    "latitude", pd(p, "latitude"), "longitude", pd(p, "longitude"), "balanceNum", balance, "status", due > 0 ? "0" : "1"));
            t.addProperty("code", new SimpleDateFormat("'RW'yyyyMMddHHmmss").format(new Date()) + i(t, "id"));
            if (balance > 0) move(uid, -balance, i(t, "id"), "发布任务：" + s(t, "name"));
            return obj("id", i(t, "id"), "status", due <= 0, "payMoney", due, "code", s(t, "code"));
        });
        routes.put("task/list", p -> {
            List<JsonObject> l = new ArrayList<>();
            String word = p.get("name");
            for (JsonObject t : all("tasks", x -> true)) {
                int id = i(t, "id");
                if (!is(p, "type", i(t, "type")) || !is(p, "status", i(t, "status")) || !is(p, "createUser", i(t, "createUser"))) continue;
                if (!is(p, "receiveUser", i(t, "receiveUser")) && one("bids", b -> i(b, "taskId") == id && i(b, "bidUser") == pi(p, "receiveUser")) == null) continue;
                if (word != null && !String.valueOf(s(t, "name")).contains(word) && !String.valueOf(s(t, "depict")).contains(word)) continue;
                l.add(task(t, p.containsKey("operateId") ? pi(p, "operateId") : 0));
            }
            return page(p, newestFirst(l));
        });
        routes.put("task/byid", p -> task(need("tasks", pi(p, "id")), p.containsKey("operateId") ? pi(p, "operateId") : 0));
        routes.put("taskimage/list", p -> page(p, all("images", x -> i(x, "taskId") == pi(p, "taskId"))));
        routes.put("taskimage/add", p -> add("images", obj("taskId", i(need("tasks", pi(p, "taskId")), "id"), "image", need(p, "image"))));
        routes.put("task/bid", p -> {
            JsonObject t = need("tasks", pi(p, "taskId"));
            int u = i(need("students", pi(p, "bidUser")), "id");
            check(i(t, "status") == 1, "任务不在竞标中");
            check(i(t, "createUser") != u, "不能竞标自己的任务");
            check(one("bids", b -> i(b, "taskId") == i(t, "id") && i(b, "bidUser") == u) == null, "已经竞标过了");
            return add("bids", obj("taskId", i(t, "id"), "belongUser", i(t, "createUser"), "bidUser", u));
        });
        routes.put("task/bid/list", p -> {
            JsonObject t = need("tasks", pi(p, "taskId"));
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject b : all("bids", x -> i(x, "taskId") == i(t, "id"))) {
                JsonObject v = b.deepCopy(), u = byId("students", i(b, "bidUser"));
                v.addProperty("nickname", name(u));
                v.addProperty("faceImage", s(u, "faceImage"));
                v.addProperty("average", average(i(b, "bidUser")));
                v.addProperty("receiveUser", i(t, "receiveUser"));
                l.add(v);
            }
            return page(p, l);
        });
        routes.put("task/appoint", p -> {
            JsonObject t = need("tasks", pi(p, "id"));
            int u = pi(p, "receiveUser");
            check(i(t, "status") == 1, "任务不在竞标中");
            check(one("bids", b -> i(b, "taskId") == i(t, "id") && i(b, "bidUser") == u) != null, "该用户没有竞标");
            t.addProperty("receiveUser", u);
            t.addProperty("status", "2");
            return null;
        });
        routes.put("task/flow", p -> {
            // status: 0 waits for payment, 1 bidding, 2 given to a bidder, 3 done by the receiver, 4 confirmed,
            // 5 commented, -1 receiver asks to cancel, -2 cancelled
            JsonObject t = need("tasks", pi(p, "id"));
            int op = pi(p, "operateId"), status = i(t, "status"), id = i(t, "id");
            boolean owner = op == i(t, "createUser"), receiver = op == i(t, "receiveUser");
            String to = null;
            if (pi(p, "flowType") == 1) {
                if (receiver && status == 2) to = "3";
                else if (owner && status == 3) {
                    to = "4";
                    move(i(t, "receiveUser"), d(t, "principal") + d(t, "extra") * (1 - rate()), id, "完成任务：" + s(t, "name"));
                }
            } else if (receiver && status == 2) to = "-1";
            else if (owner && status >= -1 && status <= 2) {
                to = "-2";
                double back = status == 0 ? d(t, "balanceNum") : d(t, "principal") + d(t, "extra");
                if (back > 0) move(op, back, id, "取消任务：" + s(t, "name"));
            }
            check(to != null, "当前状态不能进行此操作");
            t.addProperty("status", to);
            return null;
        });
        routes.put("evaluate/add", p -> {
            JsonObject t = need("tasks", pi(p, "taskId"));
            check(i(t, "status") == 4, "该任务不能评价");
            t.addProperty("status", "5");
            return add("comments", obj("taskId", i(t, "id"), "studentId", i(t, "receiveUser"), "fromId", i(t, "createUser"),
                    "score", pi(p, "score"), "content", p.get("content")));
        });
        routes.put("evaluate/list", p -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject c : all("comments", x -> i(x, "studentId") == pi(p, "studentId"))) {
                JsonObject v = c.deepCopy(), from = byId("students", i(c, "fromId"));
                v.addProperty("name", name(from));
                v.addProperty("faceImage", s(from, "faceImage"));
                l.add(v);
            }
            return page(p, newestFirst(l));
        });
        routes.put("opinion/add", p -> add("opinions", obj("content", need(p, "content"), "studentId", pi(p, "studentId"))));

        routes.put("task/attention/add", p -> {
            int u = pi(p, "noticerId"), tid = i(need("tasks", pi(p, "taskId")), "id");
            check(one("taskFollows", f -> i(f, "noticerId") == u && i(f, "taskId") == tid) == null, "已经关注过了");
            return followCase(add("taskFollows", obj("noticerId", u, "taskId", tid)));
        });
        routes.put("task/attention/delete", p -> {
            check(arr("taskFollows").remove(byId("taskFollows", pi(p, "id"))), "关注不存在");
            return null;
        });
        routes.put("task/attention/list", p -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject f : all("taskFollows", x -> i(x, "noticerId") == pi(p, "noticerId"))) l.add(followCase(f));
            return page(p, newestFirst(l));
        });
        routes.put("student/attention/add", p -> {
            int u = pi(p, "noticerId"), c = i(need("students", pi(p, "concernedId")), "id");
            check(one("studentFollows", f -> i(f, "noticerId") == u && i(f, "concernedId") == c) == null, "已经关注过了");
            return followPerson(add("studentFollows", obj("noticerId", u, "concernedId", c)));
        });
        routes.put("student/attention/delete", p -> {
            check(arr("studentFollows").remove(byId("studentFollows", pi(p, "id"))), "关注不存在");
            return null;
        });
        routes.put("student/attention/list", p -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject f : all("studentFollows", x -> i(x, "noticerId") == pi(p, "noticerId"))) l.add(followPerson(f));
            return page(p, newestFirst(l));
        });

        routes.put("income/list", p -> {
            JsonObject st = need("students", pi(p, "studentId"));
            double in = 0, out = 0;
            JsonArray values = new JsonArray();
            for (JsonObject m : all("incomes", x -> i(x, "studentId") == i(st, "id"))) {
                JsonObject v = m.deepCopy();
                v.addProperty("rowno", values.size() + 1);
                v.addProperty("nickname", s(st, "nickname"));
                v.addProperty("telephone", s(st, "telephone"));
                if (i(m, "type") == 2) out += d(m, "amount");
                else in += d(m, "amount");
                values.add(v);
            }
            JsonObject income = new JsonObject();
            income.add("summary", obj("inMoney", money(in), "outMoney", money(out)));
            income.add("values", values);
            return income;
        });
        routes.put("withdrawapply/add", p -> {
            JsonObject st = need("students", pi(p, "studentId"));
            double amount = pd(p, "amount");
            check(amount > 0 && amount <= d(st, "amount"), "余额不足");
            move(i(st, "id"), -amount, 0, "提现");
            return add("withdraws", obj("studentId", i(st, "id"), "amount", money(amount), "status", 1, "alipayAccount", s(st, "alipayAccount")));
        });
        routes.put("withdrawapply/list", p -> {
            JsonObject st = need("students", pi(p, "studentId"));
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject w : all("withdraws", x -> i(x, "studentId") == i(st, "id"))) {
                JsonObject v = w.deepCopy();
                v.addProperty("rowno", l.size() + 1);
                for (String k : new String[]{"nickname", "telephone", "loginAccount", "faceImage"}) v.addProperty(k, s(st, k));
                l.add(v);
            }
            return page(p, newestFirst(l));
        });
    }
}

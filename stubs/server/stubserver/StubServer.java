// Stand-in for the app's server (AppConfig.HOST_NAME): a small working replacement on the JDK's HTTP server,
// with its state in memory, seeded from seed.json. This file holds the plumbing (routing, parameters, envelope,
// paging, images, uploads, seed) and the calls a test uses to set or read what only a real server would hold.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

public class StubServer {
    static final int PAGE_SIZE = 10;
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    /** A handler: returns an Env (JSON envelope) or a Raw (page, image, file). */
    interface Api {
        Object call(Req r) throws Exception;
    }

    /** A failure answered as {code:1,msg}. */
    static class Fail extends RuntimeException {
        Fail(String msg) {
            super(msg);
        }
    }

    static class Env {
        final int code;
        final String msg;
        final JsonElement result;

        Env(int code, String msg, JsonElement result) {
            this.code = code;
            this.msg = msg;
            this.result = result;
        }
    }

    static class Raw {
        final String type;
        final byte[] data;

        Raw(String type, byte[] data) {
            this.type = type;
            this.data = data;
        }
    }

    /** The merged parameters of one request (query, urlencoded, multipart or JSON body) and its files. */
    static class Req {
        final String path;
        final Map<String, String> p = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        final Map<String, String> fileNames = new HashMap<>();

        Req(String path) {
            this.path = path;
        }

        String s(String k) {
            String v = p.get(k);
            return v == null ? "" : v.trim();
        }

        /** The value, or null when absent, empty or the text "null". */
        String opt(String k) {
            String v = s(k);
            return v.isEmpty() || v.equals("null") ? null : v;
        }

        String need(String k) {
            String v = opt(k);
            if (v == null) throw new Fail("参数错误: " + k);
            return v;
        }

        int i(String k) {
            try {
                return Integer.parseInt(need(k));
            } catch (NumberFormatException e) {
                throw new Fail("参数错误: " + k);
            }
        }

        double d(String k) {
            String v = opt(k);
            try {
                return v == null ? 0 : Double.parseDouble(v);
            } catch (NumberFormatException e) {
                throw new Fail("参数错误: " + k);
            }
        }

        int page() {
            return opt("page") == null ? 0 : Math.max(0, i("page"));
        }
    }

    private final HttpServer http;
    private final Map<String, Api> routes = new HashMap<>();
    final String base;
    JsonObject db;
    final Map<String, String> codes = new HashMap<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private final Map<String, String> faults = new HashMap<>();
    private int seq = 10000;

    private StubServer() throws Exception {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The path prefix keeps the app's "base + /path" URLs ("/dyl//order/...") valid: the JDK's server rejects
        // a request path that starts with "//".
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/dyl/";
        db = JsonParser.parseString(seedText().replace("{base}", base)).getAsJsonObject();
        UserApi.register(this);
        ServiceApi.register(this);
        OrderApi.register(this);
        CardApi.register(this);
        ArticleApi.register(this);
        VideoApi.register(this);
        CommonApi.register(this);
        http.createContext("/", this::handle);
        http.start();
    }

    // ---- API for tests and the start example ----

    public static StubServer start() {
        try {
            return new StubServer();
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server did not start", e);
        }
    }

    /** e.g. "http://127.0.0.1:PORT/dyl/", the value for AppConfig.HOST_NAME. */
    public String baseUrl() {
        return base;
    }

    public void stop() {
        http.stop(0);
    }

    /** The SMS code last sent to this mobile by user/sendCode, or null. */
    public synchronized String lastCode(String mobile) {
        return codes.get(mobile);
    }

    /** Records the payment of an unpaid order, the only way an order becomes paid. False if there is no such unpaid order. */
    public synchronized boolean recordPayment(String orderNo) {
        return OrderApi.pay(this, orderNo);
    }

    /** The orderNo of the order created last, or null. */
    public synchronized String lastOrderNo() {
        return rows("orders").max(Comparator.comparingInt(o -> num(o, "orderId").intValue()))
                .map(o -> str(o, "orderNo")).orElse(null);
    }

    /** The state of an order ("1" unpaid, "2" paid, "3" done, "-1" cancelled), or null when there is none. */
    public synchronized String orderState(String orderNo) {
        JsonObject o = find("orders", "orderNo", orderNo);
        return o == null ? null : str(o, "state");
    }

    /** A body that closes the connection with no answer, as a lost network would. */
    public static final String DROP = "(no answer)";

    /**
     * Until set again with null, answers each request for the path (as routed, e.g. "user/login") with this
     * body as it stands (a broken or empty answer), or with DROP none at all.
     */
    public synchronized void fault(String path, String body) {
        if (body == null) faults.remove(path);
        else faults.put(path, body);
    }

    private synchronized String faultOf(String path) {
        return faults.get(path);
    }

    public static void main(String[] args) {
        System.out.println(start().baseUrl());
    }

    // ---- routing and HTTP ----

    void route(String path, Api api) {
        routes.put(path, api);
    }

    private void handle(HttpExchange ex) {
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            String path = ex.getRequestURI().getRawPath().replaceAll("/+", "/").replaceFirst("^/(dyl/)?", "");
            String fault = faultOf(path);
            if (fault != null) {
                if (!fault.equals(DROP)) send(ex, 200, "application/json; charset=utf-8", fault.getBytes(StandardCharsets.UTF_8));
                return;
            }
            Req r = new Req(path);
            form(ex.getRequestURI().getRawQuery(), r);
            String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase();
            if (ct.startsWith("multipart/")) {
                Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(ex.getRequestHeaders().getFirst("Content-Type"));
                if (m.find()) multipart(body, m.group(1), r);
            } else if (ct.contains("json") && body.length > 0) {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject().entrySet())
                    r.p.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
            } else if (body.length > 0) {
                form(new String(body, StandardCharsets.UTF_8), r);
            }
            Object out;
            try {
                out = answer(r);
            } catch (Fail f) {
                out = new Env(1, f.getMessage(), new JsonObject());
            } catch (Exception e) {
                e.printStackTrace();
                out = new Env(1, "服务器错误: " + e, new JsonObject());
            }
            if (out instanceof Raw) {
                send(ex, 200, ((Raw) out).type, ((Raw) out).data);
            } else {
                Env env = (Env) out;
                JsonObject j = obj("code", env.code, "msg", env.msg, "result", env.result);
                send(ex, env.code == 404 ? 404 : 200, "application/json; charset=utf-8", GSON.toJson(j).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }

    private synchronized Object answer(Req r) throws Exception {
        Api api = routes.get(r.path);
        if (api != null) return api.call(r);
        if (r.path.startsWith("img/")) return new Raw("image/png", image(r.path.substring(4)));
        byte[] f = uploads.get(r.path);
        if (f != null) return new Raw("image/jpeg", f);
        JsonArray page = db.getAsJsonObject("pages").getAsJsonArray(r.path);
        if (page != null) return html(page.get(0).getAsString(), page.get(1).getAsString());
        return new Env(404, "接口不存在: " + r.path, new JsonObject());
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws Exception {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        ex.getResponseBody().write(data);
    }

    private static void form(String s, Req r) throws Exception {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int eq = kv.indexOf('=');
            if (eq < 0) r.p.put(URLDecoder.decode(kv, "UTF-8"), "");
            else r.p.put(URLDecoder.decode(kv.substring(0, eq), "UTF-8"), URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
        }
    }

    /** multipart/form-data and multipart/mixed alike: each part's Content-Disposition names it. */
    private static void multipart(byte[] b, String boundary, Req r) {
        byte[] dash = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int i = indexOf(b, dash, 0);
        while (i >= 0) {
            int s = i + dash.length;
            if (s + 1 >= b.length || (b[s] == '-' && b[s + 1] == '-')) break;
            int he = indexOf(b, crlf2, s);
            int next = he < 0 ? -1 : indexOf(b, dash, he + 4);
            if (next < 0) break;
            String head = new String(b, s, he - s, StandardCharsets.UTF_8);
            byte[] value = Arrays.copyOfRange(b, he + 4, Math.max(he + 4, next - 2));
            Matcher name = Pattern.compile("(?i)\\bname=\"([^\"]*)\"").matcher(head);
            Matcher file = Pattern.compile("(?i)filename=\"([^\"]*)\"").matcher(head);
            if (name.find()) {
                if (file.find()) {
                    r.files.put(name.group(1), value);
                    r.fileNames.put(name.group(1), file.group(1));
                } else {
                    r.p.put(name.group(1), new String(value, StandardCharsets.UTF_8));
                }
            }
            i = next;
        }
    }

    private static int indexOf(byte[] b, byte[] pat, int from) {
        outer:
        for (int i = Math.max(0, from); i <= b.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) if (b[i + j] != pat[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---- envelope, JSON and state helpers ----

    static Env ok(JsonElement result) {
        return new Env(0, "成功", result);
    }

    static Env ok(String msg, JsonElement result) {
        return new Env(0, msg, result);
    }

    /** A JSON object from key, value pairs (String, Number, Boolean, JsonElement or null). */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], json(kv[i + 1]));
        return o;
    }

    static JsonElement json(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        return new JsonPrimitive(v.toString());
    }

    static JsonArray arr(Stream<? extends JsonElement> s) {
        JsonArray a = new JsonArray();
        s.forEach(a::add);
        return a;
    }

    /** A copy of o holding only the given keys (those present). */
    static JsonObject pick(JsonObject o, String... keys) {
        JsonObject c = new JsonObject();
        for (String k : keys) if (o.has(k)) c.add(k, o.get(k));
        return c;
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static Number num(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() || str(o, k).isEmpty() ? 0 : e.getAsNumber();
    }

    /** True when the list "a,b,c" (or "a;b") holds the value. */
    static boolean listHas(String list, String v) {
        return Arrays.asList(list.split("[,;]")).contains(v);
    }

    Stream<JsonObject> rows(String table) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : db.getAsJsonArray(table)) l.add(e.getAsJsonObject());
        return l.stream();
    }

    JsonObject find(String table, String key, Object value) {
        return value == null ? null : rows(table).filter(o -> str(o, key).equals(String.valueOf(value))).findFirst().orElse(null);
    }

    JsonObject need(String table, String key, Object value, String msg) {
        JsonObject o = find(table, key, value);
        if (o == null) throw new Fail(msg);
        return o;
    }

    void remove(String table, Predicate<JsonObject> p) {
        JsonArray a = db.getAsJsonArray(table);
        for (int i = a.size() - 1; i >= 0; i--) if (p.test(a.get(i).getAsJsonObject())) a.remove(i);
    }

    void add(String table, JsonObject o) {
        db.getAsJsonArray(table).add(o);
    }

    int nextId() {
        return ++seq;
    }

    /** The user named by the userId parameter, or null (logged out: "", "-1"). */
    JsonObject user(Req r) {
        return find("users", "userId", r.opt("userId"));
    }

    JsonObject needUser(Req r) {
        JsonObject u = user(r);
        if (u == null) throw new Fail("请先登录");
        return u;
    }

    /** One page (0-based, PAGE_SIZE) of the list; [] past the end. */
    static JsonArray page(List<JsonObject> l, int page) {
        int from = Math.min(l.size(), page * PAGE_SIZE);
        return arr(l.subList(from, Math.min(l.size(), from + PAGE_SIZE)).stream());
    }

    static List<JsonObject> newestFirst(Stream<JsonObject> s) {
        return s.sorted(Comparator.comparingLong((JsonObject o) -> num(o, "createDate").longValue()).reversed()).collect(Collectors.toList());
    }

    /** An uploaded path ("/upload/x.jpg" or absolute) as an absolute URL of this server. */
    String abs(String url) {
        return url.startsWith("http") ? url : base + url.replaceFirst("^/+", "");
    }

    /** Stores an uploaded file; returns its path relative to the base, e.g. "upload/10001.jpg". */
    String store(byte[] data, String fileName) {
        String ext = fileName != null && fileName.matches(".*\\.\\w{1,4}") ? fileName.substring(fileName.lastIndexOf('.')) : ".jpg";
        String path = "upload/" + nextId() + ext;
        uploads.put(path, data);
        return path;
    }

    static String md5(String s) throws Exception {
        StringBuilder b = new StringBuilder();
        for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02x", x));
        return b.toString();
    }

    static String date(String pattern, long ms) {
        return new SimpleDateFormat(pattern).format(new Date(ms));
    }

    static Raw html(String title, String body) {
        String s = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + title + "</title></head><body><h2>" + title + "</h2>" + body + "</body></html>";
        return new Raw("text/html; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
    }

    /** A solid-colour PNG, the colour taken from the name. */
    private byte[] image(String name) throws Exception {
        byte[] b = images.get(name);
        if (b == null) {
            BufferedImage im = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
            int rgb = Color.HSBtoRGB((name.hashCode() & 0xffff) / 65536f, 0.45f, 0.9f);
            for (int y = 0; y < 120; y++) for (int x = 0; x < 160; x++) im.setRGB(x, y, rgb);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(im, "png", out);
            images.put(name, b = out.toByteArray());
        }
        return b;
    }

    private static String seedText() throws Exception {
        Path p = Paths.get("stubs/server/stubserver/seed.json");
        if (Files.exists(p)) return new String(Files.readAllBytes(p), StandardCharsets.UTF_8);
        try (InputStream in = StubServer.class.getResourceAsStream("seed.json")) {
            if (in == null) throw new IllegalStateException("seed.json not found (run from the project dir)");
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}

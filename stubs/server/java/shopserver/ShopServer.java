// Stands in for the app's real backend: a small shop server on the JDK's built-in HTTP server.
// POST /api/<name> (form-urlencoded) answers {code, msg, data} with code 1011 on success; GET serves the
// record pages (/page/...), placeholder images (/img/<name>.png) and shop pay codes (/pay/code/<code>).
package shopserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ShopServer {

    static final int OK = 1011;
    static final int FAIL = 1012;
    static final int NO_LOGIN = 1013;
    static final String SIGN_KEY = "YOUR_SIGN_KEY";

    /** A request that cannot be served; answered as {code, msg}. */
    static class Fail extends RuntimeException {
        final int code;
        Fail(String msg) { this(FAIL, msg); }
        Fail(int code, String msg) { super(msg); this.code = code; }
    }

    /** A successful answer: msg and data in the envelope, plus fields some endpoints put at the top level. */
    static class Reply {
        final String msg;
        final Object data;
        final Map<String, Object> top = new LinkedHashMap<>();
        Reply(String msg, Object data) { this.msg = msg; this.data = data; }
        Reply with(String key, Object value) { top.put(key, value); return this; }
    }

    interface Api { Reply call(Call c); }

    /** One API request: its params (form body plus query), the caller's base URL and the store. */
    static class Call {
        final Map<String, String> params;
        final String base;
        final Store store;
        Call(Map<String, String> params, String base, Store store) {
            this.params = params; this.base = base; this.store = store;
        }

        String opt(String k) {
            String v = params.get(k);
            return v == null ? "" : v.trim();
        }

        String need(String k, String msg) {
            String v = opt(k);
            if (v.isEmpty()) throw new Fail(msg);
            return v;
        }

        int intOr(String k, int def) {
            try { return Integer.parseInt(opt(k)); } catch (NumberFormatException e) { return def; }
        }

        /** A positive amount such as "12.50" or ".50". */
        BigDecimal amount(String k) {
            try {
                BigDecimal v = new BigDecimal(opt(k));
                if (v.signum() > 0) return v;
            } catch (NumberFormatException ignored) {
            }
            throw new Fail("请输入正确的金额");
        }

        Store.User user() {
            Store.User u = store.userByToken(opt("token"));
            if (u == null) throw new Fail(NO_LOGIN, "请先登录");
            return u;
        }

        void checkPayPassword(Store.User u, String k) {
            if (u.pay_password == null) throw new Fail("请先设置支付密码");
            if (!u.pay_password.equals(opt(k))) throw new Fail("支付密码错误");
        }

        String img(String name) { return base + "img/" + name + ".png"; }

        /** page=1.., pageSize (default 30) of a list. */
        <T> List<T> page(List<T> all) {
            int page = Math.max(1, intOr("page", 1));
            int size = intOr("pageSize", 30);
            if (size <= 0) size = 30;
            long from = (long) (page - 1) * size;
            if (from >= all.size()) return new ArrayList<>();
            return new ArrayList<>(all.subList((int) from, (int) Math.min(all.size(), from + size)));
        }
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private final Store store = new Store();
    private final Map<String, Api> apis = new HashMap<>();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private HttpServer http;
    private ExecutorService pool;

    private ShopServer() {
        AccountApi.register(apis);
        ShopApi.register(apis);
        MallApi.register(apis);
    }

    public static ShopServer start(int port) {
        ShopServer s = new ShopServer();
        try {
            s.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot bind 127.0.0.1:" + port, e);
        }
        s.pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "shop-server");
            t.setDaemon(true);
            return t;
        });
        s.http.setExecutor(s.pool);
        s.http.createContext("/", s::handle);
        s.http.start();
        return s;
    }

    public int port() { return http.getAddress().getPort(); }

    public String baseUrl() { return "http://127.0.0.1:" + port() + "/"; }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The last SMS code "sent" to this mobile (registration or reset), or null. */
    public String lastSmsCode(String mobile) {
        synchronized (store) {
            return store.lastSms.get(mobile);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        ShopServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8686);
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.out.println("Shop server running at " + s.baseUrl());
        new CountDownLatch(1).await();
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = host == null || host.isEmpty() ? baseUrl() : "http://" + host + "/";
            Map<String, String> query = parseForm(ex.getRequestURI().getRawQuery());
            if (path.startsWith("/api/")) {
                if (!"POST".equals(ex.getRequestMethod())) {
                    send(ex, 405, "text/plain; charset=utf-8", "POST only".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                Map<String, String> form = parseForm(body);
                String name = path.substring(5);
                Map<String, Object> out;
                int status = 200;
                Api api = apis.get(name);
                if (api == null) {
                    status = 404;
                    out = obj("code", 404, "msg", "接口不存在");
                } else {
                    checkSign(name, form);
                    Map<String, String> params = new HashMap<>(query);
                    params.putAll(form);
                    out = answer(api, new Call(params, base, store));
                }
                send(ex, status, "application/json; charset=utf-8", gson.toJson(out).getBytes(StandardCharsets.UTF_8));
            } else if ("GET".equals(ex.getRequestMethod()) || "HEAD".equals(ex.getRequestMethod())) {
                Pages.Result r;
                synchronized (store) {
                    r = Pages.get(path, query, base, store);
                }
                send(ex, r.status, r.type, r.body);
            } else {
                send(ex, 405, "text/plain; charset=utf-8", "GET only".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8",
                    gson.toJson(obj("code", 500, "msg", "服务器错误")).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private Map<String, Object> answer(Api api, Call c) {
        try {
            Reply r;
            synchronized (store) {
                r = api.call(c);
            }
            Map<String, Object> out = obj("code", OK, "msg", r.msg);
            if (r.data != null) out.put("data", r.data);
            out.putAll(r.top);
            return out;
        } catch (Fail f) {
            return obj("code", f.code, "msg", f.getMessage());
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head ? -1 : body.length);
        if (!head) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
    }

    static Map<String, String> parseForm(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            } catch (IllegalArgumentException e) {
                m.put(k, v);
            }
        }
        return m;
    }

    // ---- sign ----

    /** The app's rule: md5 of the non-empty k=v pairs in key order joined by "&", plus "&key=" + key. */
    static String sign(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (e.getValue() == null || e.getValue().isEmpty() || e.getKey().isEmpty()) continue;
            if (sb.length() > 0) sb.append('&');
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return md5(sb + "&key=" + SIGN_KEY);
    }

    static String md5(String s) {
        try {
            byte[] b = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte x : b) sb.append(String.format("%02x", x & 255));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Lenient: a mismatch is logged, never rejected. Besides the standard form it accepts the two forms
     * the app is known to send (sms_* sign "mobile=..&data_time=.." unsorted; shopList leaves distance out).
     */
    private static void checkSign(String name, Map<String, String> form) {
        String given = form.get("sign");
        Map<String, String> signed = new HashMap<>(form);
        signed.remove("sign");
        if (given != null) {
            if (given.equals(sign(signed))) return;
            Map<String, String> noDistance = new HashMap<>(signed);
            noDistance.remove("distance");
            if (given.equals(sign(noDistance))) return;
            String sms = "mobile=" + form.get("mobile") + "&data_time=" + form.get("data_time") + "&key=" + SIGN_KEY;
            if (given.equals(md5(sms))) return;
        }
        System.out.println("[sign] " + name + ": " + (given == null ? "no sign" : "mismatch") + " (accepted)");
    }
}

/*
 * STAND-IN, not the product: the SDK's own backend server can't be had here. This is a small JDK
 * HttpServer on 127.0.0.1 that answers the paths the SDK calls (globalconfig/ApiPaths and the
 * inline paths) with {"result","msg","data"} replies of the shape the SDK's parsers read, made from
 * the request and a small in-memory state: users by account and by device, a token per login,
 * an order per submit, bind state per user. Signed requests are checked with the formulas the
 * callers sign with (SignUtils.sign = MD5 hex), against the game's secret given at start.
 * The SDK is pointed at it by the setting ServerUrlManager.URL_PROPERTY (-Driversdk.server.url=...).
 */
package com.lanrato.riversdk.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

public class BackendStandIn {

    private final HttpServer server;
    private final String secret;
    private final AtomicLong ids = new AtomicLong(10000);
    /** account or device login id -> user */
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, User> byUid = new HashMap<>();
    /** order id -> product id; removed when delivered */
    private final Map<String, String> orders = new HashMap<>();

    private static class User {
        String uid, account, password, token;
        final Set<String> binds = new HashSet<>();
    }

    public BackendStandIn(int port, String secret) throws IOException {
        this.secret = secret;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Base URL with a trailing slash, the value for ServerUrlManager.URL_PROPERTY. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Runs the stand-in alone: port and secret from riversdk.standin.port / riversdk.standin.secret. */
    public static void main(String[] args) throws IOException {
        BackendStandIn s = new BackendStandIn(Integer.getInteger("riversdk.standin.port", 0),
                System.getProperty("riversdk.standin.secret", ""));
        System.out.println("-Driversdk.server.url=" + s.getBaseUrl());
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        Map<String, String> p = parse(ex.getRequestURI().getRawQuery());
        p.putAll(parse(readBody(ex.getRequestBody())));
        JSONObject reply;
        try {
            synchronized (this) {
                reply = answer(path, p);
            }
        } catch (JSONException e) {
            reply = null;
        }
        byte[] out = reply == null ? new byte[0] : reply.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        ex.sendResponseHeaders(reply == null ? 404 : 200, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private JSONObject answer(String path, Map<String, String> p) throws JSONException {
        String store = path.contains("/") ? path.substring(0, path.indexOf('/')) : path;
        String ts = p.get("timeStamp") + secret;
        switch (path) {
            case "direct_login":
                if (!signed(p, p.get("loginId") + p.get("gameCode") + ts)) return fail("sign error");
                return login(userFor(p.get("loginId"), null));
            case "auto_login_v2/sdk_login": {
                if (!signed(p, p.get("gameId") + p.get("gameCode") + ts + p.get("autoLoginId"))) return fail("sign error");
                User u = users.get(p.get("autoLoginId"));
                return u == null ? fail("no cached login") : login(u);
            }
            case "login/sdk_login": {
                if (!signed(p, p.get("loginName") + p.get("loginPwd") + p.get("gameCode") + ts)) return fail("sign error");
                User u = users.get(p.get("loginName"));
                if (u == null || !u.password.equals(p.get("loginPwd"))) return fail("account or password error");
                return login(u);
            }
            case "register/sdk_register":
                if (!signed(p, p.get("loginName") + p.get("loginPwd") + p.get("gameCode") + ts)) return fail("sign error");
                if (users.containsKey(p.get("loginName"))) return fail("account already exists");
                return login(userFor(p.get("loginName"), p.get("loginPwd")));
            case "add_server":
            case "create_character": {
                if (!signed(p, p.get("loginName") + p.get("uid") + p.get("gameCode") + ts)) return fail("sign error");
                if (!byUid.containsKey(p.get("uid"))) return fail("user not found");
                return ok(new JSONObject().put("uid", p.get("uid")).put("gameServerId", p.get("gameServerId"))
                        .put("roleId", p.get("roleId")));
            }
            case "sdk/startup":
                // The game's cloud settings, under the keys the SDK keeps them by.
                return p.get("gameCode") == null || p.get("gameCode").isEmpty() ? fail("unknown game")
                        : ok(new JSONObject().put("RIVERSDK_USER_MODE", "1").put("RIVERSDK_BRAND_SLD", "acme")
                        .put("RIVERSDK_BRAND_TLD", "com").put("RIVERSDK_OPEN_SDK_UPDATE", "0")
                        .put("RIVERSDK_SHOW_BILLING_ERROR_DIALOG", "1"));
            case "sdkInit":
                return ok(new JSONObject().put("gameId", p.get("gameId")).put("serverTime", System.currentTimeMillis() / 1000));
            case "gameButton/buttonList":
                return byUid.containsKey(p.get("uid")) ? ok(new JSONObject().put("uid", p.get("uid"))) : fail("user not found");
            default:
        }
        if (path.endsWith("/submit")) {
            String orderId = store + "_" + ids.incrementAndGet();
            orders.put(orderId, p.get("productId"));
            return ok(new JSONObject().put("orderId", orderId).put("productId", p.get("productId")));
        }
        if (path.endsWith("/callback") || path.endsWith("/callback_v5")) {
            String orderId = p.get("orderId");
            if (orderId == null || !orders.containsKey(orderId)) return fail("order not found or already delivered");
            return ok(new JSONObject().put("orderId", orderId).put("productId", orders.remove(orderId)));
        }
        if (path.endsWith("/sdk_bind") || path.endsWith("/sdk_unbind")) {
            User u = byUid.get(p.get("uid"));
            if (u == null || !u.token.equals(p.get("loginToken"))) return fail("login expired");
            if (path.endsWith("/sdk_bind")) u.binds.add(store); else u.binds.remove(store);
            return ok(bindState(u, new JSONObject().put("UID", u.uid)));
        }
        return null;
    }

    private User userFor(String loginId, String password) {
        User u = users.get(loginId);
        if (u == null) {
            u = new User();
            u.uid = String.valueOf(ids.incrementAndGet());
            u.account = password == null ? "guest" + u.uid : loginId;
            u.password = password;
            users.put(loginId, u);
            byUid.put(u.uid, u);
        }
        return u;
    }

    private JSONObject login(User u) throws JSONException {
        u.token = UUID.randomUUID().toString().replace("-", "");
        JSONObject d = new JSONObject().put("UID", u.uid).put("LOGIN_ACCOUNT", u.account)
                .put("GAME_TOKEN", u.token).put("LOGIN_TOKEN", u.token)
                .put("TIMESTAMP", String.valueOf(System.currentTimeMillis() / 1000));
        return ok(bindState(u, d));
    }

    private static JSONObject bindState(User u, JSONObject d) throws JSONException {
        String[][] flags = {{"facebook", "IS_BIND_FB"}, {"google", "IS_BIND_GP"}, {"twitter", "IS_BIND_TW"},
                {"line", "IS_BIND_LINE"}, {"naver", "IS_BIND_NAVER"}, {"hw_login", "IS_BIND_HW"},
                {"pgs", "IS_BIND_PGS"}, {"vk", "IS_BIND_VK"}};
        for (String[] f : flags) {
            d.put(f[1], u.binds.contains(f[0]) ? "1" : "0");
        }
        return d;
    }

    private boolean signed(Map<String, String> p, String text) {
        return md5(text).equals(p.get("sign"));
    }

    private static JSONObject ok(JSONObject data) throws JSONException {
        return new JSONObject().put("result", 1).put("msg", "success").put("data", data);
    }

    private static JSONObject fail(String msg) throws JSONException {
        return new JSONObject().put("result", 0).put("msg", msg);
    }

    private static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toString("UTF-8");
    }

    private static Map<String, String> parse(String form) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (form == null || form.isEmpty()) return map;
        for (String pair : form.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                map.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
        return map;
    }
}

/*
 * STAND-IN, not the product: the SDK's own backend server can't be had here. A small JDK
 * HttpServer on 127.0.0.1 that answers the SDK's paths with {"result","msg","data"} replies of the
 * shape the SDK's parsers read, made from the request and a small in-memory state:
 * - login: direct_login (a user per device id), auto_login_v2/sdk_login, register/sdk_register and
 *   login/sdk_login (accounts with passwords), email_login|phone_login send_ebl + sdk_login (a
 *   verify code per address, printed as if sent); each login gets a new token;
 * - add_server, create_character (known users only); sdk/startup (cloud settings), sdkInit;
 * - <store>/submit (an order id per order), <store>/callback (delivers a known order once;
 *   Google Play's must carry the purchase data signed as the SDK signs it);
 * - <platform>/sdk_bind|sdk_unbind (bind state per user, needs the user's login token; a platform
 *   account bound to another user is refused, a bound one's login lands on its user, unbinding
 *   what isn't bound is refused; login and bind answers say IS_BIND_THIRD 1 when any is bound);
 * - gameButton/buttonList and clickCallback (red points per user); webview_op/pull (pages to cache);
 * - third-party logins (facebook|google sdk_login and _v2, pgs/sdk_login: a user per platform id, the
 *   _v2 ones bind the platform to the guest uid they carry), facebook/sdk_logout_v2 (known users
 *   only), migrate_code (a user's uid + password);
 * - sdkInit/enterServer (the float menu per user, red points until cleared by river_sdk/execute's
 *   clear_red_point), sdkInit/checkTca (a rule passes once per role), river_sdk/execute (also the
 *   SDK params and the share reward, once per role), sdkDialog/getInfo + showCallback (a notice
 *   per role until it was shown), isMobileOpen2 (third-party payment for signed-in users),
 *   game_verify, install_info (first install per device), game_message/collect_token + open_times,
 *   td/upload, startup_login_cv (an update when the app's versionCode is below the latest one),
 *   sdk/phone_login/check; login/dirLogin and center/user_info/completion_url (redirect a signed-in
 *   user to the page forwarded to),
 *   and the H5 pages platform/*.html (a minimal page each, printed as sent).
 * - login: twitter|line|naver|vk|hw_login sdk_login and dmm_emulator_login/emulator_login (a user per
 *   platform account), the privacy terms page center/servicePrivicy/privicy (a minimal page, as the
 *   platform/*.html ones), the web login and
 *   bind pages web_facebook|web_twitter sdk_login|sdk_bind (they send the browser back to the app's
 *   forward link with the answer); a wrong password answers error_code -900209.
 * - settings: the game operator's settings, JSON given at start (the start reads the file named by
 *   SETTINGS_PROPERTY; "${server}" in it stands for getBaseUrl()): under an operator path's name
 *   ("sdk/startup", "sdkInit", "sdkInit/enterServer", "webview_op/pull", "sdkInit/createUpload") the
 *   values that replace its answer's "data" keys; "orderLogs" true gives each device a log work order;
 *   "captchaAccounts" (login/sdk_login answers -900245 until the request carries tcCaptchaTicket)
 *   and "completeAccounts" (NEED_COMPLETE 1) list accounts; "remoteConfig" is the start's to hand on.
 *   Without settings every answer is the default above.
 * Other paths get HTTP 404. Signed requests are checked with the formulas the callers sign with
 * (SignUtils.sign = MD5 hex) against the game's secret given at start. The SDK is pointed at it by
 * the setting ServerUrlManager.URL_PROPERTY (-Driversdk.server.url=<getBaseUrl()>).
 */
package com.lanrato.riversdk.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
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
    /** email or area code + phone -> the verify code last sent to it */
    private final Map<String, String> codes = new HashMap<>();
    private final Random random = new Random();
    /** uid|button id of the game buttons clicked */
    private final Set<String> clicks = new HashSet<>();
    /** account|menu function whose red point was cleared; role keys of dialogs shown, rules passed, rewards given */
    private final Set<String> cleared = new HashSet<>();
    private final Set<String> done = new HashSet<>();
    /** push token per account, and device ids that have reported an install */
    private final Map<String, String> pushTokens = new HashMap<>();
    private final Set<String> installs = new HashSet<>();
    /** the latest app versionCode per package */
    private static final int LATEST_VERSION = 2;

    private static class User {
        String uid, account, password, token;
        /** platform -> the "<platform>:<account id>" login bound to this user */
        final Map<String, String> binds = new HashMap<>();
    }

    /** settings: the paths whose answers the operator's values may change; no login, store or report answer. */
    private static final List<String> OPERATOR_PATHS = Arrays.asList("sdk/startup", "sdkInit",
            "sdkInit/enterServer", "webview_op/pull", "sdkInit/createUpload");
    /** settings: the system property naming the game operator's settings file (JSON), for the start. */
    public static final String SETTINGS_PROPERTY = "backend.settings";
    /** settings: the operator's values (see the header); none unless given */
    private final JSONObject settings;

    public BackendStandIn(int port, String secret) throws IOException {
        this(port, secret, null);
    }

    /** settings: with the operator's settings as JSON text, "${server}" standing for getBaseUrl(). */
    public BackendStandIn(int port, String secret, String settingsJson) throws IOException {
        this.secret = secret;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        try {
            settings = new JSONObject(settingsJson == null ? "{}" : settingsJson.replace("${server}", getBaseUrl()));
        } catch (JSONException e) {
            throw new IOException("settings: " + e.getMessage(), e);
        }
        server.createContext("/", this::handle);
        server.start();
    }

    /** settings: the remote config values (Firebase) of the settings' "remoteConfig", as text. */
    public Map<String, String> getRemoteConfig() {
        Map<String, String> values = new HashMap<>();
        JSONObject given = settings.optJSONObject("remoteConfig");
        for (java.util.Iterator<String> keys = given == null ? null : given.keys(); keys != null && keys.hasNext(); ) {
            String key = keys.next();
            values.put(key, given.optString(key));
        }
        return values;
    }

    /** Base URL with a trailing slash, the value for ServerUrlManager.URL_PROPERTY. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The parameters of each request to path (pages and web logins aside), in order. */
    private final Map<String, List<Map<String, String>>> received = new HashMap<>();

    public synchronized List<Map<String, String>> received(String path) {
        return new ArrayList<>(received.getOrDefault(path, new ArrayList<>()));
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        if (path.equals("center/servicePrivicy/privicy")) path = "platform/privicy.html"; // the privacy terms page
        Map<String, String> p = parse(ex.getRequestURI().getRawQuery());
        p.putAll(parse(readBody(ex.getRequestBody())));
        if (path.startsWith("platform/") && path.endsWith(".html") || path.equals("login/dirLogin") || path.equals("center/user_info/completion_url")) {
            page(ex, path, p);
            return;
        }
        if (path.startsWith("web_")) { // login: the Facebook/Twitter web login and bind pages
            webLogin(ex, path, p);
            return;
        }
        JSONObject reply;
        try {
            synchronized (this) {
                received.computeIfAbsent(path, k -> new ArrayList<>()).add(new HashMap<>(p));
                reply = answer(path, p);
                JSONObject data = reply == null ? null : reply.optJSONObject("data");
                JSONObject given = OPERATOR_PATHS.contains(path) ? settings.optJSONObject(path) : null;
                // settings: the operator's values under one of its paths replace the answer's defaults
                for (java.util.Iterator<String> keys = data == null || given == null ? null : given.keys(); keys != null && keys.hasNext(); ) {
                    String key = keys.next();
                    data.put(key, given.get(key));
                }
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

    /** The H5 pages, and the web login (and profile completion) that forwards a signed-in user to one. */
    private void page(HttpExchange ex, String path, Map<String, String> p) throws IOException {
        String html;
        synchronized (this) {
            User u = byUid.get(p.get("uid"));
            if (path.equals("login/dirLogin") || path.equals("center/user_info/completion_url")) {
                boolean in = u != null && u.token.equals(p.get("loginToken"))
                        && signed(p, p.get("uid") + p.get("loginToken") + p.get("gameCode") + p.get("timeStamp") + secret);
                if (in) {
                    String to = p.get("forward") == null ? getBaseUrl() + "platform/passport.html" : p.get("forward");
                    int hash = to.contains("#") ? to.indexOf('#') : to.length();
                    String page = to.substring(0, hash);
                    ex.getResponseHeaders().set("Location", page + (page.contains("?") ? "&" : "?") + "uid=" + u.uid + to.substring(hash));
                    ex.sendResponseHeaders(302, -1);
                    ex.close();
                    return;
                }
                html = "<h1>Login expired</h1><p>Sign in again.</p>";
            } else {
                u = u != null ? u : users.get(p.get("loginAccount"));
                html = "<h1>" + path.substring(9, path.length() - 5) + "</h1><p>"
                        + (u == null ? "Not signed in" : "Account " + u.account.replace("&", "&amp;").replace("<", "&lt;") + " (uid " + u.uid + ")") + "</p>";
            }
        }
        System.out.println("[backend stand-in] page sent: " + path);
        byte[] out = ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + path + "</title></head><body>"
                + html + "</body></html>").getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/html;charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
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
                if (u == null || !u.password.equals(p.get("loginPwd"))) {
                    return fail("account or password error").put("error_code", -900209).put("data", new JSONObject());
                }
                if (listed("captchaAccounts", u.account) && p.getOrDefault("tcCaptchaTicket", "").isEmpty()) {
                    return fail("risk: pass the captcha").put("error_code", -900245); // settings: a risky account
                }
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
            case "email_login/send_ebl":
            case "phone_login/send_ebl": {
                String to = path.startsWith("email") ? p.get("email") : p.get("phoneCode") + p.get("phone");
                String code = String.valueOf(100000 + random.nextInt(900000));
                codes.put(to, code);
                System.out.println("[backend stand-in] verify code for " + to + ": " + code);
                return ok(new JSONObject());
            }
            case "email_login/sdk_login":
            case "phone_login/sdk_login": {
                boolean email = path.startsWith("email");
                String who = email ? p.get("email") : p.get("phone");
                String to = email ? who : p.get("phoneCode") + who;
                if (!signed(p, who + p.get("gameCode") + ts)) return fail("sign error");
                if (p.get("code") == null || !p.get("code").equals(codes.get(to))) return fail("verify code error");
                codes.remove(to);
                return login(userFor((email ? "email:" : "phone:") + to, null));
            }
            case "sdk/startup":
                // The game's cloud settings, under the keys the SDK keeps them by.
                return p.get("gameCode") == null || p.get("gameCode").isEmpty() ? fail("unknown game")
                        : ok(new JSONObject().put("RIVERSDK_USER_MODE", "1").put("RIVERSDK_BRAND_SLD", "acme")
                        .put("RIVERSDK_BRAND_TLD", "com").put("RIVERSDK_OPEN_SDK_UPDATE", "0")
                        .put("RIVERSDK_SHOW_BILLING_ERROR_DIALOG", "1")
                        .put("RIVERSDK_THIRD_LOGIN_LIST", new org.json.JSONArray().put("FACEBOOK_TYPE")
                                .put("GOOGLE_TYPE").put("EMAIL_TYPE").put("ANYNOMOUS_TYPE")));
            case "sdkInit":
                if (settings.optBoolean("orderLogs") && p.get("deviceId") != null) orderLogs(p.get("deviceId")); // settings
                if (logOrders.containsKey(p.get("deviceId")) && !p.containsKey(".log")) return withLogOrder(path, p); // logs
                // The game's init config: its privacy rule (0, no dialog, unless set), no custom dialog.
                return p.get("gameId") == null ? fail("unknown game") : ok(new JSONObject()
                        .put("RULE_STYLE", privacyRules.getOrDefault(p.get("gameId"), 0)).put("CUSTOM_DIALOG", 0));
            case "gameButton/buttonList": {
                // Two buttons per game; a button's red point shows until its user has clicked it.
                JSONArray list = new JSONArray();
                for (String id : new String[]{"101", "102"}) {
                    list.put(new JSONObject().put("gameButtonId", id.substring(2)).put("id", id)
                            .put("showRedPoint", clicks.contains(p.get("uid") + "|" + id) ? "0" : "1")
                            .put("url", getBaseUrl() + "platform/officialSupport.html"));
                }
                return ok(new JSONObject().put("list", list));
            }
            case "webview_op/pull":
                // The H5 pages the SDK may cache ahead, relative to the page host.
                return ok(new JSONObject().put("htmls", new JSONArray().put("/platform/officialSupport.html")
                        .put("/platform/passport.html")));
            case "gameButton/clickCallback":
                clicks.add(p.get("uid") + "|" + p.get("id"));
                return ok(new JSONObject());
            case "facebook/sdk_login":
            case "facebook/sdk_login_v2": {
                String uid = path.endsWith("v2") ? p.get("uid") : "";
                if (!signed(p, path.endsWith("v2")
                        ? p.get("appId") + p.get("businessToken") + p.get("accessToken") + uid + p.get("gameCode") + ts
                        : p.get("appId") + p.get("businessToken") + p.get("accessToken") + p.get("gameCode") + ts + p.get("autoLoginId"))) {
                    return fail("sign error");
                }
                return platformLogin("facebook", platformAccount("facebook", p), uid);
            }
            case "facebook/sdk_logout_v2":
                return byUid.containsKey(p.get("uid")) ? ok(new JSONObject()) : fail("user not found");
            case "google/sdk_login":
            case "google/sdk_login_v2": {
                boolean v2 = path.endsWith("v2");
                if (!signed(p, p.get("code") + p.get("idToken") + (v2 ? p.get("uid") + p.get("gameCode") + ts
                        : p.get("gameCode") + ts + p.get("autoLoginId")))) {
                    return fail("sign error");
                }
                return platformLogin("google", accountOf(p.get("idToken")), v2 ? p.get("uid") : "");
            }
            case "pgs/sdk_login":
                if (!signed(p, p.get("pgsId") + p.get("gameCode") + ts)) return fail("sign error");
                return platformLogin("pgs", p.get("pgsId"), "");
            case "migrate_code": {
                // A user moves to this device with their uid as the code and their password.
                if (!signed(p, p.get("code") + p.get("loginId") + p.get("gameCode") + ts)) return fail("sign error");
                User u = byUid.get(p.get("code"));
                if (u == null || u.password == null || !u.password.equals(p.get("pw"))) return fail("migrate code or password error");
                users.put(p.get("loginId"), u);
                return login(u);
            }
            case "sdkInit/enterServer": {
                // The float menu of this user, a red point on each function not yet cleared.
                String account = new JSONObject(p.getOrDefault("params", "{}")).optString("user");
                JSONArray menu = new JSONArray();
                for (String[] f : new String[][]{{"support", "officialSupport"}, {"user_center", "passport"}}) {
                    menu.put(new JSONObject().put("FUNCTION_NAME", f[0]).put("FUNCTION_ICON", "")
                            .put("FUNCTION_URL", getBaseUrl() + "platform/" + f[1] + ".html")
                            .put("RED_POINT", cleared.contains(account + "|" + f[0]) ? "0" : "1"));
                }
                JSONObject info = new JSONObject().put("sdk_state", "1").put("sdk_icon", "")
                        .put("sdk_url", getBaseUrl() + "platform/passport.html").put("function_lists", menu);
                return ok(new JSONObject().put("riverSdk", ok(info)).put("roleId", p.get("roleId")));
            }
            case "sdkInit/checkTca":
                return done.add("tca|" + p.get("roleId") + "|" + p.get("tcaActionId")) ? ok(new JSONObject())
                        : fail("rule already triggered for this role");
            case "river_sdk/execute": {
                JSONObject q = new JSONObject(p.getOrDefault("params", "{}"));
                String account = q.optString("user");
                switch (p.getOrDefault("action", "")) {
                    case "clear_red_point":
                        cleared.add(account + "|" + q.optString("config_id"));
                        return ok(new JSONObject().put("config_id", q.optString("config_id")));
                    case "get_sdk_param":
                        return ok(new JSONObject().put("device", q.optString("device")).put("user", account)
                                .put("role_id", q.optString("role_id")));
                    case "fb_share":
                        if (!done.add("share|" + account + "|" + q.optString("role_id"))) return fail("reward already given");
                        return ok(new JSONObject().put("role_id", q.optString("role_id")).put("sid", q.optString("sid"))
                                .put("reward_id", "share_" + ids.incrementAndGet()));
                    default:
                        return fail("unknown action");
                }
            }
            case "sdkDialog/getInfo": {
                // A notice for the role, until the SDK reports it shown; its button opens the page.
                String key = "dialog|" + p.get("loginAccount") + "|" + p.get("serverId") + "|" + p.get("roleId");
                if (done.contains(key)) return ok(new JSONObject());
                return ok(new JSONObject().put("showDelay", 0).put("dialogParams", new JSONObject()
                        .put("titleParams", new JSONObject().put("text", "Notice"))
                        .put("contentParams", new JSONObject().put("text", "Welcome to server " + p.get("serverId")
                                + ", " + p.get("roleName") + "!"))
                        .put("confirmBtnParams", new JSONObject().put("text", "Details").put("action", "openWebview")
                                .put("link", getBaseUrl() + "platform/notice.html?roleId=" + p.get("roleId")))));
            }
            case "sdkDialog/showCallback":
                done.add("dialog|" + p.get("loginAccount") + "|" + p.get("serverId") + "|" + p.get("roleId"));
                return ok(new JSONObject());
            case "isMobileOpen2": {
                User u = users.get(p.get("loginAccount"));
                if (u == null || !signed(p, secret + p.get("gameId") + p.get("serverId") + p.get("roleLevel") + u.uid
                        + u.token + p.get("productId") + p.get("timeStamp"))) {
                    return fail("third-party payment closed");
                }
                return ok(new JSONObject().put("isOpen", "1").put("roleId", p.get("roleId")));
            }
            case "game_verify":
                if (!signed(p, p.get("gameId") + ts)) return fail("sign error");
                return ok(new JSONObject().put("gameId", p.get("gameId")).put("version", String.valueOf(LATEST_VERSION)));
            case "install_info": {
                String device = p.get("device");
                return device == null ? fail("no device") : ok(new JSONObject().put("firstInstall", installs.add(device) ? "1" : "0"));
            }
            case "game_message/collect_token":
                if (p.get("firebaseToken") == null || p.get("firebaseToken").isEmpty()) return fail("no token");
                pushTokens.put(p.get("loginAccount"), p.get("firebaseToken"));
                return ok(new JSONObject());
            case "game_message/open_times":
                return p.get("SEND_ID") == null ? fail("no push record") : ok(new JSONObject().put("SEND_ID", p.get("SEND_ID")));
            case "td/upload":
                return p.get("transparentData") == null ? fail("no data")
                        : ok(new JSONObject().put("transparentType", p.get("transparentType")));
            case "startup_login_cv": {
                int version = Integer.parseInt(p.getOrDefault("versionCode", "0"));
                return ok(new JSONObject().put("update", version < LATEST_VERSION ? 1 : 0)
                        .put("url", "market://details?id=" + p.get("packageName")));
            }
            // logs: the upload of a device's log work order, created under its upload id: a fresh token, the config (settings)
            case "sdkInit/createUpload": {
                String id = p.getOrDefault("uploadId", "");
                if (id.isEmpty() || !logOrders.containsValue(id)) {
                    return new JSONObject().put("code", 0).put("msg", "no such work order");
                }
                return new JSONObject().put("code", 1).put("msg", "success").put("data", new JSONObject()
                        .put("isAllowed", 1).put("uploadId", id).put("token", UUID.randomUUID().toString()).put("config", ""));
            }
            // login: the other platforms' logins; the token names its account ("<id>.<session>")
            case "twitter/sdk_login":
                if (!signed(p, p.get("authToken") + p.get("authSecret") + p.get("gameCode") + ts + p.get("autoLoginId"))) return fail("sign error");
                return platformLogin("twitter", accountOf(p.get("authToken")), "");
            case "line/sdk_login":
            case "naver/sdk_login":
                if (!signed(p, p.get("accessToken") + p.get("gameCode") + ts + p.get("autoLoginId"))) return fail("sign error");
                return platformLogin(store, accountOf(p.get("accessToken")), "");
            case "vk/sdk_login":
                if (!signed(p, p.get("vkUid") + p.get("gameCode") + ts)) return fail("sign error");
                return platformLogin("vk", p.get("vkUid"), "");
            case "hw_login/sdk_login":
                if (!signed(p, p.get("appId") + p.get("ts") + p.get("playerId") + p.get("playerLevel") + p.get("playerSign")
                        + p.get("gameCode") + ts + p.get("autoLoginId"))) return fail("sign error");
                return platformLogin("hw_login", p.get("playerId"), "");
            case "dmm_emulator_login/emulator_login":
                if (!signed(p, p.get("dmmGamesIdSignature") + p.get("dmmUserId") + p.get("gameCode") + ts)) return fail("sign error");
                if (!String.valueOf(p.get("dmmUserId")).equals(accountOf(p.get("dmmGamesIdSignature")))) return fail("dmm signature error");
                return platformLogin("dmm", p.get("dmmUserId"), "");
            case "sdk/phone_login/check":
                return p.get("gameCode") == null ? fail("unknown game")
                        : ok(new JSONObject()).put("data", new JSONObject().put("is_allow_phone_login", true).toString());
            // purchase: a Google Play order is taken only signed as the SDK signs it (the submit below)
            case "google_play/submit":
                if (!signed(p, secret + p.get("gameId") + p.get("serverId") + p.get("loginAccount") + p.get("productId")
                        + p.get("cpOrderId") + p.get("localMoney") + p.get("localCurrency") + p.get("timeStamp"))) {
                    return fail("order refused: sign error");
                }
                break;
            default:
        }
        if (path.endsWith("/submit")) {
            String orderId = store + "_" + ids.incrementAndGet();
            orders.put(orderId, p.get("productId"));
            return ok(new JSONObject().put("orderId", orderId).put("productId", p.get("productId")));
        }
        if (path.endsWith("/callback") || path.endsWith("/callback_v5")) {
            String orderId = p.get("orderId");
            if (path.equals("google_play/callback") && (p.get("purchaseData") == null
                    || !signed(p, secret + p.get("purchaseData") + p.get("dataSignature") + orderId + p.get("timeStamp")))) {
                return fail("purchase not verified");
            }
            if (orderId == null || !orders.containsKey(orderId)) return fail("order not found or already delivered");
            return ok(new JSONObject().put("orderId", orderId).put("productId", orders.remove(orderId)));
        }
        if (path.endsWith("/sdk_bind") || path.endsWith("/sdk_unbind")) {
            User u = byUid.get(p.get("uid"));
            if (u == null || !u.token.equals(p.get("loginToken"))) return fail("login expired");
            if (path.endsWith("/sdk_unbind")) {
                String login = u.binds.remove(store);
                if (login == null) return fail(store + " is not bound to this account");
                users.remove(login);
            } else {
                // binds: the platform account's login lands on this user from now on
                String login = store + ":" + platformAccount(store, p);
                if (users.containsKey(login) && users.get(login) != u) return fail("this " + store + " account is bound to another user");
                String old = u.binds.put(store, login);
                if (old != null) users.remove(old);
                users.put(login, u);
            }
            return ok(bindState(u, new JSONObject().put("UID", u.uid)));
        }
        return null;
    }

    // logs: the log work orders (device id -> upload id) that support asked for
    private final Map<String, String> logOrders = new HashMap<>();

    /** logs: asks a device for its logs: its sdkInit replies carry the work order (SDK_LOG). Returns its upload id. */
    public synchronized String orderLogs(String deviceId) {
        return logOrders.computeIfAbsent(deviceId, d -> "log_" + ids.incrementAndGet());
    }

    // init config: the privacy rule (RULE_STYLE) each game's sdkInit reply asks for
    private final Map<String, Integer> privacyRules = new HashMap<>();

    /** init config: the privacy rule a game's sdkInit replies carry from now on (1 = native dialog). */
    public synchronized void setPrivacyRule(String gameId, int rule) {
        privacyRules.put(gameId, rule);
    }

    /** logs: the reply to sdkInit with the device's work order in it. */
    private JSONObject withLogOrder(String path, Map<String, String> p) throws JSONException {
        p.put(".log", "");
        JSONObject reply = answer(path, p);
        JSONObject data = reply.optJSONObject("data");
        if (data != null) {
            data.put("SDK_LOG", new JSONObject().put("result", 1).put("uploadId", logOrders.get(p.get("deviceId"))));
        }
        return reply;
    }

    /** login: the account a platform token belongs to, as the platform would tell the server. */
    private static String accountOf(String token) {
        return token == null || !token.contains(".") ? token : token.substring(0, token.indexOf('.'));
    }

    /** login: the verify code last sent to an email (or area code + phone), as its owner reads it. */
    public synchronized String codeSentTo(String to) {
        return codes.get(to);
    }

    /**
     * login: web_facebook|web_twitter sdk_login (signed gameCode + timeStamp + secret + autoLoginId;
     * the platform's web sign-in gives an account per device) and sdk_bind (signed as an unbind, for
     * the signed-in user); the page sends the browser to the app's forward link with the answer.
     */
    private void webLogin(HttpExchange ex, String path, Map<String, String> p) throws IOException {
        String platform = path.startsWith("web_facebook") ? "facebook" : "twitter";
        JSONObject reply;
        try {
            synchronized (this) {
                String ts = p.get("timeStamp") + secret;
                User u = byUid.get(p.get("uid"));
                if (path.endsWith("/sdk_login")) {
                    reply = signed(p, p.get("gameCode") + ts + p.get("autoLoginId"))
                            ? platformLogin(platform, "web:" + p.get("autoLoginId"), "") : fail("sign error");
                } else if (u == null || !u.token.equals(p.get("loginToken"))
                        || !signed(p, p.get("uid") + p.get("loginToken") + p.get("gameCode") + ts)) {
                    reply = fail("login expired");
                } else {
                    u.binds.put(platform, platform + ":web:" + u.uid);
                    users.put(platform + ":web:" + u.uid, u);
                    reply = ok(bindState(u, new JSONObject().put("UID", u.uid)));
                }
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        String forward = p.get("forward") == null ? "" : p.get("forward");
        ex.getResponseHeaders().set("Location", forward + "?result=" + java.net.URLEncoder.encode(reply.toString(), "UTF-8"));
        ex.sendResponseHeaders(302, -1);
        ex.close();
    }

    /** A user per platform id; with the uid of a signed-in guest, the platform is bound to that user. */
    private JSONObject platformLogin(String platform, String id, String uid) throws JSONException {
        if (id == null || id.isEmpty()) return fail(platform + " authorization missing");
        User u = users.get(platform + ":" + id);
        if (u == null && byUid.containsKey(uid)) {
            u = byUid.get(uid);
            users.put(platform + ":" + id, u);
        }
        u = u != null ? u : userFor(platform + ":" + id, null);
        u.binds.put(platform, platform + ":" + id);
        return login(u);
    }

    /** binds: the platform account a login or bind request names (its id, or the token naming it). */
    private static String platformAccount(String platform, Map<String, String> p) {
        switch (platform) {
            case "facebook":
                return p.get("businessToken") == null || p.get("businessToken").isEmpty() ? p.get("accessToken") : p.get("businessToken");
            case "google":
                return accountOf(p.get("idToken"));
            case "twitter":
                return accountOf(p.get("authToken"));
            case "vk":
                return p.get("vkUid");
            case "hw_login":
                return p.get("playerId");
            case "pgs":
                return p.get("pgsId");
            default: // line, naver
                return accountOf(p.get("accessToken"));
        }
    }

    /** settings: whether the settings' list under key names this account. */
    private boolean listed(String key, String account) {
        JSONArray list = settings.optJSONArray(key);
        for (int i = 0; list != null && i < list.length(); i++) {
            if (list.optString(i).equals(account)) return true;
        }
        return false;
    }

    private User userFor(String loginId, String password) {
        User u = users.get(loginId);
        if (u == null) {
            u = new User();
            u.uid = String.valueOf(ids.incrementAndGet());
            u.account = password == null && !loginId.contains(":") ? "guest" + u.uid : loginId.substring(loginId.indexOf(':') + 1);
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
        if (listed("completeAccounts", u.account)) d.put("NEED_COMPLETE", "1"); // settings: profile to complete
        return ok(bindState(u, d));
    }

    private static JSONObject bindState(User u, JSONObject d) throws JSONException {
        String[][] flags = {{"facebook", "IS_BIND_FB"}, {"google", "IS_BIND_GP"}, {"twitter", "IS_BIND_TW"},
                {"line", "IS_BIND_LINE"}, {"naver", "IS_BIND_NAVER"}, {"hw_login", "IS_BIND_HW"},
                {"pgs", "IS_BIND_PGS"}, {"vk", "IS_BIND_VK"}};
        for (String[] f : flags) {
            d.put(f[1], u.binds.containsKey(f[0]) ? "1" : "0");
        }
        return d.put("IS_BIND_THIRD", u.binds.isEmpty() ? "0" : "1");
    }

    private boolean signed(Map<String, String> p, String text) {
        return md5(text).equals(p.get("sign"));
    }

    static JSONObject ok(JSONObject data) throws JSONException {
        return new JSONObject().put("result", 1).put("msg", "success").put("data", data);
    }

    static JSONObject fail(String msg) throws JSONException {
        return new JSONObject().put("result", 0).put("msg", msg);
    }

    static String md5(String text) {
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

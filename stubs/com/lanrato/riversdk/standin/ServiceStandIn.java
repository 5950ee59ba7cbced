/*
 * STAND-IN, not the product: the game's log centre (logcenter.example) and its social backend (the
 * meta FBSOCIAL_APP_HOST) can't be had here. A JDK HttpServer on 127.0.0.1 that answers:
 * - sdkLog/uploadPart (the part as the body; uploadId, token, partNumber, isLast, size in the query):
 *   keeps the parts of each upload and joins them when the last one is in; no token: code -2.
 * - sdkLog/resumeUpload (uploadId): the part numbers it holds, "1,2,...".
 * - social/share and social/reward: signed like BaseWebRequest (SignUtils.sign = MD5 hex of the
 *   values in key order, then the game's secret); a reward needs a share of that type by that role
 *   first and is given once per role and reward id; social/reward_record lists the role's rewards.
 *   common/time: the time.
 * - social (the rest of the social backend): social/like records a role's like of the game;
 *   social/reward_list gives the like rewards (addLikeReward) with each one's state for the role
 *   (received once claimed, available once the game has that many likes); social/share_content the
 *   game's Facebook and LINE share contents; social/basic the friends the user invited and the
 *   role's shares; social/invite records a user's invitees; social/getfriendlist gives each listed
 *   friend's state (1 invited by the user, else 0).
 * dropPartsFrom(n) makes it fail parts numbered n and up (HTTP 503), as an outage would.
 * Pointed at by the settings riversdk.logcenter.url and the FBSOCIAL_APP_HOST config.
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
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class ServiceStandIn {
    private final HttpServer server;
    private final String secret;
    /** uploadId -> part number -> bytes */
    private final Map<String, TreeMap<Integer, byte[]>> parts = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Set<String> shares = new HashSet<>();
    /** uid/roleId/rewardId -> the reward record */
    private final Map<String, JSONObject> rewards = new HashMap<>();
    private volatile int dropFrom;
    // social: gameId -> the roles (uid/roleId) that liked it; uid -> the friends invited; the like rewards
    private final Map<String, Set<String>> likes = new HashMap<>();
    private final Map<String, Set<String>> invited = new HashMap<>();
    private final JSONArray likeRewards = new JSONArray();

    public ServiceStandIn(String secret) throws IOException {
        this.secret = secret;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Base URL with a trailing slash. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** From part n on, parts fail with HTTP 503; 0 takes them all again. */
    public void dropPartsFrom(int n) {
        dropFrom = n;
    }

    /** The joined file of a finished upload, or null. */
    public synchronized byte[] getUploadedFile(String uploadId) {
        return files.get(uploadId);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        Map<String, String> p = parse(ex.getRequestURI().getRawQuery());
        byte[] body = read(ex.getRequestBody());
        if (!path.equals("sdkLog/uploadPart")) {
            p.putAll(parse(new String(body, StandardCharsets.UTF_8)));
        }
        JSONObject reply;
        if (path.equals("sdkLog/uploadPart") && dropFrom > 0 && Integer.parseInt(p.get("partNumber")) >= dropFrom) {
            ex.sendResponseHeaders(503, -1);
            ex.close();
            return;
        }
        try {
            synchronized (this) {
                reply = answer(path, p, body);
            }
        } catch (JSONException e) {
            reply = null;
        }
        byte[] out = reply == null ? new byte[0] : reply.toString().getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(reply == null ? 404 : 200, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private JSONObject answer(String path, Map<String, String> p, byte[] body) throws JSONException {
        String id = p.get("uploadId");
        switch (path) {
            case "sdkLog/uploadPart": {
                if (expiredTokens.contains(p.get("token"))) return new JSONObject().put("code", -2).put("msg", "token expired"); // logs
                if (p.get("token") == null || p.get("token").isEmpty()) {
                    return new JSONObject().put("code", -2).put("msg", "token invalid");
                }
                int part = Integer.parseInt(p.get("partNumber"));
                parts.computeIfAbsent(id, k -> new TreeMap<>()).put(part, body);
                if ("1".equals(p.get("isLast"))) {
                    ByteArrayOutputStream all = new ByteArrayOutputStream();
                    for (byte[] b : parts.get(id).values()) all.write(b, 0, b.length);
                    files.put(id, all.toByteArray());
                    System.out.println("[log centre stand-in] logs received for " + id + ": " + all.size() + " bytes");
                }
                return new JSONObject().put("code", 1).put("result", 1).put("msg", "")
                        .put("data", new JSONObject().put("part", part));
            }
            case "sdkLog/resumeUpload": {
                StringBuilder done = new StringBuilder();
                for (Integer n : parts.getOrDefault(id, new TreeMap<>()).keySet()) {
                    done.append(done.length() == 0 ? "" : ",").append(n);
                }
                return new JSONObject().put("code", 1).put("data", new JSONObject().put("parts", done.toString()));
            }
            case "common/time":
                return signed(p) ? BackendStandIn.ok(new JSONObject().put("time", System.currentTimeMillis() / 1000)) : BackendStandIn.fail("sign error");
            case "social/share":
                if (!signed(p)) return BackendStandIn.fail("sign error");
                shares.add(p.get("uid") + "/" + p.get("roleId") + "/" + p.get("shareType"));
                return BackendStandIn.ok(new JSONObject().put("shareType", p.get("shareType")));
            case "social/reward": {
                if (!signed(p)) return BackendStandIn.fail("sign error");
                if (!shares.contains(p.get("uid") + "/" + p.get("roleId") + "/" + p.get("rewardType"))) {
                    return BackendStandIn.fail("no share to reward");
                }
                String key = p.get("uid") + "/" + p.get("roleId") + "/" + p.get("rewardId");
                if (rewards.containsKey(key)) {
                    return BackendStandIn.fail("reward already claimed");
                }
                rewards.put(key, new JSONObject().put("DATE", p.get("time")).put("NAME", p.get("rewardId"))
                        .put("REWARD_TYPE_DISPLAY", p.get("rewardType")).put("STATE_DISPLAY", "claimed"));
                return BackendStandIn.ok(new JSONObject().put("rewardType", p.get("rewardType")));
            }
            case "social/reward_record": {
                if (!signed(p)) return BackendStandIn.fail("sign error");
                JSONArray list = new JSONArray();
                for (Map.Entry<String, JSONObject> e : rewards.entrySet()) {
                    if (e.getKey().startsWith(p.get("uid") + "/" + p.get("roleId") + "/")) list.put(e.getValue());
                }
                return BackendStandIn.ok(new JSONObject().put("record_list", list));
            }
            // social: the rest of the social backend
            case "social/like":
            case "social/reward_list":
            case "social/share_content":
            case "social/basic":
            case "social/invite":
            case "social/getfriendlist":
                return signed(p) ? social(path, p) : BackendStandIn.fail("sign error");
            default:
                return null;
        }
    }

    // social: the rest of the social backend
    private JSONObject social(String path, Map<String, String> p) throws JSONException {
        String role = p.get("uid") + "/" + p.get("roleId");
        Set<String> liked = likes.computeIfAbsent(p.get("gameId"), k -> new HashSet<>());
        Set<String> friends = invited.computeIfAbsent(p.get("uid"), k -> new HashSet<>());
        JSONObject data = new JSONObject();
        switch (path) {
            case "social/like":
                liked.add(role);
                return BackendStandIn.ok(data.put("like", liked.size()));
            case "social/reward_list": {
                JSONArray list = new JSONArray();
                for (int i = 0; i < likeRewards.length(); i++) {
                    JSONObject r = new JSONObject(likeRewards.getJSONObject(i).toString());
                    int state = rewards.containsKey(role + "/" + r.getInt("ID")) ? 2 : liked.size() >= r.getInt("TARGET") ? 1 : 0;
                    list.put(r.put("REWARD_STATE", state).put("REWARD_STATE_DISPLAY", new String[]{"locked", "available", "received"}[state]));
                }
                return BackendStandIn.ok(data.put("reward_list", list));
            }
            case "social/share_content":
                for (String type : new String[]{"FACEBOOK", "LINE"}) {
                    String link = getBaseUrl() + "share/" + p.get("gameId") + "/" + type.toLowerCase();
                    data.put(type, new JSONObject().put("TITLE", p.get("roleName")).put("LINK", link)
                            .put("THUMB", link + ".png").put("DESCRIPTION", p.get("roleName") + " on " + p.get("gameId")));
                }
                return BackendStandIn.ok(data);
            case "social/basic":
                return BackendStandIn.ok(data.put("ACCEPT_TOTAL", friends.size())
                        .put("FACEBOOK_SHARE_STATUS", shares.contains(role + "/facebook") ? 1 : 2)
                        .put("LINE_SHARE_STATUS", shares.contains(role + "/line") ? 1 : 2));
            case "social/invite":
                for (String friend : p.getOrDefault("invitees", "").split(",")) {
                    if (!friend.isEmpty()) friends.add(friend);
                }
                return BackendStandIn.ok(data.put("requestId", p.get("requestId")));
            default: // social/getfriendlist
                for (String friend : p.getOrDefault("friendList", "").split(",")) {
                    if (!friend.isEmpty()) data.put(friend, friends.contains(friend) ? 1 : 0);
                }
                return BackendStandIn.ok(data);
        }
    }

    /** social: a like reward of the game, available once the game has target likes. */
    public synchronized void addLikeReward(int id, String name, int target) throws JSONException {
        likeRewards.put(new JSONObject().put("ID", id).put("NAME", name).put("TARGET", target));
    }

    // logs: tokens the log centre no longer takes
    private final Set<String> expiredTokens = new HashSet<>();

    /** logs: the token expires; its parts get code -2 from then on. */
    public synchronized void expireToken(String token) {
        expiredTokens.add(token);
    }

    private boolean signed(Map<String, String> p) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(p).entrySet()) {
            if (!e.getKey().equals("sign")) text.append(e.getValue());
        }
        return BackendStandIn.md5(text.append(secret).toString()).equals(p.get("sign"));
    }


    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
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

// Stand-in of the app's platform server for runs on loopback: the HTTP API at
// http://www.server.example/index.php/api/api/<action>, the Qiniu upload host (up-z2.qiniup.com) and the
// WebSocket at ws://ws.example:8181. The app reaches it through -Dintelligence.server=127.0.0.1:<port>
// (see com.ixmevex.intelligence.http.ServerHostInterceptor); the WebSocket listens on <port> + 1.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The platform server: state in memory, started from seed.json (read from the class path), changed by the
 * requests. Tests: {@code new PlatformServer().start()}, {@link #address()} for the setting, {@link #stop()}.
 */
public class PlatformServer {
    public static final String API = "/index.php/api/api/";
    /** The salt of the SMS signature t = md5(SALT + "." + mobile). */
    static final String SALT = "SALT_PLACEHOLDER";
    private static final Set<String> NO_TOKEN = new HashSet<>(Arrays.asList(
            "login", "register", "forgetPassword", "checkMobileIsRegister", "sendVerificationCode"));
    /** Calls of the user, not of the current organisation: they pass when the user has left it (orgid then ignored). */
    private static final Set<String> ANY_ORG = new HashSet<>(Arrays.asList(
            "getUserInfo", "editUserInfo", "getUploadToken", "changeOrg", "getMyOrgs", "addOrg", "applicationJoinOrg",
            "inviteList", "dealInvite"));

    private final JsonObject db;
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Set<String> uploadTokens = new HashSet<>();
    private final Map<String, Integer> sessions = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, Set<WebSocket>> sockets = new HashMap<>();
    private final long startTime = System.currentTimeMillis() / 1000;
    private final Random random = new Random();

    private HttpServer http;
    private Push push;
    private String host = "127.0.0.1";
    private int port;

    public PlatformServer() {
        InputStream in = PlatformServer.class.getResourceAsStream("/seed.json");
        if (in == null) throw new IllegalStateException("seed.json is not on the class path");
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            db = new JsonParser().parse(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        for (Map.Entry<String, JsonElement> e : db.remove("uploads").getAsJsonObject().entrySet()) {
            uploads.put(e.getKey(), Base64.getDecoder().decode(e.getValue().getAsString()));
        }
        // seed times are given as seconds before the start ("ago")
        for (String table : Arrays.asList("readings", "alarm_logs", "locations")) {
            for (JsonObject r : rows(table)) r.addProperty("time", startTime - r.remove("ago").getAsLong());
        }
        for (JsonObject b : rows("broads")) {
            b.addProperty("start_time", startTime - b.remove("start_ago").getAsLong());
            b.addProperty("end_time", startTime - b.remove("end_ago").getAsLong());
            for (JsonObject h : list(b, "history")) h.addProperty("time", startTime - h.remove("ago").getAsLong());
        }
    }

    // ------------------------------------------------------------------ life cycle

    /** Starts on a free port of 127.0.0.1 (WebSocket on the next port). */
    public void start() throws IOException {
        for (int attempt = 0; ; attempt++) {
            int free;
            try (ServerSocket probe = new ServerSocket(0)) {
                free = probe.getLocalPort();
            }
            try {
                start(free);
                return;
            } catch (IOException e) {
                if (attempt == 20) throw e;
            }
        }
    }

    /** Starts HTTP on port and the WebSocket on port + 1, both on 127.0.0.1. */
    public void start(int port) throws IOException {
        try (ServerSocket probe = new ServerSocket(port + 1)) {
            probe.setReuseAddress(true);
        }
        http = HttpServer.create(new InetSocketAddress(host, port), 0);
        http.createContext("/", this::exchange);
        http.start();
        this.port = http.getAddress().getPort();
        push = new Push(new InetSocketAddress(host, this.port + 1));
        push.setReuseAddr(true);
        push.start();
        try {
            if (!push.started.await(10, TimeUnit.SECONDS) || push.failure != null) {
                http.stop(0);
                throw new IOException("WebSocket port " + (this.port + 1) + " not available", push.failure);
            }
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
    }

    public void stop() {
        if (http != null) http.stop(0);
        if (push != null) {
            try {
                push.stop(1000);
            } catch (InterruptedException ignored) {
            }
        }
        http = null;
        push = null;
    }

    /** host:port of the HTTP side, the value of the app's setting -Dintelligence.server. */
    public String address() {
        return host + ":" + port;
    }

    public int port() {
        return port;
    }

    public int wsPort() {
        return port + 1;
    }

    /** Runs the server for the app: {@code java server.PlatformServer [port]} (default 8080, WebSocket 8081). */
    public static void main(String[] args) throws Exception {
        PlatformServer server = new PlatformServer();
        server.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Platform server on http://" + server.address() + " (WebSocket ws://127.0.0.1:" + server.wsPort()
                + "); start the app with -Dintelligence.server=" + server.address());
        Thread.currentThread().join();
    }

    // ------------------------------------------------------------------ what tests ask and do

    /** The last verification code sent to mobile, or null. */
    public synchronized String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** Sends json over the WebSocket to every connection of the user or device uuid; false if none is open. */
    public boolean pushTo(String uuid, String json) {
        Set<WebSocket> conns;
        synchronized (this) {
            conns = sockets.containsKey(uuid) ? new HashSet<>(sockets.get(uuid)) : Collections.<WebSocket>emptySet();
        }
        for (WebSocket c : conns) c.send(json);
        return !conns.isEmpty();
    }

    /** Sends json to every open connection that joined organisation orgId (initUid join), but the one of exceptUuid. */
    public void pushToOrg(int orgId, String json, String exceptUuid) {
        List<WebSocket> conns = new ArrayList<>();
        synchronized (this) {
            for (Set<WebSocket> set : sockets.values()) {
                for (WebSocket c : set) {
                    Conn info = c.getAttachment();
                    if (info != null && info.org == orgId && !info.uid.equals(exceptUuid)) conns.add(c);
                }
            }
        }
        for (WebSocket c : conns) c.send(json);
    }

    /** Marks a device on/offline and tells its organisation (deviceOnline / deviceOffline). */
    public void setOnline(String uuid, boolean online) {
        JsonObject d;
        synchronized (this) {
            d = find("devices", "uuid", uuid);
            if (d == null) throw new IllegalArgumentException("no device " + uuid);
            d.addProperty("isonline", online ? 1 : 0);
        }
        pushToOrg(i(d, "org_id"), obj("type", online ? "deviceOnline" : "deviceOffline", "uuid", uuid).toString(), null);
    }

    /** Approves an organisation created with addOrg (it then shows in getMyOrgs and login). */
    public synchronized void approveOrg(int orgId) {
        find("orgs", "id", orgId).addProperty("status", 1);
    }

    /** Forgets every login token: the next request answers code 1 and the app logs in again. */
    public synchronized void clearSessions() {
        sessions.clear();
    }

    /** The state, for tests that look at what the app changed (tables of JSON objects, e.g. "devices"). */
    public synchronized JsonObject state() {
        return db.deepCopy();
    }

    // ------------------------------------------------------------------ HTTP

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = readAll(ex.getRequestBody());
            Map<String, String> params = new LinkedHashMap<>();
            Map<String, byte[]> files = new HashMap<>();
            parseQuery(ex.getRequestURI().getRawQuery(), params);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type, params, files);
            } else if (body.length > 0) {
                parseQuery(new String(body, StandardCharsets.UTF_8), params);
            }
            if (path.startsWith(API)) {
                JsonElement out;
                synchronized (this) {
                    out = api(path.substring(API.length()), params);
                }
                reply(ex, 200, "application/json;charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/file/") && file(path.substring(6)) != null) {
                reply(ex, 200, "image/*", file(path.substring(6)));
            } else if ("POST".equals(ex.getRequestMethod()) && files.containsKey("file")) {
                JsonObject out = upload(params.get("token"), files.get("file"));
                reply(ex, out.has("error") ? 401 : 200, "application/json", out.toString().getBytes(StandardCharsets.UTF_8));
            } else {
                reply(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply(ex, 500, "application/json;charset=utf-8", fail("服务器错误: " + e).toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void reply(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void parseQuery(String query, Map<String, String> params) {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            try {
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                params.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static void parseMultipart(byte[] body, String type, Map<String, String> params, Map<String, byte[]> files) {
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split);
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            int n = head.indexOf("name=\"");
            if (n < 0) continue;
            String name = head.substring(n + 6, head.indexOf('"', n + 6));
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (head.contains("filename=")) files.put(name, bytes);
            else params.put(name, new String(bytes, StandardCharsets.UTF_8));
        }
    }

    /** Qiniu: multipart token + file, answers {hash, key}. */
    private synchronized JsonObject upload(String token, byte[] bytes) {
        // Only tokens that this server handed out through getUploadToken pass this check. Qiniu
        // differs: it checks an upload token by its signature against the account's keys.
        if (token == null || !uploadTokens.contains(token)) return obj("error", "invalid upload token");
        // The hash here is the hex SHA-1 of the bytes. Qiniu differs: its hash is its own etag,
        // written in URL-safe Base64.
        String hash = sha1(bytes);
        uploads.put(hash, bytes);
        return obj("hash", hash, "key", hash);
    }

    private synchronized byte[] file(String hash) {
        return uploads.get(hash);
    }

    /** A stored image value as the app gets it back: an uploaded hash becomes its URL here. */
    private String img(String value) {
        return value != null && uploads.containsKey(value) ? "http://" + address() + "/file/" + value : value;
    }

    // ------------------------------------------------------------------ envelope

    private static JsonObject ok(Object data) {
        return ok(data, "操作成功");
    }

    private static JsonObject ok(Object data, String msg) {
        JsonObject o = obj("status", true, "code", 0, "msg", msg);
        if (data != null) put(o, "data", data);
        return o;
    }

    private static JsonObject fail(String msg) {
        return obj("status", false, "code", 0, "msg", msg);
    }

    private static JsonObject info(Object list) {
        return obj("info", list);
    }

    /** A page of items; an empty page is status false ("暂无数据"), as the app's pagers expect. */
    private static JsonObject page(List<JsonObject> items, Req r, boolean wrap) {
        List<JsonObject> part = items;
        int size = r.num("pagesize", 0), num = Math.max(1, r.num("pagenum", 1));
        if (size > 0) part = items.subList(Math.min(items.size(), (num - 1) * size), Math.min(items.size(), num * size));
        if (part.isEmpty()) return fail("暂无数据");
        return ok(wrap ? info(arr(part)) : arr(part));
    }

    // ------------------------------------------------------------------ API

    private static final class Req {
        final Map<String, String> p;
        JsonObject user;
        int org;

        Req(Map<String, String> p) {
            this.p = p;
        }

        String s(String k) {
            return p.get(k);
        }

        boolean has(String k) {
            return p.get(k) != null && !p.get(k).isEmpty();
        }

        int num(String k, int def) {
            try {
                return has(k) ? (int) Double.parseDouble(p.get(k)) : def;
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    private JsonElement api(String action, Map<String, String> params) {
        Req r = new Req(params);
        if (!NO_TOKEN.contains(action)) {
            Integer uid = sessions.get(params.get("token"));
            if (uid == null) return obj("status", false, "code", 1, "msg", "登录已失效，请重新登录");
            r.user = find("users", "id", uid);
            r.org = r.num("orgid", 0);
            if (r.org != 0 && member(r.org, uid) == null) {
                if (!ANY_ORG.contains(action)) return fail("您不是该机构的成员");
                r.org = 0;
            }
        }
        switch (action) {
            // account
            case "login": return login(r);
            case "register": return register(r);
            case "checkMobileIsRegister": return find("users", "mobile", r.s("mobile")) == null ? ok(null, "该手机号可以注册") : fail("该手机号已注册");
            case "sendVerificationCode": return sendVerificationCode(r);
            case "forgetPassword": return forgetPassword(r);
            case "getUserInfo": return ok(loginBean(r.user, null));
            case "editUserInfo": return editUserInfo(r);
            case "getUploadToken": return getUploadToken();
            // organisations
            case "changeOrg": return changeOrg(r);
            case "getMyOrgs": return getMyOrgs(r);
            case "getOrgInfo": return getOrgInfo(r);
            case "addOrg": return addOrg(r);
            case "editOrg": return editOrg(r);
            case "disableOrg": return disableOrg(r);
            case "exitOrg": return exitOrg(r);
            case "applicationJoinOrg": return applicationJoinOrg(r);
            case "appList": return appList(r);
            case "inviteList": return inviteList(r);
            case "dealApplication": return dealApplication(r);
            case "dealInvite": return dealInvite(r);
            case "inviteUserJoinOrg": return inviteUserJoinOrg(r);
            case "getUserByOrg": return getUserByOrg(r);
            case "getGroupByOrg": return getGroupByOrg(r);
            case "getUserByGroup": return getUserByGroup(r);
            // devices
            case "getDeviceTypeList": return ok(info(typeList("device_types")));
            case "getResourceTypeList": return ok(info(typeList("resource_types")));
            case "getDeviceGroupByOrg": return getDeviceGroupByOrg(r);
            case "getDeviceBigAndSmallType": return getDeviceBigAndSmallType(r);
            case "getSmallType": return ok(info(arr(rows("small_types"))));
            case "addDevice": return saveDevice(r, false);
            case "editDevice": return saveDevice(r, true);
            case "addDeviceGroup": return addDeviceGroup(r);
            case "delDevice": return delDevice(r);
            case "getDeviceDetail": return getDeviceDetail(r);
            case "getResourceByDevice": return getResourceByDevice(r);
            case "getResourceByOrg": return getResourceByOrg(r);
            case "getDeviceByOrg": return getDeviceByOrg(r);
            case "getChildResource": return getChildResource(r);
            case "getInput": return inOut(r, "inputs");
            case "getOutput": return inOut(r, "outputs");
            // share configs
            case "getShareConfigByOrg": return getShareConfigByOrg(r);
            case "addShareConfig": return saveShareConfig(r, null);
            case "editShareConfig": return saveShareConfig(r, findIn(r, "share_configs", r.num("id", -1)));
            case "delShareConfig": return delete(r, "share_configs", r.num("id", -1));
            // video wall templates and sensor words
            case "getModel": return getModel(r);
            case "saveModel": return saveModel(r);
            case "deleteModel": return delete(r, "models", r.num("model_id", -1));
            case "getWords": return getWords(r);
            case "saveWord": return saveWord(r);
            case "deleteWords": return delete(r, "words", r.num("id", -1));
            // sensors
            case "getRealTime": return getRealTime(r);
            case "getSenseData": return getSenseData(r);
            case "getLatestSenseData": return getLatestSenseData(r);
            case "getSenseDataType": return getSenseDataType();
            case "getSenseDt": return getSenseDt(r);
            case "getOverviewSense": return getOverviewSense(r);
            case "getOverviewCustom": return getOverviewCustom(r);
            case "getOverviewCustomTwo": return getOverviewCustomTwo(r);
            // overview
            case "getOverview": return getOverview(r);
            case "getOverviewDevice": return getOverviewDevice(r);
            case "getOverviewBroad": return getOverviewBroad(r);
            case "getOverviewAlarm": return getOverviewAlarm(r);
            // stations and alarm points
            case "getDetectionList": return getDetectionList(r);
            case "getDetecDevice": return getDetecDevice(r);
            case "getLayout": return getLayout(r);
            case "getDetectionMarker": return getDetectionMarker(r);
            case "setDetectionStatus": return setStatus(findIn(r, "stations", r.num("id", -1)), r);
            case "setDeviceSetting": return setDeviceSetting(r);
            case "getDeviceSetting": return getDeviceSetting(r);
            case "getAlarmPointList": return getAlarmPointList(r);
            case "getAlarmPointDevice": return getAlarmPointDevice(r);
            case "setAlarmPointStatus": return setStatus(findIn(r, "alarm_points", r.num("id", -1)), r);
            case "getAlarmLog": return getAlarmLog(r);
            case "getTopAlarmDetailByLog":
            case "getTopAlarmDetailByFlag": return getTopAlarmDetail(r);
            // broadcasts and lives
            case "getBroadList": return getBroadList(r);
            case "getBroadDetail": return getBroadDetail(r);
            case "addBroad": return addBroad(r);
            case "removeBroad": return delete(r, "broads", r.num("broadId", -1));
            case "uploadBroadHistory": return uploadBroadHistory(r);
            case "getBroadModelList": return getBroadModelList(r);
            case "getBroadModelInvites": return getBroadModelInvites(r);
            case "getCustomBroadList": return getCustomBroadList(r);
            case "getCustomBroadDevice": return getCustomBroadDevice(r);
            case "addCustomBroad": return addCustomBroad(r);
            case "deleteCustomBroad": return delete(r, "custom_broads", r.num("id", -1));
            case "addLive": return addLive(r);
            case "stopLive": return stopLive(r);
            case "getLiveList": return getLiveList();
            // maps
            case "getMapList": return getMapList(r);
            case "addMap": return addMap(r);
            case "delMap": return delMap(r);
            case "getMapMarker": return getMapMarker(r);
            case "addMarker": return addMarker(r);
            case "delMarker": return delMarker(r);
            case "getLocation": return getLocation(r);
            case "getMapAddress": return getMapAddress(r);
            case "addAddress": return saveAddress(r, null);
            case "editAddress": return saveAddress(r, findIn(r, "addresses", r.num("address_id", -1)));
            case "delAddress": return delete(r, "addresses", r.num("address_id", -1));
            default: return fail("未知接口: " + action);
        }
    }

    // ------------------------------------------------------------------ account

    private JsonObject login(Req r) {
        JsonObject u = find("users", "mobile", r.s("mobile"));
        if (u == null) return fail("该手机号未注册");
        if (!s(u, "password").equals(r.s("password"))) return fail("密码错误");
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, i(u, "id"));
        return ok(loginBean(u, token), "登录成功");
    }

    private JsonObject loginBean(JsonObject u, String token) {
        JsonObject info = pick(u, "id", "uuid", "usercode", "username", "mobile", "email", "address", "qqnum", "wxnum",
                "usertype", "status", "issystemadmin", "create_time");
        info.addProperty("avatar", img(s(u, "avatar")));
        info.addProperty("update_time", u.has("update_time") ? i(u, "update_time") : i(u, "create_time"));
        info.addProperty("noworg", u.has("noworg") ? i(u, "noworg") : 0);
        info.addProperty("logintype", 0);
        JsonObject bean = obj("info", info);
        if (token != null) bean.addProperty("token", token);
        JsonArray orgs = new JsonArray();
        for (JsonObject o : orgsOf(i(u, "id"))) {
            orgs.add(obj("id", s(o, "id"), "code", s(o, "code"), "name", s(o, "name"), "logoimg", img(s(o, "logoimg"))));
        }
        if (orgs.size() > 0) bean.add("org", orgs);
        return bean;
    }

    private JsonObject sendVerificationCode(Req r) {
        String mobile = r.s("mobile"), t = r.s("t");
        if (mobile == null || !mobile.matches("1\\d{10}")) return fail("手机号格式不正确");
        byte[] md5 = md5((SALT + "." + mobile).getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : md5) hex.append(String.format("%02x", b));
        // the app sends CommonUtils.md5: Base64 of the hex text of the digest
        String sent = Base64.getEncoder().encodeToString(hex.toString().getBytes(StandardCharsets.UTF_8));
        if (t == null || !(t.equalsIgnoreCase(hex.toString()) || t.equals(Base64.getEncoder().encodeToString(md5)) || t.equals(sent))) {
            return fail("签名错误");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile, code);
        return ok(null, "验证码已发送");
    }

    private JsonObject register(Req r) {
        String mobile = r.s("mobile");
        if (find("users", "mobile", mobile) != null) return fail("该手机号已注册");
        if (smsCodes.get(mobile) == null || !smsCodes.get(mobile).equals(r.s("vcode"))) return fail("验证码错误");
        if (!r.has("password")) return fail("请输入密码");
        smsCodes.remove(mobile);
        int id = nextId("users");
        add("users", obj("id", id, "uuid", String.format("IXMU%016d00010000", id), "usercode", String.format("U%04d", id),
                "username", r.has("username") ? r.s("username") : mobile, "mobile", mobile, "password", r.s("password"),
                "email", "", "avatar", "", "address", "", "qqnum", "", "wxnum", "", "usertype", 1, "status", 1,
                "issystemadmin", 0, "create_time", now()));
        return ok(null, "注册成功");
    }

    private JsonObject forgetPassword(Req r) {
        String mobile = r.s("mobile");
        JsonObject u = find("users", "mobile", mobile);
        if (u == null) return fail("该手机号未注册");
        if (smsCodes.get(mobile) == null || !smsCodes.get(mobile).equals(r.s("vcode"))) return fail("验证码错误");
        if (!r.has("password")) return fail("请输入新密码");
        smsCodes.remove(mobile);
        u.addProperty("password", r.s("password"));
        return ok(null, "密码已重置");
    }

    private JsonObject editUserInfo(Req r) {
        for (String k : Arrays.asList("address", "wxnum", "qqnum", "username", "email", "avatar")) {
            if (r.s(k) != null) r.user.addProperty(k, r.s(k));
        }
        r.user.addProperty("update_time", now());
        return ok(null, "修改成功");
    }

    private JsonObject getUploadToken() {
        String token = UUID.randomUUID().toString().replace("-", "");
        uploadTokens.add(token);
        return ok(obj("token", token));
    }

    // ------------------------------------------------------------------ organisations

    private JsonObject member(int orgId, int userId) {
        JsonObject org = find("orgs", "id", orgId);
        if (org == null || i(org, "status") != 1) return null;
        for (JsonObject m : rows("members")) if (i(m, "org_id") == orgId && i(m, "user_id") == userId) return m;
        return null;
    }

    private List<JsonObject> orgsOf(int userId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : rows("members")) {
            if (i(m, "user_id") == userId && member(i(m, "org_id"), userId) != null) out.add(find("orgs", "id", i(m, "org_id")));
        }
        return out;
    }

    private List<JsonObject> usersOf(int orgId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : rows("members")) if (i(m, "org_id") == orgId) out.add(find("users", "id", i(m, "user_id")));
        return out;
    }

    private boolean isAdmin(Req r) {
        JsonObject m = member(r.org, i(r.user, "id"));
        return m != null && i(m, "isadmin") == 1;
    }

    private JsonObject changeOrg(Req r) {
        int id = r.num("id", 0);
        JsonObject m = member(id, i(r.user, "id"));
        if (m == null) return fail("您不是该机构的成员");
        r.user.addProperty("noworg", id);
        String[][] menu = {{"设备", "device"}, {"监控", "jk"}, {"监测", "jc"}, {"数据", "data"}, {"告警", "alarm"}, {"地图", "map"}};
        JsonArray items = new JsonArray();
        for (String[] e : menu) items.add(obj("title", e[0], "apiroute", e[1]));
        return ok(obj("isadmin", String.valueOf(i(m, "isadmin")), "menu", items), "切换成功");
    }

    private JsonObject getMyOrgs(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : orgsOf(i(r.user, "id"))) {
            out.add(obj("id", i(o, "id"), "name", s(o, "name"), "logoimg", img(s(o, "logoimg")), "code", s(o, "code")));
        }
        return out.isEmpty() ? fail("您还没有加入机构") : ok(info(arr(out)));
    }

    private JsonObject getOrgInfo(Req r) {
        int id = r.num("id", r.org);
        if (member(id, i(r.user, "id")) == null) return fail("您不是该机构的成员");
        JsonObject o = find("orgs", "id", id);
        JsonObject msg = pick(o, "id", "name", "remark", "code", "create_user");
        msg.addProperty("logoimg", img(s(o, "logoimg")));
        return ok(info(msg));
    }

    private JsonObject addOrg(Req r) {
        if (!r.has("name")) return fail("请输入机构名称");
        int id = nextId("orgs");
        add("orgs", obj("id", id, "code", String.format("ORG%04d", id), "name", r.s("name"), "remark", str(r.s("remark")),
                "logoimg", str(r.s("logoimg")), "create_user", i(r.user, "id"), "status", 0));
        add("members", obj("org_id", id, "user_id", i(r.user, "id"), "isadmin", 1, "group_id", 0));
        return ok(null, "提交成功");
    }

    private JsonObject editOrg(Req r) {
        int id = r.num("id", 0);
        JsonObject m = member(id, i(r.user, "id"));
        if (m == null || i(m, "isadmin") != 1) return fail("只有机构管理员可以修改机构信息");
        JsonObject o = find("orgs", "id", id);
        for (String k : Arrays.asList("name", "remark", "logoimg")) if (r.s(k) != null) o.addProperty(k, r.s(k));
        return ok(null, "修改成功");
    }

    private JsonObject disableOrg(Req r) {
        JsonObject o = find("orgs", "id", r.org);
        if (o == null) return fail("请先选择机构");
        if (i(o, "create_user") != i(r.user, "id")) return fail("只有机构创建者可以解散机构");
        o.addProperty("status", 2);
        return ok(null, "机构已解散");
    }

    private JsonObject exitOrg(Req r) {
        int id = r.num("id", r.org);
        JsonObject o = find("orgs", "id", id);
        if (o == null || member(id, i(r.user, "id")) == null) return fail("您不是该机构的成员");
        if (i(o, "create_user") == i(r.user, "id")) return fail("机构创建者不能退出机构");
        removeIf("members", m -> i(m, "org_id") == id && i(m, "user_id") == i(r.user, "id"));
        return ok(null, "已退出机构");
    }

    private JsonObject applicationJoinOrg(Req r) {
        String k = r.s("keywords");
        if (k == null || k.trim().isEmpty()) return fail("请输入机构名称或编号");
        JsonObject org = null;
        for (JsonObject o : rows("orgs")) {
            if (i(o, "status") == 1 && (s(o, "code").equalsIgnoreCase(k.trim()) || s(o, "name").contains(k.trim()))) {
                org = o;
                break;
            }
        }
        if (org == null) return fail("没有找到该机构");
        int orgId = i(org, "id"), uid = i(r.user, "id");
        if (member(orgId, uid) != null) return fail("您已是该机构的成员");
        for (JsonObject a : rows("applications")) {
            if (i(a, "org_id") == orgId && i(a, "user_id") == uid && i(a, "status") == 0) return fail("申请已提交，请等待审核");
        }
        add("applications", obj("id", nextId("applications"), "org_id", orgId, "user_id", uid, "status", 0));
        return ok(null, "申请已发送");
    }

    private JsonObject appList(Req r) {
        List<JsonObject> out = new ArrayList<>();
        if (isAdmin(r)) {
            for (JsonObject a : rows("applications")) {
                if (i(a, "org_id") != r.org || i(a, "status") != 0) continue;
                JsonObject u = find("users", "id", i(a, "user_id"));
                out.add(obj("id", i(a, "id"), "type", 1, "username", s(u, "username"), "mobile", s(u, "mobile"),
                        "orgname", s(find("orgs", "id", r.org), "name"), "avatar", img(s(u, "avatar"))));
            }
        }
        return ok(info(arr(out)));
    }

    private JsonObject inviteList(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject v : rows("invites")) {
            if (i(v, "user_id") != i(r.user, "id") || i(v, "status") != 0) continue;
            JsonObject from = find("users", "id", i(v, "from_user"));
            JsonObject org = find("orgs", "id", i(v, "org_id"));
            out.add(obj("id", i(v, "id"), "type", 0, "username", s(from, "username"), "mobile", s(from, "mobile"),
                    "orgname", s(org, "name"), "avatar", img(s(org, "logoimg"))));
        }
        return ok(info(arr(out)));
    }

    private JsonObject dealApplication(Req r) {
        JsonObject a = find("applications", "id", r.num("appid", -1));
        if (a == null || i(a, "status") != 0) return fail("该申请不存在或已处理");
        JsonObject m = member(i(a, "org_id"), i(r.user, "id"));
        if (m == null || i(m, "isadmin") != 1) return fail("只有机构管理员可以处理申请");
        int status = r.num("status", 0);
        if (status != 1 && status != 2) return fail("状态错误");
        a.addProperty("status", status);
        if (status == 1) {
            JsonObject u = find("users", "id", i(a, "user_id"));
            if (member(i(a, "org_id"), i(u, "id")) == null) {
                add("members", obj("org_id", i(a, "org_id"), "user_id", i(u, "id"), "isadmin", 0, "group_id", 0));
            }
            pushTo(s(u, "uuid"), obj("type", "agreeApplication", "msg", s(u, "uuid")).toString());
        }
        return ok(null, status == 1 ? "已同意" : "已拒绝");
    }

    private JsonObject dealInvite(Req r) {
        JsonObject v = find("invites", "id", r.num("inviteid", -1));
        if (v == null || i(v, "user_id") != i(r.user, "id") || i(v, "status") != 0) return fail("该邀请不存在或已处理");
        int status = r.num("status", 0);
        if (status != 1 && status != 2) return fail("状态错误");
        v.addProperty("status", status);
        if (status == 1 && member(i(v, "org_id"), i(r.user, "id")) == null) {
            add("members", obj("org_id", i(v, "org_id"), "user_id", i(r.user, "id"), "isadmin", 0, "group_id", 0));
        }
        return ok(null, status == 1 ? "已加入机构" : "已拒绝");
    }

    private JsonObject inviteUserJoinOrg(Req r) {
        if (!isAdmin(r)) return fail("只有机构管理员可以邀请成员");
        String mobiles = r.s("mobiles");
        if (mobiles == null || mobiles.trim().isEmpty()) return fail("请输入手机号");
        List<String> unknown = new ArrayList<>();
        int sent = 0;
        for (String mobile : mobiles.split("[,，;；\\s]+")) {
            if (mobile.isEmpty()) continue;
            JsonObject u = find("users", "mobile", mobile);
            if (u == null) {
                unknown.add(mobile);
            } else if (member(r.org, i(u, "id")) == null) {
                add("invites", obj("id", nextId("invites"), "org_id", r.org, "user_id", i(u, "id"), "from_user", i(r.user, "id"), "status", 0));
                sent++;
            }
        }
        if (!unknown.isEmpty()) return fail("以下手机号未注册: " + String.join(",", unknown));
        return sent == 0 ? fail("这些用户已是机构成员") : ok(null, "邀请已发送");
    }

    private JsonObject memberInfo(JsonObject u, int orgId) {
        JsonObject m = member(orgId, i(u, "id"));
        return obj("id", i(u, "id"), "uuid", s(u, "uuid"), "uuids", s(u, "uuid"), "username", s(u, "username"),
                "usercode", s(u, "usercode"), "mobile", s(u, "mobile"), "avatar", img(s(u, "avatar")),
                "isadmin", m == null ? 0 : i(m, "isadmin"), "isonline", sockets.containsKey(s(u, "uuid")) ? 1 : 0);
    }

    private JsonObject getUserByOrg(Req r) {
        if (r.org == 0) return fail("请先选择机构");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject u : usersOf(r.org)) out.add(memberInfo(u, r.org));
        return page(out, r, true);
    }

    private JsonObject getGroupByOrg(Req r) {
        int orgId = r.num("id", r.org);
        if (member(orgId, i(r.user, "id")) == null) return fail("您不是该机构的成员");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : rows("groups")) {
            if (i(g, "org_id") != orgId) continue;
            int cnt = 0;
            for (JsonObject m : rows("members")) if (i(m, "group_id") == i(g, "id") && i(m, "org_id") == orgId) cnt++;
            out.add(obj("id", i(g, "id"), "name", s(g, "name"), "cnt", cnt, "children", new JsonArray()));
        }
        return ok(info(arr(out)));
    }

    private JsonObject getUserByGroup(Req r) {
        JsonObject g = find("groups", "id", r.num("groupid", -1));
        if (g == null || member(i(g, "org_id"), i(r.user, "id")) == null) return fail("该部门不存在");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : rows("members")) {
            if (i(m, "group_id") == i(g, "id") && i(m, "org_id") == i(g, "org_id")) out.add(memberInfo(find("users", "id", i(m, "user_id")), i(g, "org_id")));
        }
        return page(out, r, true);
    }

    // ------------------------------------------------------------------ devices

    private JsonArray typeList(String table) {
        JsonArray out = new JsonArray();
        for (JsonObject t : rows(table)) out.add(obj("code", s(t, "code"), "name", s(t, "name"), "type", s(t, "code"), "online_icon", ""));
        return out;
    }

    private JsonObject getDeviceGroupByOrg(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : rows("device_groups")) if (i(g, "org_id") == r.org) out.add(pick(g, "id", "code", "name", "pcode"));
        return ok(info(arr(out)));
    }

    private JsonObject getDeviceBigAndSmallType(Req r) {
        List<JsonObject> out = new ArrayList<>();
        if (!r.has("identify")) {
            for (JsonObject b : rows("big_types")) out.add(pick(b, "code", "name"));
        } else {
            JsonObject big = find("big_types", "code", r.s("identify"));
            if (big == null) return fail("没有该设备类型");
            for (JsonElement c : big.getAsJsonArray("small")) out.add(pick(find("small_types", "code", c.getAsString()), "code", "name"));
        }
        return out.isEmpty() ? fail("暂无子类型") : ok(info(arr(out)));
    }

    private JsonObject saveDevice(Req r, boolean edit) {
        if (r.org == 0) return fail("请先加入机构");
        JsonObject d;
        if (edit) {
            d = r.has("id") ? findIn(r, "devices", r.num("id", -1)) : null;
            if (d == null) d = device(r, r.s("uuid"));
            if (d == null) return fail("设备不存在");
        } else {
            if (!r.has("uuid")) return fail("请输入设备序列号");
            if (find("devices", "uuid", r.s("uuid")) != null) return fail("该设备已被添加");
            d = obj("id", nextId("devices"), "org_id", r.org, "uuid", r.s("uuid"), "name", "", "account", "", "password", "",
                    "address", "", "port", 0, "config_type", 0, "identify", "", "group", new JsonArray(), "smalltype", new JsonArray(),
                    "isonline", 0, "createtime", now(), "inputs", obj("video", new JsonArray(), "audio", new JsonArray()),
                    "outputs", obj("video", new JsonArray(), "audio", new JsonArray()), "sources", new JsonArray());
        }
        if (!edit && !r.has("name")) return fail("请输入设备名称");
        for (String k : Arrays.asList("name", "account", "password", "identify")) if (r.s(k) != null) d.addProperty(k, r.s(k));
        for (String k : Arrays.asList("group", "smalltype")) {
            if (r.has(k)) d.add(k, new JsonParser().parse(r.s(k)).getAsJsonArray());
        }
        if (!edit) add("devices", d);
        return ok(null, edit ? "修改成功" : "添加成功");
    }

    private JsonObject addDeviceGroup(Req r) {
        if (r.org == 0) return fail("请先加入机构");
        if (!r.has("name")) return fail("请输入分组名称");
        int id = nextId("device_groups");
        add("device_groups", obj("id", id, "code", String.format("G%02d", id), "name", r.s("name"), "pcode", str(r.s("pcode")), "org_id", r.org));
        return ok(null, "添加成功");
    }

    private JsonObject delDevice(Req r) {
        JsonObject d = device(r, r.s("uuid"));
        if (d == null) return fail("设备不存在");
        db.getAsJsonArray("devices").remove(d);
        removeIf("markers", m -> s(m, "uuid").equals(s(d, "uuid")));
        return ok(null, "删除成功");
    }

    /** The org's device with this uuid, or null. */
    private JsonObject device(Req r, String uuid) {
        JsonObject d = find("devices", "uuid", uuid);
        return d != null && i(d, "org_id") == r.org ? d : null;
    }

    private static String code(String uuid) {
        return uuid != null && uuid.length() >= 25 ? uuid.substring(20, 24) : "";
    }

    /** Devices of the org plus the phones of its members (uuid code 0001), as the app lists them. */
    private List<JsonObject> resources(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject d : rows("devices")) if (i(d, "org_id") == r.org) out.add(d);
        for (JsonObject u : usersOf(r.org)) out.add(phone(u, r));
        return out;
    }

    /** A user's phone as a device: online while its WebSocket is open, and always for the one asking. */
    private JsonObject phone(JsonObject u, Req r) {
        JsonObject none = obj("video", new JsonArray(), "audio", new JsonArray());
        return obj("id", 0, "uuid", s(u, "uuid"), "name", s(u, "username") + "的移动设备", "account", "", "password", "",
                "address", "", "port", 0, "config_type", 0, "identify", "MOBILE", "group", new JsonArray(), "smalltype", new JsonArray(),
                "isonline", sockets.containsKey(s(u, "uuid")) || u == r.user ? 1 : 0, "createtime", i(u, "create_time"),
                "inputs", none, "outputs", none, "sources", new JsonArray(), "avatar", img(s(u, "avatar")));
    }

    private JsonObject resourceOf(Req r, String uuid) {
        for (JsonObject d : resources(r)) if (s(d, "uuid").equals(uuid)) return d;
        return null;
    }

    private JsonObject getDeviceDetail(Req r) {
        JsonObject d = resourceOf(r, r.s("uuid"));
        if (d == null) {
            // callers of a request may be phones of another organisation
            JsonObject u = find("users", "uuid", r.s("uuid"));
            if (u == null) return fail("设备不存在");
            d = phone(u, r);
        }
        JsonObject detail = pick(d, "id", "account", "password", "address", "port", "config_type", "name", "uuid", "isonline", "createtime", "identify");
        detail.addProperty("flag", s(d, "uuid"));
        JsonObject big = find("big_types", "code", s(d, "identify"));
        JsonObject kind = find("device_types", "code", code(s(d, "uuid")));
        detail.addProperty("identify_name", big != null ? s(big, "name") : kind != null ? s(kind, "name") : "");
        JsonArray small = new JsonArray();
        for (JsonElement c : d.getAsJsonArray("smalltype")) {
            JsonObject t = find("small_types", "code", c.getAsString());
            if (t != null) small.add(obj("code", s(t, "code"), "name", s(t, "name")));
        }
        detail.add("smalltype", small);
        JsonArray groups = new JsonArray();
        for (JsonElement c : d.getAsJsonArray("group")) {
            JsonObject g = find("device_groups", "code", c.getAsString());
            if (g != null) groups.add(pick(g, "id", "code", "name", "pcode"));
        }
        detail.add("group", groups);
        return ok(info(arr(Collections.singletonList(detail))));
    }

    private JsonObject deviceItem(JsonObject d) {
        String uuid = s(d, "uuid");
        JsonArray video = media(d.getAsJsonObject("inputs").getAsJsonArray("video"), uuid);
        JsonArray audio = media(d.getAsJsonObject("inputs").getAsJsonArray("audio"), uuid);
        JsonObject kind = find("device_types", "code", code(uuid));
        // id and channel name the device's first source (its first video input, or its first sensor)
        JsonObject first = video.size() > 0 ? video.get(0).getAsJsonObject() : null;
        List<JsonObject> sources = list(d, "sources");
        int id = first != null ? i(first, "id") : "SENSE".equals(s(d, "identify")) && !sources.isEmpty() ? i(sources.get(0), "ch") : 0;
        JsonObject item = obj("id", id, "channel", first != null ? i(first, "channel") : 0, "uuid", uuid, "name", s(d, "name"), "identify", s(d, "identify"),
                "type_code", code(uuid), "isonline", String.valueOf(i(d, "isonline")), "online_icon", "", "offline_icon", "",
                "pinyin", s(d, "name"), "typename", kind == null ? "" : s(kind, "name"),
                "videoList", video, "audioList", audio, "avatar", d.has("avatar") ? s(d, "avatar") : "");
        if (video.size() > 0) {
            item.addProperty("n", String.valueOf(i(video.get(0).getAsJsonObject(), "id")));
            item.addProperty("g", String.valueOf(i(video.get(0).getAsJsonObject(), "channel")));
        }
        if (audio.size() > 0) {
            item.addProperty("an", String.valueOf(i(audio.get(0).getAsJsonObject(), "id")));
            item.addProperty("ag", String.valueOf(i(audio.get(0).getAsJsonObject(), "channel")));
        }
        return item;
    }

    private static JsonArray media(JsonArray list, String uuid) {
        JsonArray out = new JsonArray();
        for (JsonElement e : list) {
            JsonObject v = e.getAsJsonObject().deepCopy();
            v.addProperty("uuid", uuid);
            out.add(v);
        }
        return out;
    }

    private JsonObject getResourceByDevice(Req r) {
        if (r.org == 0) return fail("请先加入机构");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject d : resources(r)) {
            if (r.has("resource_type") && !s(d, "identify").equals(r.s("resource_type"))) continue;
            if (r.has("isonline") && r.num("isonline", 0) != i(d, "isonline")) continue;
            if (r.has("group_code") && !d.getAsJsonArray("group").contains(new JsonPrimitive(r.s("group_code")))) continue;
            if (r.has("type_code") && !code(s(d, "uuid")).equals(r.s("type_code"))) continue;
            if (r.has("keyword") && !s(d, "name").contains(r.s("keyword")) && !s(d, "uuid").contains(r.s("keyword"))) continue;
            out.add(deviceItem(d));
        }
        return page(out, r, true);
    }

    /** The org's resources as a tree: devices, their channels, and the channels' functions. */
    private JsonObject getResourceByOrg(Req r) {
        if (r.org == 0) return fail("请先加入机构");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject d : rows("devices")) {
            if (i(d, "org_id") != r.org) continue;
            String uuid = s(d, "uuid");
            JsonArray children = new JsonArray();
            for (JsonObject src : list(d, "sources")) {
                String id = uuid + "_" + i(src, "ch");
                JsonArray grand = new JsonArray();
                for (JsonObject c : list(src, "children")) {
                    grand.add(obj("id", id + "_" + i(c, "gn"), "name", s(c, "name"), "parent", id, "children", new JsonArray()));
                }
                children.add(obj("id", id, "name", s(src, "name"), "parent", uuid, "children", grand));
            }
            out.add(obj("id", uuid, "name", s(d, "name"), "parent", "", "children", children));
        }
        return out.isEmpty() ? fail("没有资源") : ok(info(arr(out)));
    }

    private JsonObject getDeviceByOrg(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject d : rows("devices")) {
            if (i(d, "org_id") == r.org) out.add(obj("uuid", s(d, "uuid"), "name", s(d, "name"), "type_code", code(s(d, "uuid"))));
        }
        return out.isEmpty() ? fail("暂无设备") : ok(info(arr(out)));
    }

    private JsonObject getChildResource(Req r) {
        JsonObject d = resourceOf(r, r.s("uuid"));
        if (d == null) return fail("设备不存在");
        String uuid = s(d, "uuid");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject src : list(d, "sources")) {
            String id = uuid + "_" + i(src, "ch");
            JsonArray children = new JsonArray();
            for (JsonObject c : list(src, "children")) children.add(source(d, src, id + "_" + i(c, "gn"), s(c, "name"), new JsonArray()));
            if (!r.has("n")) {
                if (!r.has("keyword") || s(src, "name").contains(r.s("keyword"))) out.add(source(d, src, id, s(src, "name"), children));
            } else if (String.valueOf(i(src, "ch")).equals(r.s("n"))) {
                for (JsonElement c : children) out.add(c.getAsJsonObject());
            }
        }
        return out.isEmpty() ? fail("暂无资源") : ok(info(arr(out)));
    }

    private static JsonObject source(JsonObject d, JsonObject src, String id, String name, JsonArray children) {
        return obj("id", id, "name", name, "cat", s(src, "cat"), "uuid", s(d, "uuid"), "device_id", id, "device_name", s(d, "name"),
                "isonline", i(d, "isonline"), "config_type", i(d, "config_type"),
                "identify", src.has("identify") ? s(src, "identify") : s(d, "identify"), "children", children);
    }

    private JsonObject inOut(Req r, String which) {
        JsonObject d = resourceOf(r, r.s("uuid"));
        if (d == null) return fail("设备不存在");
        JsonObject io = d.getAsJsonObject(which);
        return ok(info(obj("video", media(io.getAsJsonArray("video"), s(d, "uuid")), "audio", media(io.getAsJsonArray("audio"), s(d, "uuid")))));
    }

    // ------------------------------------------------------------------ share configs, templates, words

    private JsonObject getShareConfigByOrg(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : rows("share_configs")) {
            if (i(c, "org_id") != r.org) continue;
            JsonObject item = pick(c, "id", "configname", "createtime", "device", "resource");
            item.addProperty("username", s(find("users", "id", i(c, "user_id")), "username"));
            out.add(item);
        }
        Collections.reverse(out);
        return page(out, r, true);
    }

    private JsonObject saveShareConfig(Req r, JsonObject c) {
        if (c == null && r.has("id")) return fail("共享配置不存在");
        JsonArray devices = new JsonArray(), resources = new JsonArray();
        for (JsonElement e : parseArray(r.s("device"))) {
            String v = e.getAsString();
            int cut = v.indexOf('_');
            String uuid = cut < 0 ? v : v.substring(0, cut);
            devices.add(obj("id", uuid, "name", cut < 0 ? v : v.substring(cut + 1), "type", code(uuid)));
        }
        for (JsonElement e : parseArray(r.s("resource"))) {
            String id = e.getAsString();
            resources.add(obj("id", id, "name", sourceName(r, id)));
        }
        if (devices.size() == 0 || resources.size() == 0) return fail("请选择设备和资源");
        if (c == null) {
            c = obj("id", nextId("share_configs"), "org_id", r.org, "user_id", i(r.user, "id"),
                    "configname", r.has("configname") ? r.s("configname") : "共享配置", "createtime", now());
            add("share_configs", c);
        }
        c.add("device", devices);
        c.add("resource", resources);
        pushToOrg(r.org, obj("type", "shareChange").toString(), null);
        return ok(null, "保存成功");
    }

    /** The name of a resource id "uuid[_ch[_gn]]". */
    private String sourceName(Req r, String id) {
        String[] parts = id.split("_");
        JsonObject d = resourceOf(r, parts[0]);
        if (d == null) return id;
        String name = s(d, "name");
        for (JsonObject src : list(d, "sources")) {
            if (parts.length > 1 && String.valueOf(i(src, "ch")).equals(parts[1])) {
                name += ":" + s(src, "name");
                for (JsonObject c : list(src, "children")) {
                    if (parts.length > 2 && String.valueOf(i(c, "gn")).equals(parts[2])) name += ":" + s(c, "name");
                }
            }
        }
        return name;
    }

    private JsonObject getModel(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : rows("models")) {
            if (i(m, "org_id") == r.org && i(m, "user_id") == i(r.user, "id")) out.add(pick(m, "id", "model_name", "model_content"));
        }
        return out.isEmpty() ? fail("暂无模板") : ok(info(arr(out)));
    }

    private JsonObject saveModel(Req r) {
        if (!r.has("modelName") || !r.has("content")) return fail("请输入模板名称");
        for (JsonObject m : rows("models")) {
            if (i(m, "org_id") == r.org && i(m, "user_id") == i(r.user, "id") && s(m, "model_name").equals(r.s("modelName"))) {
                m.addProperty("model_content", r.s("content"));
                return ok(null, "保存成功");
            }
        }
        add("models", obj("id", nextId("models"), "org_id", r.org, "user_id", i(r.user, "id"), "model_name", r.s("modelName"), "model_content", r.s("content")));
        return ok(null, "保存成功");
    }

    private JsonObject getWords(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject w : rows("words")) {
            if (i(w, "org_id") == r.org && s(w, "video").equals(str(r.s("video")))) out.add(pick(w, "id", "sense", "name", "video", "style"));
        }
        return out.isEmpty() ? fail("暂无数据") : ok(info(arr(out)));
    }

    private JsonObject saveWord(Req r) {
        if (!r.has("video") || !r.has("sense")) return fail("参数错误");
        int id = nextId("words");
        add("words", obj("id", id, "org_id", r.org, "video", r.s("video"), "name", str(r.s("name")), "sense", r.s("sense"), "style", str(r.s("style"))));
        // the app reads the new overlay's id from msg
        return ok(null, String.valueOf(id));
    }

    private JsonObject delete(Req r, String table, int id) {
        JsonObject row = findIn(r, table, id);
        if (row == null) return fail("数据不存在");
        db.getAsJsonArray(table).remove(row);
        if ("share_configs".equals(table)) pushToOrg(r.org, obj("type", "shareChange").toString(), null);
        return ok(null, "删除成功");
    }

    // ------------------------------------------------------------------ sensors

    private List<JsonObject> sensorsOf(int orgId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject s : rows("sensors")) {
            JsonObject d = find("devices", "uuid", s(s, "uuid"));
            if (d != null && i(d, "org_id") == orgId) out.add(s);
        }
        return out;
    }

    private JsonObject sensor(Req r, String flag) {
        for (JsonObject s : sensorsOf(r.org)) if (s(s, "flag").equals(flag)) return s;
        return null;
    }

    /** Readings of a flag, oldest first. */
    private List<JsonObject> readings(String flag) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject x : rows("readings")) if (s(x, "flag").equals(flag)) out.add(x);
        out.sort((a, b) -> Long.compare(l(a, "time"), l(b, "time")));
        return out;
    }

    private JsonObject latest(String flag) {
        List<JsonObject> all = readings(flag);
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    private String keyName(String key) {
        JsonObject t = find("sensor_types", "key", key);
        return t == null ? key : s(t, "n");
    }

    private JsonArray senses(JsonObject reading) {
        JsonArray out = new JsonArray();
        for (JsonObject x : list(reading, "sense")) {
            out.add(obj("t", s(x, "t"), "v", s(x, "v"), "time", l(reading, "time"), "n", keyName(s(x, "t"))));
        }
        return out;
    }

    private JsonObject getRealTime(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject s : sensorsOf(r.org)) {
            if (r.has("small_type") && !s(s, "smalltype").equals(r.s("small_type"))) continue;
            if (r.has("detec_id") && i(s, "detec_id") != r.num("detec_id", -1)) continue;
            if (r.has("search_value") && !s(s, "fullname").contains(r.s("search_value"))) continue;
            JsonObject d = find("devices", "uuid", s(s, "uuid"));
            JsonObject st = find("stations", "id", i(s, "detec_id"));
            JsonObject type = find("small_types", "code", s(s, "smalltype"));
            JsonObject last = latest(s(s, "flag"));
            out.add(obj("fullname", s(s, "fullname"), "name", s(s, "name"), "flag", s(s, "flag"), "isonline", i(d, "isonline"),
                    "typename", type == null ? "" : s(type, "name"), "typecode", s(s, "smalltype"),
                    "detec_name", st == null ? "" : s(st, "name"),
                    "maxvalue", last == null ? "" : s(list(last, "sense").get(0), "v"),
                    "maxtime", last == null ? "" : format("yyyy-MM-dd HH:mm:ss", l(last, "time"))));
        }
        return page(out, r, true);
    }

    private JsonObject getSenseData(Req r) {
        String flag = r.s("uuid");
        if (sensor(r, flag) == null) return fail("传感器不存在");
        long since = 0;
        try {
            since = r.has("time") ? Long.parseLong(r.s("time")) : 0;
        } catch (NumberFormatException ignored) {
        }
        List<JsonObject> all = readings(flag);
        // Newest first, from the reading at time on: every caller reverses the list and plays it
        // from its second entry (the first, at time, was shown by the last poll) to the newest.
        JsonArray data = new JsonArray();
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject x = all.get(i);
            if (l(x, "time") >= since) data.add(obj("time", l(x, "time"), "sense", senses(x)));
        }
        long last = all.isEmpty() ? 0 : l(all.get(all.size() - 1), "time");
        return ok(info(obj("cnt", Math.max(1, all.size()), "latest", last, "data", data)));
    }

    private JsonObject getLatestSenseData(Req r) {
        String flag = r.s("flag");
        if (sensor(r, flag) == null) return fail("传感器不存在");
        long since = r.num("time", 0);
        JsonArray data = new JsonArray();
        long last = 0;
        for (JsonObject x : readings(flag)) {
            if (l(x, "time") <= since) continue;
            data.add(obj("time", l(x, "time"), "sense", senses(x)));
            last = l(x, "time");
        }
        return data.size() == 0 ? fail("暂无新数据") : obj("status", true, "code", 0, "msg", "操作成功", "latest", last, "data", data);
    }

    private JsonObject getSenseDataType() {
        JsonObject data = new JsonObject();
        for (JsonObject t : rows("sensor_types")) data.add(s(t, "key"), pick(t, "n", "d", "i", "ib"));
        return ok(data);
    }

    private JsonObject getSenseDt(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject s : sensorsOf(r.org)) {
            if (r.has("keyword") && !s(s, "fullname").contains(r.s("keyword"))) continue;
            for (JsonElement k : s.getAsJsonArray("keys")) {
                if (r.has("t") && !k.getAsString().equals(r.s("t"))) continue;
                out.add(obj("name", s(s, "name") + ":" + keyName(k.getAsString()), "fullname", s(s, "fullname"), "flag", s(s, "flag"), "t", k.getAsString()));
            }
        }
        return page(out, r, false);
    }

    /** Sum and count of key's values per bucket (the calendar field of each reading in the period). */
    private Map<Integer, double[]> buckets(String flag, String key, String period, String pattern, int field) {
        Map<Integer, double[]> out = new TreeMap<>();
        for (JsonObject x : readings(flag)) {
            if (!format(pattern, l(x, "time")).equals(period)) continue;
            for (JsonObject v : list(x, "sense")) {
                if (!s(v, "t").equals(key)) continue;
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(l(x, "time") * 1000);
                int k = field == Calendar.MONTH ? c.get(field) + 1 : c.get(field);
                double[] b = out.computeIfAbsent(k, x2 -> new double[2]);
                b[0] += Double.parseDouble(s(v, "v"));
                b[1]++;
            }
        }
        return out;
    }

    private JsonObject getOverviewSense(Req r) {
        JsonObject s = sensor(r, r.s("flag"));
        if (s == null) return fail("传感器不存在");
        String[][] periods = {{"d", "yyyy-MM-dd", String.valueOf(Calendar.HOUR_OF_DAY)}, {"m", "yyyy-MM", String.valueOf(Calendar.DAY_OF_MONTH)},
                {"y", "yyyy", String.valueOf(Calendar.MONTH)}};
        JsonObject head = new JsonObject();
        for (String[] p : periods) {
            if (r.has("type") && !p[0].equals(r.s("type"))) continue;
            String period = r.has("time") ? r.s("time") : format(p[1], now());
            if (period.length() > p[1].length()) period = period.substring(0, p[1].length());
            JsonArray list = new JsonArray();
            for (JsonElement k : s.getAsJsonArray("keys")) {
                // the sensor type key (e.g. "A1"); "A" + small type code
                String type = k.getAsString();
                if (r.has("sub_type") && !r.s("sub_type").equals(type) && !("A" + r.s("sub_type")).equals(type)) continue;
                JsonArray data = new JsonArray();
                for (Map.Entry<Integer, double[]> e : buckets(s(s, "flag"), k.getAsString(), period, p[1], Integer.parseInt(p[2])).entrySet()) {
                    data.add(obj("k", e.getKey(), "cnt", (int) e.getValue()[1], "total", number(e.getValue()[0])));
                }
                list.add(obj("time", period, "type", type, "data", data));
            }
            head.add(p[0], list);
        }
        return ok(head);
    }

    private JsonObject getOverviewCustom(Req r) {
        JsonObject condition;
        SimpleDateFormat hour = new SimpleDateFormat("yyyy-MM-dd HH");
        long start, end;
        try {
            condition = new JsonParser().parse(str(r.s("condition"))).getAsJsonObject();
            start = hour.parse(r.s("start")).getTime() / 1000;
            end = hour.parse(r.s("end")).getTime() / 1000;
        } catch (Exception e) {
            return fail("参数错误");
        }
        if (end < start || end - start > 31L * 86400) return fail("时间范围错误");
        JsonObject data = new JsonObject();
        for (long t = start; t <= end; t += 3600) {
            JsonObject values = new JsonObject();
            for (Map.Entry<String, JsonElement> e : condition.entrySet()) {
                if (sensor(r, e.getKey()) == null) continue;
                for (JsonElement key : e.getValue().getAsJsonArray()) {
                    double sum = 0;
                    int cnt = 0;
                    for (JsonObject x : readings(e.getKey())) {
                        if (l(x, "time") < t || l(x, "time") >= t + 3600) continue;
                        for (JsonObject v : list(x, "sense")) {
                            if (s(v, "t").equals(key.getAsString())) {
                                sum += Double.parseDouble(s(v, "v"));
                                cnt++;
                            }
                        }
                    }
                    values.addProperty(e.getKey() + "|" + key.getAsString(), cnt == 0 ? "0" : number(sum) + "/" + cnt);
                }
            }
            data.add(hour.format(new Date(t * 1000)), values);
        }
        return data.size() == 0 ? fail("无数据") : ok(data);
    }

    private JsonObject getOverviewCustomTwo(Req r) {
        String flag = r.s("flag"), key = r.s("t");
        if (sensor(r, flag) == null) return fail("传感器不存在");
        List<JsonObject> out = new ArrayList<>();
        int id = 1;
        for (JsonElement day : parseArray(r.s("datas"))) {
            Map<Integer, double[]> b = buckets(flag, key, day.getAsString(), "yyyy-MM-dd", Calendar.HOUR_OF_DAY);
            JsonObject item = obj("id", id++, "flag", flag, "t", key, "day", day.getAsString());
            for (int h = 0; h < 24; h++) {
                double[] v = b.get(h);
                item.addProperty("h" + h, v == null ? "" : number(v[0]) + "/" + (int) v[1]);
            }
            out.add(item);
        }
        return out.isEmpty() ? fail("请选择日期") : ok(arr(out));
    }

    // ------------------------------------------------------------------ overview

    private int count(String table, int orgId) {
        int n = 0;
        for (JsonObject x : rows(table)) if (i(x, "org_id") == orgId) n++;
        return n;
    }

    private JsonObject getOverview(Req r) {
        if (r.org == 0) return fail("请先加入机构");
        Object[][] items = {{"设备", count("devices", r.org), "deviceCnt"}, {"告警", count("alarm_logs", r.org), "alarmCnt"},
                {"布防点", count("alarm_points", r.org), "pointCnt"}, {"部门", count("groups", r.org), "groupCnt"},
                {"成员", usersOf(r.org).size(), "userCnt"}, {"广播", count("broads", r.org), "broadCnt"},
                {"地图", count("maps", r.org), "mapCnt"}, {"监测站", count("stations", r.org), "detectionCnt"}};
        JsonArray out = new JsonArray();
        for (Object[] it : items) out.add(obj("name", it[0], "cnt", it[1], "code", it[2]));
        return ok(out);
    }

    private static JsonArray counted(Map<String, Integer> counts) {
        JsonArray out = new JsonArray();
        for (Map.Entry<String, Integer> e : counts.entrySet()) out.add(obj("name", e.getKey(), "value", e.getValue()));
        return out;
    }

    private JsonObject getOverviewDevice(Req r) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        int n = 0;
        for (JsonObject d : rows("devices")) {
            if (i(d, "org_id") != r.org) continue;
            JsonObject kind = find("device_types", "code", code(s(d, "uuid")));
            counts.merge(kind == null ? "其他" : s(kind, "name"), 1, Integer::sum);
            n++;
        }
        return ok(obj("deviceCnt", n, "devices", counted(counts)));
    }

    private JsonObject getOverviewBroad(Req r) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        int n = 0;
        for (JsonObject b : rows("broads")) {
            if (i(b, "org_id") != r.org) continue;
            counts.merge(format("yyyy-MM", l(b, "start_time")), 1, Integer::sum);
            n++;
        }
        return ok(obj("broadCnt", n, "broads", counted(counts)));
    }

    private JsonObject getOverviewAlarm(Req r) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        JsonArray months = new JsonArray();
        Map<String, Integer> perMonth = new LinkedHashMap<>();
        for (JsonObject a : rows("alarm_logs")) {
            if (i(a, "org_id") != r.org) continue;
            counts.merge(s(a, "event"), 1, Integer::sum);
            perMonth.merge(format("yyyyMM", l(a, "time")) + "\n" + s(a, "event"), 1, Integer::sum);
        }
        for (Map.Entry<String, Integer> e : perMonth.entrySet()) {
            String[] k = e.getKey().split("\n");
            months.add(obj("name", k[0], "sub_name", k[1], "value", e.getValue()));
        }
        return ok(obj("alarms", counted(counts), "alarmsMonth", months));
    }

    // ------------------------------------------------------------------ stations and alarm points

    private JsonObject station(JsonObject s) {
        JsonObject st = pick(s, "id", "name", "lng", "lat", "map_id", "remark", "isalarm");
        JsonObject map = find("maps", "id", i(s, "map_id"));
        st.addProperty("map_name", map == null ? "" : s(map, "map_name"));
        st.addProperty("map_type", map == null ? 0 : i(map, "map_type"));
        st.addProperty("map_img", map == null ? "" : img(s(map, "map_img")));
        return st;
    }

    private JsonObject getDetectionList(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject s : rows("stations")) {
            if (i(s, "org_id") != r.org || (r.has("keywords") && !s(s, "name").contains(r.s("keywords")))) continue;
            JsonObject st = station(s);
            st.addProperty("isalarm", i(s, "isalarm"));
            out.add(st);
        }
        return page(out, r, true);
    }

    /** The members (DetecDevice) of a station or alarm point. */
    private JsonArray detecDevices(JsonObject owner) {
        JsonArray out = new JsonArray();
        for (JsonObject m : list(owner, "devices")) {
            String flag = s(m, "flag");
            JsonObject d = find("devices", "uuid", flag.split("_")[0]);
            JsonObject s = find("sensors", "flag", flag);
            JsonObject item = obj("detection_id", i(owner, "id"), "flag", flag, "name", s(m, "name"),
                    "fullname", s != null ? s(s, "fullname") : d == null ? s(m, "name") : s(d, "name") + ":" + s(m, "name"),
                    "identify", s(m, "identify"), "isonline", d == null ? 0 : i(d, "isonline"), "isalarm", i(owner, "isalarm"),
                    "notprotect", i(owner, "notprotect"));
            JsonObject last = s == null ? null : latest(flag);
            if (last != null) {
                JsonArray values = new JsonArray();
                for (JsonObject v : list(last, "sense")) {
                    JsonObject t = find("sensor_types", "key", s(v, "t"));
                    values.add(obj("t", s(v, "t"), "n", t == null ? s(v, "t") : s(t, "n"), "d", t == null ? "" : s(t, "d"), "v", s(v, "v")));
                }
                item.add("values", values);
                item.addProperty("time", format("yyyy-MM-dd HH:mm:ss", l(last, "time")));
                item.addProperty("sType", s(s, "smalltype"));
            }
            out.add(item);
        }
        return out;
    }

    private JsonObject getDetecDevice(Req r) {
        JsonObject s = findIn(r, "stations", r.num("detec_id", -1));
        if (s == null) return fail("监测站不存在");
        JsonArray list = detecDevices(s);
        return list.size() == 0 ? fail("暂无设备") : ok(info(list));
    }

    private JsonObject getLayout(Req r) {
        JsonObject s = findIn(r, "stations", r.num("detec_id", -1));
        if (s == null) return fail("监测站不存在");
        return ok(obj("detec_id", i(s, "id"), "app_content", s.getAsJsonArray("layout").toString()));
    }

    private JsonObject getDetectionMarker(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject s : rows("stations")) {
            if (i(s, "org_id") != r.org) continue;
            JsonObject st = station(s);
            st.addProperty("isalarm", String.valueOf(i(s, "isalarm")));
            out.add(st);
        }
        return ok(info(arr(out)));
    }

    /** type 1 arms, 2 disarms, 3 clears the alarm (stations and alarm points). */
    private JsonObject setStatus(JsonObject owner, Req r) {
        if (owner == null) return fail("数据不存在");
        switch (r.num("type", 0)) {
            case 1: owner.addProperty("notprotect", 0); return ok(null, "布防成功");
            case 2: owner.addProperty("notprotect", 1); return ok(null, "撤防成功");
            case 3: owner.addProperty("isalarm", 0); return ok(null, "消警成功");
            default: return fail("操作类型错误");
        }
    }

    private JsonObject setDeviceSetting(Req r) {
        if (sensor(r, r.s("flag")) == null) return fail("传感器不存在");
        JsonArray settings = parseArray(r.s("settings"));
        for (JsonElement e : settings) {
            JsonObject set = e.getAsJsonObject();
            String small = s(set, "smalltype");
            removeIf("device_settings", x -> s(x, "flag").equals(r.s("flag")) && s(x, "smalltype").equals(small));
            add("device_settings", obj("flag", r.s("flag"), "smalltype", small, "max", s(set, "max"), "min", s(set, "min")));
        }
        return ok(null, "设置成功");
    }

    private JsonObject getDeviceSetting(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject x : rows("device_settings")) {
            if (!s(x, "flag").equals(r.s("flag")) || sensor(r, r.s("flag")) == null) continue;
            JsonObject t = find("small_types", "code", s(x, "smalltype"));
            out.add(obj("flag_id", s(x, "flag"), "smalltype", s(x, "smalltype"), "typename", t == null ? "" : s(t, "name"),
                    "max", s(x, "max"), "min", s(x, "min")));
        }
        return ok(arr(out));
    }

    private JsonObject getAlarmPointList(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : rows("alarm_points")) {
            if (i(p, "org_id") != r.org || (r.has("keywords") && !s(p, "name").contains(r.s("keywords")))) continue;
            out.add(pick(p, "id", "name", "lng", "lat", "isalarm"));
        }
        return page(out, r, true);
    }

    private JsonObject getAlarmPointDevice(Req r) {
        JsonObject p = findIn(r, "alarm_points", r.num("point_id", -1));
        if (p == null) return fail("布防点不存在");
        JsonObject out = pick(p, "id", "name", "remark", "lng", "lat");
        out.add("devices", detecDevices(p));
        JsonArray maps = new JsonArray();
        for (JsonElement id : p.getAsJsonArray("maps")) {
            JsonObject m = find("maps", "id", id.getAsInt());
            if (m != null) maps.add(obj("map_id", i(m, "id"), "map_name", s(m, "map_name"), "map_img", img(s(m, "map_img"))));
        }
        out.add("maps", maps);
        return ok(out);
    }

    private JsonObject alarmLog(JsonObject a) {
        JsonObject out = pick(a, "id", "org_id", "device", "event", "flag", "value", "ecode", "t");
        out.addProperty("triggertime", format("yyyy-MM-dd HH:mm:ss", l(a, "time")));
        return out;
    }

    private JsonObject getAlarmLog(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : rows("alarm_logs")) if (i(a, "org_id") == r.org) out.add(alarmLog(a));
        Collections.reverse(out);
        return page(out, r, false);
    }

    private JsonObject getTopAlarmDetail(Req r) {
        JsonObject a = findIn(r, "alarm_logs", r.num("id", -1));
        if (a == null && r.has("flag")) {
            for (JsonObject x : rows("alarm_logs")) if (i(x, "org_id") == r.org && s(x, "flag").equals(r.s("flag"))) a = x;
        }
        if (a == null) return fail("告警不存在");
        JsonObject out = alarmLog(a);
        JsonObject t = find("small_types", "code", s(a, "t"));
        out.addProperty("tname", t == null ? "" : s(t, "name"));
        out.addProperty("danwei", t == null ? "" : s(t, "unit"));
        out.add("response", a.has("response") ? a.get("response") : new JsonArray());
        JsonArray charts = new JsonArray();
        for (JsonObject x : readings(s(a, "flag"))) {
            if (Math.abs(l(x, "time") - l(a, "time")) > 12 * 3600) continue;
            for (JsonObject v : list(x, "sense")) {
                if (s(v, "t").equals(s(a, "ecode"))) charts.add(obj("time", l(x, "time"), "value", s(v, "v")));
            }
        }
        out.add("charts", charts);
        return ok(out);
    }

    // ------------------------------------------------------------------ broadcasts and lives

    private JsonObject getBroadList(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject b : rows("broads")) {
            if (i(b, "org_id") != r.org) continue;
            out.add(obj("id", i(b, "id"), "broad_type", i(b, "broad_type"), "start_time", l(b, "start_time"), "end_time", l(b, "end_time"),
                    "broader", s(find("users", "id", i(b, "user_id")), "username"), "status", i(b, "status"), "is_save", i(b, "is_save")));
        }
        Collections.reverse(out);
        return page(out, r, true);
    }

    private JsonObject getBroadDetail(Req r) {
        JsonObject b = findIn(r, "broads", r.num("broadId", -1));
        if (b == null) return fail("广播不存在");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject h : list(b, "history")) out.add(obj("time", format("yyyy-MM-dd HH:mm:ss", l(h, "time")), "info", s(h, "data")));
        return out.isEmpty() ? fail("暂无广播记录") : ok(info(arr(out)));
    }

    private JsonObject addBroad(Req r) {
        if (r.org == 0) return fail("请先加入机构");
        String broadDevice = r.s("broad_device");
        JsonObject d = resourceOf(r, broadDevice);
        if (d == null) return fail("广播设备不存在");
        int id = nextId("broads");
        JsonArray history = new JsonArray();
        history.add(obj("time", now(), "data", s(r.user, "username") + "创建了广播，广播设备：" + s(d, "name"), "type", 1));
        add("broads", obj("id", id, "org_id", r.org, "user_id", i(r.user, "id"), "appoint_device", str(r.s("appoint_device")),
                "broad_device", broadDevice, "broad_type", r.num("broad_type", 1), "is_save", r.num("is_save", 0),
                "start_time", now(), "end_time", 0, "status", 0, "history", history));
        if (r.num("is_save", 0) == 1) {
            JsonObject item = deviceItem(d);
            JsonArray video = item.getAsJsonArray("videoList"), audio = item.getAsJsonArray("audioList");
            JsonObject v = video.size() > 0 ? video.get(0).getAsJsonObject() : null, a = audio.size() > 0 ? audio.get(0).getAsJsonObject() : null;
            add("broad_models", obj("id", nextId("broad_models"), "org_id", r.org, "name", s(d, "name") + "广播",
                    "vname", v == null ? "" : s(v, "name"), "aname", a == null ? "" : s(a, "name"),
                    "v_flag", v == null ? "" : broadDevice + "_" + i(v, "id") + "_" + i(v, "channel"),
                    "a_flag", a == null ? "" : broadDevice + "_" + i(a, "id") + "_" + i(a, "channel"),
                    "broad_type", r.num("broad_type", 1), "is_save", 1, "invites", new JsonArray()));
        }
        return ok(null, String.valueOf(id));
    }

    private JsonObject uploadBroadHistory(Req r) {
        JsonObject b = findIn(r, "broads", r.num("broadId", -1));
        if (b == null) {
            for (JsonObject x : rows("broads")) if (i(x, "user_id") == i(r.user, "id") && i(x, "org_id") == r.org) b = x;
        }
        if (b == null) return fail("广播不存在");
        for (JsonElement e : parseArray(r.s("data"))) {
            JsonObject note = e.getAsJsonObject();
            b.getAsJsonArray("history").add(obj("time", note.has("time") ? l(note, "time") : now(), "data", s(note, "data"),
                    "type", note.has("type") ? i(note, "type") : 1));
        }
        b.addProperty("end_time", now());
        b.addProperty("status", 1);
        return ok(null, "上传成功");
    }

    private JsonObject getBroadModelList(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : rows("broad_models")) {
            if (i(m, "org_id") == r.org) out.add(pick(m, "id", "name", "vname", "aname", "v_flag", "a_flag", "broad_type", "is_save"));
        }
        Collections.reverse(out);
        return page(out, r, true);
    }

    private JsonObject getBroadModelInvites(Req r) {
        JsonObject m = findIn(r, "broad_models", r.num("modelId", -1));
        if (m == null) return fail("模板不存在");
        return ok(info(m.getAsJsonArray("invites")));
    }

    private JsonObject getCustomBroadList(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : rows("custom_broads")) if (i(c, "org_id") == r.org) out.add(pick(c, "id", "name", "type"));
        return page(out, r, false);
    }

    private JsonObject getCustomBroadDevice(Req r) {
        JsonObject c = findIn(r, "custom_broads", r.num("id", -1));
        if (c == null) return fail("快速广播不存在");
        JsonArray input = new JsonArray(), output = new JsonArray();
        for (JsonElement e : c.getAsJsonArray("input")) input.add(obj("flag", e.getAsString(), "fullname", mediaName(r, e.getAsString(), "inputs")));
        for (JsonObject o : list(c, "output")) {
            JsonObject d = resourceOf(r, s(o, "uuid"));
            output.add(obj("fullname", d == null ? s(o, "uuid") : s(d, "name"), "uuid", s(o, "uuid"), "n", s(o, "n"), "g", s(o, "g"), "t", i(o, "t")));
        }
        return ok(obj("input", input, "output", output));
    }

    /** "device:input" for a flag "uuid_id_channel". */
    private String mediaName(Req r, String flag, String which) {
        String[] p = flag.split("_");
        JsonObject d = resourceOf(r, p[0]);
        if (d == null) return flag;
        for (String kind : Arrays.asList("video", "audio")) {
            for (JsonObject v : list(d.getAsJsonObject(which), kind)) {
                if (p.length > 2 && String.valueOf(i(v, "id")).equals(p[1]) && String.valueOf(i(v, "channel")).equals(p[2])) {
                    return s(d, "name") + ":" + s(v, "name");
                }
            }
        }
        return s(d, "name");
    }

    private JsonObject addCustomBroad(Req r) {
        if (!r.has("name")) return fail("请输入广播名称");
        JsonArray input = parseArray(r.s("input")), output = parseArray(r.s("output"));
        if (input.size() == 0 || output.size() == 0) return fail("请选择输入源和输出设备");
        add("custom_broads", obj("id", nextId("custom_broads"), "org_id", r.org, "name", r.s("name"), "type", r.num("type", 1),
                "input", input, "output", output));
        return ok(null, "添加成功");
    }

    private JsonObject addLive(Req r) {
        if (!r.has("live_name")) return fail("请输入直播名称");
        for (JsonObject l : rows("lives")) if (i(l, "user_id") == i(r.user, "id")) l.addProperty("status", 0);
        int id = nextId("lives");
        // listed once the app announces it over the WebSocket (isLiving)
        add("lives", obj("id", id, "org_id", r.org, "user_id", i(r.user, "id"), "live_name", r.s("live_name"),
                "live_device", r.has("live_device") ? r.s("live_device") : s(r.user, "uuid"), "status", 0));
        return ok(null, String.valueOf(id));
    }

    private JsonObject stopLive(Req r) {
        boolean any = false;
        for (JsonObject l : rows("lives")) {
            if (i(l, "user_id") == i(r.user, "id") && i(l, "status") == 1) {
                l.addProperty("status", 0);
                any = true;
            }
        }
        return any ? ok(null, "直播已结束") : fail("当前没有直播");
    }

    private JsonObject getLiveList() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject l : rows("lives")) {
            if (i(l, "status") != 1) continue;
            JsonObject u = find("users", "id", i(l, "user_id"));
            out.add(obj("id", i(l, "id"), "live_device", s(l, "live_device"), "live_name", s(l, "live_name"), "username", s(u, "username"),
                    "avatar", img(s(u, "avatar")), "uuid", s(u, "uuid")));
        }
        return out.isEmpty() ? fail("当前没有直播") : ok(info(arr(out)));
    }

    // ------------------------------------------------------------------ maps

    private JsonObject mapItem(JsonObject m) {
        JsonObject out = pick(m, "id", "map_name", "map_type", "lat", "lng", "time");
        out.addProperty("map_img", img(s(m, "map_img")));
        return out;
    }

    private JsonObject getMapList(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : rows("maps")) if (i(m, "org_id") == r.org) out.add(mapItem(m));
        return out.isEmpty() ? fail("暂无地图") : ok(info(arr(out)));
    }

    private JsonObject addMap(Req r) {
        if (r.org == 0) return fail("请先加入机构");
        if (!r.has("map_name")) return fail("请输入地图名称");
        if (!r.has("map_img") || !uploads.containsKey(r.s("map_img"))) return fail("请上传地图图片");
        add("maps", obj("id", nextId("maps"), "org_id", r.org, "map_name", r.s("map_name"), "map_type", 2, "map_img", r.s("map_img"),
                "lat", "", "lng", "", "time", now()));
        return ok(null, "添加成功");
    }

    private JsonObject delMap(Req r) {
        JsonObject m = findIn(r, "maps", r.num("map_id", -1));
        if (m == null) return fail("地图不存在");
        db.getAsJsonArray("maps").remove(m);
        removeIf("markers", x -> i(x, "map_id") == i(m, "id"));
        return ok(null, "删除成功");
    }

    private JsonObject getMapMarker(Req r) {
        JsonObject m = findIn(r, "maps", r.num("map_id", -1));
        if (m == null) return fail("地图不存在");
        JsonArray devices = new JsonArray();
        for (JsonObject k : rows("markers")) {
            if (i(k, "map_id") != i(m, "id")) continue;
            JsonObject d = resourceOf(r, s(k, "uuid"));
            String[] p = s(k, "device_id").split("_");
            JsonObject item = pick(k, "id", "map_id", "lat", "lng", "uuid", "device_id", "device_name");
            item.addProperty("map_list_id", i(m, "id"));
            item.addProperty("map_name", s(m, "map_name"));
            item.addProperty("map_image", img(s(m, "map_img")));
            item.addProperty("isonline", d == null ? 0 : i(d, "isonline"));
            item.addProperty("config_type", d == null ? 0 : i(d, "config_type"));
            item.addProperty("n", p.length > 1 ? Integer.parseInt(p[1]) : 0);
            item.addProperty("g", p.length > 2 ? Integer.parseInt(p[2]) : 0);
            item.addProperty("isalarm", "0");
            item.addProperty("small", d == null ? "" : d.getAsJsonArray("smalltype").toString());
            item.addProperty("time", i(m, "time"));
            item.addProperty("remark", "");
            item.addProperty("avatar", d != null && d.has("avatar") ? s(d, "avatar") : "");
            devices.add(item);
        }
        JsonArray mobiles = new JsonArray();
        if (i(m, "map_type") == 1) {
            for (JsonObject u : usersOf(r.org)) {
                JsonObject last = null;
                for (JsonObject loc : rows("locations")) if (s(loc, "uuid").equals(s(u, "uuid"))) last = loc;
                if (last == null || s(u, "uuid").equals(r.s("uuid"))) continue;
                mobiles.add(obj("avatar", img(s(u, "avatar")), "device_id", s(u, "uuid") + "_0_0", "device_name", s(u, "username") + "的移动设备",
                        "isonline", sockets.containsKey(s(u, "uuid")) ? 1 : 0, "lat", s(last, "lat"), "lng", s(last, "lng")));
            }
        }
        return ok(info(obj("device", devices, "mobile", mobiles)));
    }

    private JsonObject addMarker(Req r) {
        JsonObject m = findIn(r, "maps", r.num("map_id", -1));
        if (m == null) return fail("地图不存在");
        if (!r.has("device_id") || !r.has("lat") || !r.has("lng")) return fail("参数错误");
        for (JsonObject k : rows("markers")) {
            if (i(k, "map_id") == i(m, "id") && s(k, "device_id").equals(r.s("device_id"))) return fail("该设备已在地图上标注");
        }
        String uuid = r.has("uuid") ? r.s("uuid") : r.s("device_id").split("_")[0];
        add("markers", obj("id", nextId("markers"), "map_id", i(m, "id"), "lat", r.s("lat"), "lng", r.s("lng"), "uuid", uuid,
                "device_id", r.s("device_id"), "device_name", str(r.s("device_name"))));
        return ok(null, "添加成功");
    }

    private JsonObject delMarker(Req r) {
        JsonObject m = findIn(r, "maps", r.num("map_id", -1));
        if (m == null) return fail("地图不存在");
        boolean removed = removeIf("markers", k -> i(k, "map_id") == i(m, "id") && s(k, "device_id").equals(r.s("device_id")));
        return removed ? ok(null, "删除成功") : fail("标注不存在");
    }

    private JsonObject getLocation(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : parseArray(r.s("uuids"))) {
            String uuid = e.getAsString();
            JsonArray track = new JsonArray();
            String name = "";
            for (JsonObject loc : rows("locations")) {
                if (!s(loc, "uuid").equals(uuid)) continue;
                track.add(obj("lat", s(loc, "lat"), "lng", s(loc, "lng"), "time", l(loc, "time")));
                name = s(loc, "name");
            }
            if (track.size() > 0) out.add(obj("uuid", uuid, "name", name, "location", track));
        }
        return out.isEmpty() ? fail("暂无位置信息") : ok(info(arr(out)));
    }

    private JsonObject getMapAddress(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : rows("addresses")) {
            if (i(a, "org_id") != r.org) continue;
            if (r.has("keyword") && !s(a, "custom_name").contains(r.s("keyword")) && !s(a, "origin_name").contains(r.s("keyword"))) continue;
            JsonObject item = pick(a, "id", "map_list_id", "origin_name", "custom_name", "lat", "lng");
            item.addProperty("map_name", s(find("maps", "id", i(a, "map_list_id")), "map_name"));
            out.add(item);
        }
        Collections.reverse(out);
        return page(out, r, true);
    }

    private JsonObject saveAddress(Req r, JsonObject a) {
        if (a == null && r.has("address_id")) return fail("地址不存在");
        if (a == null) {
            if (!r.has("lng") || !r.has("lat")) return fail("参数错误");
            a = obj("id", nextId("addresses"), "org_id", r.org, "user_id", i(r.user, "id"), "map_list_id", r.num("map_id", 0),
                    "origin_name", "", "custom_name", "", "lng", "", "lat", "");
            add("addresses", a);
        }
        if (r.has("map_id")) a.addProperty("map_list_id", r.num("map_id", 0));
        for (String k : Arrays.asList("origin_name", "custom_name", "lng", "lat")) if (r.s(k) != null) a.addProperty(k, r.s(k));
        return ok(null, "保存成功");
    }

    // ------------------------------------------------------------------ WebSocket

    /** Who a connection is: set by initUid. */
    private static final class Conn {
        String uid;
        int org;
        /** Broadcasts this connection announced with isBroading: they end when it closes. */
        final Set<Integer> broads = new HashSet<>();
    }

    private final class Push extends WebSocketServer {
        final CountDownLatch started = new CountDownLatch(1);
        volatile Exception failure;

        Push(InetSocketAddress address) {
            super(address);
        }

        @Override
        public void onStart() {
            started.countDown();
        }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            Conn info = conn.getAttachment();
            if (info == null) return;
            boolean last;
            synchronized (PlatformServer.this) {
                Set<WebSocket> set = sockets.get(info.uid);
                if (set != null) set.remove(conn);
                last = set == null || set.isEmpty();
                if (last) {
                    sockets.remove(info.uid);
                    // a live ends with its broadcaster's connection
                    JsonObject u = find("users", "uuid", info.uid);
                    for (JsonObject l : rows("lives")) if (u != null && i(l, "user_id") == i(u, "id")) l.addProperty("status", 0);
                }
                for (int id : info.broads) {
                    JsonObject b = find("broads", "id", id);
                    if (b != null && i(b, "status") == 0) {
                        b.addProperty("status", 1);
                        b.addProperty("end_time", now());
                    }
                }
            }
            if (last) pushToOrg(info.org, obj("type", "deviceOffline", "uuid", info.uid).toString(), info.uid);
        }

        @Override
        public void onMessage(WebSocket conn, String message) {
            JsonObject msg;
            try {
                msg = new JsonParser().parse(message).getAsJsonObject();
            } catch (RuntimeException e) {
                return;
            }
            JsonObject data = msg.has("data") && msg.get("data").isJsonObject() ? msg.getAsJsonObject("data") : new JsonObject();
            Conn info = conn.getAttachment();
            switch (s(msg, "type")) {
                case "initUid": {
                    Conn c = new Conn();
                    c.uid = s(data, "uid");
                    try {
                        c.org = Integer.parseInt(s(data, "join"));
                    } catch (NumberFormatException e) {
                        c.org = 0;
                    }
                    conn.setAttachment(c);
                    synchronized (PlatformServer.this) {
                        sockets.computeIfAbsent(c.uid, k -> new HashSet<>()).add(conn);
                    }
                    pushToOrg(c.org, obj("type", "deviceOnline", "uuid", c.uid).toString(), c.uid);
                    break;
                }
                case "chatMessage":
                    if (info != null) chat(info, data);
                    break;
                case "firstLocation":
                case "geoLocation":
                    if (info != null) location(info, data);
                    break;
                case "isBroading":
                    synchronized (PlatformServer.this) {
                        JsonObject b = find("broads", "id", parseInt(s(data, "broadId")));
                        if (b != null) b.addProperty("status", 0);
                        if (b != null && info != null) info.broads.add(i(b, "id"));
                    }
                    break;
                case "isLiving":
                    synchronized (PlatformServer.this) {
                        JsonObject l = find("lives", "id", parseInt(s(data, "liveId")));
                        if (l != null) l.addProperty("status", 1);
                    }
                    break;
                default:
                    // heartBeat and anything else: nothing to do
            }
        }

        @Override
        public void onError(WebSocket conn, Exception ex) {
            if (conn == null) {
                failure = ex;
                started.countDown();
            }
        }
    }

    /** Keeps a chat message (table "chats") and relays it: toType 1 to the uuids in "to", toType 2 to the organisation. */
    private void chat(Conn from, JsonObject data) {
        JsonObject out = data.deepCopy();
        synchronized (this) {
            JsonObject u = find("users", "uuid", from.uid);
            if (u != null) {
                out.addProperty("name", s(u, "username"));
                if (!out.has("avatar") || s(out, "avatar").isEmpty()) out.addProperty("avatar", img(s(u, "avatar")));
            }
        }
        out.addProperty("from", from.uid);
        if (!out.has("time")) out.addProperty("time", String.valueOf(now()));
        String json = obj("type", "chatMessage", "data", out).toString();
        synchronized (this) {
            add("chats", out);
        }
        if (i(data, "toType") == 2) {
            pushToOrg(parseInt(s(data, "to")) > 0 ? parseInt(s(data, "to")) : from.org, json, from.uid);
        } else if (data.has("to")) {
            JsonElement to = data.get("to");
            if (to.isJsonArray()) {
                for (JsonElement e : to.getAsJsonArray()) pushTo(e.getAsString(), json);
            } else {
                pushTo(to.getAsString(), json);
            }
        }
    }

    private synchronized void location(Conn from, JsonObject data) {
        String uuid = data.has("uuid") ? s(data, "uuid") : from.uid;
        JsonObject u = find("users", "uuid", uuid);
        add("locations", obj("uuid", uuid, "name", u == null ? s(data, "deviceName") : s(u, "username"), "lat", s(data, "lat"),
                "lng", s(data, "lng"), "time", now()));
    }

    // ------------------------------------------------------------------ JSON helpers

    private List<JsonObject> rows(String table) {
        if (!db.has(table)) db.add(table, new JsonArray());
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : db.getAsJsonArray(table)) out.add(e.getAsJsonObject());
        return out;
    }

    private static List<JsonObject> list(JsonObject o, String key) {
        List<JsonObject> out = new ArrayList<>();
        if (o.has(key)) for (JsonElement e : o.getAsJsonArray(key)) out.add(e.getAsJsonObject());
        return out;
    }

    private void add(String table, JsonObject row) {
        rows(table);
        db.getAsJsonArray(table).add(row);
    }

    private boolean removeIf(String table, java.util.function.Predicate<JsonObject> test) {
        boolean any = false;
        for (JsonObject row : rows(table)) {
            if (test.test(row)) {
                db.getAsJsonArray(table).remove(row);
                any = true;
            }
        }
        return any;
    }

    private JsonObject find(String table, String key, Object value) {
        if (value == null) return null;
        for (JsonObject row : rows(table)) if (row.has(key) && s(row, key).equals(String.valueOf(value))) return row;
        return null;
    }

    /** The row of the request's organisation with this id, or null. */
    private JsonObject findIn(Req r, String table, int id) {
        JsonObject row = find(table, "id", id);
        return row != null && i(row, "org_id") == r.org ? row : null;
    }

    private int nextId(String table) {
        int max = 0;
        for (JsonObject row : rows(table)) max = Math.max(max, i(row, "id"));
        return max + 1;
    }

    private JsonArray parseArray(String json) {
        try {
            JsonElement e = new JsonParser().parse(json == null ? "[]" : json);
            return e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
        } catch (RuntimeException e) {
            return new JsonArray();
        }
    }

    private static JsonObject pick(JsonObject src, String... keys) {
        JsonObject out = new JsonObject();
        if (src == null) return out;
        for (String k : keys) if (src.has(k)) out.add(k, src.get(k).deepCopy());
        return out;
    }

    private static JsonArray arr(List<JsonObject> items) {
        JsonArray out = new JsonArray();
        for (JsonObject o : items) out.add(o);
        return out;
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int k = 0; k < kv.length; k += 2) put(o, (String) kv[k], kv[k + 1]);
        return o;
    }

    private static void put(JsonObject o, String k, Object v) {
        if (v == null) o.add(k, JsonNull.INSTANCE);
        else if (v instanceof JsonElement) o.add(k, (JsonElement) v);
        else if (v instanceof Number) o.addProperty(k, (Number) v);
        else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
        else o.addProperty(k, v.toString());
    }

    private static String s(JsonObject o, String k) {
        return o == null || !o.has(k) || o.get(k).isJsonNull() ? "" : o.get(k).isJsonPrimitive() ? o.get(k).getAsString() : o.get(k).toString();
    }

    private static int i(JsonObject o, String k) {
        return parseInt(s(o, k));
    }

    private static long l(JsonObject o, String k) {
        try {
            return Long.parseLong(s(o, k));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static int parseInt(String v) {
        try {
            return (int) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String str(String v) {
        return v == null ? "" : v;
    }

    private static String number(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v);
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static String format(String pattern, long seconds) {
        return new SimpleDateFormat(pattern).format(new Date(seconds * 1000));
    }

    private static byte[] md5(byte[] bytes) {
        try {
            return MessageDigest.getInstance("MD5").digest(bytes);
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String sha1(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(bytes)) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

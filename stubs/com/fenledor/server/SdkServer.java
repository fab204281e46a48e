// Stands in for the SDK's server (the game's server at sdk.gameplatform.example, which can't be
// had here), for tests and starts. Not part of the SDK.
package com.fenledor.server;

import com.fenledor.mobile.utils.Md5Utils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The SDK's server, in memory: http on 127.0.0.1:80 and https on 127.0.0.1:443 (key from the
 * PKCS12 keystore named by system property stub.keystore, default target/stub.p12, password
 * changeit). Paths live under /v1/. Form requests must carry a valid sign (Md5Utils over the other
 * fields); replies are JSON with HTTP 200 and the outcome in "code" (200 = success, others carry
 * "message"/"msg"). An unknown path gets HTTP 404.
 * <p>
 * Tests: {@link #start()} (idempotent, one server per JVM), {@link #reset()} before each test,
 * then the static setters. Per-user values (names in {@link #USER_KEYS}) are set for every account
 * and for accounts made later with {@link #setUserValue(String, int)}, or for one account with
 * {@link #setUserValue(String, String, int)}. What reached the server: {@link #requests(String)},
 * {@link #lastRequest(String)} (role reports: "user/gamelog", logs: "game/pushsdklog"). SMS codes
 * are printed to stdout as a phone would show them; {@link #lastCode(String)} reads a phone's last.
 */
public class SdkServer {

    /** Per-user values a test may set; online_state is what game/checkonline answers. */
    public static final List<String> USER_KEYS = Arrays.asList("open_bind", "force_bind",
            "count_open", "remained_ts", "night_open_sign_out", "check_ts", "age",
            "is_bind_phone", "is_idcard_check", "online_state");
    private static final int[] USER_DEFAULTS = {0, 0, 0, 3600, 0, 60, 0, 0, 0, 0};
    private static final List<String> PATHS = Arrays.asList("game/init", "user/login",
            "user/channelfixlogin", "user/randUser", "user/sendCode", "user/phoneReg", "user/reg",
            "user/phonepwdReset", "user/editpwd", "user/bindPhone", "user/bindIdcard",
            "user/gamelog", "order/create", "channel/order", "order/check", "game/pushsdklog",
            "game/checkonline", "user/channelauth", "customQQ/gto", "walkThrough");
    private static final long CODE_LIFETIME_MS = 5 * 60 * 1000L;
    // The JDK's server objects outlive a Robolectric sandbox; a later copy of this class reuses them.
    private static final String SERVERS_KEY = "com.fenledor.server.SdkServer.servers";

    private static final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private static final Random random = new SecureRandom();
    private static boolean started;

    private static final Map<String, Account> accounts = new LinkedHashMap<>();
    private static final Map<String, Sms> codes = new HashMap<>();
    private static final Map<String, String> lastCodes = new HashMap<>();
    private static final Map<String, Boolean> orderPaid = new HashMap<>();
    private static final Map<String, List<Map<String, String>>> requests = new HashMap<>();
    private static final Map<String, Integer> userDefaults = new HashMap<>();
    private static final Set<String> failing = new HashSet<>();
    private static int nextUserId;
    private static int nextOrder;
    private static int switchLoginStatus;
    private static int saveMsgState;
    private static int initCode;
    private static int channelPayType;
    private static boolean idCardForPay;
    private static String lastOrderId;

    static {
        reset();
    }

    private static class Account {
        String userId, username, password, phone, channelUid;
        final Map<String, Integer> values = new HashMap<>(userDefaults);

        int get(String key) {
            return values.get(key);
        }
    }

    private static class Sms {
        String code;
        long expires;
    }

    /** Starts both listeners once per JVM; a later call, or a later sandbox's copy, only rebinds. */
    public static synchronized void start() {
        if (started) {
            return;
        }
        Object[] servers = (Object[]) System.getProperties().get(SERVERS_KEY);
        try {
            if (servers == null) {
                HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
                HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
                https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
                servers = new Object[]{http, https};
                for (Object s : servers) {
                    ((HttpServer) s).createContext("/", new Handler());
                    ((HttpServer) s).start();
                }
                System.getProperties().put(SERVERS_KEY, servers);
            } else {
                for (Object s : servers) {
                    ((HttpServer) s).removeContext("/");
                    ((HttpServer) s).createContext("/", new Handler());
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server failed to start: " + e, e);
        }
        started = true;
    }

    private static SSLContext sslContext() throws Exception {
        char[] pass = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        InputStream in = new FileInputStream(System.getProperty("stub.keystore", "target/stub.p12"));
        try {
            ks.load(in, pass);
        } finally {
            in.close();
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    /** Forgets accounts, codes, orders and records; every setting back to its default. */
    public static synchronized void reset() {
        accounts.clear();
        codes.clear();
        lastCodes.clear();
        orderPaid.clear();
        requests.clear();
        failing.clear();
        for (int i = 0; i < USER_KEYS.size(); i++) {
            userDefaults.put(USER_KEYS.get(i), USER_DEFAULTS[i]);
        }
        nextUserId = 100001;
        nextOrder = 1;
        switchLoginStatus = 1;
        saveMsgState = 0;
        initCode = 200;
        channelPayType = 2;
        idCardForPay = false;
        lastOrderId = null;
    }

    // ---- test API ----

    /** Sets a per-user value for every account, and the value accounts made later start with. */
    public static synchronized void setUserValue(String key, int value) {
        userDefaults.put(checkKey(key), value);
        for (Account a : accounts.values()) {
            a.values.put(key, value);
        }
    }

    /** Sets a per-user value for one account, named by username, user_id or phone. */
    public static synchronized void setUserValue(String user, String key, int value) {
        Account a = find(user);
        if (a == null) {
            throw new IllegalArgumentException("no account " + user);
        }
        a.values.put(checkKey(key), value);
    }

    private static String checkKey(String key) {
        if (!USER_KEYS.contains(key)) {
            throw new IllegalArgumentException("unknown user value " + key);
        }
        return key;
    }

    /** Creates an account as user/reg would; returns its user_id. */
    public static synchronized String addAccount(String username, String password) {
        return newAccount(username, password).userId;
    }

    /** The account's current password (by username, user_id or phone), or null. */
    public static synchronized String passwordOf(String user) {
        Account a = find(user);
        return a == null ? null : a.password;
    }

    /** On: the path answers HTTP 500, after recording the request, as a server in trouble would. */
    public static synchronized void setFailing(String path, boolean on) {
        if (on) {
            failing.add(trimSlashes(path));
        } else {
            failing.remove(trimSlashes(path));
        }
    }

    /** Status user/channelfixlogin answers (2 = the channel's own login; default 1). */
    public static synchronized void setSwitchLoginStatus(int status) {
        switchLoginStatus = status;
    }

    /** save_msg_state game/init answers (1 = screenshot a generated account; default 0). */
    public static synchronized void setSaveMsgState(int state) {
        saveMsgState = state;
    }

    /** Code game/init answers; 200 (default) is a working init. */
    public static synchronized void setInitCode(int code) {
        initCode = code;
    }

    /** payType channel/order answers (1 = the channel's pay plugin; default 2 = web pay). */
    public static synchronized void setChannelPayType(int payType) {
        channelPayType = payType;
    }

    /** On: order/create and channel/order answer 400 to a user without a checked ID card. */
    public static synchronized void setIdCardRequiredForPay(boolean required) {
        idCardForPay = required;
    }

    /** Marks an order paid, as the payment's notification would. */
    public static synchronized void setOrderPaid(String orderId) {
        if (!orderPaid.containsKey(orderId)) {
            throw new IllegalArgumentException("no order " + orderId);
        }
        orderPaid.put(orderId, true);
    }

    /** The id of the last order made, or null. */
    public static synchronized String lastOrderId() {
        return lastOrderId;
    }

    /** The code in the last SMS the phone got, or null. */
    public static synchronized String lastCode(String phone) {
        return lastCodes.get(phone);
    }

    /** Every request received on a path such as "user/login": its form, query or JSON fields. */
    public static synchronized List<Map<String, String>> requests(String path) {
        List<Map<String, String>> list = requests.get(trimSlashes(path));
        return list == null ? new ArrayList<Map<String, String>>() : new ArrayList<>(list);
    }

    /** Fields of the last request on the path, or null when none came. */
    public static synchronized Map<String, String> lastRequest(String path) {
        List<Map<String, String>> list = requests(path);
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    // ---- HTTP ----

    private static class Handler implements HttpHandler {
        @Override
        public void handle(HttpExchange ex) throws IOException {
            int status = 200;
            Map<String, Object> reply;
            try {
                String path = trimSlashes(ex.getRequestURI().getPath().replaceAll("/+", "/"));
                path = path.startsWith("v1/") ? path.substring(3) : "";
                if (!PATHS.contains(path)) {
                    status = 404;
                    reply = reply(404, "not found");
                } else {
                    reply = receive(path, readFields(ex));
                }
            } catch (Exception e) {
                status = 500;
                reply = reply(500, String.valueOf(e));
            }
            byte[] bytes = gson.toJson(reply).getBytes("UTF-8");
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(status, bytes.length);
            OutputStream out = ex.getResponseBody();
            out.write(bytes);
            out.close();
        }
    }

    private static synchronized Map<String, Object> receive(String path, Map<String, String> fields) {
        List<Map<String, String>> list = requests.get(path);
        if (list == null) {
            list = new ArrayList<>();
            requests.put(path, list);
        }
        list.add(fields);
        if (failing.contains(path)) {
            throw new IllegalStateException("服务器错误");
        }
        // customQQ/gto and walkThrough are JSON bodies without a sign
        if (!path.equals("customQQ/gto") && !path.equals("walkThrough") && !signOk(fields)) {
            return reply(403, "签名错误");
        }
        return answer(path, fields);
    }

    private static Map<String, String> readFields(HttpExchange ex) throws IOException {
        Map<String, String> fields = new TreeMap<>();
        if (ex.getRequestURI().getRawQuery() != null) {
            parseForm(ex.getRequestURI().getRawQuery(), fields);
        }
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        int n;
        while ((n = in.read(b)) > 0) {
            buf.write(b, 0, n);
        }
        String text = new String(buf.toByteArray(), "UTF-8");
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/json")) {
            for (Map.Entry<String, JsonElement> e : new JsonParser().parse(text).getAsJsonObject().entrySet()) {
                JsonElement v = e.getValue();
                fields.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
            }
        } else if (!text.isEmpty()) {
            parseForm(text, fields);
        }
        return fields;
    }

    private static void parseForm(String text, Map<String, String> fields) throws IOException {
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (!pair.isEmpty()) {
                fields.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    /** The sign the SDK sends: Md5Utils over every other field (spaces removed). */
    private static boolean signOk(Map<String, String> f) {
        TreeMap<String, String> signed = new TreeMap<>(f);
        String sign = signed.remove("sign");
        return !empty(sign) && sign.equalsIgnoreCase(Md5Utils.sgin(signed).trim().replace(" ", ""));
    }

    // ---- the API ----

    private static Map<String, Object> answer(String path, Map<String, String> f) {
        Account a = find(f.containsKey("user_id") ? f.get("user_id")
                : f.containsKey("username") ? f.get("username") : f.get("user_name"));
        String phone = f.get("phone");
        String error;
        switch (path) {
            case "game/init":
                if (empty(f.get("game_id")) || empty(f.get("game_pkg"))) {
                    return reply(402, "游戏参数错误");
                }
                return initCode != 200 ? reply(initCode, "初始化失败")
                        : reply(200, "success", map("subject", f.get("game_pkg"),
                        "save_msg_state", saveMsgState, "jietu_msg", "已为您截图保存账号密码到相册，请妥善保管"));
            case "user/login":
                if (a == null) {
                    return reply(404, "账号不存在");
                }
                return a.password.equals(f.get("password")) ? userReply(a, "登录成功") : reply(401, "密码错误");
            case "user/randUser":
                String name;
                do {
                    name = "zw" + (1000000 + random.nextInt(9000000));
                } while (find(name) != null);
                return userReply(newAccount(name, randomPassword()), "注册成功");
            case "user/reg":
                error = checkName(f.get("username"));
                error = error != null ? error : checkPassword(f.get("password"));
                if (error != null || a != null) {
                    return error != null ? reply(402, error) : reply(409, "账号已存在");
                }
                return userReply(newAccount(f.get("username"), f.get("password")), "注册成功");
            case "user/sendCode":
                return sendCode(phone, f.get("code_type"));
            case "user/phoneReg":
                error = checkCode(phone, f.get("code_type"), f.get("code"));
                error = error != null ? error : checkPassword(f.get("password"));
                if (error != null || find(phone) != null) {
                    return error != null ? reply(401, error) : reply(409, "该手机号已注册");
                }
                a = newAccount(phone, f.get("password"));
                a.phone = phone;
                a.values.put("is_bind_phone", 1);
                return userReply(a, "注册成功");
            case "user/phonepwdReset":
                error = checkCode(phone, f.get("code_type"), f.get("code"));
                error = error != null ? error : checkPassword(f.get("password"));
                if (error != null || find(phone) == null) {
                    return error != null ? reply(401, error) : reply(404, "该手机号未绑定账号");
                }
                find(phone).password = f.get("password");
                return reply(200, "密码重置成功");
            case "user/editpwd":
                if (a == null || !a.password.equals(f.get("password"))) {
                    return a == null ? reply(404, "账号不存在") : reply(401, "原密码错误");
                }
                error = checkPassword(f.get("new_password"));
                if (error == null && !f.get("new_password").equals(f.get("confirm_password"))) {
                    error = "两次输入的密码不一致";
                }
                if (error != null) {
                    return reply(402, error);
                }
                a.password = f.get("new_password");
                return reply(200, "密码修改成功");
            case "user/bindPhone":
                error = a == null ? "账号不存在" : checkCode(phone, f.get("code_type"), f.get("code"));
                if (error == null && find(phone) != null && find(phone) != a) {
                    error = "该手机号已被绑定";
                }
                if (error != null) {
                    return reply(401, error);
                }
                a.phone = phone;
                a.values.put("is_bind_phone", 1);
                return reply(200, "绑定成功");
            case "user/bindIdcard":
                int age = ageOf(f.get("idcard"));
                error = a == null ? "账号不存在" : empty(f.get("real_name")) ? "请输入真实姓名"
                        : age < 0 ? "身份证号码有误" : null;
                if (error != null) {
                    return reply(402, error);
                }
                a.values.put("age", age);
                a.values.put("is_idcard_check", 1);
                return reply(200, "实名认证成功", map("age", age, "count_open", a.get("count_open"),
                        "night_open_sign_out", a.get("night_open_sign_out"),
                        "msg", limitMsg(a), "sign_out_msg", signOutMsg(a)));
            case "user/gamelog":
            case "game/pushsdklog":
                // kept in requests(path)
                boolean typed = !empty(f.get(path.equals("user/gamelog") ? "logtype" : "log_type"));
                return typed ? reply(200, "success") : reply(402, "缺少日志类型");
            case "user/channelfixlogin":
                return reply(200, "success", map("status", switchLoginStatus));
            case "user/channelauth":
                return channelAuth(f.get("channel_result"));
            case "order/create":
            case "channel/order":
                return createOrder(path, a, f);
            case "order/check":
                Boolean paid = orderPaid.get(f.get("orderid"));
                if (paid == null) {
                    return reply(404, "订单不存在");
                }
                return paid ? reply(200, "支付成功") : reply(201, "订单未支付");
            case "game/checkonline":
                if (a == null) {
                    return reply(404, "账号不存在");
                }
                int state = a.get("online_state");
                return reply(200, "success", map("state", state, "msg", state == 1
                        ? "您今日的游戏时长已用完，请合理安排游戏时间"
                        : state == 2 ? "您的游客体验时间已结束，请完成实名认证后继续游戏" : ""));
            default:
                // customQQ/gto and walkThrough: the user's customer-service contact and guide page
                if (a == null) {
                    return reply(404, "用户不存在");
                }
                return reply(200, "success", map("user_name", a.username,
                        "url", "http://sdk.platform.example/v1/game/"
                        + (path.equals("walkThrough") ? "walkthrough" : "gamekefu") + "?user_id=" + a.userId));
        }
    }

    /** A fresh 6-digit code per (phone, code_type), "shown" on the phone (stdout). */
    private static Map<String, Object> sendCode(String phone, String type) {
        Account owner = find(phone);
        boolean forNewPhone = "regphone".equals(type) || "bindphone".equals(type);
        if (phone == null || !phone.matches("1[3-9][0-9]{9}")) {
            return reply(402, "手机号码格式错误");
        } else if (!forNewPhone && !"findpwd".equals(type)) {
            return reply(402, "验证码类型错误");
        } else if (forNewPhone ? owner != null : owner == null) {
            return forNewPhone ? reply(409, "该手机号已被使用") : reply(404, "该手机号未绑定账号");
        }
        Sms sms = new Sms();
        sms.code = String.format("%06d", random.nextInt(1000000));
        sms.expires = System.currentTimeMillis() + CODE_LIFETIME_MS;
        codes.put(phone + "|" + type, sms);
        lastCodes.put(phone, sms.code);
        System.out.println("[SMS " + phone + "] 【验证码】" + sms.code + "，5分钟内有效，请勿泄露。(" + type + ")");
        return reply(200, "验证码已发送");
    }

    /** Null when the code is the one last sent for (phone, type) and still fresh; it is used up. */
    private static String checkCode(String phone, String type, String code) {
        Sms sms = codes.get(phone + "|" + type);
        if (sms == null || !sms.code.equals(code)) {
            return "验证码错误";
        }
        codes.remove(phone + "|" + type);
        return System.currentTimeMillis() > sms.expires ? "验证码已过期" : null;
    }

    private static Map<String, Object> createOrder(String path, Account a, Map<String, String> f) {
        double money;
        try {
            money = Double.parseDouble(f.get("money"));
        } catch (RuntimeException e) {
            money = 0;
        }
        if (a == null || money <= 0) {
            return a == null ? reply(404, "账号不存在") : reply(402, "金额错误");
        }
        if (idCardForPay && a.get("is_idcard_check") == 0) {
            return reply(400, "根据国家规定，充值前请先完成实名认证");
        }
        String orderId = String.format("ZW%s%04d", a.userId, nextOrder++);
        orderPaid.put(orderId, false);
        lastOrderId = orderId;
        // ext: what the channel's pay gets back with the order
        String ext = gson.toJson(map("orderid", orderId, "money", f.get("money"),
                "cp_order_id", f.get("cp_order_id"), "extension", f.get("extension")));
        return reply(200, "下单成功", map("orderid", orderId, "ext", ext,
                "payType", path.equals("channel/order") ? channelPayType : 0));
    }

    /** The channel's login result {uid, user_name, token} answered with the SDK account for it. */
    private static Map<String, Object> channelAuth(String channelResult) {
        JsonObject login;
        try {
            login = new JsonParser().parse(channelResult).getAsJsonObject();
        } catch (RuntimeException e) {
            return reply(402, "渠道登录参数错误", map("suc", false));
        }
        String uid = first(login, "uid", "user_id", "userID");
        String token = first(login, "token", "access_token", "sessionId");
        if (empty(uid) || empty(token)) {
            return reply(401, "渠道验证失败", map("suc", false));
        }
        Account a = null;
        for (Account x : accounts.values()) {
            a = uid.equals(x.channelUid) ? x : a;
        }
        boolean isNew = a == null;
        if (isNew) {
            String name = ("ch" + uid.replaceAll("[^A-Za-z0-9]", "") + "000000").substring(0, 8);
            while (find(name) != null) {
                name = name + random.nextInt(10);
            }
            a = newAccount(name, randomPassword());
            a.channelUid = uid;
        }
        String sdkUsername = first(login, "user_name", "username", "nickname");
        return reply(200, "success", map("userID", Long.parseLong(a.userId), "username", a.username,
                "token", randomHex(), "sdkToken", randomHex(), "sdkUserID", uid,
                "sdkUsername", sdkUsername == null ? uid : sdkUsername, "extension", channelResult,
                "suc", true, "is_newuser", isNew ? 1 : 0, "password", a.password));
    }

    private static String first(JsonObject o, String... keys) {
        for (String k : keys) {
            if (o.has(k) && o.get(k).isJsonPrimitive()) {
                return o.get(k).getAsString();
            }
        }
        return null;
    }

    // ---- accounts ----

    private static Account newAccount(String username, String password) {
        Account a = new Account();
        a.userId = String.valueOf(nextUserId++);
        a.username = username;
        a.password = password;
        accounts.put(a.userId, a);
        return a;
    }

    /** By user_id, username or bound phone. */
    private static Account find(String user) {
        if (empty(user) || accounts.containsKey(user)) {
            return empty(user) ? null : accounts.get(user);
        }
        for (Account x : accounts.values()) {
            if (user.equals(x.username) || user.equals(x.phone)) {
                return x;
            }
        }
        return null;
    }

    private static Map<String, Object> userReply(Account a, String message) {
        Map<String, Object> data = map("user_id", a.userId, "username", a.username,
                "password", a.password, "access_token", randomHex(), "sdk_token", randomHex(),
                "msg", limitMsg(a), "sign_out_msg", signOutMsg(a));
        for (String key : USER_KEYS) {
            if (!key.equals("online_state")) {
                data.put(key, a.get(key));
            }
        }
        return reply(200, message, data);
    }

    /** The anti-addiction message for the account's values (shown by the login dialogs). */
    private static String limitMsg(Account a) {
        if (a.get("remained_ts") == 0) {
            return a.get("age") == 0 ? "您的游客体验时间已结束，请完成实名认证后继续游戏"
                    : "您今日的游戏时长已用完，请合理安排游戏时间";
        }
        if (a.get("age") < 18 && (a.get("count_open") == 1 || a.get("night_open_sign_out") == 1)) {
            return "根据国家规定，未成年人游戏时长受限，今日剩余" + (a.get("remained_ts") / 60) + "分钟";
        }
        return "";
    }

    private static String signOutMsg(Account a) {
        return a.get("night_open_sign_out") == 1 ? "每日22时至次日8时，未成年人不能登录游戏" : "";
    }

    private static String checkName(String name) {
        return name != null && name.matches("[A-Za-z0-9]{6,20}") ? null : "账号须为6-20位字母或数字";
    }

    private static String checkPassword(String password) {
        return password != null && password.matches("[A-Za-z0-9]{6,20}") ? null : "密码须为6-20位字母或数字";
    }

    /** Age in whole years from an 18-digit ID number (checksum and birth date), or -1. */
    private static int ageOf(String id) {
        if (id == null || !id.matches("[0-9]{17}[0-9Xx]")) {
            return -1;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        if ("10X98765432".charAt(sum % 11) != Character.toUpperCase(id.charAt(17))) {
            return -1;
        }
        try {
            LocalDate birth = LocalDate.of(Integer.parseInt(id.substring(6, 10)),
                    Integer.parseInt(id.substring(10, 12)), Integer.parseInt(id.substring(12, 14)));
            return birth.isAfter(LocalDate.now()) ? -1 : Period.between(birth, LocalDate.now()).getYears();
        } catch (RuntimeException e) {
            return -1;
        }
    }

    // ---- small helpers ----

    private static Map<String, Object> reply(int code, String message) {
        return reply(code, message, null);
    }

    /** {code, message, msg, data}: BaseResponse reads message, UserBean reads msg. */
    private static Map<String, Object> reply(int code, String message, Object data) {
        Map<String, Object> r = map("code", code, "message", message, "msg", message);
        if (data != null) {
            r.put("data", data);
        }
        return r;
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }

    private static String trimSlashes(String path) {
        return path.replaceAll("^/+|/+$", "");
    }

    private static String randomPassword() {
        String chars = "abcdefghijkmnpqrstuvwxyz23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    private static String randomHex() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 32; i++) {
            sb.append(Character.forDigit(random.nextInt(16), 16));
        }
        return sb.toString();
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }
}

// Stand-in for the platform's server (the sign-in, real-name and billing service at ug.server.url):
// a small in-memory HTTP server on 127.0.0.1 and a free port, started by the example and by tests.
package com.ug.sdk.stub;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers the endpoints the SDK's live code paths call (UserApi, OrderApi, ReviewApi, SDKManager,
 * ApiRequest), computing each reply from the request and its own in-memory state. Replies carry
 * err_code (0 = success) and error_msg; a request signed the older way (it has "sign") also gets
 * code/msg, which is what ApiRequest reads on that path. Error codes follow Constants.ErrorCode.
 * Verification codes are not sent anywhere: lastCode(...) stands for the phone's or mailbox's
 * inbox. Orders stay unpaid until a test calls markPaid(...).
 */
public class PlatformServer {
    public static final String DEFAULT_APP_ID = "1001";
    public static final String DEFAULT_APP_KEY = "dev-key-1001";
    /** /trade/result status: 0 unpaid, 1 paid (the SDK takes 1, 2 and 3 as paid), -1 cancelled. */
    public static final int ORDER_UNPAID = 0, ORDER_PAID = 1, ORDER_CANCELLED = -1;
    private static final long ACCESS_LIFETIME = 7200L, REFRESH_LIFETIME = 30 * 86400L, CODE_LIFETIME = 300L, CANCEL_COOLING = 15 * 86400L;
    private static final ZoneId CHINA = ZoneId.of("Asia/Shanghai");

    /** A failure reply: err_code and error_msg. */
    private static class Fail extends Exception {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private interface Handler {
        JSONObject handle(JSONObject p, Headers h) throws Exception;
    }

    private static class App {
        String key;
        JSONObject config;
        JSONArray funcCaptcha = new JSONArray();
        boolean reviewFilter;
    }

    private static class Account {
        String uid, nation = "", phone = "", email = "", password = "", realName = "", idCard = "", firebaseToken = "";
        boolean emailVerified;
        final Map<String, String> third = new LinkedHashMap<>();   // platform -> third-party id
        int cancelStatus;
        long cancelEnd;
        final JSONArray roles = new JSONArray();
    }

    /** An issued token (value = user id) or verification code (value = the code), with its expiry. */
    private static class Stamp {
        final String value;
        long exp;

        Stamp(String value, long exp) {
            this.value = value;
            this.exp = exp;
        }
    }

    private static class Order {
        String no, uid;
        int num, status = ORDER_UNPAID;
    }

    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, App> apps = new HashMap<>();
    private final Map<String, Account> byUid = new HashMap<>(), byPhone = new HashMap<>(),
            byEmail = new HashMap<>(), byThird = new HashMap<>();
    private final Map<String, Stamp> accessTokens = new HashMap<>(), refreshTokens = new HashMap<>();
    private final Map<String, Stamp> codes = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final List<JSONObject> reviews = new ArrayList<>();
    private final List<JSONObject> comments = new ArrayList<>();
    private final List<JSONObject> deviceProfiles = new ArrayList<>();
    private final JSONObject multilingual = new JSONObject();
    private final SecureRandom random = new SecureRandom();
    private long nextUid = 10000001L, nextOrder = 1;
    private String lastOutTradeNo;
    private HttpServer server;

    public PlatformServer() {
        addApp(DEFAULT_APP_ID, DEFAULT_APP_KEY);
        routes();
    }

    // ------------------------------------------------------------------ test-facing methods

    /** Starts on 127.0.0.1 and a free port; returns the port. */
    public synchronized int start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        server.start();
        return server.getAddress().getPort();
    }

    public synchronized String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Not synchronized: HttpServer.stop waits for a request in flight, which needs the lock. */
    public void stop() {
        HttpServer s;
        synchronized (this) {
            s = server;
            server = null;
        }
        if (s != null) {
            s.stop(0);
        }
    }

    /** Adds (or replaces) an app; returns its live /auth/getOnlyApp config for a test to change. */
    public synchronized JSONObject addApp(String appId, String appKey) {
        App a = new App();
        a.key = appKey;
        a.config = obj("is_open_charge", 1,
                "user_secret_url", obj("is_open", 1, "secret_url", "/protocol/privacy.html", "user_url", "/protocol/user.html"),
                "is_open_social", 1,
                "social_app_switch", obj("lmd_pass", true, "guest", true, "qq", true, "wechat", true, "zt", false,
                        "taptap", true, "tc_rapid_phone", false),
                "loginState", 1, "emailLoginState", 1, "bindState", 1,
                "googleWebClientId", "", "wechatAppId", "wx" + appId, "qqAppId", "", "phonePrefixs", "86,852,853,886",
                "startTest", 0, "need_real_name", 1, "is_third_auto_login_on", false, "third_auto_login_channel", "",
                "third_auto_login_id", 0, "third_auto_login_app_key", "", "captcha_type", "");
        apps.put(appId, a);
        return a.config;
    }

    /** Turns a captcha on for funcType ("message_code" / "email_code"); the SDK then sends captcha{type}. */
    public synchronized void setCaptcha(String appId, String funcType, String captchaType, JSONObject params) {
        apps.get(appId).funcCaptcha.put(obj("func_type", funcType, "captcha_type", captchaType,
                "params", params == null ? obj() : params));
    }

    /** Turns phone one-login on for the app, through that provider ("yimei" or "tencent"). */
    public synchronized void setOneLogin(String appId, String channel) throws JSONException {
        JSONObject c = apps.get(appId).config;
        c.getJSONObject("social_app_switch").put("tc_rapid_phone", true);
        c.put("is_third_auto_login_on", true).put("third_auto_login_channel", channel)
                .put("third_auto_login_id", Long.parseLong(appId)).put("third_auto_login_app_key", channel + "-key-" + appId);
    }

    public synchronized void setReviewFilter(String appId, boolean open) {
        apps.get(appId).reviewFilter = open;
    }

    /** The live "data" object of /account/app/getMultilingual. */
    public synchronized JSONObject multilingual() {
        return multilingual;
    }

    /** Registers a phone account with a password, as if it had signed up; returns its user id. */
    public synchronized String addAccount(String nation, String phone, String password) {
        Account a = newAccount();
        a.nation = nation(nation);
        a.phone = phone;
        a.password = password;
        byPhone.put(a.nation + " " + phone, a);
        return a.uid;
    }

    /** The newest verification code "sent" to a phone number or email address, or null. */
    public synchronized String lastCode(String phoneOrEmail) {
        Stamp c = codes.get(phoneOrEmail);
        return c == null ? null : c.value;
    }

    /** Expires every access token issued to the user: the server then answers 801 to them. */
    public synchronized void expireAccessToken(String userId) {
        for (Stamp t : accessTokens.values()) {
            if (t.value.equals(userId)) {
                t.exp = now() - 1;
            }
        }
    }

    /** A game role of the user, listed by /user/preCancellation. */
    public synchronized void addRole(String userId, String name, String level, String server) {
        byUid.get(userId).roles.put(obj("name", name, "level", level, "server", server));
    }

    public synchronized boolean markPaid(String outTradeNo) {
        Order o = orders.get(outTradeNo);
        if (o == null || o.status == ORDER_CANCELLED) {
            return false;
        }
        o.status = ORDER_PAID;
        return true;
    }

    /** Marks the newest order paid (for the example, which cannot name the order). */
    public synchronized boolean markPaid() {
        return markPaid(lastOutTradeNo);
    }

    /** The user's game roles: those added by addRole and those the SDK uploads (roleId, name, level, server). */
    public synchronized JSONArray roles(String userId) throws JSONException {
        return new JSONArray(byUid.get(userId).roles.toString());
    }

    public synchronized String lastOutTradeNo() {
        return lastOutTradeNo;
    }

    /** Feedback stored by /review/submit: uid, app_id, channel, content, role_id, server. */
    public synchronized List<JSONObject> reviews() {
        return new ArrayList<>(reviews);
    }

    /** Ratings stored by /comment/app/comment: uid, starNum, shopType (1 = went to the store), des. */
    public synchronized List<JSONObject> comments() {
        return new ArrayList<>(comments);
    }

    /** Device and app profiles stored by /device/uploadProfile (LMDSDK.SetServerInfo), as posted. */
    public synchronized List<JSONObject> deviceProfiles() {
        return new ArrayList<>(deviceProfiles);
    }

    // ------------------------------------------------------------------ transport

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        int status = 200;
        String body, type = "application/json; charset=utf-8";
        try {
            String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            Handler h = routes.get(path);
            synchronized (this) {
                if (h == null) {
                    body = page(path, ex.getRequestURI().getQuery());
                    type = "text/html; charset=utf-8";
                    status = body == null ? 404 : 200;
                } else {
                    JSONObject p = text.startsWith("{") ? new JSONObject(text) : new JSONObject();
                    JSONObject reply;
                    try {
                        reply = h.handle(p, ex.getRequestHeaders()).put("err_code", 0).put("error_msg", "");
                    } catch (Fail f) {
                        reply = new JSONObject().put("err_code", f.code).put("error_msg", f.getMessage());
                    }
                    if (p.has("sign")) {
                        reply.put("code", reply.getInt("err_code")).put("msg", reply.getString("error_msg"));
                    }
                    body = reply.toString();
                }
            }
        } catch (JSONException e) {
            status = 400;
            body = "{\"err_code\":1,\"error_msg\":\"bad request body\"}";
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            body = null;
        }
        byte[] out = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** The protocol pages and the H5 pay page the replies point at; null for anything else. */
    private String page(String path, String query) {
        if (path.equals("/protocol/privacy.html") || path.equals("/protocol/user.html")) {
            return "<html><body><h3>" + (path.contains("privacy") ? "隐私政策" : "用户协议") + "</h3></body></html>";
        }
        if (path.equals("/pay/page") && query != null && query.startsWith("out_trade_no=")) {
            Order o = orders.get(query.substring("out_trade_no=".length()));
            return o == null ? null : "<html><body>订单 " + o.no + (o.status == ORDER_PAID ? " 已支付" : " 待支付") + "</body></html>";
        }
        return null;
    }

    // ------------------------------------------------------------------ endpoints

    private void routes() {
        // app configuration
        routes.put("/auth/getOnlyApp", (p, h) -> {
            JSONObject r = new JSONObject(app(p.optString("app_id")).config.toString());
            JSONObject s = r.getJSONObject("user_secret_url");
            for (String k : new String[]{"secret_url", "user_url"}) {
                if (s.optString(k).startsWith("/")) {
                    s.put(k, url() + s.optString(k));
                }
            }
            return r.put("protocolState", s.optInt("is_open")).put("privacyProtocolUrl", s.optString("secret_url"))
                    .put("userProtocolUrl", s.optString("user_url"));
        });
        routes.put("/auth/getCaptchaSwitch", (p, h) -> new JSONObject().put("func_captcha", app(p.optString("app_id")).funcCaptcha));
        routes.put("/account/app/getMultilingual", (p, h) -> new JSONObject().put("data", multilingual));
        routes.put("/account/app/clickAgreement", (p, h) -> {
            need(p, "typeId");
            return obj();
        });

        // verification codes
        routes.put("/auth/verificationCode", (p, h) -> {
            App a = app(p.optString("app_id"));
            String phone = phone(p, "phone_num");
            String captcha = captchaType(a, "message_code");
            JSONObject sent = p.optJSONObject("captcha");
            failIf(!captcha.isEmpty() && (sent == null || !captcha.equals(sent.optString("type"))), 1, "请先完成人机验证");
            return sendCode(phone);
        });
        routes.put("/service/email/emailCode", (p, h) -> {
            String email = email(p);
            String validType = p.optString("validType");
            failIf(validType.equals("2") && byEmail.containsKey(email), 12, "邮箱已被使用");
            failIf(validType.equals("1") && !byEmail.containsKey(email), 7, "官方账号不存在");
            return sendCode(email);
        });

        // tokens
        routes.put("/auth/checkAccessToken", (p, h) -> {
            app(p.optString("lmd_app_id"));
            String t = p.optString("access_token");
            return info(tokenUser(t.isEmpty() ? h.getFirst("Authorization") : t));
        });
        routes.put("/auth/refreshToken", (p, h) -> {
            String t = h.getFirst("Refresh-Token");
            Stamp k = t == null ? null : refreshTokens.get(t);
            failIf(k == null, 820, "无效的refreshToken");
            failIf(k.exp <= now(), 822, "refreshToken过期");
            return new JSONObject().put("access_token", token(accessTokens, k.value, ACCESS_LIFETIME));
        });
        routes.put("/account/comm/tokenrefresh", (p, h) -> {
            app(p.optString("appID"));
            return obj();
        });

        // sign-in and sign-up
        routes.put("/auth/guestSignIn", (p, h) -> {
            social(app(p.optString("app_id")), "guest");
            return login(newAccount(), true);
        });
        routes.put("/auth/signInWithQQ", (p, h) -> thirdSignIn(p, "qq", p.optString("code")));
        routes.put("/auth/signInWithWechat", (p, h) -> thirdSignIn(p, "wechat", p.optString("code")));
        routes.put("/auth/signInWithTapTap", (p, h) -> {
            JSONObject d = p.optJSONObject("data");
            return thirdSignIn(p, "taptap", d == null ? "" : d.optString("kid"));
        });
        routes.put("/auth/signInRapidPhone", (p, h) -> {
            // The phone token stands for the number the carrier would hand over.
            String t = need(p, "phone_token");
            Account a = byThird.get("rapid_phone:" + t);
            boolean isNew = a == null;
            if (isNew) {
                a = newAccount();
                byThird.put("rapid_phone:" + t, a);
            }
            return login(a, isNew);
        });
        routes.put("/auth/signInWithPhonePassWord", (p, h) -> {
            app(p.optString("app_id"));
            return login(checkPassword(phoneAccount(p.optString("nation"), phone(p, "phone_num")), p), false);
        });
        routes.put("/auth/signIn", (p, h) -> {
            app(p.optString("app_id"));
            String nation = nation(p.optString("nation")), phone = phone(p, "phone_num");
            checkCode(phone, p.optString("verification_code"), false);
            Account a = byPhone.get(nation + " " + phone);
            if (a != null) {
                return login(a, false);
            }
            a = newAccount();
            setPhone(a, nation, phone);
            return login(a, true);
        });
        routes.put("/auth/signUpWithPhonePassWord", (p, h) -> {
            app(p.optString("app_id"));
            String nation = nation(p.optString("nation")), phone = phone(p, "phone_num");
            failIf(byPhone.containsKey(nation + " " + phone), 14, "账户已存在");
            String password = password(p);
            checkCode(phone, p.optString("verification_code"), false);
            Account a = newAccount();
            setPhone(a, nation, phone);
            a.password = password;
            return login(a, true);
        });
        routes.put("/account/app/changeLoginAccountWithCode", (p, h) -> {
            String phone = phone(p, "phone");
            Account a = phoneAccount(p.optString("phonePrefix"), phone);
            checkCode(phone, p.optString("code"), false);
            return login(a, false);
        });
        routes.put("/account/app/changeLoginAccountWithEmailPass", (p, h) -> login(checkPassword(emailAccount(email(p), 20), p), false));
        routes.put("/account/app/changeLoginAccountWithEmailCode", (p, h) -> {
            String email = email(p);
            Account a = emailAccount(email, 20);
            checkCode(email, p.optString("code"), true);
            a.emailVerified = true;
            return login(a, false);
        });

        // official account bound to an existing account (by uid)
        routes.put("/account/app/bindAccountWithPassword", (p, h) -> {
            Account a = uidAccount(p);
            String nation = nation(p.optString("phonePrefix")), phone = phone(p, "phone");
            freePhone(a, nation, phone);
            a.password = password(p);
            setPhone(a, nation, phone);
            return login(a, false);
        });
        routes.put("/account/app/bindAccountWithEmailPassword", (p, h) -> {
            Account a = uidAccount(p);
            String email = email(p);
            freeEmail(a, email);
            a.password = password(p);
            setEmail(a, email);
            return login(a, false);
        });
        routes.put("/account/app/bindAccountWithEmailCode", (p, h) -> {
            Account a = uidAccount(p);
            String email = email(p);
            freeEmail(a, email);
            checkCode(email, p.optString("code"), true);
            setEmail(a, email);
            a.emailVerified = true;
            return login(a, false);
        });

        // bindings of the signed-in user (Authorization)
        routes.put("/bind/qq", (p, h) -> bindThird(h, p, "qq", p.optString("code")));
        routes.put("/bind/wechat", (p, h) -> bindThird(h, p, "wechat", p.optString("code")));
        routes.put("/bind/tapTap", (p, h) -> bindThird(h, null, "taptap", p.optString("kid")));
        routes.put("/bind/phoneNum", (p, h) -> {
            Account a = user(h);
            String nation = nation(p.optString("nation")), phone = phone(p, "phone_num");
            freePhone(a, nation, phone);
            checkCode(phone, p.optString("verification_code"), false);
            setPhone(a, nation, phone);
            return bindReply(a);
        });

        // passwords and official-account checks
        routes.put("/auth/modifyPasswordWithPhone", (p, h) -> {
            app(p.optString("app_id"));
            String phone = phone(p, "phone_num");
            Account a = phoneAccount(p.optString("nation"), phone);
            String password = password(p);
            checkCode(phone, p.optString("verification_code"), false);
            a.password = password;
            return obj();
        });
        routes.put("/account/comm/officialAccountExist", (p, h) -> {
            if (p.optString("index").equals("2")) {
                emailAccount(email(p), 7);
            } else if (!byPhone.containsKey(nation(p.optString("phonePrefix")) + " " + p.optString("phone"))) {
                throw new Fail(7, "官方账号不存在");
            }
            return obj();
        });
        routes.put("/account/comm/resetAccountWithEmail", (p, h) -> {
            String email = email(p);
            Account a = emailAccount(email, 7);
            String password = password(p);
            failIf(!password.equals(p.optString("confirmpass")), 41, "两次输入的密码不同");
            checkCode(email, p.optString("code"), true);
            a.password = password;
            return obj();
        });
        routes.put("/account/app/verifyEmailInAccount", (p, h) -> {
            Account a = uidAccount(p);
            String email = email(p);
            // an account without an email gets this one (the account center's "add email")
            failIf(!a.email.isEmpty() && !email.equals(a.email), 62, "绑定关系不匹配");
            failIf(a.email.isEmpty() && byEmail.containsKey(email), 12, "邮箱已被使用");
            checkCode(email, p.optString("code"), true);
            if (a.email.isEmpty()) {
                setEmail(a, email);
            }
            a.emailVerified = true;
            return obj();
        });
        routes.put("/fireBase/app/saveFireBaseCloudToken", (p, h) -> {
            uidAccount(p).firebaseToken = need(p, "token");
            return obj();
        });

        // real name
        routes.put("/auth/realName", (p, h) -> {
            app(p.optString("app_id"));
            return realName(user(h), p);
        });
        routes.put("/user/updateRealName", (p, h) -> realName(user(h), p));
        routes.put("/user/getRealName", (p, h) -> {
            Account a = user(h);
            return new JSONObject().put("id_card", a.idCard).put("real_name", a.realName);
        });

        // cancellation
        routes.put("/user/preCancellation", (p, h) -> new JSONObject().put("roles", user(h).roles));
        routes.put("/user/newCancellation", (p, h) -> {
            Account a = user(h);
            if (a.cancelStatus != 1) {
                a.cancelStatus = 1;
                a.cancelEnd = now() + CANCEL_COOLING;
            }
            return new JSONObject().put("status", a.cancelStatus).put("request_end_time", a.cancelEnd);
        });
        routes.put("/user/cancelCancellation", (p, h) -> {
            Account a = user(h);
            failIf(a.cancelStatus != 1, 1, "账号未申请注销");
            a.cancelStatus = 0;
            a.cancelEnd = 0;
            return obj();
        });

        // orders
        routes.put("/trade/prepay", this::prepay);
        routes.put("/trade/result", (p, h) -> new JSONObject().put("status", order(h, p).status));
        routes.put("/trade/cancel", (p, h) -> {
            Order o = order(h, p);
            failIf(o.status == ORDER_PAID, 1, "订单已支付");
            o.status = ORDER_CANCELLED;
            return obj();
        });
        // role data (RoleApi.upload): type 1 creates the role, 2 (enter game) and 3 (level up) update it
        routes.put("/account/app/uploadRole", (p, h) -> {
            Account a = user(h);
            String roleId = need(p, "roleId");
            failIf(!List.of(1, 2, 3).contains(p.optInt("type")), 1, "上报类型不正确");
            JSONObject role = null;
            for (int i = 0; i < a.roles.length(); i++) {
                if (roleId.equals(a.roles.getJSONObject(i).optString("roleId"))) {
                    role = a.roles.getJSONObject(i);
                }
            }
            if (role == null) {
                role = obj("roleId", roleId);
                a.roles.put(role);
            }
            role.put("name", p.optString("name")).put("level", p.optString("level"))
                    .put("server", p.optString("zoneName", p.optString("zoneId")));
            return obj();
        });
        routes.put("/app/iap/order/create", (p, h) -> {
            Account a = uidAccount(p);
            String product = p.optString("productID");
            failIf(product.isEmpty(), 850, "商品不存在或已下架");
            failIf(p.optString("currency").isEmpty(), 851, "货币不正确");
            double price;
            try {
                price = Double.parseDouble(p.optString("price"));
            } catch (NumberFormatException e) {
                price = 0;
            }
            failIf(!(price > 0), 852, "价格不正确");
            Order o = newOrder(a, 1);
            return new JSONObject().put("data", new JSONObject().put("orderID", o.no)
                    .put("productID", product).put("realProductID", product));
        });

        // review
        routes.put("/review/getFilterSwitch", (p, h) -> {
            App a = app(p.optString("app_id"));
            need(p, "channel");
            return new JSONObject().put("data", new JSONObject().put("open", a.reviewFilter));
        });
        routes.put("/review/submit", (p, h) -> {
            Account a = user(h);
            app(p.optString("app_id"));
            String content = need(p, "content"), role = need(p, "role_id");
            for (JSONObject r : reviews) {
                if (r.optString("uid").equals(a.uid) && r.optString("role_id").equals(role)
                        && r.optString("content").equals(content)) {
                    throw new Fail(133, "已提交过相同的反馈");
                }
            }
            reviews.add(new JSONObject().put("uid", a.uid).put("app_id", p.optString("app_id"))
                    .put("channel", p.optString("channel")).put("content", content).put("role_id", role)
                    .put("server", p.optString("server")));
            return obj();
        });
        // The SDK sends this one without a token: the user is named by uid.
        routes.put("/device/uploadProfile", (p, h) -> {
            app(p.optString("app_id"));
            need(p, "device_id");
            deviceProfiles.add(p);
            return obj();
        });
        routes.put("/comment/app/comment", (p, h) -> {
            Account a = uidAccount(p);
            int star = Integer.parseInt(need(p, "starNum"));
            failIf(star < 1 || star > 5, 1, "评分须为 1 到 5 星");
            comments.add(new JSONObject().put("uid", a.uid).put("starNum", star)
                    .put("shopType", need(p, "shopType")).put("des", p.optString("des")));
            return obj();
        });
    }

    private JSONObject prepay(JSONObject p, Headers h) throws Exception {
        Account a = user(h);
        String appId = p.optString("app_id");
        App app = app(appId);
        failIf(app.config.optInt("is_open_charge") != 1, 106, "未开放支付");
        String goods = p.optString("goods_id"), paySdk = p.optString("pay_sdk"), payType = p.optString("pay_type");
        failIf(goods.isEmpty(), 850, "商品不存在或已下架");
        failIf(p.optInt("goods_num", 0) <= 0, 1, "购买数量不正确");
        failIf(!List.of("WAP", "PAGE", "thirdPay_wechatH5", "NATIVE", "APP").contains(payType), 1, "不支持的支付方式");
        Order o = newOrder(a, p.optInt("goods_num"));
        JSONObject r = new JSONObject().put("out_trade_no", o.no);
        String page = url() + "/pay/page?out_trade_no=" + o.no;
        if (payType.equals("WAP") || payType.equals("PAGE")) {
            r.put("page_redirection_data", page);
        } else if (payType.equals("thirdPay_wechatH5")) {
            r.put("third_pay_method", new JSONObject().put("jump_url", page));
        } else if (payType.equals("NATIVE")) {
            r.put("code_url", "weixin://wxpay/bizpayurl?pr=" + o.no);
        } else if (paySdk.equals("wechat")) {
            // The merchant id and prepay id are made up from the app id and the order number, not
            // issued by WeChat Pay. A real WeChat payment started with them would not go through;
            // only markPaid(...) marks such an order paid.
            String wxAppId = app.config.optString("wechatAppId"), mch = "mch" + appId, prepayId = "wx" + o.no;
            String ts = String.valueOf(now()), nonce = Long.toHexString(random.nextLong());
            String signed = "appid=" + wxAppId + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=" + mch
                    + "&prepayid=" + prepayId + "&timestamp=" + ts + "&key=" + app.key;
            r.put("wechat_app_id", wxAppId).put("merchant_id", mch).put("prepay_id", prepayId)
                    .put("prepay_sign_timestamp", ts).put("prepay_sign_noncestr", nonce)
                    .put("prepay_sign", md5(signed).toUpperCase());
        } else {
            String s = "app_id=" + appId + "&method=alipay.trade.app.pay&out_trade_no=" + o.no
                    + "&goods_id=" + goods + "&goods_num=" + o.num;
            r.put("order_str", s + "&sign=" + md5(s + "&key=" + app.key));
        }
        return r;
    }

    // ------------------------------------------------------------------ helpers

    private static void failIf(boolean condition, int code, String msg) throws Fail {
        if (condition) {
            throw new Fail(code, msg);
        }
    }

    private static JSONObject obj(Object... keysAndValues) {
        JSONObject o = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                o.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return o;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static String need(JSONObject p, String key) throws Fail {
        String v = p.optString(key).trim();
        failIf(v.isEmpty(), 1, "缺少参数 " + key);
        return v;
    }

    private App app(String appId) throws Fail {
        App a = apps.get(appId);
        failIf(a == null, 304, "应用不存在");
        return a;
    }

    private static void social(App a, String name) throws Fail {
        JSONObject s = a.config.optJSONObject("social_app_switch");
        failIf(a.config.optInt("is_open_social") != 1 || s == null || !s.optBoolean(name), 111, "该登录方式未开放");
    }

    private String captchaType(App a, String funcType) {
        for (int i = 0; i < a.funcCaptcha.length(); i++) {
            JSONObject c = a.funcCaptcha.optJSONObject(i);
            if (c != null && funcType.equalsIgnoreCase(c.optString("func_type"))) {
                return c.optString("captcha_type").trim();
            }
        }
        return "";
    }

    private static String nation(String nation) {
        String n = nation == null ? "" : nation.trim().replace("+", "");
        return n.isEmpty() ? "86" : n;
    }

    private static String phone(JSONObject p, String key) throws Fail {
        String phone = p.optString(key).trim();
        failIf(!phone.matches("\\d{5,15}"), 5, "电话号码格式不正确");
        return phone;
    }

    private static String email(JSONObject p) throws Fail {
        String email = p.optString("email").trim().toLowerCase();
        failIf(!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"), 11, "邮箱格式错误");
        return email;
    }

    private static String password(JSONObject p) throws Fail {
        String password = p.optString("password");
        failIf(password.length() < 6 || password.length() > 20, 71, "密码格式不合法");
        return password;
    }

    private JSONObject sendCode(String inbox) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(inbox, new Stamp(code, now() + CODE_LIFETIME));
        return obj();
    }

    /** A right code is used up; expired codes give 22/25, wrong ones 23/26. */
    private void checkCode(String inbox, String code, boolean email) throws Fail {
        Stamp c = codes.get(inbox);
        failIf(c == null || !c.value.equals(code.trim()), email ? 26 : 23, email ? "错误的邮箱验证码" : "错误的短信验证码");
        failIf(c.exp <= now(), email ? 25 : 22, email ? "邮箱验证码过期" : "短信验证码过期");
        codes.remove(inbox);
    }

    private Account newAccount() {
        Account a = new Account();
        a.uid = String.valueOf(nextUid++);
        byUid.put(a.uid, a);
        return a;
    }

    private Account uidAccount(JSONObject p) throws Fail {
        Account a = byUid.get(p.optString("uid"));
        failIf(a == null, 404, "用户不存在");
        return a;
    }

    private Account phoneAccount(String nation, String phone) throws Fail {
        Account a = byPhone.get(nation(nation) + " " + phone);
        failIf(a == null, 20, "账户不存在");
        return a;
    }

    private Account emailAccount(String email, int missingCode) throws Fail {
        Account a = byEmail.get(email);
        failIf(a == null, missingCode, missingCode == 7 ? "官方账号不存在" : "账户不存在");
        return a;
    }

    private static Account checkPassword(Account a, JSONObject p) throws Fail {
        failIf(a.password.isEmpty(), 73, "尚未设置密码");
        failIf(!a.password.equals(p.optString("password")), 21, "密码错误");
        return a;
    }

    private void freePhone(Account a, String nation, String phone) throws Fail {
        failIf(!a.phone.isEmpty(), 60, "账号已绑定手机号");
        failIf(byPhone.containsKey(nation + " " + phone), 49, "该账号已被其他用户绑定");
    }

    private void freeEmail(Account a, String email) throws Fail {
        failIf(!a.email.isEmpty(), 60, "账号已绑定邮箱");
        failIf(byEmail.containsKey(email), 12, "邮箱已被使用");
    }

    private void setPhone(Account a, String nation, String phone) {
        a.nation = nation;
        a.phone = phone;
        byPhone.put(nation + " " + phone, a);
    }

    private void setEmail(Account a, String email) {
        a.email = email;
        byEmail.put(email, a);
    }

    /** A token as the SDK stores it: the JSON text {"token":..,"expired_time":epochSeconds}. */
    private String token(Map<String, Stamp> into, String uid, long lifetime) throws JSONException {
        String t = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        long exp = now() + lifetime;
        into.put(t, new Stamp(uid, exp));
        return new JSONObject().put("token", t).put("expired_time", exp).toString();
    }

    private JSONObject tokens(Account a) throws JSONException {
        return new JSONObject().put("access_token", token(accessTokens, a.uid, ACCESS_LIFETIME))
                .put("refresh_token", token(refreshTokens, a.uid, REFRESH_LIFETIME));
    }

    private JSONObject login(Account a, boolean isNew) throws JSONException {
        return tokens(a).put("user_id", a.uid).put("phone_num", a.phone).put("nation", a.nation).put("is_new", isNew);
    }

    private JSONObject bindReply(Account a) throws JSONException {
        return tokens(a).put("phone_num", a.phone).put("third_party", String.join(",", a.third.keySet()));
    }

    private Account tokenUser(String token) throws Fail {
        Stamp k = token == null || token.isEmpty() ? null : accessTokens.get(token);
        failIf(k == null, 800, "无效的accessToken");
        failIf(k.exp <= now(), 801, "accessToken过期");
        return byUid.get(k.value);
    }

    private Account user(Headers h) throws Fail {
        return tokenUser(h.getFirst("Authorization"));
    }

    private JSONObject thirdSignIn(JSONObject p, String platform, String id) throws Exception {
        social(app(p.optString("use_app_id")), platform);
        failIf(id.trim().isEmpty(), 1, "授权码为空");
        Account a = byThird.get(platform + ":" + id);
        boolean isNew = a == null;
        if (isNew) {
            a = newAccount();
            a.third.put(platform, id);
            byThird.put(platform + ":" + id, a);
        }
        return login(a, isNew);
    }

    private JSONObject bindThird(Headers h, JSONObject p, String platform, String id) throws Exception {
        Account a = user(h);
        if (p != null) {
            app(p.optString("use_app_id"));
        }
        failIf(id.trim().isEmpty(), 1, "授权码为空");
        failIf(a.third.containsKey(platform), 60, "账号已绑定该平台");
        failIf(byThird.containsKey(platform + ":" + id), 49, "该账号已被其他用户绑定");
        a.third.put(platform, id);
        byThird.put(platform + ":" + id, a);
        return bindReply(a);
    }

    /** /auth/checkAccessToken: the fields UserApi.parseUserInfo reads. */
    private JSONObject info(Account a) throws Fail, JSONException {
        return new JSONObject().put("user_id", a.uid).put("is_real", !a.idCard.isEmpty())
                .put("server_time", now()).put("play_time", playTime(a)).put("phone_num", a.phone)
                .put("third_party", String.join(",", a.third.keySet()))
                .put("cancellation", new JSONObject().put("status", a.cancelStatus).put("request_end_time", a.cancelEnd));
    }

    private JSONObject realName(Account a, JSONObject p) throws Fail, JSONException {
        String name = p.optString("real_name").trim(), id = p.optString("id_card").trim().toUpperCase();
        failIf(name.isEmpty(), 1, "姓名不能为空");
        int age = age(id);
        a.realName = name;
        a.idCard = id;
        return new JSONObject().put("age", age).put("server_time", now()).put("play_time", playTime(a));
    }

    /** Age from the birth date in an 18-character ID card number (digits 7 to 14, yyyyMMdd). */
    private static int age(String id) throws Fail {
        try {
            // Only the 18-character pattern and the birth date are checked. The final check
            // character defined by the national ID number standard is not verified, so a number
            // with a wrong check digit is still accepted.
            if (id.matches("\\d{17}[\\dX]")) {
                LocalDate birth = LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
                LocalDate today = LocalDate.now(CHINA);
                if (!birth.isAfter(today)) {
                    return Period.between(birth, today).getYears();
                }
            }
        } catch (RuntimeException ignored) {
            // an impossible date falls through to the failure below
        }
        throw new Fail(1, "身份证号码不正确");
    }

    /**
     * -1 when play time is not limited (adults, and users without real-name data); for minors the
     * end of the allowed hour (20:00-21:00 China time, Friday to Sunday) in epoch seconds, or 0
     * outside it.
     */
    private static long playTime(Account a) throws Fail {
        if (a.idCard.isEmpty() || age(a.idCard) >= 18) {
            return -1;
        }
        ZonedDateTime t = ZonedDateTime.now(CHINA);
        DayOfWeek d = t.getDayOfWeek();
        // Statutory holidays are not counted here, although the national rule for minors also
        // allows the 20:00-21:00 hour on them. On a holiday that is not Friday to Sunday, this
        // stub answers 0 at that hour.
        boolean playDay = d == DayOfWeek.FRIDAY || d == DayOfWeek.SATURDAY || d == DayOfWeek.SUNDAY;
        return playDay && t.getHour() == 20 ? t.withHour(21).withMinute(0).withSecond(0).toEpochSecond() : 0;
    }

    private Order newOrder(Account a, int num) {
        Order o = new Order();
        o.no = String.format("UG%d%06d", now(), nextOrder++);
        o.uid = a.uid;
        o.num = num;
        orders.put(o.no, o);
        lastOutTradeNo = o.no;
        return o;
    }

    private Order order(Headers h, JSONObject p) throws Fail {
        Account a = user(h);
        Order o = orders.get(p.optString("out_trade_no"));
        failIf(o == null || !o.uid.equals(a.uid), 1, "订单不存在");
        return o;
    }

    private static String md5(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                b.append(String.format("%02x", x));
            }
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

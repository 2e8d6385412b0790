package com.galratro.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in of the game vendor's sign-in server, which is not part of this SDK and is not rebuilt.
 * It runs on loopback, answers every endpoint the SDK calls in the SDK's own reply shapes
 * ({"ret":1,"data":...} / {"ret":0,"msg":...}; the red-packet record {"state":1,"data":...}) and
 * keeps accounts, passwords, login tokens, bound phones, real-name data and the SMS codes it
 * "sends" in memory. {@link #lastCode(String)} reads a phone's inbox. Point the SDK at it with
 * System.setProperty("zk.server", server.url()).
 */
public class SignInServer {

    /**
     * An account: a name with a password (phone and WeChat accounts start without one), the phone
     * bound to it and its real name.
     */
    static class Account {
        final String id;
        final String name;
        String password;
        String phone;
        String realName;
        String idCard;
        String nickName;
        final String loginToken = UUID.randomUUID().toString();

        Account(String id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Account> accessTokens = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, String> inbox = new HashMap<>();
    private final Map<String, String> disbindCodes = new HashMap<>();
    private final Map<String, String> wechatUsers = new HashMap<>();
    private final List<String> redPackets = new ArrayList<>();
    private final Random random = new Random();
    private int nextRedPacket;
    private JSONObject initData = new JSONObject();
    private int agreementType = 1;
    private HttpServer server;

    /**
     * Starts on 127.0.0.1 at the given port (0: any free port).
     */
    public SignInServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * The last SMS code sent to the phone, as its inbox would show it; null when none was sent.
     */
    public synchronized String lastCode(String phone) {
        return inbox.get(phone);
    }

    /**
     * A player of WeChat: the code WeChat hands the game for them, and their nickname.
     */
    public synchronized void addWechatUser(String code, String nickName) {
        wechatUsers.put(code, nickName);
    }

    /**
     * A line of the red-packet record, e.g. 138****0001领取了&lt;#FF5A5A&gt;5元&lt;/&gt;.
     */
    public synchronized void addRedPacket(String record) {
        redPackets.add(record);
    }

    /**
     * What the app-init reply holds: h5kf_url, qq (array), and an offered update's tip,
     * download_url and is_force.
     */
    public synchronized void setInitData(JSONObject data) {
        initData = data;
    }

    /**
     * 1 asks the SDK to show the agreement dialog at start.
     */
    public synchronized void setAgreementType(int type) {
        agreementType = type;
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> form = parse(exchange.getRequestURI().getRawQuery());
        form.putAll(parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
        String reply;
        synchronized (this) {
            try {
                reply = route(path, form).toString();
            } catch (Refusal refusal) {
                reply = "{\"ret\":0,\"msg\":" + JSONObject.quote(refusal.getMessage()) + "}";
            } catch (JSONException e) {
                reply = "{\"ret\":0,\"msg\":\"server error\"}";
            }
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /**
     * A refusal with the message the player sees.
     */
    static class Refusal extends Exception {
        Refusal(String message) {
            super(message);
        }
    }

    private Object route(String path, Map<String, String> f) throws Refusal, JSONException {
        switch (path) {
            case "/pilot/appinit/update":
                return ok(initData);
            case "/pilot/appinit/user_agreement":
                return ok(new JSONObject().put("type", agreementType));
            case "/cms/redact/v2/real/record":
                if (redPackets.isEmpty()) {
                    return new JSONObject().put("state", 0);
                }
                return new JSONObject().put("state", 1).put("data", redPackets.get(nextRedPacket++ % redPackets.size()));
            case "/pilot/user/register_info":
                String suggestion;
                do {
                    suggestion = "zk" + (100000 + random.nextInt(900000));
                } while (accounts.containsKey(suggestion));
                return ok(new JSONObject().put("account", suggestion).put("password", randomPassword()));
            case "/pilot/user/register":
                return register(f.get("account"), f.get("password"));
            case "/pilot/user/login":
                return login(f);
            case "/pilot/user/oauth":
                return oauth(f);
            case "/pilot/sms/send":
                if ("forgot_password".equals(f.get("event")) && byPhone(f.get("tel")) == null) {
                    throw new Refusal("该手机号未绑定账号");
                }
                return sendCode(f.get("tel"), f.get("event"));
            case "/pilot/sms/send_auth":
                player(f);
                return sendCode(f.get("tel"), f.get("event"));
            case "/pilot/user/forget_password":
                return newPassword(byPhoneOrRefuse(f.get("tel")), f);
            case "/pilot/user/find_password":
                Account account = player(f);
                if (!f.get("tel").equals(account.phone)) {
                    throw new Refusal("手机号与绑定手机不一致");
                }
                return newPassword(account, f);
            case "/pilot/user/reset_password":
                account = player(f);
                if (account.password == null || !account.password.equals(f.get("password"))) {
                    throw new Refusal("原密码错误");
                }
                account.password = checkPassword(f.get("new_password"));
                return ok(null);
            case "/pilot/user/set_password":
                player(f).password = checkPassword(f.get("password"));
                return ok(null);
            case "/pilot/phone/bind":
                account = player(f);
                checkCode(f.get("tel"), "phone_bind", f.get("code"));
                bind(account, f.get("tel"));
                return ok(null);
            case "/pilot/phone/disbind":
                account = player(f);
                if (!f.get("tel").equals(account.phone)) {
                    throw new Refusal("手机号与绑定手机不一致");
                }
                checkCode(f.get("tel"), "phone_disbind", f.get("code"));
                String discode = UUID.randomUUID().toString();
                disbindCodes.put(account.id, discode);
                return ok(new JSONObject().put("discode", discode));
            case "/pilot/phone/exbind":
                account = player(f);
                if (!f.get("discode").equals(disbindCodes.get(account.id)) || !f.get("old_tel").equals(account.phone)) {
                    throw new Refusal("请先验证原手机号");
                }
                checkCode(f.get("tel"), "phone_bind", f.get("code"));
                bind(account, f.get("tel"));
                disbindCodes.remove(account.id);
                return ok(null);
            case "/pilot/user/center":
                account = player(f);
                JSONObject data = new JSONObject()
                        .put("user_id", account.id)
                        .put("user_name", account.name)
                        .put("is_bind_phone", account.phone != null)
                        .put("phone", account.phone == null ? "" : account.phone)
                        .put("pwd_resetable", account.password == null)
                        .put("is_bind_identity", account.realName != null)
                        .put("is_vip", false);
                if (account.realName != null) {
                    data.put("identity", new JSONObject().put("realname", account.realName).put("idcard", account.idCard));
                }
                return ok(data);
            case "/pilot/user/certify":
                account = player(f);
                if (f.get("name") == null || f.get("name").isEmpty() || f.get("idcard") == null || f.get("idcard").length() != 18) {
                    throw new Refusal("实名信息不合法");
                }
                account.realName = f.get("name");
                account.idCard = f.get("idcard");
                return ok(null);
            default:
                throw new Refusal("unknown endpoint " + path);
        }
    }

    private static JSONObject ok(Object data) throws JSONException {
        return new JSONObject().put("ret", 1).put("data", data == null ? new JSONObject() : data);
    }

    private String randomPassword() {
        String chars = "abcdefghjkmnpqrstuvwxyz23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    private static String checkPassword(String password) throws Refusal {
        if (password == null || !password.matches("[A-Za-z0-9]{6,20}")) {
            throw new Refusal("密码为6-20位字母或数字");
        }
        return password;
    }

    private Object register(String name, String password) throws Refusal, JSONException {
        if (name == null || !name.matches("[A-Za-z0-9]{6,20}")) {
            throw new Refusal("账号为6-20位字母或数字");
        }
        if (accounts.containsKey(name)) {
            throw new Refusal("账号已存在");
        }
        newAccount(name).password = checkPassword(password);
        return ok(null);
    }

    private Account newAccount(String name) {
        Account account = new Account(String.valueOf(10000 + accounts.size()), name);
        accounts.put(name, account);
        return account;
    }

    private Account byPhone(String phone) {
        for (Account account : accounts.values()) {
            if (phone != null && phone.equals(account.phone)) {
                return account;
            }
        }
        return null;
    }

    private Account byPhoneOrRefuse(String phone) throws Refusal {
        Account account = byPhone(phone);
        if (account == null) {
            throw new Refusal("该手机号未绑定账号");
        }
        return account;
    }

    /**
     * The account whose phone this is, made on its first login.
     */
    private Account phoneAccount(String phone) throws Refusal {
        if (phone == null || !phone.matches("1\\d{10}")) {
            throw new Refusal("手机号格式不正确");
        }
        Account account = byPhone(phone);
        if (account == null) {
            account = newAccount(phone);
            account.phone = phone;
        }
        return account;
    }

    private Object login(Map<String, String> f) throws Refusal, JSONException {
        Account account;
        if (f.get("tel") != null) {
            if (f.get("login_token") != null) {
                account = byPhone(f.get("tel"));
                if (account == null || !account.loginToken.equals(f.get("login_token"))) {
                    throw new Refusal("登录已过期，请重新登录");
                }
            } else {
                checkCode(f.get("tel"), "user_login2", f.get("code"));
                account = phoneAccount(f.get("tel"));
            }
        } else {
            account = accounts.get(f.get("account"));
            String password = f.get("password");
            if (account == null || password == null
                    || !(password.equals(account.password) || password.equals(account.loginToken))) {
                throw new Refusal("账号或密码错误");
            }
        }
        return loggedIn(account);
    }

    private Object oauth(Map<String, String> f) throws Refusal, JSONException {
        Account account;
        if ("wechat".equals(f.get("type"))) {
            String nickName = wechatUsers.get(f.get("code"));
            if (nickName == null) {
                throw new Refusal("微信授权失败");
            }
            String name = "wechat_" + Integer.toHexString(f.get("code").hashCode());
            account = accounts.get(name);
            if (account == null) {
                account = newAccount(name);
            }
            account.nickName = nickName;
        } else if ("shanyan".equals(f.get("type"))) {
            String token = f.get("token");
            account = phoneAccount(token == null ? null : token.split("\\.")[0]);
        } else {
            throw new Refusal("不支持的登录方式");
        }
        return loggedIn(account);
    }

    private Object loggedIn(Account account) throws JSONException {
        String accessToken = UUID.randomUUID().toString();
        accessTokens.put(accessToken, account);
        return ok(new JSONObject()
                .put("user_id", account.id)
                .put("user_name", account.name)
                .put("access_token", accessToken)
                .put("login_token", account.loginToken)
                .put("phone", account.phone == null ? "" : account.phone)
                .put("nick_name", account.nickName == null ? "" : account.nickName));
    }

    private Account player(Map<String, String> f) throws Refusal {
        Account account = accessTokens.get(f.get("token"));
        if (account == null) {
            throw new Refusal("登录已过期，请重新登录");
        }
        return account;
    }

    private Object sendCode(String phone, String event) throws Refusal, JSONException {
        if (phone == null || !phone.matches("1\\d{10}")) {
            throw new Refusal("手机号格式不正确");
        }
        String code = String.valueOf(1000 + random.nextInt(9000));
        codes.put(phone + "/" + event, code);
        inbox.put(phone, code);
        return ok(null);
    }

    /**
     * A code is good once, for the phone and the event it was sent for.
     */
    private void checkCode(String phone, String event, String code) throws Refusal {
        if (code == null || !code.equals(codes.get(phone + "/" + event))) {
            throw new Refusal("验证码错误");
        }
        codes.remove(phone + "/" + event);
    }

    private Object newPassword(Account account, Map<String, String> f) throws Refusal, JSONException {
        checkCode(f.get("tel"), "forgot_password", f.get("code"));
        account.password = checkPassword(f.get("new_password"));
        return ok(null);
    }

    private void bind(Account account, String phone) throws Refusal {
        Account owner = byPhone(phone);
        if (owner != null && owner != account) {
            throw new Refusal("该手机号已绑定其他账号");
        }
        account.phone = phone;
    }

    private static Map<String, String> parse(String form) throws UnsupportedEncodingException {
        Map<String, String> map = new HashMap<>();
        if (form == null || form.isEmpty()) {
            return map;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            map.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}

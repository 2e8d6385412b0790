package com.galratro.core.server.account;

import android.content.Context;
import android.text.TextUtils;

import com.galratro.core.common.bean.ServiceInfo;
import com.galratro.core.common.bean.UserInfo;
import com.galratro.core.db.OrderDao;
import com.galratro.core.db.UserDao;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.server.login.LoginResponse;
import com.galratro.core.utils.HttpUtil;
import com.galratro.core.utils.LogUtil;
import com.welrilio.media.util.common.PreferenceUtil;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The account calls of the screens, one server endpoint each. Every request carries the public
 * fields and the sign of ServiceInfo. A reply {"ret":1,"data":...} succeeds and {"ret":0,"msg":...}
 * fails with the server's message; callbacks arrive on OkHttp's threads.
 */
public class AccountManager {
    static final String HOST = "https://napi.vendor.example/pilot/";
    public static final String PHONE_ACCOUNT = "手机登录:";

    /**
     * Turns the reply's data into what the callback gets.
     */
    private interface Reply<T> {
        T parse(Object data) throws JSONException;
    }

    private static final Reply<Object> DATA = new Reply<Object>() {
        @Override
        public Object parse(Object data) {
            return data;
        }
    };

    private <T> void request(String path, Map<String, Object> params, final Reply<T> reply, final UnionCallBack<T> callBack) {
        HttpUtil.getInstance().post(HOST + path, ServiceInfo.putSign(params), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.w(e.toString());
                callBack.onFailure("网络错误～");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String res = response.body().string();
                LogUtil.d(call.request().url().encodedPath() + " response body = " + res);
                T result;
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    if (jsonObject.getInt("ret") != 1) {
                        callBack.onFailure(jsonObject.optString("msg", "服务器太过火爆，请稍后再试～"));
                        return;
                    }
                    result = reply.parse(jsonObject.opt("data"));
                } catch (JSONException e) {
                    callBack.onFailure("服务器太过火爆，请稍后再试～");
                    return;
                }
                callBack.onSuccess(result);
            }
        });
    }

    private static Map<String, Object> params(Object... keysAndValues) {
        Map<String, Object> params = ServiceInfo.getServerPublicParamsV2();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return params;
    }

    /**
     * Logs in by phone and login token, by phone and SMS code, or by account and password, in
     * that order of what userInfo holds. On success the account is remembered in UserDao (a phone
     * login as 手机登录:&lt;tel&gt; with its login token) and becomes "cur".
     */
    public void login(final Context context, UserInfo userInfo, int loginType, UnionCallBack<LoginResponse> callBack) {
        final Map<String, Object> params;
        final String account;
        if (!TextUtils.isEmpty(userInfo.getTelNum())) {
            account = PHONE_ACCOUNT + userInfo.getTelNum();
            params = TextUtils.isEmpty(userInfo.getLoginToken())
                    ? params("tel", userInfo.getTelNum(), "code", userInfo.getVerifyCode())
                    : params("tel", userInfo.getTelNum(), "login_token", userInfo.getLoginToken());
        } else {
            account = userInfo.getUserAccount();
            params = params("account", account, "password", userInfo.getPassword());
        }
        params.put("login_type", loginType);
        final String password = TextUtils.isEmpty(userInfo.getTelNum()) ? userInfo.getPassword() : null;
        request("user/login", params, new Reply<LoginResponse>() {
            @Override
            public LoginResponse parse(Object data) throws JSONException {
                LoginResponse response = new LoginResponse((JSONObject) data, account);
                remember(context, account, password == null ? response.getLogin_token() : password);
                return response;
            }
        }, callBack);
    }

    private static void remember(Context context, String account, String password) {
        UserDao userDao = UserDao.getInstance(context);
        userDao.update(account, password);
        userDao.update(OrderDao.CUR_ACCOUNT, account);
    }

    public void register(UserInfo userInfo, UnionCallBack callBack) {
        request("user/register", params("account", userInfo.getUserAccount(), "password", userInfo.getPassword()), DATA, callBack);
    }

    /**
     * The server's suggestion of a free account and its password for quick register.
     */
    public void getRegisterInfo(UnionCallBack<UserInfo> callBack) {
        request("user/register_info", params(), new Reply<UserInfo>() {
            @Override
            public UserInfo parse(Object data) throws JSONException {
                UserInfo userInfo = new UserInfo();
                userInfo.setUserAccount(((JSONObject) data).getString("account"));
                userInfo.setPassword(((JSONObject) data).getString("password"));
                return userInfo;
            }
        }, callBack);
    }

    /**
     * Sends an SMS code to userInfo's phone for the event it names (user_login2, forgot_password…).
     */
    public void requestVerifyCode(UserInfo userInfo, UnionCallBack callBack) {
        requestVerifyCode(userInfo.getTelNum(), userInfo.getUnionEvent(), callBack);
    }

    public void requestVerifyCode(String tel, String event, UnionCallBack callBack) {
        request("sms/send", params("tel", tel, "event", event), DATA, callBack);
    }

    /**
     * The same for a logged-in player (bind, unbind), with the player's token.
     */
    public void requestVerifyCodeDisBind(UserInfo userInfo, UnionCallBack callBack) {
        request("sms/send_auth", params("tel", userInfo.getTelNum(), "event", userInfo.getUnionEvent(),
                "token", userInfo.getToken()), DATA, callBack);
    }

    /**
     * Sets a new password by a code sent to the bound phone, before login.
     */
    public void forgetPassword(UserInfo userInfo, UnionCallBack callBack) {
        request("user/forget_password", params("tel", userInfo.getTelNum(), "code", userInfo.getVerifyCode(),
                "new_password", userInfo.getNewPassword()), DATA, callBack);
    }

    /**
     * Sets a new password by a code sent to the bound phone, for the logged-in player.
     */
    public void findPassword(UserInfo userInfo, UnionCallBack callBack) {
        request("user/find_password", params("tel", userInfo.getTelNum(), "code", userInfo.getVerifyCode(),
                "new_password", userInfo.getNewPassword(), "token", userInfo.getToken()), DATA, callBack);
    }

    /**
     * Changes the password given the old one.
     */
    public void resetPassword(UserInfo userInfo, UnionCallBack callBack) {
        request("user/reset_password", params("token", userInfo.getToken(), "uid", userInfo.getUid(),
                "account", userInfo.getUserAccount(), "password", userInfo.getPassword(),
                "new_password", userInfo.getNewPassword()), DATA, callBack);
    }

    /**
     * Gives a password to an account that has none (phone and WeChat accounts).
     */
    public void setFirstPassword(String token, String password, UnionCallBack callBack) {
        request("user/set_password", params("token", token, "password", password), DATA, callBack);
    }

    public void bindTel(UserInfo userInfo, UnionCallBack callBack) {
        request("phone/bind", params("token", userInfo.getToken(), "uid", userInfo.getUid(),
                "tel", userInfo.getTelNum(), "code", userInfo.getVerifyCode()), DATA, callBack);
    }

    /**
     * Checks the code sent to the bound phone; the callback gets the unbind code that exBindTel
     * needs.
     */
    public void disBindTel(UserInfo userInfo, UnionCallBack<String> callBack) {
        request("phone/disbind", params("token", userInfo.getToken(), "tel", userInfo.getTelNum(),
                "code", userInfo.getVerifyCode()), new Reply<String>() {
            @Override
            public String parse(Object data) throws JSONException {
                return ((JSONObject) data).getString("discode");
            }
        }, callBack);
    }

    /**
     * Moves the binding from oldPhone to userInfo's phone.
     */
    public void exBindTel(String oldPhone, String discode, UserInfo userInfo, UnionCallBack callBack) {
        request("phone/exbind", params("token", userInfo.getToken(), "old_tel", oldPhone, "discode", discode,
                "tel", userInfo.getTelNum(), "code", userInfo.getVerifyCode()), DATA, callBack);
    }

    /**
     * The user center's account data: is_bind_phone, phone, is_bind_identity, identity,
     * pwd_resetable, user_name, user_id, is_vip.
     */
    public void getUserCenterInfo(String uid, String token, UnionCallBack<JSONObject> callBack) {
        request("user/center", params("uid", uid, "token", token), new Reply<JSONObject>() {
            @Override
            public JSONObject parse(Object data) {
                return (JSONObject) data;
            }
        }, callBack);
    }

    /**
     * Real-name certification with the params' name and idcard.
     */
    public void getUserCertifyInfo(String token, Map<String, Object> params, UnionCallBack callBack) {
        Map<String, Object> all = params("token", token);
        all.putAll(params);
        request("user/certify", all, DATA, callBack);
    }

    /**
     * Logs in through a third party: "wechat" with WeChat's code, "shanyan" with the one-key
     * token. A WeChat account is remembered under the server's name for it (it holds "wechat")
     * with its nickname in the preferences; a one-key login like a phone login.
     */
    public void startOAuth(final Context context, final String type, Map<String, Object> extras, UnionCallBack<LoginResponse> callBack) {
        Map<String, Object> params = params("type", type);
        params.putAll(extras);
        request("user/oauth", params, new Reply<LoginResponse>() {
            @Override
            public LoginResponse parse(Object data) throws JSONException {
                JSONObject json = (JSONObject) data;
                String account = "wechat".equals(type) ? json.getString("user_name") : PHONE_ACCOUNT + json.getString("phone");
                LoginResponse response = new LoginResponse(json, account);
                remember(context, account, response.getLogin_token());
                if ("wechat".equals(type)) {
                    PreferenceUtil.putString(context, account + "nick_name", json.optString("nick_name"));
                }
                return response;
            }
        }, callBack);
    }
}

package com.galratro.core.server.login;

import com.galratro.core.common.bean.UnionUserInfo;

import org.json.JSONObject;

/**
 * The server's login reply: the player it logged in, whose union_user_account is the name the
 * account is remembered under (手机登录:&lt;tel&gt; for a phone login), and the login token.
 */
public class LoginResponse extends UnionUserInfo {
    private final String login_token;

    public LoginResponse(JSONObject data, String account) {
        super(data.optString("access_token"), data.optString("user_id"), account);
        login_token = data.optString("login_token");
    }

    public String getLogin_token() {
        return login_token;
    }
}

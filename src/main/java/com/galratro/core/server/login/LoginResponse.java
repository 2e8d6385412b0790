package com.galratro.core.server.login;

import org.json.JSONObject;

/**
 * The server's login reply; union_user_account is the name the account is remembered under
 * (手机登录:&lt;tel&gt; for a phone login).
 */
public class LoginResponse {
    private final String access_token;
    private final String union_user_id;
    private final String union_user_account;
    private final String login_token;

    public LoginResponse(JSONObject data, String account) {
        access_token = data.optString("access_token");
        union_user_id = data.optString("user_id");
        login_token = data.optString("login_token");
        union_user_account = account;
    }

    public String getAccess_token() {
        return access_token;
    }

    public String getUnion_user_id() {
        return union_user_id;
    }

    public String getUnion_user_account() {
        return union_user_account;
    }

    public String getLogin_token() {
        return login_token;
    }
}

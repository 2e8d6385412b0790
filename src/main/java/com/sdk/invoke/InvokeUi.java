/*
 * Starts the player-facing login and account flows from a Context that every method here casts to
 * Activity. The WeChat path only hands an auth request to the application's shared WeChat API. The
 * one-key path registers its callback on the ThirdLoginManager singleton and then calls login. A
 * successful token goes through AccountManager.startOAuth, and the outcome is forwarded to
 * UnionSDK.sLoginInnerCallback. Every failure falls back to openLoginScreen. The dialog methods
 * show fragment dialogs under fixed tags so other code can find them again.
 */
package com.sdk.invoke;

import android.app.Activity;
import android.content.Context;

import com.galratro.core.UnionApplication;
import com.galratro.core.UnionSDK;
import com.galratro.core.action.UiAction;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.manager.ThirdLoginManager;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.server.login.LoginResponse;
import com.galratro.core.utils.LogUtil;
import com.galratro.ui3.dialog.BindPhoneTip;
import com.galratro.ui3.dialog.CertifyIDTip;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.HashMap;
import java.util.Map;

/**
 * Starts the third-party logins and the account dialogs.
 */
public class InvokeUi {

    /**
     * Asks WeChat for a login code; WeChat answers through the WXEntryActivity.
     */
    public void invokeWechat(Context context) {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "zk_wechat_login";
        // The boolean only says whether the request was handed over; it is logged, and a false
        // value opens no other login path.
        boolean sent = UnionApplication.getAPI().sendReq(req);
        LogUtil.d("wechat auth sent: " + sent);
    }

    /**
     * One-key login: a token logs in through the server; back, failure or an unsupported device
     * opens the login screen instead.
     */
    public void invokePhoneAuth(final Context context) {
        final ThirdLoginManager manager = ThirdLoginManager.getInstance();
        // The callback has to be set before manager.login below, because the result arrives only
        // through it. Only loginResult acts; the other stage callbacks are left empty on purpose.
        manager.setThirdLoginCallBack(new ThirdLoginManager.ThirdLoginCallBack() {
            @Override
            public void initStart() {
            }

            @Override
            public void initResult(int code, String result) {
            }

            @Override
            public void preLoginStart() {
            }

            @Override
            public void preLoginResult(int code, String result) {
            }

            @Override
            public void loginStart() {
            }

            @Override
            public void loginResult(int code, String result) {
                // Any code other than success opens the login screen and does not contact the
                // server.
                if (code != ThirdLoginManager.CODE_LOGIN_SUCCESS) {
                    openLoginScreen(context);
                    return;
                }
                Map<String, Object> extras = new HashMap<>();
                // On success the result string is the one-key token, which the server exchanges
                // under the "shanyan" channel.
                extras.put("token", result);
                new AccountManager().startOAuth(context, "shanyan", extras, new UnionCallBack<LoginResponse>() {
                    @Override
                    public void onSuccess(LoginResponse response) {
                        // A successful server login is only reported; no screen is opened.
                        UnionSDK.sLoginInnerCallback.onSuccess(response);
                    }

                    @Override
                    public void onFailure(String message) {
                        UnionSDK.sLoginInnerCallback.onFailure(message);
                        // A refused token is reported and also reopens the login screen, so the
                        // player can still sign in another way.
                        openLoginScreen(context);
                    }
                });
            }
        });
        manager.login(context);
    }

    /**
     * The callbacks can run off the main thread, so the screen is started through runOnUiThread.
     * The cast throws ClassCastException if the context is not an Activity.
     */
    private static void openLoginScreen(final Context context) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new UiAction().invokeLoginActivityUI(context);
            }
        });
    }

    public void invokeCertifyUI(Context context, String token, String uid, String name, String id, UnionCallBack callBack) {
        CertifyIDTip tip = new CertifyIDTip();
        tip.setContext(context);
        tip.setBaseInfo(token);
        tip.setDismissCallback(callBack);
        // The tag "certify" is the name under which the fragment manager can find this dialog
        // again.
        tip.show(((Activity) context).getFragmentManager(), "certify");
    }

    public void invokeBindPhoneOnly(Context context, String token, String uid) {
        BindPhoneTip tip = new BindPhoneTip();
        tip.setContext(context);
        tip.setBaseInfo(token, uid);
        // The tag "bind_phone" is the name the fragment manager uses for this dialog.
        tip.show(((Activity) context).getFragmentManager(), "bind_phone");
    }
}

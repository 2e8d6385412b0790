/*
 * Handles WeChat SDK callbacks: onCreate and onNewIntent pass the current intent to the API from
 * UnionApplication, which calls back into onResp. On a successful response, the authorization code
 * goes to an OAuth login through AccountManager when the "is_login" preference is false. When that
 * preference is true, the code is broadcast inside the app package as "ZK_callWechatBind". The
 * activity finishes after every response, and onResume closes it if a response has already
 * arrived.
 */
package com.welrilio.fzsg.hbxsdk.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.galratro.core.UnionApplication;
import com.galratro.core.UnionSDK;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.server.login.LoginResponse;
import com.galratro.core.utils.LogUtil;
import com.welrilio.media.util.common.PreferenceUtil;
import com.galratro.core.utils.UiUtil;

import java.util.HashMap;
import java.util.Map;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Set to false once onResp has run; onResume checks it to close the activity when it comes
     * back after a response.
     */
    Boolean isFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnionApplication.getAPI().handleIntent(getIntent(), this);
    }

    @Override
    public void onResp(BaseResp resp) {
        isFirst = false;
        // Every branch only breaks, so non-OK codes simply fall through to finish.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                break;
            default:
                break;
        }
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            // The cast requires a successful response to be a SendAuth response; any other
            // response type would throw ClassCastException here.
            SendAuth.Resp authResp = (SendAuth.Resp) resp;
            String code = authResp.code;
            LogUtil.d("wx_code" + code);
            Map<String, Object> extras = new HashMap<String, Object>();
            extras.put("code", code);
            // 未登录时用授权码登录，已登录时广播给绑定流程
            if (!PreferenceUtil.getBoolean(this, "is_login")) {
                new AccountManager().startOAuth(this, "wechat", extras, new UnionCallBack<LoginResponse>() {
                    @Override
                    public void onSuccess(LoginResponse loginResponse) {
                        // A successful login is handed to the static login callback on UnionSDK,
                        // then a toast is shown.
                        UnionSDK.sLoginInnerCallback.onSuccess(loginResponse);
                        UiUtil.showShortToastOnUiThread(WXEntryActivity.this, "登录成功");
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        UiUtil.showShortToastOnUiThread(WXEntryActivity.this, errorMsg);

                    }
                });
            } else {
                LogUtil.d("ZK_callWechatBind");
                Intent intent = new Intent();
                intent.setAction("ZK_callWechatBind");
                // Setting the package limits delivery to receivers inside this app.
                intent.setPackage(getPackageName());
                intent.putExtra("wechat_code", code);
                sendBroadcast(intent);

            }

        }
        // Runs for every response, whatever its error code; the OAuth callbacks may arrive after
        // this.
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes getIntent return the new one, so the new request is
        // handled and not the old one again.
        setIntent(intent);
        UnionApplication.getAPI().handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume after onCreate keeps the activity open, because no response has arrived
        // yet.
        if (!isFirst) {
            finish();
        }
    }
}

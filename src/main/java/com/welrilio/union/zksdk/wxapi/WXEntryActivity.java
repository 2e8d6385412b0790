/*
 * Receives WeChat SDK callbacks by passing each incoming intent to the shared API's handleIntent
 * with this activity as handler. On a successful auth response the returned code either starts a
 * "wechat" OAuth login, whose result goes to the SDK's inner login callback, or is broadcast for
 * account binding. The choice between the two depends on the stored "is_login" flag. The activity
 * closes after any response, and isFirst makes a later onResume close it too.
 */
package com.welrilio.union.zksdk.wxapi;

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

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{
	Boolean isFirst = true;

	@Override
	public void onReq(BaseReq req) {
		UiUtil.showShortToastOnUiThread(WXEntryActivity.this, "openid = " + req.openId);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UnionApplication.getAPI().handleIntent(getIntent(), this);
	}

	@Override
	public void onResp(BaseResp resp) {
		// Clearing the flag tells onResume that a response was handled, so returning to this page
		// closes it.
		isFirst = false;

		switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				break;
			default:
				break;
		}

		if(resp.errCode == BaseResp.ErrCode.ERR_OK) {
			String code = ((SendAuth.Resp)resp).code;
			LogUtil.d("wx_code");
			Map<String,Object> params = new HashMap<String, Object>();
			params.put("code", code);
			// A stored login flag means the user is already signed in, so the code is used to bind
			// WeChat instead of logging in.
			boolean is_login = PreferenceUtil.getBoolean(WXEntryActivity.this, "is_login");
			if(!is_login) {
				new AccountManager().startOAuth(WXEntryActivity.this, "wechat", params, new UnionCallBack<LoginResponse>() {

					@Override
					public void onSuccess(LoginResponse response) {
						UnionSDK.sLoginInnerCallback.onSuccess(response);
						UiUtil.showShortToastOnUiThread(WXEntryActivity.this, "登录成功");
					}

					@Override
					public void onFailure(String message) {
						UiUtil.showShortToastOnUiThread(WXEntryActivity.this, message);
					}
				});
			}else{
				LogUtil.d("ZK_callWechatBind");
				Intent intent = new Intent();
				intent.setAction("ZK_callWechatBind");
				// Limiting the broadcast to this package keeps the code from reaching receivers in
				// other apps.
				intent.setPackage(getPackageName());
				intent.putExtra("wechat_code",code);
				sendBroadcast(intent);
			}
	    }
		// Finishes on every outcome, including errors and denial; only the success path does any
		// further work.
		finish();
	}


	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Storing the new intent makes getIntent return it, so handleIntent processes the latest
		// response rather than the one from launch.
		setIntent(intent);
        UnionApplication.getAPI().handleIntent(getIntent(), this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		//onResume表示从微信返回，所以关闭当前页
		if(!isFirst){
			finish();
		}
	}



}

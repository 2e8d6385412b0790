package com.galratro.core;

import android.app.Application;

import com.galratro.core.common.bean.SdkInfo;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The host app's Application: registers the game's WeChat app id (game.cfg WX_APPID) with
 * WeChat's SDK.
 */
public class UnionApplication extends Application {
    private static IWXAPI sApi;

    @Override
    public void onCreate() {
        super.onCreate();
        SdkInfo.getInstance().init(this);
        sApi = WXAPIFactory.createWXAPI(this, SdkInfo.getInstance().getWxAppId(), true);
        sApi.registerApp(SdkInfo.getInstance().getWxAppId());
    }

    public static IWXAPI getAPI() {
        return sApi;
    }
}

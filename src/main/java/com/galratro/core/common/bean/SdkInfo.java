package com.galratro.core.common.bean;

import android.content.Context;

import com.galratro.core.utils.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * The host game's settings, read from its assets/game.cfg (key=value lines).
 */
public class SdkInfo {
    public static final String CONFIG_GAME_NAME = "game.cfg";
    private static SdkInfo sInstance;

    private String appId = "";
    private String registerType = "";
    private String unionAnalysisId = "";
    private String mSDKTP = "";
    private String wxAppId = "";

    public static synchronized SdkInfo getInstance() {
        if (sInstance == null) {
            sInstance = new SdkInfo();
        }
        return sInstance;
    }

    /**
     * A missing file or key leaves the value empty, never null.
     */
    public void init(Context context) {
        Properties properties = load(context, CONFIG_GAME_NAME);
        appId = properties.getProperty("APP_ID", "").trim();
        registerType = properties.getProperty("REGISTER_TYPE", "").trim();
        unionAnalysisId = properties.getProperty("ANALYSIS_ID", "").trim();
        mSDKTP = properties.getProperty("SDK_TP", "").trim();
        wxAppId = properties.getProperty("WX_APPID", "").trim();
    }

    /**
     * The key=value lines of the host app's assets file; none when it is missing.
     */
    public static Properties load(Context context, String name) {
        Properties properties = new Properties();
        try (InputStream in = context.getAssets().open(name)) {
            properties.load(new InputStreamReader(in, "UTF-8"));
        } catch (IOException e) {
            LogUtil.w("no " + name + ": " + e);
        }
        return properties;
    }

    public String getAppId() {
        return appId;
    }

    /**
     * "phone" makes the login screen open on phone login.
     */
    public String getRegisterType() {
        return registerType;
    }

    public String getUnionAnalysisId() {
        return unionAnalysisId;
    }

    /**
     * The media channel the game reports to; empty when it reports to none.
     */
    public String getmSDKTP() {
        return mSDKTP;
    }

    public void setmSDKTP(String mSDKTP) {
        this.mSDKTP = mSDKTP;
    }

    public String getWxAppId() {
        return wxAppId;
    }
}

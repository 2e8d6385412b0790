package com.welrilio.media;

import com.galratro.core.common.bean.SdkInfo;
import com.galratro.core.utils.LogUtil;
import com.welrilio.media.bean.MediaPayInfo;

import java.util.Arrays;

/**
 * Stand-in for the bridge to the ad-attribution (media) service, which is not part of this SDK:
 * it only logs each event (tag ZKSDK, "media report ...") with the game's media channel,
 * SdkInfo.getmSDKTP().
 */
public class ZKMeidaManager {
    private static ZKMeidaManager sInstance;

    public static synchronized ZKMeidaManager getSingleInstance() {
        if (sInstance == null) {
            sInstance = new ZKMeidaManager();
        }
        return sInstance;
    }

    /**
     * Reports a register: the way and the account, e.g. {"quick", "zk123456"}.
     */
    public void register(String[] args) {
        report("register " + Arrays.toString(args));
    }

    public void pay(MediaPayInfo payInfo) {
        report("pay " + payInfo);
    }

    private void report(String event) {
        LogUtil.d("media report [" + SdkInfo.getInstance().getmSDKTP() + "] " + event);
    }
}

/*
 * Keeps one value from the app-init reply, set by fill once init's server call succeeds.
 * getH5kf_url returns null before that, or when the reply has no h5kf_url.
 */
package com.galratro.core.common.bean;

import org.json.JSONObject;

/**
 * What the app-init reply tells the screens: the customer-service page.
 */
public class InitInfoBean {
    private static InitInfoBean sInstance;
    private String h5kf_url;

    public static synchronized InitInfoBean getInstance() {
        if (sInstance == null) {
            sInstance = new InitInfoBean();
        }
        return sInstance;
    }

    public void fill(JSONObject data) {
        h5kf_url = data.optString("h5kf_url", null);
    }

    public String getH5kf_url() {
        return h5kf_url;
    }
}

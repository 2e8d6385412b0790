/*
 * Keeps one device id and the host app's first-install time. init must run before either getter;
 * until then they return their initial values.
 */
package com.galratro.core.common.bean;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.welrilio.media.util.common.PreferenceUtil;

import java.util.UUID;

/**
 * This device's id, kept in the preferences, and the time the host app was first installed.
 */
public class DeviceInfo {
    private static DeviceInfo sInstance;
    private String uuid = "";
    private long packageTime;

    public static synchronized DeviceInfo getInstance() {
        if (sInstance == null) {
            sInstance = new DeviceInfo();
        }
        return sInstance;
    }

    public void init(Context context) {
        // A stored id is reused, and a random UUID is created and stored only when none is found.
        // The id therefore stays the same across init calls and app starts for as long as the
        // preferences last.
        uuid = PreferenceUtil.getString(context, "zk_device_uuid");
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            PreferenceUtil.putString(context, "zk_device_uuid", uuid);
        }
        try {
            packageTime = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package info cannot be found, the current time stands in for the install
            // time.
            packageTime = System.currentTimeMillis();
        }
    }

    public String getUUIDDRM() {
        return uuid;
    }

    public long getPackageTime() {
        return packageTime;
    }
}

/*
 * Resets the SDK's statics by reflection before a test. It closes the database helper of a UserDao
 * singleton left from the last test, sets each listed static field to null, and clears the certify
 * tip's denied flag. It then sets the int field instance of three overlay tip classes to zero and
 * drops the zk.server property. A listed class or field that cannot be found fails the test with
 * an AssertionError.
 */
package com.galratro.testing;

import java.lang.reflect.Field;

/**
 * Robolectric keeps static fields from one test to the next, but gives each test a new app; the
 * SDK's singletons would hold the last test's context and data. Clears them before a test.
 */
public final class SdkTestState {
    /**
     * Pairs of class name and static field name, each set to null; UiUtil appears twice with two
     * fields.
     */
    private static final String[][] STATICS = {
            {"com.galratro.core.db.OrderDao", "sInstance"},
            {"com.galratro.core.db.OrderDbManager", "sInstance"},
            {"com.galratro.core.db.UserDao", "sInstance"},
            {"com.welrilio.media.util.common.PreferenceUtil", "sharedPreferences"},
            {"com.galratro.core.usercenter.UserManager", "sInstance"},
            {"com.galratro.core.UnionSDK", "sInstance"},
            {"com.galratro.core.common.bean.SdkInfo", "sInstance"},
            {"com.galratro.core.common.bean.DeviceInfo", "sInstance"},
            {"com.galratro.core.common.bean.InitInfoBean", "sInstance"},
            {"com.galratro.core.manager.SdkServiceInfoManager", "sInstance"},
            {"com.galratro.core.manager.SdkActivityStackManager", "manager"},
            {"com.galratro.core.manager.ThirdLoginManager", "loginManager"},
            {"com.galratro.core.utils.UiUtil", "sGlobalActivity"},
            {"com.galratro.core.utils.UiUtil", "sProgressDialog"},
            {"com.chuanglan.shanyan_sdk.OneKeyLoginManager", "sInstance"},
            {"com.galratro.core.usercenter.widget.FloatViewManager", "floatViewExtraUrl"},
            {"com.galratro.core.UnionSDK", "sCertifyResultCallback"},
    };

    private SdkTestState() {
    }

    public static void reset() {
        try {
            // The old helper is closed before the loop below drops the singleton, so its database
            // is not left open under the next test.
            Field users = Class.forName("com.galratro.core.db.UserDao").getDeclaredField("sInstance");
            users.setAccessible(true);
            if (users.get(null) != null) {
                Field helper = users.getType().getDeclaredField("helper");
                helper.setAccessible(true);
                ((android.database.sqlite.SQLiteOpenHelper) helper.get(users.get(null))).close();
            }
            for (String[] entry : STATICS) {
                Field field = Class.forName(entry[0]).getDeclaredField(entry[1]);
                field.setAccessible(true);
                field.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        com.galratro.ui3.dialog.CertifyIDTip.isDenied = false;
        try {
            // These fields take ints, so they are zeroed with setInt instead of set to null.
            for (String overlay : new String[]{"NotificationTip", "ReportTip", "CommonH5Tip"}) {
                Field instance = Class.forName("com.galratro.ui3.dialog." + overlay).getDeclaredField("instance");
                instance.setAccessible(true);
                instance.setInt(null, 0);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        System.clearProperty("zk.server");
    }
}

/*
 * Decides whether to prompt the user to bind a phone number, using one shared preferences file
 * opened in multi-process mode for every flag. isShouldShowBindPhone measures whole hours since
 * the package time from DeviceInfo, splits them into a day index and an hour within that day, and
 * allows one prompt per day during hours 1 to 4. isPayAndInvokeBindPhone keys its flag by calendar
 * date and also keeps a running count of prompts. Each method reads a flag and then stores false
 * under that key, so a second call on the same day returns false.
 */
package com.galratro.ui3.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.galratro.core.common.bean.DeviceInfo;
import com.galratro.core.utils.LogUtil;

import java.util.Calendar;
import java.util.Locale;

/**
 * Description: 提醒绑定手机号 util类
 */
public class BindPhoneRecordUtil {

    /**
     * Preferences file name used by both methods, so their keys share one store.
     */
    private static final String SP_USER_DATA_RECORD = "sp_user_data_record";
    //首次安装的时间
    private static final String FIRST_INSTALL_TIME = "first_install_time";
    private static final String FIRST_INSTALL_VERSION = "first_install_version";
    private static final String LAST_INSTALL_VERSION = "last_install_version";
    //安装和升级当天最后一次进入的时间
    private static final String INSTALL_AND_UPGRADE_ENTER_TIME = "install_and_upgrade_enter_time";

    //应该绑定手机号
    private static final String SHOULD_BIND_PHONE = "should_bind_phone";
    //首次进入的时间
    private static long sFirstEnterTime;
    //首次安装应用的时间
    private static long sFirstInstallTime;
    //上次安装版本号
    private static int sLastInstallVersion;
    private static boolean sRefresh;

    //获取已安装的时间
    private static int getInstallTime() {
        // Hours are truncated, so 26.5 hours after the package time gives 26.
        return convertMillis2Hour(System.currentTimeMillis() - DeviceInfo.getInstance().getPackageTime());
    }

    /**
     * @return 是否需要弹出绑定手机号提示
     * 每天安装后的第1到第4小时内，每天只提醒一次
     */
    public static Boolean isShouldShowBindPhone(Context context) {
        int installTime = getInstallTime();
        LogUtil.d("已经安装：" + installTime + "小时");
        SharedPreferences sp = context.getSharedPreferences(SP_USER_DATA_RECORD, Context.MODE_MULTI_PROCESS);
        // Example: 26 hours gives hour 2 of day 1, which matches case 2. If the clock is earlier
        // than the package time, the hours are negative, Java's % is negative too, no case matches
        // and the method returns false.
        int shouldShow = installTime % 24;
        switch (shouldShow) {
            case 1:
            case 2:
            case 3:
            case 4:
                int day = installTime / 24;
                // The key carries the day index, such as "should_bind_phone1". It defaults to
                // true, so the first check on a day returns true, and the write below makes later
                // checks that day return false.
                Boolean bindPhone = sp.getBoolean(SHOULD_BIND_PHONE + day, true);
                LogUtil.d("isShouldShowBindPhone:", "" + day);
                sp.edit().putBoolean(SHOULD_BIND_PHONE + day, false).apply();
                return bindPhone;
            case 0:
                // At hour 0 the method reads the key with no day suffix, defaulting to false when
                // it is absent, and does not change it.
                bindPhone = sp.getBoolean(SHOULD_BIND_PHONE, false);
                return bindPhone;
        }
        // Hours 5 to 23 of each day never prompt.
        return false;
    }


    /**
     * @return 每天最多提醒一次，累计最多提醒两次
     */
    public static Boolean isPayAndInvokeBindPhone(Context context) {
        Boolean bindPhone;
        // 获取Calendar对象
        Calendar calendar = Calendar.getInstance();

        // 获取年份
        int year = calendar.get(Calendar.YEAR);
        // 获取月份，Calendar.MONTH从0开始，因此需要+1
        int month = calendar.get(Calendar.MONTH) + 1;
        // 获取日期
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // Year, month and day are joined with a two-digit month and day, so each date has its own
        // suffix: month 3 and day 5 end in "0305".
        StringBuilder sb = new StringBuilder();
        sb.append(year);
        sb.append(String.format(Locale.US, "%02d", month));
        sb.append(String.format(Locale.US, "%02d", day));

        SharedPreferences sp = context.getSharedPreferences(SP_USER_DATA_RECORD, Context.MODE_MULTI_PROCESS);
        // The counter starts at 1 when absent and rises only on a day whose flag was still true.
        // The values go 1 to 2 to 3, and 3 fails the check below, so at most two days ever return
        // true.
        int isNeedInvoke = sp.getInt("should_bind_phone_isPayAndInvokeBindPhone", 1);
        bindPhone = sp.getBoolean(SHOULD_BIND_PHONE + sb.toString(), true);
        if (isNeedInvoke < 3) {
            // Today's flag is marked used before returning, whether or not it was still set.
            sp.edit().putBoolean(SHOULD_BIND_PHONE + sb.toString(), false).apply();
            if (bindPhone) {
                sp.edit().putInt("should_bind_phone_isPayAndInvokeBindPhone", ++isNeedInvoke).apply();
            }
            return bindPhone;
        }
        return false;
    }

    /**
     * 毫秒时间戳转成小时
     *
     * @param millis 毫秒
     * @return 小时
     */
    private static int convertMillis2Hour(long millis) {
        // Integer division drops any partial hour.
        long hours = millis / (1000 * 60 * 60);
        LogUtil.d("convertMillis2Hour:" + millis);
        return (int) hours;
    }

}

/*
 * Tests small public utilities one at a time, sharing only the host activity and the answers list,
 * which records each permission callback as "name granted|denied code". The pieces covered are the
 * per-stage permission holders and the two bind-phone prompt rules in BindPhoneRecordUtil. The
 * prompt rules depend on install time and stored counts. The tests also cover the activity stack,
 * the fixed sizes of a few custom views, and PreferenceUtil's set helpers.
 */
package com.welrilio.union.res;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.galratro.core.common.bean.DeviceInfo;
import com.galratro.core.manager.SdkActivityStackManager;
import com.galratro.core.permission.ZKPermissionManager;
import com.galratro.testing.SdkScreenTest;
import com.galratro.ui3.util.BindPhoneRecordUtil;
import com.galratro.ui3.util.ViewStateUtil;
import com.welrilio.library.imgsel.widget.SquareRelativeLayout;
import com.welrilio.media.util.common.PreferenceUtil;
import com.welrilio.permission.AbsPermissionListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The SDK's smaller public pieces.
 */
public class PublicPiecesTest extends SdkScreenTest {

    private final List<String> answers = new ArrayList<>();

    /**
     * Builds a listener that logs its name, the outcome and the request code into answers, so the
     * order of callbacks can be checked as one list.
     */
    private AbsPermissionListener listener(final String name) {
        return new AbsPermissionListener() {
            @Override
            public void onGrantedPermission(int requestCode, String permission) {
                answers.add(name + " granted " + requestCode);
            }

            @Override
            public void onDeniedPermission(int requestCode, String permission) {
                answers.add(name + " denied " + requestCode);
            }
        };
    }

    @Test
    public void permissionsAreKeptPerStageWithTheApplicationsAsFallback() {
        ZKPermissionManager manager = ZKPermissionManager.getSingleInstance();
        manager.createPermission("application", host, listener("app"));
        manager.createPermission("login", host, listener("login"));

        // "pay" was never created, so it falls back to the application stage's holder, the very
        // same object.
        assertSame(manager.getPermission("application"), manager.getPermission("pay"));
        manager.getPermission("pay").request(1, Manifest.permission.READ_EXTERNAL_STORAGE);
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(host).getLastRequestedPermission().requestedPermissions[0]);
        // -1 is the platform's denied result, so the app listener records "denied 1".
        manager.getPermission("pay").onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{-1});

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // With the permission already granted, the login request answers at once, with no result
        // round trip.
        manager.getPermission("login").request(2, Manifest.permission.READ_EXTERNAL_STORAGE);
        assertEquals(Arrays.asList("app denied 1", "login granted 2"), answers);
    }

    private void installedHoursAgo(double hours) throws Exception {
        // The install time moves back by hours times 3,600,000 ms, e.g. 26.5 h gives 95,400,000
        // ms, and DeviceInfo is initialised after the new time is in place.
        shadowOf(host.getPackageManager()).getInternalMutablePackageInfo(host.getPackageName()).firstInstallTime =
                System.currentTimeMillis() - (long) (hours * 3600 * 1000);
        DeviceInfo.getInstance().init(host);
    }

    @Test
    public void theBindPhonePromptComesInHoursOneToFourOncePerDay() throws Exception {
        // 26.5 and 50.5 hours both sit 2.5 hours into a day since install and show the prompt,
        // while a second check at the same age is refused. 5.5 and 0.5 hours are refused.
        installedHoursAgo(26.5);
        assertTrue(BindPhoneRecordUtil.isShouldShowBindPhone(host));
        assertFalse(BindPhoneRecordUtil.isShouldShowBindPhone(host));
        installedHoursAgo(50.5);
        assertTrue(BindPhoneRecordUtil.isShouldShowBindPhone(host));
        installedHoursAgo(5.5);
        assertFalse(BindPhoneRecordUtil.isShouldShowBindPhone(host));
        installedHoursAgo(0.5);
        assertFalse(BindPhoneRecordUtil.isShouldShowBindPhone(host));
    }

    @Test
    public void thePayPromptComesOnceADayAndTwiceInAll() {
        assertTrue(BindPhoneRecordUtil.isPayAndInvokeBindPhone(host));
        assertFalse(BindPhoneRecordUtil.isPayAndInvokeBindPhone(host));

        SharedPreferences record = host.getSharedPreferences("sp_user_data_record", Context.MODE_PRIVATE);
        int count = record.getInt("should_bind_phone_isPayAndInvokeBindPhone", 0);
        // Clearing everything except the counter removes the day's record, so the prompt shows
        // again; a counter of 3 then blocks it.
        record.edit().clear().putInt("should_bind_phone_isPayAndInvokeBindPhone", count).commit();
        assertTrue(BindPhoneRecordUtil.isPayAndInvokeBindPhone(host));
        record.edit().clear().putInt("should_bind_phone_isPayAndInvokeBindPhone", 3).commit();
        assertFalse(BindPhoneRecordUtil.isPayAndInvokeBindPhone(host));
    }

    @Test
    public void theScreenStackPopsTheNewestFirst() {
        SdkActivityStackManager stack = SdkActivityStackManager.getInstance();
        Activity other = Robolectric.buildActivity(Activity.class).get();
        stack.pushActivity(host);
        stack.pushActivity(other);
        // Pops come newest first, and popping an empty stack yields null.
        assertSame(other, stack.popActivity().get());
        assertSame(host, stack.popActivity().get());
        assertNull(stack.popActivity());
    }

    @Test
    public void theViewsKeepTheirShapes() {
        EditText code = new VerifyCodeView(host);
        code.setText("123456");
        // VerifyCodeView keeps at most four characters, so "123456" becomes "1234".
        assertEquals("1234", code.getText().toString());

        SquareRelativeLayout square = new SquareRelativeLayout(host);
        square.measure(View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        // SquareRelativeLayout takes its height from its width, so a 120 by 40 spec measures 120
        // tall.
        assertEquals(120, square.getMeasuredHeight());

        BaseLinearlayout half = new BaseLinearlayout(host);
        half.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        // BaseLinearlayout ignores the 300 height spec and measures half the display height.
        assertEquals(host.getWindowManager().getDefaultDisplay().getHeight() / 2, half.getMeasuredHeight());

        Button button = new Button(host);
        ViewStateUtil.setButtonColor(button, ViewStateUtil.themeColorGreen);
        assertEquals(Color.parseColor("#50c5f0"), button.getCurrentTextColor());
        // A null view passed to setTextColor must not throw.
        ViewStateUtil.setTextColor(null, ViewStateUtil.themeColorGray);
    }

    @Test
    public void aStoredSetGrowsAndShrinksWithoutTouchingTheReturnedCopy() {
        PreferenceUtil.putSet(host, "servers", "s1", true);
        PreferenceUtil.putSet(host, "servers", "s2", true);
        java.util.Set<String> before = PreferenceUtil.getSet(host, "servers");
        // The set read before the removal keeps both entries, so getSet returns a separate copy;
        // removing from a missing key leaves the key missing, and it reads back as null.
        PreferenceUtil.putSet(host, "servers", "s1", false);
        PreferenceUtil.putSet(host, "missing", "s1", false);

        assertEquals(new LinkedHashSet<>(Arrays.asList("s1", "s2")), before);
        assertEquals(new LinkedHashSet<>(Arrays.asList("s2")), PreferenceUtil.getSet(host, "servers"));
        assertNull(PreferenceUtil.getSet(host, "missing"));
    }
}

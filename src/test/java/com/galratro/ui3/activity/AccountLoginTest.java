/*
 * Tests the account login screen and its quick-register page. Each test calls the game's login to
 * open the SDK's first screen, fills views found by name, taps login and waits for the result in
 * logins. Results are checked against that value, the latest toast and UserDao's remembered data.
 * There "cur" names the current account and an unknown key reads as empty.
 */
package com.galratro.ui3.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.galratro.core.common.bean.SdkInfo;
import com.galratro.core.db.UserDao;
import com.galratro.core.server.login.LoginResponse;
import com.galratro.testing.SdkScreenTest;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class AccountLoginTest extends SdkScreenTest {

    /**
     * Fills account and password on the given screen and taps login in one step.
     */
    private static void type(Activity screen, String account, String password) {
        ((EditText) view(screen, "zk_new_main_edt_account")).setText(account);
        ((EditText) view(screen, "zk_new_main_edt_pwd")).setText(password);
        view(screen, "zk_new_main_tv_account_login").performClick();
    }

    @Test
    public void logsInWithAccountAndPassword() throws Exception {
        registerOnServer("player01", "secret01");
        Activity screen = login();
        assertEquals("登录", text(screen, "zk_new_main_tv_account_login"));

        type(screen, "player01", "secret01");
        waitForLogin();

        assertEquals("player01", ((LoginResponse) logins.get(0)).getUnion_user_account());
        assertEquals("登录成功～", ShadowToast.getTextOfLatestToast());
        // The password is remembered under the account name.
        assertEquals("secret01", UserDao.getInstance(screen).findPassword("player01"));
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() throws Exception {
        registerOnServer("player01", "secret01");
        Activity screen = login();

        type(screen, "player01", "wrong01");
        waitForLogin();

        assertEquals("failure: 账号或密码错误", logins.get(0));
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        // A failed login sets no current account.
        assertEquals("", UserDao.getInstance(screen).findPassword("cur"));
    }

    /**
     * Reads a field declared on the object's own class, not its superclasses.
     */
    private static <T> T field(Object owner, String name) throws Exception {
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        @SuppressWarnings("unchecked") T value = (T) field.get(owner);
        return value;
    }

    @Test
    public void quickRegisterFillsTheServersSuggestionThenRegistersAndLogsIn() throws Exception {
        final Activity screen = login();
        // the activity takes the quick-register page out of the container at start; it keeps it
        final View quick = field(screen, "zk_new_main_quick_login_layout");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for the server's suggested account to be filled in.
                return ((EditText) view(quick, "zk_new_main_edt_account")).length() > 0;
            }
        });
        String account = ((EditText) view(quick, "zk_new_main_edt_account")).getText().toString();
        // The suggestion is zk followed by six digits.
        assertTrue(account, account.matches("zk\\d{6}"));

        view(quick, "zk_new_main_tv_account_login").performClick();
        waitForLogin();

        assertEquals(account, ((LoginResponse) logins.get(0)).getUnion_user_account());
        assertTrue(((android.widget.CheckBox) view(quick, "zk_new_main_cb_quick_protocol")).isChecked());
        // The registered account becomes the current one.
        assertEquals(account, UserDao.getInstance(screen).findPassword("cur"));
    }

    @Test
    public void quickRegisterSendsAPhoneNumberToThePhonePage() throws Exception {
        Activity screen = login();
        View quick = field(screen, "zk_new_main_quick_login_layout");
        ((EditText) view(quick, "zk_new_main_edt_account")).setText("13800000001");

        view(quick, "zk_new_main_tv_account_login").performClick();

        // The phone check runs on the tap without a server call: no wait is needed, the number
        // moves to the phone page, and no login result arrives.
        assertEquals("手机号无需注册，可直接手机登录", ShadowToast.getTextOfLatestToast());
        assertEquals("13800000001", text(screen, "zk_new_main_edt_phone"));
        assertTrue(logins.isEmpty());
    }

    /**
     * True when any ZKSDK log line starts with the prefix.
     */
    private static boolean logged(String start) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ZKSDK")) {
            if (item.msg.startsWith(start)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theMediaTestAccountReportsARegisterAndLaterAPayInsteadOfLoggingIn() {
        // Set before login so the screen reports to this media type.
        SdkInfo.getInstance().setmSDKTP("toutiao");
        Activity screen = login();
        type(screen, "######000001", "######000001");
        idleFor(0);

        // The register report shows at once in place of a login.
        assertEquals("注册模拟上报成功==当前媒体:toutiao", ShadowToast.getTextOfLatestToast());
        assertTrue(logged("media report [toutiao] register [test, test]"));
        assertFalse(logged("media report [toutiao] pay"));
        // The pay report comes only once the main looper's clock has moved on 30 seconds.
        idleFor(30);
        assertTrue(logged("media report [toutiao] pay MediaPayInfo{order_no='temp_123456789'"));
        assertTrue(logins.isEmpty());
    }
}

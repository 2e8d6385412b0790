/*
 * Drives the remembered-account screens from storage to a finished login. Accounts are saved
 * through UserDao, and the "cur" entry picks which saved account login() shows on the auto-login
 * screen. The is_auto_login preference can send the flow to the login container instead. Idling
 * moves the countdown along until a login result lands in logins. A tap on the switch icon opens
 * the history list, which shows rows newest first and logs in the tapped account. The tests that
 * call login() store their accounts before it, because the first screen depends on what is stored
 * at that moment.
 */
package com.galratro.ui3.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.galratro.core.db.UserDao;
import com.galratro.core.server.login.LoginResponse;
import com.galratro.testing.SdkScreenTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * Auto login of the remembered account, and the list of remembered accounts.
 */
public class RememberedAccountsTest extends SdkScreenTest {

    @Test
    public void theRememberedAccountLogsInByItselfAfterThreeSeconds() throws Exception {
        // The account must exist on the server for the final login to succeed; the back test and
        // the failure test leave it unregistered.
        registerOnServer("player01", "secret01");
        UserDao.getInstance(host).update("player01", "secret01");
        UserDao.getInstance(host).update("cur", "player01");

        Activity screen = login();
        assertTrue(screen instanceof AutoLoginActivity);
        assertEquals("player01 正在登录…", text(screen, "zk_new_main_tv_auto_login_tip_top"));

        // Two of the three seconds in, the tip has turned to the welcome text and the switch icon
        // is hidden, yet no login has been sent; the next one-second idle is what triggers it.
        idleFor(2);
        assertEquals("player01 ,欢迎回来", text(screen, "zk_new_main_tv_auto_login_tip_top"));
        assertEquals(View.GONE, view(screen, "zk_new_main_iv_auto_login_switch").getVisibility());
        assertTrue(logins.isEmpty());
        idleFor(1);
        waitForLogin();

        // The login result carries the account name, and the auto-login screen finishes itself
        // once the login is done.
        assertEquals("player01", ((LoginResponse) logins.get(0)).getUnion_user_account());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void backBeforeTheWelcomeLogsNobodyIn() throws Exception {
        UserDao.getInstance(host).update("player01", "secret01");
        UserDao.getInstance(host).update("cur", "player01");

        Activity screen = login();
        // Back during the countdown cancels it: even after the full three seconds the tip keeps
        // its first text and logins stays empty.
        screen.onBackPressed();
        idleFor(3);

        assertEquals("player01 正在登录…", text(screen, "zk_new_main_tv_auto_login_tip_top"));
        assertTrue(logins.isEmpty());
    }

    @Test
    public void theAutoLoginSwitchOffOpensTheLoginScreen() throws Exception {
        UserDao.getInstance(host).update("cur", "player01");
        // With is_auto_login false in the "user" preferences, the stored current account is
        // ignored and the login container opens.
        host.getSharedPreferences("user", 0).edit().putBoolean("is_auto_login", false).commit();

        assertTrue(login() instanceof ViewCommonContainerActivity);
    }

    @Test
    public void aFailedAutoLoginReturnsToThePhonePageWithThePhone() throws Exception {
        // The phone account is stored with a prefix before the number, and the tip masks the
        // middle digits: 13800000001 shows as 138****0001, keeping the first three and last four
        // digits.
        UserDao.getInstance(host).update("手机登录:13800000001", "expired-token");
        UserDao.getInstance(host).update("cur", "手机登录:13800000001");

        Activity screen = login();
        assertEquals("138****0001 正在登录…", text(screen, "zk_new_main_tv_auto_login_tip_top"));
        idleFor(3);
        // The failure toast arrives asynchronously, so the test polls until one is shown before it
        // checks the text.
        waitUntil(new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });

        assertEquals("登录已过期，请重新登录", ShadowToast.getTextOfLatestToast());
        assertTrue(logins.isEmpty());
        Activity back = openNext();
        assertTrue(back instanceof ViewCommonContainerActivity);
        // Back on the phone page, the full unmasked number is prefilled and the history back
        // button is visible.
        assertEquals("13800000001", text(back, "zk_new_main_edt_phone"));
        assertEquals(View.VISIBLE, view(back, "zk_new_btn_history_back").getVisibility());
    }

    @Test
    public void theSwitchButtonListsTheAccountsNewestFirstAndATapLogsIn() throws Exception {
        registerOnServer("player01", "secret01");
        UserDao dao = UserDao.getInstance(host);
        dao.update("player01", "secret01");
        // Sleeping more than a second puts the phone account's save time after player01's, so the
        // phone account must come first in the list.
        Thread.sleep(1100);
        dao.update("手机登录:13800000001", "token");
        dao.update("cur", "player01");

        Activity auto = login();
        view(auto, "zk_new_main_iv_auto_login_switch").performClick();
        Activity list = openNext();
        assertTrue(list instanceof HistoryAccountActivity);
        ListView accounts = view(list, "zk_new_main_lv_history_account");
        // ListView creates its child rows only during layout, so measuring and laying out at
        // 600x600 is what makes getChildAt return rows.
        accounts.measure(0, 0);
        accounts.layout(0, 0, 600, 600);
        assertEquals(2, accounts.getCount());
        assertEquals("138****0001", text(accounts.getChildAt(0), "zk_new_main_tv_history_account_name"));
        assertEquals("player01", text(accounts.getChildAt(1), "zk_new_main_tv_history_account_name"));
        String time = text(accounts.getChildAt(1), "zk_new_main_tv_history_account_time");
        assertTrue(time.startsWith("上次登录：20"));
        // Binding row 0's view again for position 1 checks that the adapter resets a reused view:
        // the time text must become player01's, and the icon must no longer be the phone row's
        // drawable.
        View phoneRow = accounts.getAdapter().getView(0, null, accounts);
        Drawable phoneIcon = ((ImageView) view(phoneRow, "zk_new_main_iv_icon")).getDrawable();
        View recycled = accounts.getAdapter().getView(1, phoneRow, accounts);
        assertEquals(time, text(recycled, "zk_new_main_tv_history_account_time"));
        assertNotSame(phoneIcon, ((ImageView) view(recycled, "zk_new_main_iv_icon")).getDrawable());

        // Position 1 is player01, the older account; tapping it logs that account in and finishes
        // both the auto-login screen and the list.
        accounts.performItemClick(accounts.getChildAt(1), 1, 1);
        idleFor(3);
        waitForLogin();
        assertEquals("player01", ((LoginResponse) logins.get(0)).getUnion_user_account());
        assertTrue(auto.isFinishing() && list.isFinishing());
    }

    @Test
    public void theListsExitLinkOpensThePhonePage() {
        UserDao.getInstance(host).update("player01", "secret01");
        Activity list = openNextAfter(new Runnable() {
            @Override
            public void run() {
                // invokeHistoryUI opens the list directly, without the auto-login screen before
                // it.
                new com.galratro.core.action.UiAction().invokeHistoryUI(host);
            }
        });

        view(list, "zk_new_tv_history_account").performClick();

        Activity back = openNext();
        assertTrue(back instanceof ViewCommonContainerActivity);
        assertTrue(list.isFinishing());
    }

    /**
     * Runs the starter, then returns the activity it opened by way of openNext.
     */
    private static Activity openNextAfter(Runnable start) {
        start.run();
        return openNext();
    }

    private static String text(View root, String id) {
        return ((android.widget.TextView) view(root, id)).getText().toString();
    }
}

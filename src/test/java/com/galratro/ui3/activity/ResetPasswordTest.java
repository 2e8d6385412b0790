/*
 * Before each test, creates a phone account by requesting a code and logging in with it. The tests
 * then set a new password from two places: the reset screen reached from the login screen, and the
 * ResetPwdTip dialog. Both go through fillAndConfirm, which asks the server for a fresh code,
 * enters it with the new password and waits for the success toast. loginWithTheNewPassword then
 * proves the change by logging in with the phone number as the account name. logins is cleared
 * after setup, so each test sees only its own login.
 */
package com.galratro.ui3.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.galratro.core.action.UiAction;
import com.galratro.core.common.bean.UserInfo;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.server.login.LoginResponse;
import com.galratro.testing.SdkScreenTest;
import com.galratro.ui3.dialog.ResetPwdTip;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * A phone account (made by its first phone login) gets a new password by a code sent to it.
 */
public class ResetPasswordTest extends SdkScreenTest {
    private static final String PHONE = "13800000001";

    @Before
    public void phoneAccount() throws Exception {
        List<Object> sent = new ArrayList<>();
        // The first phone login needs a code, so the test asks for one and waits until the server
        // has recorded it.
        new AccountManager().requestVerifyCode(PHONE, "user_login2", collect(sent));
        waitUntil(() -> server.lastCode(PHONE) != null);
        UserInfo userInfo = new UserInfo();
        userInfo.setTelNum(PHONE);
        userInfo.setVerifyCode(server.lastCode(PHONE));
        new AccountManager().login(host, userInfo, 1, collect(logins));
        waitForLogin();
        logins.clear();
    }

    private void fillAndConfirm(View form) throws Exception {
        fillAndConfirm(form, false);
    }

    private void fillAndConfirm(View form, boolean closeAtOnce) throws Exception {
        ((EditText) view(form, "zk_new_main_edt_reset_phone")).setText(PHONE);
        // Setup already left a code for this phone; waiting until lastCode differs from it makes
        // sure the code typed next is the one this form requested.
        String before = server.lastCode(PHONE);
        view(form, "zk_new_main_tv_reset_code").performClick();
        waitUntil(() -> !server.lastCode(PHONE).equals(before));
        ((EditText) view(form, "zk_new_main_edt_reset_code")).setText(server.lastCode(PHONE));
        ((EditText) view(form, "zk_new_main_edt_reset_pwd")).setText("newpass01");
        // the server answers only after the dialog has gone, when it closes at once
        synchronized (server) {
            view(form, "zk_new_main_tv_reset_account").performClick();
            // Closing inside the lock dismisses the dialog while the reset request is still
            // unanswered, and idleFor(0) runs the dismissal before the lock is released.
            if (closeAtOnce) {
                view(form, "zk_new_main_iv_reset_close").performClick();
                idleFor(0);
            }
        }
        waitUntil(() -> "修改成功,请重新登录".equals(ShadowToast.getTextOfLatestToast()));
    }

    private void loginWithTheNewPassword() throws Exception {
        UserInfo userInfo = new UserInfo();
        userInfo.setUserAccount(PHONE);
        userInfo.setPassword("newpass01");
        new AccountManager().login(host, userInfo, 1, collect(logins));
        waitForLogin();
        assertEquals(PHONE, ((LoginResponse) logins.get(0)).getUnion_user_account());
    }

    @Test
    public void theResetScreenOfTheLoginScreenSetsANewPassword() throws Exception {
        new UiAction().invokeLoginActivityUI(host);
        Activity screen = openNext();
        view(screen, "zk_new_main_iv_pwd_reset").performClick();
        Activity reset = openNext();
        assertTrue(reset instanceof ResetPwdActivity);

        fillAndConfirm(reset.getWindow().getDecorView());

        waitUntil(reset::isFinishing);
        loginWithTheNewPassword();
    }

    private void resetInTheDialog(boolean closeAtOnce) throws Exception {
        final List<String> changed = new ArrayList<>();
        ResetPwdTip tip = new ResetPwdTip();
        tip.setContext(host);
        // The listener receives the phone number once the reset succeeds; the closed-dialog case
        // checks that it still fires after the dialog is gone.
        tip.setListener(changed::add);
        tip.show(host.getFragmentManager(), "reset");
        idleFor(0);

        fillAndConfirm(tip.getView(), closeAtOnce);
        waitUntil(() -> !changed.isEmpty());

        assertEquals(PHONE, changed.get(0));
        loginWithTheNewPassword();
    }

    @Test
    public void theResetDialogHandsThePhoneToItsListener() throws Exception {
        resetInTheDialog(false);
    }

    @Test
    public void theResetDialogClosedDuringTheRequestStillHandsOnThePhone() throws Exception {
        resetInTheDialog(true);
    }

    @Test
    public void anUnknownPhoneGetsNoCode() throws Exception {
        new UiAction().invokeLoginActivityUI(host);
        Activity screen = openNext();
        view(screen, "zk_new_main_iv_pwd_reset").performClick();
        Activity reset = openNext();
        ((EditText) view(reset, "zk_new_main_edt_reset_phone")).setText("13900000009");
        view(reset, "zk_new_main_tv_reset_code").performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("该手机号未绑定账号", ShadowToast.getTextOfLatestToast());
        assertEquals("获取验证码", text(reset, "zk_new_main_tv_reset_code"));
    }
}

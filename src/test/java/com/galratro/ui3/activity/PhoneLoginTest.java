/*
 * Tests phone login on the SDK's container screen. Asking for a code starts a countdown and
 * disables the code button. Typing in the server's code then logs in without a tap. The login
 * button checks the phone field first, and after a wrong code it clears the code field.
 */
package com.galratro.ui3.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.galratro.core.db.UserDao;
import com.galratro.core.server.login.LoginResponse;
import com.galratro.testing.SdkScreenTest;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PhoneLoginTest extends SdkScreenTest {

    @Test
    public void logsInByPhoneOnTheFourthDigitOfTheCode() throws Exception {
        final Activity screen = login();
        assertTrue(screen instanceof ViewCommonContainerActivity);
        // Switches the container to the phone login page.
        view(screen, "zk_new_btn_phone_login").performClick();
        ((EditText) view(screen, "zk_new_main_edt_phone")).setText("13800000001");

        view(screen, "zk_new_tv_phone_code").performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The button reads 重新获取( once the countdown starts.
                return text(screen, "zk_new_tv_phone_code").startsWith("重新获取(");
            }
        });
        assertTrue(!view(screen, "zk_new_tv_phone_code").isEnabled());

        ((EditText) view(screen, "zk_new_input_phone_code")).setText(server.lastCode("13800000001"));
        waitForLogin();

        // A phone account is named 手机登录: plus the number and becomes the current account.
        assertEquals("手机登录:13800000001", ((LoginResponse) logins.get(0)).getUnion_user_account());
        assertEquals("手机登录:13800000001", UserDao.getInstance(screen).findPassword("cur"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theLoginButtonAsksForThePhoneFirstAndShowsAWrongCode() throws Exception {
        final Activity screen = login();
        view(screen, "zk_new_main_tv_phone_login").performClick();
        // An empty phone is refused at the tap, before any request, so the toast is already there.
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());

        ((EditText) view(screen, "zk_new_main_edt_phone")).setText("13800000001");
        final TextView code = view(screen, "zk_new_input_phone_code");
        // A two-digit code is sent by the login button, and the server rejects it.
        code.setText("12");
        view(screen, "zk_new_main_tv_phone_login").performClick();
        waitForLogin();

        assertEquals("failure: 验证码错误", logins.get(0));
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertEquals("", code.getText().toString());
    }
}

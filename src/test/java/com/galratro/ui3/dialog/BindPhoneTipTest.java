/*
 * Logs player01 in before each test and points the user center at the test server, then drives
 * BindPhoneTip. bind() walks the form: the send button turns clickable only for a full 11-digit
 * number, sending reveals the code field, and entering the server's code alone completes the bind
 * and removes the dialog. The two tests differ in how the dialog is opened, which decides whether
 * certification or the user center follows.
 */
package com.galratro.ui3.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.galratro.core.usercenter.UserManager;
import com.galratro.core.usercenter.widget.FloatViewManager;
import com.galratro.testing.SdkScreenTest;
import com.sdk.invoke.InvokeUi;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * BindPhoneTip: binds a phone, then goes on to real-name certification or back to the user
 * center.
 */
public class BindPhoneTipTest extends SdkScreenTest {
    private static final String PHONE = "13900000001";

    @Before
    public void player() throws Exception {
        registerOnServer("player01", "secret01");
        com.galratro.core.common.bean.UserInfo userInfo = new com.galratro.core.common.bean.UserInfo();
        userInfo.setUserAccount("player01");
        userInfo.setPassword("secret01");
        loggedIn(userInfo);
        FloatViewManager.floatViewExtraUrl = server.url() + "/usercenter";
    }

    private void bind(BindPhoneTip tip) throws Exception {
        View form = tip.getView();
        View send = view(form, "zk_new_tv_phone_code");
        assertFalse(send.isClickable());
        ((EditText) view(form, "zk_new_main_edt_phone")).setText(PHONE.substring(1));
        // With 10 digits, PHONE without its first character, the send button stays unclickable; at
        // 11 digits it becomes clickable and the clear icon appears.
        assertFalse(send.isClickable());
        ((EditText) view(form, "zk_new_main_edt_phone")).setText(PHONE);
        assertTrue(send.isClickable());
        assertEquals(View.VISIBLE, view(form, "zk_new_main_iv_phone_close").getVisibility());

        send.performClick();
        EditText code = view(form, "zk_new_input_phone_code");
        waitUntil(() -> code.getVisibility() == View.VISIBLE);
        // No confirm tap is made, because typing the code is what finishes the bind and dismisses
        // the dialog.
        code.setText(server.lastCode(PHONE));
        waitUntil(() -> !tip.isAdded());
        waitUntil(() -> "绑定手机号码成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void outsideTheUserCenterBindingGoesOnToCertification() throws Exception {
        new InvokeUi().invokeBindPhoneOnly(host, UserManager.getInstance().getUserInfo().getAccess_token(),
                UserManager.getInstance().getUserInfo().getUnion_user_id());
        idleFor(0);

        bind((BindPhoneTip) host.getFragmentManager().findFragmentByTag("bind_phone"));

        assertNotNull(host.getFragmentManager().findFragmentByTag("certify"));
    }

    @Test
    public void fromTheUserCenterClosingReturnsToIt() throws Exception {
        BindPhoneTip tip = new BindPhoneTip();
        tip.setContext(host);
        // The true third argument is what this test pairs with returning to the user center; the
        // other test opens the dialog through InvokeUi instead.
        tip.setBaseInfo("token", "uid", true);
        tip.show(host.getFragmentManager(), "bind_phone");
        idleFor(0);

        ((EditText) view(tip.getView(), "zk_new_main_edt_phone")).setText("23900000001");
        // the server answers only after the dialog has gone
        synchronized (server) {
            // The number has 11 digits but starts with 2, and the format error toast is expected
            // only after the dialog has closed and the user center is back.
            view(tip.getView(), "zk_new_tv_phone_code").performClick();
            view(tip.getView(), "zk_new_main_iv_bind_phone_close").performClick();
            idleFor(0);
        }

        assertNotNull(host.getFragmentManager().findFragmentByTag("user_center"));
        waitUntil(() -> "手机号格式不正确".equals(ShadowToast.getTextOfLatestToast()));
    }
}

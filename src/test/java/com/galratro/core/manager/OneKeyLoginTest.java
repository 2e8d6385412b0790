/*
 * Drives the login screen's 本机号码一键登录 entry into the one-key auth dialog. openAuthDialog checks
 * that the entry is visible and that clicking it finishes the login screen, then returns the
 * latest shown dialog. withText searches a dialog's views depth-first for an exact label, and
 * button asserts that the label was found. The tests cover the app id given to the one-key SDK, a
 * single login even when the button is clicked twice, the back and other-way exits, devices
 * without support, and the red-packet carousel, which must stop polling once the dialog closes.
 */
package com.galratro.core.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galratro.core.db.UserDao;
import com.galratro.core.server.login.LoginResponse;
import com.galratro.testing.SdkScreenTest;
import com.galratro.ui3.activity.ViewCommonContainerActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * 本机号码一键登录 of the login screen, on the one-key sign-in stand-in's auth dialog.
 */
public class OneKeyLoginTest extends SdkScreenTest {

    private Dialog openAuthDialog() {
        Activity screen = login();
        View entry = view(screen, "zk_new_main_ll_login_phone");
        assertEquals(View.VISIBLE, entry.getVisibility());
        entry.performClick();
        // The login screen finishes before the dialog appears, so back cannot return to it by
        // itself; openLoginScreen has to reopen it.
        assertTrue(screen.isFinishing());
        idleFor(0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /**
     * This is a pre-order search, so the first match in child order wins; it returns null when no
     * TextView has exactly this text.
     */
    private static TextView withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        // The loop condition also stops at views that are not groups, so leaf views end the
        // recursion.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View button(Dialog dialog, String text) {
        View button = withText(dialog.getWindow().getDecorView(), text);
        // The text is used as the assertion message, so a failure names the missing label.
        assertNotNull(text, button);
        return button;
    }

    @Test
    public void theGamesAppIdFromGameCfgReachesTheOneKeySdk() {
        boolean inited = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ShanYanStub")) {
            // The |= means any one matching log line is enough to pass.
            inited |= item.msg.equals("init demoShanyanId");
        }
        assertTrue(inited);
    }

    @Test
    public void theAuthDialogsButtonLogsInOnceWithTheDevicesNumber() throws Exception {
        Dialog dialog = openAuthDialog();
        // The dialog shows the device number masked, keeping the first three and last four digits.
        button(dialog, "138****8000");
        View login = button(dialog, "本机号码一键登录");

        login.performClick();
        login.performClick();
        waitForLogin();
        idleFor(1);

        // Two clicks produce only one login, so the second click must not start another request.
        assertEquals(1, logins.size());
        assertEquals("手机登录:13800138000", ((LoginResponse) logins.get(0)).getUnion_user_account());
        // The account name is 手机登录: followed by the full number, and it becomes the remembered
        // "cur" account.
        assertEquals("手机登录:13800138000", UserDao.getInstance(host).findPassword("cur"));
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void backReturnsToTheLoginScreen() {
        // cancel stands for the back key; the login screen reopens and no login is recorded.
        openAuthDialog().cancel();
        idleFor(0);
        assertTrue(openNext() instanceof ViewCommonContainerActivity);
        assertTrue(logins.isEmpty());
    }

    @Test
    public void theOtherWayLinkOpensTheLoginScreen() {
        Dialog dialog = openAuthDialog();
        button(dialog, "其他方式登录").performClick();

        Activity screen = openNext();
        assertTrue(screen instanceof ViewCommonContainerActivity);
        // The other-way link opens the login screen with the "item" extra set to 1.
        assertEquals(1, screen.getIntent().getIntExtra("item", -1));
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void withoutOneKeySupportTheEntryIsHiddenAndTheLoginScreenOpens() {
        // Support is switched off before login(), so the screen hides the entry and
        // invokePhoneAuth goes straight to the login screen.
        ThirdLoginManager.getInstance().setSupport(false);
        Activity screen = login();
        assertEquals(View.GONE, view(screen, "zk_new_main_ll_login_phone").getVisibility());

        new com.sdk.invoke.InvokeUi().invokePhoneAuth(screen);
        idleFor(0);
        assertTrue(openNext() instanceof ViewCommonContainerActivity);
    }

    @Test
    public void theCarouselShowsTheRedPacketRecordWithTheAmountColoured() throws Exception {
        // The <#FF0000>…</> markup becomes a red span. In "A领取了5元", 5 is at index 4 and 元 at index
        // 5, so the span runs from 4 to 6.
        server.addRedPacket("A领取了<#FF0000>5元</>");
        Dialog dialog = openAuthDialog();
        TextView second = view(dialog.getWindow().getDecorView(), "zk_new_main_vf_top_second");

        long end = System.currentTimeMillis() + 10000;
        // The loop advances the main looper in 100 ms steps for up to 10 s of real time, until the
        // carousel has text.
        while (second.getText().length() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }

        assertEquals("A领取了5元", second.getText().toString());
        Spanned text = (Spanned) second.getText();
        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(Color.RED, spans[0].getForegroundColor());
        assertEquals(4, text.getSpanStart(spans[0]));
        assertEquals(6, text.getSpanEnd(spans[0]));

        dialog.cancel();
        idleFor(0);
        Thread.sleep(300);
        // The count is taken after the dialog has closed, then about 3 s of looper time passes;
        // any further red-packet request fails the test with the message shown.
        int asked = redPacketRequests();
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertEquals("the closed page still polls", asked, redPacketRequests());
    }

    private int redPacketRequests() throws Exception {
        // This reads the fake server's private counter by its exact field name.
        java.lang.reflect.Field requests = server.getClass().getDeclaredField("nextRedPacket");
        requests.setAccessible(true);
        return requests.getInt(server);
    }
}

/*
 * Drives the user center's account panel against the sign-in server stub. Each test logs a player
 * in, either by account and password or by a phone's SMS code, and then opens the float window
 * detail. It then taps and types into the panel's views by resource name and waits on toasts, view
 * texts and UserDao's stored data. Phone codes are read back from the server's record of the last
 * code it sent to a number, so the tests type the code the server actually issued. Every test logs
 * in before calling openCenter.
 */
package com.galratro.core.usercenter.widgetv2.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galratro.core.UnionSDK;
import com.galratro.core.common.bean.UserInfo;
import com.galratro.core.db.UserDao;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.usercenter.widget.FloatViewDetail;
import com.galratro.testing.SdkScreenTest;
import com.galratro.ui3.activity.ViewCommonContainerActivity;
import com.welrilio.union.res.AutoSwitchView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * The account panel of the user center, in the user center the game opens.
 */
public class UserCenterAccountViewTest extends SdkScreenTest {
    /**
     * Eleven digits starting with 1, so it passes the phone rule; masked it reads 138****0001,
     * which the tests expect.
     */
    private static final String PHONE = "13800000001";
    /**
     * Root view of the user_center detail fragment; center is the first UserCenterAccountView
     * found in it, depth first.
     */
    private View window;
    private UserCenterAccountView center;

    /**
     * Shows the detail window through the SDK's user center adapter and idles the main looper so
     * the fragment is added before it is looked up. It then waits for the certification tip to get
     * text, so each test starts from a filled account page.
     */
    private void openCenter() throws Exception {
        UnionSDK.getInstance().getmUserCenterAdpater().showFloatWindowDetail();
        idleFor(0);
        window = ((FloatViewDetail) host.getFragmentManager().findFragmentByTag("user_center")).getView();
        center = part(window, UserCenterAccountView.class);
        waitUntil(() -> text("zk_new_tv_user_center_certify_tip").length() > 0);
    }

    /**
     * Views are looked up inside center, so a page that center no longer holds fails the lookup.
     */
    private String text(String id) {
        return ((TextView) view(center, id)).getText().toString();
    }

    private void type(String id, String value) {
        ((EditText) view(center, id)).setText(value);
    }

    private void tap(String id) {
        view(center, id).performClick();
    }

    /**
     * Passes on any latest toast with this text, including one shown before the call.
     */
    private void waitForToast(String toast) throws Exception {
        waitUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Registers player01 on the server and logs in with the same credentials, giving an account
     * with a password but no bound phone or real name.
     */
    private void accountLoggedIn() throws Exception {
        registerOnServer("player01", "secret01");
        UserInfo userInfo = new UserInfo();
        userInfo.setUserAccount("player01");
        userInfo.setPassword("secret01");
        loggedIn(userInfo);
    }

    /**
     * The toast count is read before the tap so the wait needs a new "code sent" toast, not an
     * earlier one with the same text. The code the server recorded for that phone is then typed
     * into the field.
     */
    private void sendCodeAndType(String button, String phone, String field) throws Exception {
        int toasts = ShadowToast.shownToastCount();
        tap(button);
        waitUntil(() -> ShadowToast.shownToastCount() > toasts && "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        type(field, server.lastCode(phone));
    }

    @Test
    public void showsTheAccountsPhoneRealNameAndPasswordState() throws Exception {
        accountLoggedIn();
        openCenter();
        assertEquals("未绑定", text("zk_new_tv_user_center_phone_tip"));
        assertEquals("未认证", text("zk_new_tv_user_center_certify_tip"));
        assertEquals("修改密码", text("zk_new_tv_user_center_pwd_title"));
        assertEquals("绑定手机", text("zk_new_lv_user_center_bind_title"));
    }

    @Test
    public void aPhoneAccountSetsItsFirstPassword() throws Exception {
        // A phone login leaves the account without a password, so the password row offers 设置密码 and
        // its page sets a first password.
        phoneLoggedIn(PHONE);
        openCenter();
        assertEquals("138****0001", text("zk_new_tv_user_center_phone_tip"));
        assertEquals("换绑手机", text("zk_new_lv_user_center_bind_title"));
        assertEquals("设置密码", text("zk_new_tv_user_center_pwd_title"));

        tap("zk_new_lv_user_center_pwd");
        idleFor(0);
        // The set button stays disabled until the password field has text.
        assertFalse(view(center, "zk_new_main_user_center_btn_init_pwd").isEnabled());
        type("zk_new_main_user_center_edt_init_pwd", "first001");
        assertTrue(view(center, "zk_new_main_user_center_btn_init_pwd").isEnabled());
        tap("zk_new_main_user_center_btn_init_pwd");
        waitForToast("密码设置成功");

        // After a successful set, the row switches to changing the password.
        waitUntil(() -> "修改密码".equals(text("zk_new_tv_user_center_pwd_title")));
    }

    @Test
    public void thePasswordChangesWithTheOldOneAndTheRememberedOneFollows() throws Exception {
        accountLoggedIn();
        openCenter();
        tap("zk_new_lv_user_center_pwd");
        idleFor(0);
        type("zk_new_main_user_account_edt_change_pwd_old", "secret01");
        type("zk_new_main_user_account_edt_change_pwd_new", "secret02");
        tap("zk_new_main_user_account_btn_change_pwd");
        waitForToast("修改密码成功");

        // The password remembered under the account name follows the change.
        assertEquals("secret02", UserDao.getInstance(host).findPassword("player01"));
    }

    @Test
    public void thePasswordChangesByACodeToTheBoundPhone() throws Exception {
        // A first password is set directly through AccountManager, and the test waits for its
        // callback. This gives the phone account a password, so the page offers a change by code
        // to the bound phone.
        String token = phoneLoggedIn(PHONE).getAccess_token();
        List<Object> set = new ArrayList<>();
        new AccountManager().setFirstPassword(token, "first001", collect(set));
        waitUntil(() -> !set.isEmpty());
        openCenter();
        tap("zk_new_lv_user_center_pwd");
        idleFor(0);
        assertEquals("验证绑定手机修改密码", text("zk_new_main_user_account_tv_change_pwd_tip"));
        tap("zk_new_main_user_account_tv_change_pwd_tip");
        idleFor(0);
        assertEquals("138****0001", text("zk_new_main_user_account_edt_change_pwd_phone"));

        sendCodeAndType("zk_new_main_user_account_tv_change_pwd_code", PHONE, "zk_new_main_user_account_edt_change_pwd_code");
        type("zk_new_main_user_account_edt_change_pwd_new", "second01");
        tap("zk_new_main_user_account_btn_change_pwd");
        waitForToast("修改成功");

        UserInfo userInfo = new UserInfo();
        userInfo.setUserAccount(PHONE);
        userInfo.setPassword("second01");
        // Logging in with the phone as the account name and the new password shows that the server
        // took the change.
        assertEquals(PHONE, loggedIn(userInfo).getUnion_user_account());
    }

    @Test
    public void aPhoneIsBoundByItsCode() throws Exception {
        accountLoggedIn();
        openCenter();
        tap("zk_new_lv_user_center_bind");
        idleFor(0);
        type("zk_new_edt_user_center_common_phone", PHONE);
        // The code button turns on once a valid phone is typed.
        assertTrue(view(center, "zk_new_tv_user_center_common_code").isEnabled());
        sendCodeAndType("zk_new_tv_user_center_common_code", PHONE, "zk_new_edt_user_center_common_code");
        // Advancing the clock one second runs the countdown, so the button shows the resend wait.
        idleFor(1);
        assertTrue(text("zk_new_tv_user_center_common_code").endsWith("秒后重发"));
        assertTrue(view(center, "zk_new_btn_user_center_common_phone").isEnabled());
        tap("zk_new_btn_user_center_common_phone");
        waitForToast("绑定手机号码成功");

        waitUntil(() -> "138****0001".equals(text("zk_new_tv_user_center_phone_tip")));
    }

    @Test
    public void theBoundPhoneChangesAndTheRememberedPhoneAccountIsRenamed() throws Exception {
        phoneLoggedIn(PHONE);
        openCenter();
        // Kept before the bind page replaces the account page in center, so the tip can still be
        // read at the end.
        TextView phoneTip = view(center, "zk_new_tv_user_center_phone_tip");
        tap("zk_new_lv_user_center_bind");
        idleFor(0);
        assertEquals("138****0001", text("zk_new_edt_user_center_common_phone"));
        // For a phone account, the bind page first verifies the current phone, shown masked in a
        // locked field.
        assertFalse(view(center, "zk_new_edt_user_center_common_phone").isEnabled());

        sendCodeAndType("zk_new_tv_user_center_common_code", PHONE, "zk_new_edt_user_center_common_code");
        tap("zk_new_btn_user_center_common_phone");
        // After the old phone's code is accepted, the same page switches to verifying the new
        // number.
        waitUntil(() -> "验证新手机号".equals(text("zk_new_main_user_account_tv_change_phone_title")));

        type("zk_new_edt_user_center_common_phone", "13800000002");
        sendCodeAndType("zk_new_tv_user_center_common_code", "13800000002", "zk_new_edt_user_center_common_code");
        tap("zk_new_btn_user_center_common_phone");
        waitForToast("换绑手机成功");

        UserDao dao = UserDao.getInstance(host);
        // UserDao's "cur" entry follows the renamed phone account.
        waitUntil(() -> "手机登录:13800000002".equals(dao.findPassword("cur")));
        // The old phone account's remembered entry reads as empty.
        assertEquals("", dao.findPassword("手机登录:13800000001"));
        waitUntil(() -> "138****0002".equals(phoneTip.getText().toString()));
    }

    @Test
    public void realNameCertificationThenShowsTheMaskedIdentity() throws Exception {
        accountLoggedIn();
        openCenter();
        tap("zk_new_lv_user_center_certify");
        idleFor(0);
        type("zk_new_main_user_account_edt_certify_name", "张三丰");
        type("zk_new_main_user_account_edt_certify_id", "110101199001011234");
        tap("zk_new_main_user_account_btn_certify_sure");
        waitForToast("实名认证成功");

        waitUntil(() -> "已认证".equals(text("zk_new_tv_user_center_certify_tip")));
        tap("zk_new_lv_user_center_certify");
        idleFor(0);
        // Once certified, the page shows the name and ID masked and hides the confirm button.
        assertEquals("**丰", text("zk_new_main_user_account_edt_certify_name"));
        assertEquals("1101**********1234", text("zk_new_main_user_account_edt_certify_id"));
        assertEquals(View.GONE, view(center, "zk_new_main_user_account_btn_certify_sure").getVisibility());
    }

    @Test
    public void theBackViewPopsThePageStackDownToTheAccountPage() throws Exception {
        accountLoggedIn();
        openCenter();
        // Center holds one page at a time: opening a sub-page replaces the account page. Back
        // restores that same instance, and a second back on the account page leaves it in place.
        View accountPage = center.getChildAt(0);
        View backView = view(window, "zk_new_main_iv_user_center_back");

        tap("zk_new_lv_user_center_certify");
        idleFor(0);
        assertEquals(1, center.getChildCount());
        assertTrue(center.getChildAt(0) != accountPage);
        backView.performClick();
        idleFor(0);
        assertSame(accountPage, center.getChildAt(0));
        backView.performClick();
        idleFor(0);
        assertSame(accountPage, center.getChildAt(0));
    }

    @Test
    public void autoLoginIsTurnedOffOnTheAccountPage() throws Exception {
        accountLoggedIn();
        openCenter();
        // The first auto-login switch in the panel; it is open after a login.
        AutoSwitchView toggle = part(center, AutoSwitchView.class);
        assertTrue(toggle.getIsOpen());
        toggle.performClick();
        idleFor(1);

        assertFalse(toggle.getIsOpen());
        // With auto login off, the game's next login call opens the SDK's container screen.
        assertTrue(login() instanceof ViewCommonContainerActivity);
    }
}

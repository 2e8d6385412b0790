/*
 * Drives the SDK's WeChat entry activities under Robolectric. The helper answer builds an entry
 * activity, hands it a SendAuth.Resp as WeChat would, and checks that the activity closes. Each
 * test then reads the outcome from the collected logins, the stored account and the application's
 * broadcasts. The cases are a code that logs in, a code that becomes a bind broadcast while logged
 * in, a restart that keeps preferences, a cancel, and an entry class that only broadcasts.
 */
package com.welrilio.union.zksdk.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.galratro.core.UnionSDK;
import com.galratro.core.action.UiAction;
import com.galratro.core.db.UserDao;
import com.galratro.core.server.login.LoginResponse;
import com.galratro.testing.SdkScreenTest;
import com.galratro.testing.SdkTestState;
import com.sdk.invoke.InvokeUi;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.welrilio.media.util.common.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * WeChat answers the game's WXEntryActivity through IWXAPIEventHandler.onResp.
 */
public class WechatLoginTest extends SdkScreenTest {

    /**
     * Every entry class must implement IWXAPIEventHandler, or the cast throws, and must finish
     * itself after any answer, success or cancel alike.
     */
    private static Activity answer(Class<? extends Activity> entry, int errCode, String code) {
        Activity activity = Robolectric.buildActivity(entry).setup().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        ((IWXAPIEventHandler) activity).onResp(resp);
        assertTrue(activity.isFinishing());
        return activity;
    }

    /**
     * Lists every broadcast the application has sent so far, oldest first, through its Robolectric
     * shadow.
     */
    private static List<Intent> broadcasts() {
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
    }

    @Test
    public void theLoginEntryAsksWechatForACode() {
        new InvokeUi().invokeWechat(host);
        boolean asked = false;
        // Only a log line under the ZKSDK tag shows that the request went out; any message
        // starting with the prefix counts.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ZKSDK")) {
            asked |= item.msg.startsWith("wechat auth sent");
        }
        assertTrue(asked);
    }

    @Test
    public void aCodeLogsInAndTheAccountIsRememberedWithItsNickname() throws Exception {
        // The sign-in server answers oauth for this code with this nickname; it refuses an unknown
        // code.
        server.addWechatUser("wxcode1", "小明");
        login();
        answer(WXEntryActivity.class, BaseResp.ErrCode.ERR_OK, "wxcode1");
        waitForLogin();

        // The server names WeChat accounts with a wechat_ prefix, so the account name must contain
        // it.
        String account = ((LoginResponse) logins.get(0)).getUnion_user_account();
        assertTrue(account, account.contains("wechat"));
        // The new account becomes the one stored under cur, and its nickname is kept under the
        // account name followed by nick_name.
        assertEquals(account, UserDao.getInstance(host).findPassword("cur"));
        assertEquals("小明", PreferenceUtil.getString(host, account + "nick_name"));

        new UiAction().invokeHistoryUI(host);
        // The first row of the history screen must show the nickname, not the account name.
        ListView list = view(openNext(), "zk_new_main_lv_history_account");
        TextView name = view(list.getAdapter().getView(0, null, list), "zk_new_main_tv_history_account_name");
        assertEquals("小明", name.getText().toString());
    }

    @Test
    public void whileLoggedInTheCodeGoesToTheBindBroadcastUntilLogout() throws Exception {
        server.addWechatUser("wxcode1", "小明");
        login();
        answer(com.welrilio.fzsg.hbxsdk.wxapi.WXEntryActivity.class, BaseResp.ErrCode.ERR_OK, "wxcode1");
        waitForLogin();

        // A second code while logged in does not log in again; it becomes the newest broadcast,
        // addressed to the host's own package.
        answer(com.welrilio.fzsg.hbxsdk.wxapi.WXEntryActivity.class, BaseResp.ErrCode.ERR_OK, "wxcode2");
        Intent bind = broadcasts().get(broadcasts().size() - 1);
        assertEquals("ZK_callWechatBind", bind.getAction());
        assertEquals("wxcode2", bind.getStringExtra("wechat_code"));
        assertEquals(host.getPackageName(), bind.getPackage());

        UnionSDK.getInstance().logout(host);
        int sent = broadcasts().size();
        answer(com.welrilio.fzsg.hbxsdk.wxapi.WXEntryActivity.class, BaseResp.ErrCode.ERR_OK, "wxcode1");
        // The code after logout logs in through the same entry class instead of being sent to the
        // bind broadcast.
        waitUntil(() -> logins.size() == 2);
        assertEquals(sent, broadcasts().size());
    }

    @Test
    public void afterARestartWithoutLogoutACodeLogsIn() throws Exception {
        server.addWechatUser("wxcode1", "小明");
        login();
        answer(WXEntryActivity.class, BaseResp.ErrCode.ERR_OK, "wxcode1");
        waitForLogin();

        // the game starts again in a new process, its preferences kept
        SdkTestState.reset();
        // The fresh state needs the server address and a new host activity before init and login,
        // as on a cold start.
        System.setProperty("zk.server", server.url());
        host = Robolectric.buildActivity(Activity.class).create().get();
        UnionSDK.getInstance().init(host, collect(new ArrayList<>()));
        UnionSDK.getInstance().login(host, collect(logins));
        answer(WXEntryActivity.class, BaseResp.ErrCode.ERR_OK, "wxcode1");
        waitUntil(() -> logins.size() == 2);
        // The earlier login was never ended, yet the code after the restart logs in and sends no
        // bind broadcast.
        assertTrue(broadcasts().isEmpty());
    }

    @Test
    public void aCancelOnlyCloses() {
        login();
        answer(WXEntryActivity.class, BaseResp.ErrCode.ERR_USER_CANCEL, null);
        // Lets pending work run for a while, so that a late login or broadcast would still be
        // caught.
        idleFor(1);
        assertTrue(logins.isEmpty());
        assertTrue(broadcasts().isEmpty());
    }

    @Test
    public void theGamesOwnEntryAlwaysBroadcasts() {
        // This entry broadcasts the code even though no login was started, and no login follows.
        answer(com.zk.xiaogua.fzsg.smsg121lhbb.wxapi.WXEntryActivity.class, BaseResp.ErrCode.ERR_OK, "wxcode3");
        assertEquals("wxcode3", broadcasts().get(0).getStringExtra("wechat_code"));
        assertTrue(logins.isEmpty());
    }
}

/*
 * Exercises UnionSDK.init through the SdkScreenTest base, which supplies the fake server, the host
 * activity and the initResults list of recorded init outcomes. Before each start, beforeInit hands
 * initData and agreementType to the server. Because of that, restart only has to stop the server,
 * swap those two fields and start the SDK again. Dialogs are looked up by tag in the host's
 * fragment manager, and their views are found by resource-name ids.
 */
package com.galratro.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.galratro.core.action.UiAction;
import com.galratro.testing.SdkScreenTest;
import com.galratro.ui3.dialog.CheckUpdateDialog;
import com.galratro.ui3.dialog.FirstProtocolDialog;
import com.galratro.ui4.activity.ProtocolActivity;
import com.welrilio.media.util.common.PreferenceUtil;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * UnionSDK.init: the update offer, the agreement, and what the init reply tells the screens.
 */
public class SdkStartTest extends SdkScreenTest {
    /**
     * This is the init reply body given to the server on every start; restart replaces it.
     */
    private JSONObject initData = new JSONObject();
    /**
     * The agreement tests pass 1, and the FirstProtocolDialog appears with that value; the update
     * tests pass 0.
     */
    private int agreementType;

    /**
     * This runs before every SDK start, including each restart, so the fields set by restart take
     * effect.
     */
    @Override
    protected void beforeInit() throws Exception {
        server.setInitData(initData);
        server.setAgreementType(agreementType);
    }

    /**
     * Runs the test's start again with other server answers.
     */
    private void restart(JSONObject data, int type) throws Exception {
        // The running server is stopped first, so the new start reads the new data instead of the
        // answers from the earlier start.
        stopServer();
        initData = data;
        agreementType = type;
        startSdk();
    }

    private View dialogView(String tag, String id) {
        // findFragmentByTag returns null when the dialog is not showing, so a missing dialog shows
        // up here as a NullPointerException.
        return view(host.getFragmentManager().findFragmentByTag(tag).getView(), id);
    }

    @Test
    public void anOfferedUpdateShowsItsNotesAndOpensTheDownload() throws Exception {
        // The qq array has one entry; the reset-password screen shows it at the end of this test.
        restart(new JSONObject().put("tip", "修复了登录问题").put("download_url", "http://127.0.0.1/game.apk")
                .put("is_force", 0).put("qq", new JSONArray().put("800012345")), 0);
        assertTrue(host.getFragmentManager().findFragmentByTag("CheckUpdateDialog") instanceof CheckUpdateDialog);
        assertEquals("修复了登录问题", ((TextView) dialogView("CheckUpdateDialog", "zk_new_main_tv_update")).getText().toString());

        dialogView("CheckUpdateDialog", "zk_new_main_update_button").performClick();
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://127.0.0.1/game.apk", download.getDataString());
        // Clicking download does not finish init, so no result has been recorded yet.
        assertTrue(initResults.isEmpty());

        View close = dialogView("CheckUpdateDialog", "zk_new_main_iv_update_title");
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        // A non-forced offer shows its close button, and closing it lets init finish with
        // "success". The wait is needed because that result arrives asynchronously.
        waitUntil(() -> !initResults.isEmpty());
        assertEquals("success", initResults.get(0));

        new UiAction().invokeResetPwdUI(host);
        // The support tip is built as the fixed prefix followed by the first qq entry from the
        // init reply.
        assertEquals("客服qq公众号：800012345", text(openNext(), "zk_new_tv_reset_kf_tip"));
    }

    @Test
    public void aForcedUpdateCannotBeClosed() throws Exception {
        restart(new JSONObject().put("tip", "必须更新").put("download_url", "http://127.0.0.1/game.apk").put("is_force", 1), 0);
        // With is_force 1 the close button is GONE, so the player cannot dismiss the offer.
        assertEquals(View.GONE, dialogView("CheckUpdateDialog", "zk_new_main_iv_update_title").getVisibility());
    }

    @Test
    public void aRefusedUpdateAndAgreementCheckStillLetTheGameStart() throws Exception {
        // This test uses its own server: paths ending in /update get a 500, and every other path
        // gets ret 0 with a msg.
        MockWebServer refusing = new MockWebServer();
        refusing.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return request.getPath().endsWith("/update") ? new MockResponse().setResponseCode(500)
                        : new MockResponse().setBody("{\"ret\":0,\"msg\":\"维护中\"}");
            }
        });
        refusing.start();
        // The zk.server property must point at this server before init is called, because that is
        // where the SDK sends its requests.
        System.setProperty("zk.server", refusing.url("/").toString());
        // Results from the base start are cleared, so only this init's result is read.
        initResults.clear();
        UnionSDK.getInstance().init(host, collect(initResults));
        waitUntil(() -> !initResults.isEmpty());
        // Even with the update request failing, init still reports a result: the server's msg
        // text.
        assertEquals("维护中", initResults.get(0));
        refusing.shutdown();
    }

    @Test
    public void theAgreementIsAskedOnceAndAgreeingStartsTheGame() throws Exception {
        restart(new JSONObject(), 1);
        assertTrue(host.getFragmentManager().findFragmentByTag("FirstProtocolDialog") instanceof FirstProtocolDialog);
        dialogView("FirstProtocolDialog", "zk_new_main_protocol_button").performClick();
        // idleFor(0) runs the main-looper tasks posted by the click.
        idleFor(0);
        assertEquals("success", initResults.get(0));
        // Agreeing is stored under "isAgree" in preferences.
        assertTrue(PreferenceUtil.getBoolean(host, "isAgree"));

        initResults.clear();
        // This second init on the same host clicks nothing and still gets "success", so the stored
        // agreement is not asked for again.
        UnionSDK.getInstance().init(host, collect(initResults));
        waitUntil(() -> !initResults.isEmpty());
        assertEquals("success", initResults.get(0));
    }

    @Test
    public void refusingTheAgreementIsAFailure() throws Exception {
        restart(new JSONObject(), 1);
        dialogView("FirstProtocolDialog", "zk_new_main_protocol_button_denied").performClick();
        idleFor(0);
        // Declining is reported as a failure with an empty message.
        assertEquals("failure: ", initResults.get(0));
    }

    @Test
    public void theAgreementsLinksOpenThePagesUnderTheirTitles() throws Exception {
        restart(new JSONObject(), 1);
        TextView tip = (TextView) dialogView("FirstProtocolDialog", "zk_new_main_tv_protocol");
        Spanned text = (Spanned) tip.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // The text carries exactly two links, and the first one covers 《用户协议》.
        assertEquals(2, links.length);
        assertEquals("《用户协议》", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());

        links[1].onClick(tip);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The page activity is built from the intent that the second link started.
        Activity page = Robolectric.buildActivity(ProtocolActivity.class, intent).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        // The first child is the title row, with a back arrow before the title; the second child
        // is the WebView.
        assertEquals("‹  隐私政策", ((TextView) root.getChildAt(0)).getText().toString());
        assertTrue(shadowOf((WebView) root.getChildAt(1)).getLastLoadedUrl().contains("yszc.html?group=demo"));
        root.getChildAt(0).performClick();
        // Clicking the title row finishes the page.
        assertTrue(page.isFinishing());
    }

    @Test
    public void theQuickRegisterPageCarriesTheSameLinks() throws Exception {
        Activity screen = login();
        // The private field is read by its exact name, so renaming it in the screen breaks this
        // test.
        java.lang.reflect.Field field = screen.getClass().getDeclaredField("zk_new_main_tv_quick_protocol_tip");
        field.setAccessible(true);
        TextView tip = (TextView) field.get(screen);
        Spanned text = (Spanned) tip.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals("《隐私政策》", text.subSequence(text.getSpanStart(links[1]), text.getSpanEnd(links[1])).toString());

        links[0].onClick(tip);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ProtocolActivity.class.getName(), intent.getComponent().getClassName());
        // The first link starts ProtocolActivity with the title passed as the "title" extra.
        assertEquals("用户协议", intent.getStringExtra("title"));
    }
}

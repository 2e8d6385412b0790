/*
 * Covers overlays added straight into the host's content view (NotificationTip, ReportTip,
 * CommonH5Tip), plus the SDK's web dialogs and BaseWebView. overlay() finds such a view by class
 * among the content children, so a null result means it has gone. Dialogs are looked up by
 * fragment tag instead. A phone login and a user center address on the test server are set before
 * each test, because several links open the user center or certification. The last test drives
 * BaseWebView's file chooser through its chrome client and onActivityResult.
 */
package com.galratro.ui3.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.galratro.core.usercenter.widget.FloatViewDetail;
import com.galratro.core.usercenter.widget.FloatViewManager;
import com.galratro.testing.SdkScreenTest;
import com.galratro.ui.Js.CommonJsInterface;
import com.galratro.ui.Js.VoucherJsInterface;
import com.welrilio.union.res.BaseWebView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The tips the game shows over its content, and the SDK's web pages.
 */
public class OverlayTipsTest extends SdkScreenTest {

    @Before
    public void player() throws Exception {
        phoneLoggedIn("13800000001");
        FloatViewManager.floatViewExtraUrl = server.url() + "/usercenter";
    }

    private ViewGroup content() {
        return host.findViewById(android.R.id.content);
    }

    /**
     * Scans only the direct children of android.R.id.content and returns the first one of the
     * given class, or null when none is attached.
     */
    private <T extends View> T overlay(Class<T> type) {
        for (int i = 0; i < content().getChildCount(); i++) {
            if (type.isInstance(content().getChildAt(i))) {
                return type.cast(content().getChildAt(i));
            }
        }
        return null;
    }

    private void tapNotification(String link) {
        // Shows a banner with the given link and taps its text, which is what follows the link.
        NotificationTip.show(host, "<b>新活动</b>开始了", "", "", link);
        view(overlay(NotificationTip.class), "zk_new_tv_notification_tip").performClick();
        idleFor(0);
    }

    @Test
    public void theBannerShowsItsTextAndLeavesThreeSecondsAfterTheEnd() {
        // An empty text shows no banner at all.
        NotificationTip.show(host, "", "", "", "certify");
        assertNull(overlay(NotificationTip.class));

        NotificationTip.show(host, "<b>新活动</b>开始了", "", "", "certify");
        NotificationTip tip = overlay(NotificationTip.class);
        // The text is rendered as HTML, so the bold tags vanish from the displayed string.
        assertEquals("新活动开始了", ((TextView) view(tip, "zk_new_tv_notification_tip")).getText().toString());
        // The banner is still shown after two seconds and gone after four; the close icon removes
        // a banner at once, with no idling.
        idleFor(2);
        assertNotNull(overlay(NotificationTip.class));
        idleFor(2);
        assertNull(overlay(NotificationTip.class));

        NotificationTip.show(host, "第二条", "", "", "certify");
        view(overlay(NotificationTip.class), "zk_new_iv_notification_close").performClick();
        assertNull(overlay(NotificationTip.class));
    }

    @Test
    public void theBannersLinkOpensWhatItNames() {
        // The link name chooses the target. "certify" and "phone" open those dialogs. "gift" opens
        // the user center, with its page loading "gift" and the second left bar item colored
        // #2BCF9E. A URL opens ActivityWebTip and hides the banner. hide() between taps clears the
        // previous banner, so overlay() finds the new one.
        tapNotification("certify");
        assertNotNull(host.getFragmentManager().findFragmentByTag("certify"));
        NotificationTip.hide();
        tapNotification("phone");
        assertNotNull(host.getFragmentManager().findFragmentByTag("bind_phone"));
        NotificationTip.hide();
        tapNotification("gift");
        FloatViewDetail detail = (FloatViewDetail) host.getFragmentManager().findFragmentByTag("user_center");
        WebView page = part(detail.getView(), WebView.class);
        assertEquals("gift", shadowOf(page).getLastLoadedUrl());
        assertEquals(View.VISIBLE, page.getVisibility());
        ListView bar = view(detail.getView(), "zk_new_main_lv_user_center_left_bar");
        assertEquals(Color.parseColor("#2BCF9E"), ((TextView) view(bar.getChildAt(1), "zk_new_main_tv_left_item")).getCurrentTextColor());
        NotificationTip.hide();
        tapNotification("http://127.0.0.1/event");
        ActivityWebTip web = (ActivityWebTip) host.getFragmentManager().findFragmentByTag("activityWebTip");
        assertEquals("http://127.0.0.1/event", shadowOf((WebView) view(web.getView(), "zk_new_main_wv_protocol")).getLastLoadedUrl());
        assertNull(overlay(NotificationTip.class));

        view(web.getView(), "zk_new_main_iv_protocol_title").performClick();
        idleFor(0);
        assertFalse(web.isAdded());
    }

    @Test
    public void aBannerWithoutImagesOrLinkOpensTheUserCenter() {
        // With null images and a null link, the tap falls back to the user center.
        NotificationTip.show(host, "新活动", null, null, null);
        view(overlay(NotificationTip.class), "zk_new_tv_notification_tip").performClick();
        idleFor(0);
        assertNotNull(host.getFragmentManager().findFragmentByTag("user_center"));
    }

    @Test
    public void theReportShowsItsHtmlUntilClosed() {
        ReportTip.show(host, "<p>停服维护公告</p>", "", "", null);
        ReportTip tip = overlay(ReportTip.class);
        // The report loads its HTML as page data, unchanged, rather than by URL.
        assertEquals("<p>停服维护公告</p>",
                shadowOf((WebView) view(tip, "zk_new_tv_report_tip")).getLastLoadDataWithBaseURL().data);

        view(tip, "zk_new_iv_close").performClick();
        assertNull(overlay(ReportTip.class));
    }

    @Test
    public void theVoucherPageShowsOnceADayAndClosesByItsCall() {
        String json = "[{\"title\":\"新手礼包\",\"code\":\"ABC\"}]";
        CommonH5Tip.show(host, server.url() + "/voucher", json);
        idleFor(0);
        CommonH5Tip tip = overlay(CommonH5Tip.class);
        assertEquals("新手礼包", ((TextView) view(tip, "zk_new_main_iv_common_h5_tip_title")).getText().toString());
        // The page is the first child of the voucher container; its "ZKVSDK" bridge hands the JSON
        // given to show() back to the page unchanged.
        BaseWebView page = (BaseWebView) ((ViewGroup) view(tip, "zk_new_main_user_voucher_ll")).getChildAt(0);
        assertEquals(server.url() + "/voucher", shadowOf(page).getLastLoadedUrl());
        VoucherJsInterface bridge = (VoucherJsInterface) shadowOf(page).getJavascriptInterface("ZKVSDK");
        assertEquals(json, bridge.getJsonArray());

        // close() on the bridge removes the overlay, and a second show on the same day adds
        // nothing.
        bridge.close("done");
        idleFor(0);
        assertNull(overlay(CommonH5Tip.class));

        CommonH5Tip.show(host, server.url() + "/voucher", json);
        idleFor(0);
        assertNull(overlay(CommonH5Tip.class));
    }

    @Test
    public void noVoucherPageAfterTheRealNameWasRefused() {
        CertifyIDTip.isDenied = true;
        CommonH5Tip.show(host, server.url() + "/voucher", "[]");
        idleFor(0);
        assertNull(overlay(CommonH5Tip.class));
    }

    @Test
    public void theAgreementTipShowsThePageAndClosesFromItsTitle() {
        ProtocolTip tip = new ProtocolTip();
        tip.setContext(host);
        tip.show(host.getFragmentManager(), "protocol");
        idleFor(0);
        assertTrue(shadowOf((WebView) view(tip.getView(), "zk_new_main_wv_protocol")).getLastLoadedUrl().startsWith("https://"));
        view(tip.getView(), "zk_new_main_iv_protocol_title").performClick();
        idleFor(0);
        assertFalse(tip.isAdded());
    }

    @Test
    public void theWebViewsBridgeAndAPickedFileReachingThePage() throws Exception {
        // Constructing BaseWebView registers a CommonJsInterface under "ZKNSDK".
        BaseWebView page = new BaseWebView(host);
        assertTrue(shadowOf(page).getJavascriptInterface("ZKNSDK") instanceof CommonJsInterface);
        // A result that arrives with no chooser pending and no data must be ignored without
        // throwing.
        page.onActivityResult(1, Activity.RESULT_OK, null);
        WebChromeClient chrome = shadowOf(page).getWebChromeClient();
        final List<Uri[]> picked = new ArrayList<>();

        // Without storage permission, the chooser requests it with request code 9527 and answers
        // the callback with null.
        chrome.onShowFileChooser(page, picked::add, null);
        ShadowActivity activity = shadowOf(host);
        assertEquals(9527, activity.getLastRequestedPermission().requestCode);
        assertNull("answered, so the page can ask again", picked.get(0));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Once permission is granted, a pick intent is started; passing its request code and an
        // image Uri back through onActivityResult hands the same Uri object to the callback.
        chrome.onShowFileChooser(page, picked::add, null);
        ShadowActivity.IntentForResult pick = activity.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        Uri image = Uri.parse("content://media/external/images/media/7");
        page.onActivityResult(pick.requestCode, Activity.RESULT_OK, new Intent().setData(image));
        assertSame(image, picked.get(1)[0]);

        // the chooser of older platforms
        final List<Uri> legacy = new ArrayList<>();
        ValueCallback<Uri> legacyInput = legacy::add;
        // openFileChooser is not declared by WebChromeClient, so it is found on the client's own
        // class by reflection.
        java.lang.reflect.Method open = chrome.getClass().getMethod("openFileChooser", ValueCallback.class);
        open.setAccessible(true);
        open.invoke(chrome, legacyInput);
        page.onActivityResult(activity.getNextStartedActivityForResult().requestCode, Activity.RESULT_OK, new Intent().setData(image));
        assertSame(image, legacy.get(0));
    }
}

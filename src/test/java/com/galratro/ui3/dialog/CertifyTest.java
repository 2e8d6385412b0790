/*
 * Opens CertifyIDTip before each test for a phone-logged-in user, with the SDK's certify callback
 * collecting results into certified. submit() fills in the name and ID and presses the tip's
 * button. For valid input this opens CertifyIDConfirmTip under the "certify_id_confirm" tag.
 * Confirming there certifies on the server, passes a JSON result with idcard and name to the
 * callback, and closes both dialogs. The remaining tests cover refused input, refusal of
 * certification, the two browser links and the ID parser.
 */
package com.galratro.ui3.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.galratro.core.UnionSDK;
import com.galratro.core.usercenter.UserManager;
import com.galratro.testing.SdkScreenTest;
import com.welrilio.media.util.common.PreferenceUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Real-name certification: CertifyIDTip, then CertifyIDConfirmTip.
 */
public class CertifyTest extends SdkScreenTest {
    private static final String ADULT = "110101199001011234";
    private final List<Object> certified = new ArrayList<>();
    private CertifyIDTip tip;

    @Override
    protected void beforeInit() throws Exception {
        // The h5kf_url placed in the init data before SDK init is the address the service link
        // opens later.
        server.setInitData(new JSONObject().put("h5kf_url", "http://127.0.0.1/kf"));
    }

    @Before
    public void openTip() throws Exception {
        phoneLoggedIn("13800000001");
        // The callback is a static field on UnionSDK, so it is assigned before onCertifyUser shows
        // the tip.
        UnionSDK.sCertifyResultCallback = collect(certified);
        UnionSDK.getInstance().onCertifyUser(host, UserManager.getInstance().getUserInfo(), null, true);
        idleFor(0);
        tip = (CertifyIDTip) host.getFragmentManager().findFragmentByTag("certify");
    }

    private void submit(String name, String id) {
        ((EditText) view(tip.getView(), "zk_new_main_edt_certify_name")).setText(name);
        ((EditText) view(tip.getView(), "zk_new_main_edt_certify_id")).setText(id);
        view(tip.getView(), "zk_res2_btn_certify_sure").performClick();
        idleFor(0);
    }

    private CertifyIDConfirmTip confirm() {
        return (CertifyIDConfirmTip) host.getFragmentManager().findFragmentByTag("certify_id_confirm");
    }

    private static String text(Fragment dialog, String id) {
        return ((TextView) view(dialog.getView(), id)).getText().toString();
    }

    @Test
    public void confirmingCertifiesOnTheServerAndTellsTheGame() throws Exception {
        submit("张三丰", ADULT);
        // The confirmation splits the 18-digit ID into 6, 8 and 4 digits, e.g. 110101 19900101
        // 1234, with the birth date in the middle part.
        assertEquals("110101 19900101 1234", text(confirm(), "zk_res2_btn_certify_confirm_id"));
        assertEquals("成年人", text(confirm(), "zk_res2_btn_certify_confirm_type"));

        view(confirm().getView(), "zk_res2_btn_certify_sure").performClick();
        waitUntil(() -> !certified.isEmpty());
        idleFor(0);

        JSONObject result = (JSONObject) certified.get(0);
        assertEquals(ADULT, result.getString("idcard"));
        assertEquals("张三丰", result.getString("name"));
        assertEquals("实名成功～", ShadowToast.getTextOfLatestToast());
        assertFalse(tip.isAdded());
        assertNull(confirm());
    }

    @Test
    public void aMinorIsShownInRedAndToldTheyCannotPlay() throws Exception {
        // A birth on January 1 ten years back makes the holder ten on every day of the current
        // year, so the result does not depend on the run date.
        int year = Calendar.getInstance().get(Calendar.YEAR) - 10;
        String minor = "110101" + year + "01011234";
        submit("小明", minor);
        TextView type = view(confirm().getView(), "zk_res2_btn_certify_confirm_type");
        assertEquals("未成年", type.getText().toString());
        assertEquals(Color.RED, type.getCurrentTextColor());

        view(confirm().getView(), "zk_res2_btn_certify_sure").performClick();
        waitUntil(() -> !certified.isEmpty());
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void emptyOrShortInputIsRefusedAndTheErrorButtonClosesOnlyTheConfirmation() {
        submit("", ADULT);
        assertEquals("输入内容不能为空", ShadowToast.getTextOfLatestToast());
        // Dropping the first character leaves 17 digits, which is refused before any confirmation
        // opens.
        submit("张三丰", ADULT.substring(1));
        assertEquals("身份证号不合法", ShadowToast.getTextOfLatestToast());
        assertNull(confirm());

        submit("张三丰", ADULT);
        // The error button closes only the confirmation; the tip stays open for corrections, and
        // nothing reaches the callback.
        view(confirm().getView(), "zk_res2_btn_certify_error").performClick();
        idleFor(0);
        assertNull(confirm());
        assertTrue(tip.isAdded());
        assertTrue(certified.isEmpty());
    }

    @Test
    public void refusingLogsOut() {
        // The refusal link sets the static isDenied flag, clears the user and the is_login
        // preference, and closes the tip.
        view(tip.getView(), "zk_res2_tv_certify_bottom_1_tip").performClick();
        idleFor(0);
        assertTrue(CertifyIDTip.isDenied);
        assertNull(UserManager.getInstance().getUserInfo());
        assertFalse(PreferenceUtil.getBoolean(host, "is_login"));
        assertFalse(tip.isAdded());
    }

    private static Intent clickLink(TextView textView) {
        Spanned text = (Spanned) textView.getText();
        // Each bottom text must hold exactly one clickable span; clicking it and reading the next
        // started activity gives the intent it sent.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        links[0].onClick(textView);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void theFaqAndServiceLinksOpenTheBrowser() {
        Intent faq = clickLink(view(tip.getView(), "zk_res2_tv_certify_bottom_tip"));
        assertEquals(Intent.ACTION_VIEW, faq.getAction());
        assertTrue(faq.getDataString().startsWith("https://"));
        Intent service = clickLink(view(tip.getView(), "zk_res2_tv_certify_bottom_tip_2"));
        // The service link opens the h5kf_url from the init data unchanged.
        assertEquals("http://127.0.0.1/kf", service.getDataString());
    }

    @Test
    public void theIdNumberGivesBirthdayAgeAndSex() {
        CertifyIDConfirmTip parser = new CertifyIDConfirmTip();
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // A January 1 birthday makes the expected age the plain year difference on any date. The
        // 15-digit number carries a two-digit year that is read as 1985. A letter among the digits
        // gives an empty map, while a 5-character input gives a map with an empty age.
        Map<String, String> eighteen = parser.getBirAgeSex("11010119900101123X");
        assertEquals("1990-01-01", eighteen.get("birthday"));
        assertEquals(String.valueOf(year - 1990), eighteen.get("age"));
        assertEquals("M", eighteen.get("sexCode"));
        Map<String, String> fifteen = parser.getBirAgeSex("110101850101122");
        assertEquals("1985-01-01", fifteen.get("birthday"));
        assertEquals("F", fifteen.get("sexCode"));
        assertTrue(parser.getBirAgeSex("1101011990010A1234").isEmpty());
        assertEquals("", parser.getBirAgeSex("12345").get("age"));
    }
}

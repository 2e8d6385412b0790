/*
 * Tests the user center window, a FloatViewDetail dialog under the tag "user_center" opened
 * through UnionSDK's user center adapter. NATIVE graphics makes the base64 icon decode into a real
 * bitmap. With a phone login, the left bar switches between the account panel and a WebView page.
 * The highlighted row turns green and the others turn white. The server-provided rows replace the
 * default ones, and an icon that cannot be decoded is left without an image.
 */
package com.galratro.core.usercenter.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galratro.core.UnionSDK;
import com.galratro.core.usercenter.widgetv2.FloatViewLeftItemAdapter;
import com.galratro.core.usercenter.widgetv2.bean.LeftBarItemBean;
import com.galratro.core.usercenter.widgetv2.view.UserCenterAccountView;
import com.galratro.testing.SdkScreenTest;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The user center's window over the game: its left bar, title row, account panel and page.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserCenterWindowTest extends SdkScreenTest {
    /**
     * A 1 x 1 PNG.
     */
    private static final String ICON = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==";
    /**
     * This is the text colour of the selected left-bar row.
     */
    private static final int GREEN = Color.parseColor("#2BCF9E");

    private View showDetail() {
        // The window is shown through the SDK's adapter, and idleFor(0) lets the fragment create
        // its views before they are looked up.
        UnionSDK.getInstance().getmUserCenterAdpater().showFloatWindowDetail();
        idleFor(0);
        return ((FloatViewDetail) host.getFragmentManager().findFragmentByTag("user_center")).getView();
    }

    private static TextView label(ListView bar, int row) {
        return view(bar.getChildAt(row), "zk_new_main_tv_left_item");
    }

    private static String text(View root, String id) {
        return ((TextView) view(root, id)).getText().toString();
    }

    @Test
    public void aPhonePlayerSeesTheirAccountAndTheLeftBarSwitchesToThePageAndBack() throws Exception {
        // The static page address has to be set before the window is shown, because the page loads
        // it on creation.
        FloatViewManager.floatViewExtraUrl = server.url() + "/usercenter";
        String id = phoneLoggedIn("13800000001").getUnion_user_id();
        View root = showDetail();
        // 13800000001 is shown as 138****0001, keeping the first three and last four digits.
        waitUntil(() -> "138****0001".equals(text(root, "zk_new_main_tv_user_center_name")));
        assertEquals("ID:" + id, text(root, "zk_new_main_tv_user_center_id"));
        UserCenterAccountView panel = part(root, UserCenterAccountView.class);
        WebView page = part(root, WebView.class);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(View.GONE, page.getVisibility());
        assertEquals("138****0001", text(panel, "zk_new_tv_user_center_phone_tip"));
        assertEquals(server.url() + "/usercenter", shadowOf(page).getLastLoadedUrl());
        WindowManager.LayoutParams params = ((FloatViewDetail) host.getFragmentManager().findFragmentByTag("user_center")).getDialog().getWindow().getAttributes();
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, params.width);
        // The window fills the width, and its height is 1.5 times the screen width: a 320 px
        // screen gives 480.
        assertEquals((int) (host.getResources().getDisplayMetrics().widthPixels * 1.5), params.height);

        ListView bar = view(root, "zk_new_main_lv_user_center_left_bar");
        // The default bar has five rows, and the first row, 账号, starts selected.
        assertEquals(5, bar.getChildCount());
        assertEquals("账号", label(bar, 0).getText().toString());
        assertEquals(GREEN, label(bar, 0).getCurrentTextColor());
        assertEquals("礼包", label(bar, 1).getText().toString());
        // Clicking row 1 shows the page, hides the panel and moves the green highlight to that
        // row.
        bar.getChildAt(1).performClick();
        idleFor(0);
        assertEquals(View.VISIBLE, page.getVisibility());
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(GREEN, label(bar, 1).getCurrentTextColor());
        assertEquals(Color.WHITE, label(bar, 0).getCurrentTextColor());
        shadowOf(page).setCanGoBack(true);
        view(root, "zk_new_main_iv_user_center_back").performClick();
        // Back goes back in the page's history when it can, and the panel stays hidden.
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        assertEquals(View.GONE, panel.getVisibility());

        // Clicking row 0 brings the account panel back and hides the page.
        bar.getChildAt(0).performClick();
        idleFor(0);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(View.GONE, page.getVisibility());
    }

    @Test
    public void theLeftBarShowsTheServersRowsWithTheirIcons() throws Exception {
        phoneLoggedIn("13800000001");
        View root = showDetail();
        // No page address is set in this test, so the WebView has loaded nothing.
        assertNull(shadowOf(part(root, WebView.class)).getLastLoadedUrl());
        ListView bar = view(root, "zk_new_main_lv_user_center_left_bar");
        FloatViewLeftItemAdapter adapter = (FloatViewLeftItemAdapter) bar.getAdapter();
        // The bar now has two rows, and the second row's icon is not valid base64.
        adapter.setItemBeanList(Arrays.asList(new LeftBarItemBean("福利", ICON), new LeftBarItemBean("公告", "not base64")));
        adapter.notifyDataSetChanged();
        idleFor(0);

        assertEquals(2, bar.getChildCount());
        // After the list is replaced, the current title is the first row's.
        assertEquals("福利", adapter.getCurrentTitle());
        assertEquals("公告", label(bar, 1).getText().toString());
        assertNotNull(((ImageView) view(bar.getChildAt(0), "zk_new_main_iv_left_item")).getDrawable());
        // The invalid icon leaves the image empty without failing; the valid one produced a
        // drawable.
        assertNull(((ImageView) view(bar.getChildAt(1), "zk_new_main_iv_left_item")).getDrawable());
    }
}

package com.galratro.core.usercenter.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galratro.core.UnionSDK;
import com.galratro.core.usercenter.widgetv2.FloatViewLeftItemAdapter;
import com.galratro.core.usercenter.widgetv2.bean.LeftBarItemBean;
import com.galratro.testing.SdkScreenTest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The user center's window over the game, and its left bar.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserCenterWindowTest extends SdkScreenTest {
    /**
     * A 1 x 1 PNG.
     */
    private static final String ICON = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==";

    private FloatViewDetail showDetail() {
        UnionSDK.getInstance().getmUserCenterAdpater().showFloatWindowDetail();
        idleFor(0);
        return (FloatViewDetail) host.getFragmentManager().findFragmentByTag("user_center");
    }

    private static String loaded(FloatViewDetail detail) {
        WebView web = (WebView) ((ViewGroup) detail.getView()).getChildAt(0);
        return shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void theGamesUserCenterButtonShowsThePageSizedForPortrait() {
        FloatViewManager.floatViewExtraUrl = server.url() + "/usercenter";
        FloatViewDetail detail = showDetail();

        assertEquals(server.url() + "/usercenter", loaded(detail));
        WindowManager.LayoutParams params = detail.getDialog().getWindow().getAttributes();
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, params.width);
        assertEquals((int) (host.getResources().getDisplayMetrics().widthPixels * 1.5), params.height);
    }

    @Test
    public void aGivenPageReplacesTheUserCentersPage() {
        FloatViewManager.floatViewExtraUrl = server.url() + "/usercenter";
        FloatViewDetail detail = new FloatViewDetail();
        detail.setContext(host);
        detail.setBaseInfo("player01", "10000", server.url() + "/gift");
        detail.show(host.getFragmentManager(), "gift");
        idleFor(0);

        assertEquals(server.url() + "/gift", loaded(detail));
    }

    private static TextView label(ListView list, int row) {
        return view(list.getAdapter().getView(row, null, list), "zk_new_main_tv_left_item");
    }

    @Test
    public void theLeftBarHighlightsTheTappedRowAndTellsTheListener() {
        final List<Integer> changes = new ArrayList<>();
        FloatViewLeftItemAdapter adapter = new FloatViewLeftItemAdapter(host);
        adapter.setListener(changes::add);
        ListView list = new ListView(host);
        list.setAdapter(adapter);

        assertEquals(5, adapter.getCount());
        assertEquals("账号", label(list, 0).getText().toString());
        assertEquals(Color.parseColor("#2BCF9E"), label(list, 0).getCurrentTextColor());
        assertEquals(Color.WHITE, label(list, 4).getCurrentTextColor());
        assertEquals("客服", label(list, 4).getText().toString());

        ((ViewGroup) label(list, 2).getParent()).performClick();
        assertEquals(Collections.singletonList(2), changes);
        assertEquals("活动", adapter.getCurrentTitle());
        assertEquals(Color.parseColor("#2BCF9E"), label(list, 2).getCurrentTextColor());
        assertEquals(Color.WHITE, ((ColorDrawable) ((ViewGroup) label(list, 2).getParent()).getBackground()).getColor());
        assertEquals(Color.WHITE, label(list, 0).getCurrentTextColor());
    }

    @Test
    public void theLeftBarShowsTheServersRowsWithTheirIcons() {
        FloatViewLeftItemAdapter adapter = new FloatViewLeftItemAdapter(host);
        adapter.setItemBeanList(java.util.Arrays.asList(new LeftBarItemBean("福利", ICON), new LeftBarItemBean("公告", "not base64")));
        ListView list = new ListView(host);
        list.setAdapter(adapter);

        assertEquals(2, adapter.getCount());
        assertEquals("福利", adapter.getCurrentTitle());
        assertNotNull(((ImageView) view(list.getAdapter().getView(0, null, list), "zk_new_main_iv_left_item")).getDrawable());
        assertNull(((ImageView) view(list.getAdapter().getView(1, null, list), "zk_new_main_iv_left_item")).getDrawable());
    }
}

/*
 * A user-center dialog fragment that builds its view by hand from the context given to setContext.
 * onCreateView inflates the layout, creates a BaseWebView and loads any URLs. initVariable then
 * stacks the web view and an account panel in the content area and lets the left-bar adapter
 * switch between them, recording the choice in isweb for webviewBack. onResume and rotation call
 * changeHalf, which resizes the window and pins it to the bottom start corner, and activity
 * results are passed on to the web view.
 */
package com.galratro.core.usercenter.widget;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galratro.core.res.UIManager;
import com.galratro.core.usercenter.widgetv2.FloatViewLeftItemAdapter;
import com.galratro.core.usercenter.widgetv2.view.UserCenterAccountView;
import com.galratro.core.utils.UiUtil;
import com.welrilio.union.res.BaseWebView;
import com.welrilio.union.res.ItemChangeListener;

import java.lang.ref.WeakReference;

/**
 * The user center: a frameless dialog with the left bar, a title row with the player's name and
 * id, and the content, the account panel (row 0) or a BaseWebView (the other rows). setContext
 * must be called before it is shown, because onCreateView inflates from the context and
 * changeHalf reads its orientation.
 */
public class FloatViewDetail extends DialogFragment {

    private LinearLayout userCenter;
    private BaseWebView webView;
    private Context context;
    /**
     * True while a row other than 0 is selected; webviewBack reads it to decide whether the web
     * view should go back.
     */
    private Boolean isweb = false;

    /**
     * Stays empty unless the three-argument setBaseInfo sets it; an empty value makes the left bar
     * start on row 0.
     */
    private String pageUrl = "";

    public void setContext(Context context) {
        this.context = context;
    }

    public FloatViewDetail() {

    }

    /**
     * Only pageUrl is kept, a page that the dialog opens on. The name and id are ignored.
     */
    public void setBaseInfo(String name, String id, String pageUrl) {
        this.pageUrl = pageUrl;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No frame and a fullscreen, title-less theme; changeHalf later sets the real window size.
        setStyle(DialogFragment.STYLE_NO_FRAME,
                android.R.style.Theme_NoTitleBar_Fullscreen);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getActivity(), getTheme()) {
            @Override
            public void cancel() {
                // Before closing, the soft keyboard is hidden from this fragment's view; this is
                // skipped when the fragment has no activity or no view.
                if (getActivity() != null && getView() != null) {
                    InputMethodManager imm = (InputMethodManager) getActivity()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
                    }
                }
                super.cancel();
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // userCenter stays null when no context was set, and initVariable below needs it.
        if (context != null) {
            userCenter = (LinearLayout) LayoutInflater.from(context).inflate(UIManager.getLayout(context, "zk_new_main_user_center_common_layout"), null);
        }

        webView = new BaseWebView(context);
        // Loads FloatViewManager.floatViewExtraUrl when the game has set it; otherwise the page stays
        // blank.
        String url = FloatViewManager.floatViewExtraUrl;
        if (url != null) {
            webView.loadUrl(url);
        }
        // Must run after userCenter is inflated and webView exists, since it adds the web view
        // into userCenter's content layout.
        initVariable();
        // Touching outside or pressing back cancels the dialog, which goes through the cancel
        // override that hides the keyboard.
        getDialog().setCanceledOnTouchOutside(true);
        setCancelable(true);
        // 动画获取
        if (context != null && getDialog().getWindow() != null) {
            // The enter and exit animation is picked once from the orientation at creation;
            // onConfigurationChanged only resizes and keeps this style.
            int configOrientation = context.getResources()
                    .getConfiguration().orientation;
            if (configOrientation == Configuration.ORIENTATION_PORTRAIT) {
                getDialog().getWindow().setWindowAnimations(
                        UIManager.getStyle(context, "zk_animate_dialog"));
            } else {
                getDialog().getWindow().setWindowAnimations(
                        UIManager.getStyle(context, "zk_animate_dialog_landscape"));
            }
        }

        // A non-empty pageUrl is loaded second and replaces the page loaded above.
        if (pageUrl != null && !TextUtils.isEmpty(pageUrl)) {
            // A failure from loading pageUrl is only printed, so the dialog still appears.
            try {
                webView.loadUrl(pageUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return userCenter;
    }

    /**
     * Row 0 of the left bar shows the account panel, the other rows the web view, and the title
     * row's back view steps back in the one shown. A given page opens on row 1.
     */
    private void initVariable() {
        // The web view and account panel are both added full size to the same content layout;
        // which one is seen depends only on the visibility set in showItem.
        LinearLayout content = userCenter.findViewById(UIManager.getID(context, "zk_new_main_ll_user_center_content"));
        content.addView(webView,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        final UserCenterAccountView accountView = new UserCenterAccountView(context);
        accountView.setDetailWeakReference(new WeakReference<>(this));
        accountView.prepareViewListener(userCenter.findViewById(UIManager.getID(context, "zk_new_main_iv_user_center_back")));
        content.addView(accountView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        ItemChangeListener showItem = new ItemChangeListener() {
            @Override
            public void change(int position) {
                // Row 0 is the account panel and any other row the web view; for example position
                // 3 makes isweb true, shows the web view and hides the account panel.
                isweb = position != 0;
                webView.setVisibility(isweb ? View.VISIBLE : View.GONE);
                accountView.setVisibility(isweb ? View.GONE : View.VISIBLE);
            }
        };
        FloatViewLeftItemAdapter adapter = new FloatViewLeftItemAdapter(context);
        adapter.setListener(showItem);
        adapter.setCurrentItem(TextUtils.isEmpty(pageUrl) ? 0 : 1);
        // The adapter calls the listener only on a click, so the starting row's visibility is
        // applied here directly; with an empty pageUrl that is row 0, the account panel.
        showItem.change(adapter.getCurrentItem());
        ((ListView) userCenter.findViewById(UIManager.getID(context, "zk_new_main_lv_user_center_left_bar"))).setAdapter(adapter);
    }

    /**
     * The title row's player name and id.
     */
    public void setBaseInfo(String name, String id) {
        ((TextView) userCenter.findViewById(UIManager.getID(context, "zk_new_main_tv_user_center_name"))).setText(name);
        ((TextView) userCenter.findViewById(UIManager.getID(context, "zk_new_main_tv_user_center_id"))).setText("ID:" + id);
    }

    /**
     * Returns true after sending the web view back a page when a web row is shown; false means the
     * account panel is shown and nothing was done.
     */
    public Boolean webviewBack(){
        if (isweb) {
            webView.goBack();
        }
        return isweb;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

    }

    @Override
    public void dismiss() {
        super.dismiss();

    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {

        return super.show(transaction, tag);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 导航栏隐藏操作
        UiUtil.setNavBarVisibility(getDialog().getWindow(), false);

        if (getDialog().getWindow() != null) {
            // A fully transparent background, so only the inflated layout is visible in the
            // window.
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        }
    }

    /**
     * 旋转后重新调整悬浮窗大小
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        changeHalf();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The navigation bar is hidden again on every resume, not only when the activity is
        // created.
        UiUtil.setNavBarVisibility(getDialog().getWindow(), false);
        changeHalf();
    }

    /**
     * Sizes the window from the activity's display: in portrait it is full width and 1.5 times the
     * screen width tall, in landscape full height and 1.5 times the screen height wide.
     */
    private void changeHalf() {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        if (getDialog().getWindow() != null) {

            Window window = getDialog().getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            // Orientation is read from the context given to setContext, not from the configuration
            // passed to onConfigurationChanged.
            int configOrientation = context.getResources().getConfiguration().orientation;
            if (configOrientation == Configuration.ORIENTATION_PORTRAIT) {
                // For example, a 1080 px wide portrait display gives a height of (int)(1080 * 1.5)
                // = 1620 px.
                getDialog().getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, (int) (dm.widthPixels * 1.5));
            } else {
                getDialog().getWindow().setLayout((int) (dm.heightPixels * 1.5), LinearLayout.LayoutParams.MATCH_PARENT);
            }
            // No dimming behind the dialog, and the window sits at the bottom start corner of the
            // screen.
            lp.dimAmount = 0f;
            lp.gravity = Gravity.START | Gravity.BOTTOM;
            window.setAttributes(lp);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results arriving before onCreateView has created the web view are dropped.
        if (webView != null) {
            webView.onActivityResult(requestCode, resultCode, data);
        }
    }
}

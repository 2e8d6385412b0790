/*
 * Shows a single full-screen overlay over the current activity's content area, with HTML text in a
 * web view, base64 backgrounds and a close button. show() builds the instance, attaches it with
 * setContent(), then applies the backgrounds and loads the text. The close button and hide()
 * remove it through removeFromView(). The static reportTip and the instance flag (0 or 1) stop a
 * second overlay from being built while one is shown.
 */
package com.galratro.ui3.dialog;

import android.animation.LayoutTransition;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.galratro.core.res.UIManager;
import com.galratro.core.utils.UiUtil;

public class ReportTip extends FrameLayout {
    public Context mContext;
    public View rootView;

    private FrameLayout viewGroup;
    private static ReportTip reportTip;

    private ScrollView scrollView;
    private WebView textView;
    private ImageView zk_new_iv_close;

    private static int instance = 0;
    /**
     * Size recorded on each measure pass.
     */
    private int layoutWidth;
    private int layoutHeight;
    private ReportTip(Context context) {
        this(context, null);
    }

    public ReportTip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReportTip(Context context, AttributeSet attrs, int defStyleAttrs) {
        super(context, attrs, defStyleAttrs);
        this.mContext = context;
        rootView = LayoutInflater.from(context).inflate(UIManager.getLayout(context, "zk_new_main_user_report_tip"), this);

        scrollView = rootView.findViewById(UIManager.getID(mContext, "zk_new_fl_report_tip"));
        textView = rootView.findViewById(UIManager.getID(mContext, "zk_new_tv_report_tip"));
        zk_new_iv_close= rootView.findViewById(UIManager.getID(mContext, "zk_new_iv_close"));

    }

    /**
     * Records the size FrameLayout measured, measures the children again with the same specs, and
     * reports the recorded size.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = layoutWidth = getMeasuredWidth();
        int h = layoutHeight = getMeasuredHeight();
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    public void setContent() {
        if (UiUtil.getGlobalActivity() != null) {
            // XXX: 这里绑定content是不带Statusbar的，如果需要延伸到statusbar再改
            viewGroup = UiUtil.getGlobalActivity().findViewById(android.R.id.content);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER;
            LayoutTransition layoutTransition = new LayoutTransition();
            viewGroup.setLayoutTransition(layoutTransition);
            viewGroup.addView(this, params);
            // The close listener is set only once the overlay is attached.
            zk_new_iv_close.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeFromView();
                }
            });
        } else {
            // With no global activity the flag is reset so a later show() can try again; the rest
            // of show()'s setup still runs on the unattached view.
            instance = 0;
        }
    }

    private void removeFromView() {
        try {
            instance = 0;
            viewGroup.removeView(rootView);
        } catch (Exception pE) {
            pE.printStackTrace();
        }
    }

    public void prepareLoad(String scrollBg, String closeBg) {
        // Each background is decoded from base64 and set only if its view was found.
        if (scrollView != null) {
            scrollView.setBackgroundDrawable(UiUtil.base64ToDrawable(scrollBg));
        }
        if (zk_new_iv_close != null) {
            zk_new_iv_close.setBackgroundDrawable(UiUtil.base64ToDrawable(closeBg));
        }
    }

    public  void prepareLoadText(String text){
        if (textView != null) {
            // Turning off the wide viewport makes the page lay out at the web view's own width;
            // the text is loaded as UTF-8 HTML with about:blank as the history URL.
            textView.getSettings().setUseWideViewPort(false);
            textView.loadDataWithBaseURL("", text, "text/html", "UTF-8", "about:blank");
        }
    }

    /**
     * 展示tips
     */
    public static void show(final Context context, final String text, final String bodybg, final String closebg, final String url) {
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // The flag check and all setup run under the class lock; nothing happens while the flag is
        // 1.
        synchronized (ReportTip.class) {
            if (instance == 0) {
                reportTip = new ReportTip(context);
                instance = 1;
                reportTip.setContent();
                reportTip.prepareLoad(bodybg, closebg);
                reportTip.prepareLoadText(text);
            }
        }
    }

    /**
     * 隐藏tips
     */
    public static void hide() {
        synchronized (ReportTip.class) {
            // Removes the overlay but keeps the static reference; the flag decides whether show()
            // builds a new one.
            if (reportTip != null) {
                reportTip.removeFromView();
            }
        }
    }


}

/*
 * Shows a single scrolling banner at the top centre of the current activity's content area. show()
 * builds the instance and loads HTML text, two base64 images and a click action. setContent() then
 * attaches the banner and starts autoScroll(), which scrolls the text 2 px every 20 ms and removes
 * the banner 3 s after it reaches the end. The static notificationTip and the instance flag (0 or
 * 1) keep a second banner from being built while one is shown; removeFromView() resets the flag
 * and cancels every pending Handler task.
 */
package com.galratro.ui3.dialog;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sdk.invoke.InvokeUi;
import com.galratro.core.common.bean.UnionUserInfo;
import com.galratro.core.res.UIManager;
import com.galratro.core.usercenter.UserManager;
import com.galratro.core.usercenter.widget.FloatViewDetail;
import com.galratro.core.utils.UiUtil;

public class NotificationTip extends FrameLayout {
    public Context mContext;
    public View rootView;

    private FrameLayout viewGroup;
    private static NotificationTip notificationTip;
    /**
     * Bound to the constructing thread's looper; it runs both the scroll steps and the delayed
     * removal, and removeFromView() clears all of its tasks.
     */
    private final Handler mHandler = new Handler();

    private HorizontalScrollView scrollView;
    private TextView textView;
    private ImageView zk_new_iv_notification;
    private ImageView zk_new_iv_notification_close;

    /**
     * 1 while a banner is built and attached; show() acts only when it is 0.
     */
    private static int instance = 0;

    private NotificationTip(Context context) {
        this(context, null);
    }

    public NotificationTip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NotificationTip(Context context, AttributeSet attrs, int defStyleAttrs) {
        super(context, attrs, defStyleAttrs);
        this.mContext = context;
        rootView = LayoutInflater.from(context).inflate(UIManager.getLayout(context, "zk_new_main_user_notification_tip"), this);

        scrollView = rootView.findViewById(UIManager.getID(mContext, "zk_new_hs_notification_tip"));
        textView = rootView.findViewById(UIManager.getID(mContext, "zk_new_tv_notification_tip"));

        zk_new_iv_notification= rootView.findViewById(UIManager.getID(mContext, "zk_new_iv_notification"));
        zk_new_iv_notification_close= rootView.findViewById(UIManager.getID(mContext, "zk_new_iv_notification_close"));

        zk_new_iv_notification_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                removeFromView();
            }
        });
        // Consumes move events so the user cannot drag the text; other events return false and
        // pass through.
        scrollView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return event.getAction() == MotionEvent.ACTION_MOVE;
            }
        });
    }

    /**
     * Saves the size FrameLayout measured, measures the children again with the same specs, and
     * reports the saved size.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    public void setContent() {
        if (UiUtil.getGlobalActivity() != null) {
            // XXX: 这里绑定content是不带Statusbar的，如果需要延伸到statusbar再改
            viewGroup = UiUtil.getGlobalActivity().findViewById(android.R.id.content);
            // Wraps its content and is centred horizontally; with no vertical gravity, FrameLayout
            // places it at the top.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_HORIZONTAL;
            LayoutTransition layoutTransition = new LayoutTransition();
            viewGroup.setLayoutTransition(layoutTransition);
            viewGroup.addView(this, params);
            // Scrolling starts only once the banner is attached.
            autoScroll();
        } else {
            // With no global activity nothing is attached, and the flag is reset so a later show()
            // can try again.
            instance = 0;
        }
    }

    private void removeFromView() {
        try {
            instance = 0;
            // Passing null removes every pending task, both the scroll step and any scheduled
            // removal, so nothing runs on a detached banner.
            mHandler.removeCallbacksAndMessages(null);
            viewGroup.removeView(rootView);
        } catch (Exception pE) {
            pE.printStackTrace();
        }
    }

    private void prepareLoadText(String text) {
        if (textView != null) {
            textView.setText(Html.fromHtml(text));
        }
    }

    private void prepareLoadImage(String imageData, String close) {
        // Both images are set when either string is non-empty, so an empty one is still passed to
        // base64ToDrawable.
        if (!TextUtils.isEmpty(imageData) || !TextUtils.isEmpty(close)) {
            zk_new_iv_notification.setImageDrawable(UiUtil.base64ToDrawable(imageData));
            zk_new_iv_notification_close.setImageDrawable(UiUtil.base64ToDrawable(close));
        }
    }


    private void prepareLoadLink(final String url) {
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Links that are empty, lack http or contain red_package are handled as in-SDK
                // actions keyed by name; any other link closes the banner and opens in
                // ActivityWebTip.
                if (TextUtils.isEmpty(url) || !url.contains("http") || url.contains("red_package")) {
                    // A null link is switched on as the empty string and falls to the default
                    // branch, which opens the user-centre detail page with the raw link; password
                    // does nothing.
                    switch (url == null ? "" : url) {
                        case "certify": {
                            //看到是实名认证链接，直接走UI的方式
                            new InvokeUi().invokeCertifyUI(mContext, UserManager.getInstance().getUserInfo().getAccess_token(),
                                    UserManager.getInstance().getUserInfo().getUnion_user_id(),"","",null);
                            break;
                        }
                        case "password":
                            break;
                        case "phone": {
                            //看到是绑定手机链接，走UI的方式
                            new InvokeUi().invokeBindPhoneOnly(mContext, UserManager.getInstance().getUserInfo()
                                    .getAccess_token(), UserManager.getInstance().getUserInfo().getUnion_user_id());
                            break;
                        }
                        default: {
                            //打开用户中心详情页
                            final FloatViewDetail floatViewDetail = new FloatViewDetail();
                            UnionUserInfo userInfo = UserManager.getInstance().getUserInfo();
                            floatViewDetail.setBaseInfo(userInfo.getUnion_user_account(), userInfo.getUnion_user_id(), url);
                            // mContext must be an Activity to reach its fragment manager.
                            final Activity activity = (Activity) mContext;
                            floatViewDetail.setContext(mContext);
                            floatViewDetail.show(activity.getFragmentManager(), "user_center");
                            break;
                        }
                    }
                } else {
                    //关闭提示并打开链接
                    removeFromView();
                    showWebViewCenter(mContext, url);
                }
            }
        });
    }

    private void autoScroll() {
        mHandler.post(scrollRunnable);
    }

    private Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            // Scrolls 2 px right while there is more content to the right, then checks again so
            // the end is caught in the same run. Example: 400 px of overflow takes 200 steps,
            // about 4 s at 20 ms each, and the banner then stays 3 s more; text that already fits
            // is removed after 3 s.
            if (scrollView.canScrollHorizontally(1)) {
                scrollView.scrollBy(2, 0);
            }
            if (!scrollView.canScrollHorizontally(1)) {
                // Drops this runnable so only the delayed removal remains.
                mHandler.removeCallbacks(this);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        removeFromView();
                    }
                }, 3000);
            } else {
                mHandler.postDelayed(this, 20);
            }
        }
    };


    /**
     * 展示tips
     */
    public static void show(final Context context, final String text, final String image, final String close, final String link) {
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // The flag check, creation and setup all run under the class lock on the caller's thread;
        // text, images and the link action are set before setContent() attaches the view and
        // starts scrolling.
        synchronized (NotificationTip.class) {
            if (instance == 0) {
                notificationTip = new NotificationTip(context);
                instance = 1;
                notificationTip.prepareLoadText(text);
                notificationTip.prepareLoadImage(image,close);
                notificationTip.prepareLoadLink(link);
                notificationTip.setContent();
            }
        }
    }

    /**
     * 隐藏tips
     */
    public static void hide() {
        synchronized (NotificationTip.class) {
            // Removes the banner but keeps the static reference; show() decides by the flag, not
            // by the reference.
            if (notificationTip != null) {
                notificationTip.removeFromView();
            }
        }
    }


    /**
     * Opens the link in an ActivityWebTip dialog through the Activity's fragment manager; pContext
     * must be an Activity.
     */
    private void showWebViewCenter(Context pContext, String url) {

        ActivityWebTip activityWebTip = new ActivityWebTip();
        activityWebTip.setContext(pContext);
        activityWebTip.setUrl(url);
        activityWebTip.show(((Activity) pContext).getFragmentManager(), "activityWebTip");

    }


}

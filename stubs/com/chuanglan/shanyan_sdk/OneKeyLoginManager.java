/*
 * A singleton fakes the carrier sign-in for tests. init registers lifecycle callbacks once per
 * application, which keep the activities ordered so that the most recently resumed one is last.
 * setAuthThemeConfig stores the portrait config. openLoginAuth then shows a dialog built from that
 * config over the newest activity that is not finishing. If there is no such activity, the login
 * listener waits in a field until the next resume. init and setAuthThemeConfig must run before the
 * dialog opens, since showAuthDialog reads the config's fields directly. The number is shown
 * masked, for example 138****8000.
 */
package com.chuanglan.shanyan_sdk;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in of the carrier one-key sign-in SDK, which is not part of this project and is not
 * rebuilt. init and getPhoneInfo answer 1022 (ready). openLoginAuth answers 1000 (opened) and
 * shows a plain auth dialog over the current activity, built from the configured logo, number,
 * login button and custom views. Its login button answers 1000 with {"token":"&lt;tel&gt;.&lt;fresh
 * id&gt;"}, which the sign-in server's stand-in turns into the phone account; back answers 1011.
 * The device's number is the stand-in SIM number below.
 */
public class OneKeyLoginManager {
    public static final String SIM_NUMBER = "13800138000";
    private static OneKeyLoginManager sInstance;
    private final List<Activity> activities = new ArrayList<>();
    private Application application;
    private ShanYanUIConfig config;
    private boolean debug;
    private OneKeyLoginListener waiting;

    public static synchronized OneKeyLoginManager getInstance() {
        if (sInstance == null) {
            sInstance = new OneKeyLoginManager();
        }
        return sInstance;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    private void log(String msg) {
        if (debug) {
            Log.d("ShanYanStub", msg);
        }
    }

    /**
     * Follows the app's activities, so the auth dialog can open over the current one.
     */
    public void init(Context context, String appId, InitListener listener) {
        Application app = (Application) context.getApplicationContext();
        if (app != application) {
            application = app;
            activities.clear();
            app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    activities.add(activity);
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    activities.remove(activity);
                    activities.add(activity);
                    if (waiting != null) {
                        OneKeyLoginListener listener = waiting;
                        waiting = null;
                        showAuthDialog(activity, config, listener);
                    }
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    activities.remove(activity);
                }
            });
        }
        log("init " + appId);
        listener.getInitStatus(1022, "{\"message\":\"init ok\"}");
    }

    public void getPhoneInfo(GetPhoneInfoListener listener) {
        listener.getPhoneInfoStatus(1022, "{\"message\":\"ok\"}");
    }

    public void setAuthThemeConfig(ShanYanUIConfig portrait, ShanYanUIConfig landscape) {
        config = portrait;
    }

    /**
     * The dialog opens on the main thread over the newest activity that is not finishing, or over
     * the next one that resumes.
     */
    public void openLoginAuth(boolean finish, OpenLoginAuthListener openListener, final OneKeyLoginListener loginListener) {
        openListener.getOpenLoginAuthStatus(1000, "{\"message\":\"opened\"}");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (int i = activities.size() - 1; i >= 0; i--) {
                    if (!activities.get(i).isFinishing()) {
                        showAuthDialog(activities.get(i), config, loginListener);
                        return;
                    }
                }
                waiting = loginListener;
            }
        });
    }

    private void showAuthDialog(final Activity activity, ShanYanUIConfig c, final OneKeyLoginListener listener) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        RelativeLayout root = new RelativeLayout(activity);
        root.setBackground(c.background);
        if (!c.logoHidden && c.logo != null) {
            ImageView logo = new ImageView(activity);
            logo.setImageDrawable(c.logo);
            root.addView(logo, at(activity, c.logoWidth, c.logoHeight, c.logoOffsetY));
        }
        TextView number = new TextView(activity);
        number.setText(SIM_NUMBER.substring(0, 3) + "****" + SIM_NUMBER.substring(7));
        number.setTextColor(c.numberColor);
        number.setTextSize(c.numberSize);
        number.setTypeface(Typeface.DEFAULT_BOLD);
        root.addView(number, at(activity, 0, 0, c.numberOffsetY));

        TextView login = new TextView(activity);
        login.setText(c.loginText);
        login.setTextColor(c.loginTextColor);
        login.setTextSize(c.loginTextSize);
        login.setGravity(Gravity.CENTER);
        login.setBackground(c.loginBackground);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.setOnCancelListener(null);
                dialog.dismiss();
                listener.getOneKeyLoginStatus(1000, "{\"token\":\"" + SIM_NUMBER + "." + UUID.randomUUID() + "\"}");
            }
        });
        root.addView(login, at(activity, c.loginWidth, c.loginHeight, c.loginOffsetY));

        for (final ShanYanUIConfig.CustomView custom : c.customViews) {
            if (custom.view.getParent() != null) {
                ((ViewGroup) custom.view.getParent()).removeView(custom.view);
            }
            custom.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (custom.finish) {
                        dialog.setOnCancelListener(null);
                        dialog.dismiss();
                    }
                    custom.listener.onClick(activity, v);
                }
            });
            root.addView(custom.view);
        }
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                listener.getOneKeyLoginStatus(1011, "{\"message\":\"用户取消\"}");
            }
        });
        dialog.setContentView(root, new ViewGroup.LayoutParams(dp(activity, c.dialogWidth), dp(activity, c.dialogHeight)));
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
        log("auth dialog over " + activity);
    }

    private static RelativeLayout.LayoutParams at(Context context, int widthDp, int heightDp, int offsetYDp) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                widthDp > 0 ? dp(context, widthDp) : ViewGroup.LayoutParams.WRAP_CONTENT,
                heightDp > 0 ? dp(context, heightDp) : ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.topMargin = dp(context, offsetYDp);
        return params;
    }

    private static int dp(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}

package com.galratro.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.galratro.core.action.UiAction;
import com.galratro.core.common.bean.DeviceInfo;
import com.galratro.core.common.bean.FeedbackInfo;
import com.galratro.core.common.bean.InitInfoBean;
import com.galratro.core.common.bean.SdkInfo;
import com.galratro.core.common.bean.UnionUserInfo;
import com.galratro.core.db.OrderDao;
import com.galratro.core.db.UserDao;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.manager.SdkActivityStackManager;
import com.galratro.core.manager.SdkServiceInfoManager;
import com.galratro.core.manager.ThirdLoginManager;
import com.galratro.core.server.application.ApplicationManager;
import com.galratro.core.server.login.LoginResponse;
import com.galratro.core.usercenter.UserManager;
import com.galratro.core.usercenter.widget.FloatViewDetail;
import com.galratro.core.utils.UiUtil;
import com.galratro.ui3.activity.AutoLoginActivity;
import com.galratro.ui3.dialog.CertifyIDTip;
import com.galratro.ui3.dialog.CheckUpdateDialog;
import com.welrilio.media.util.common.PreferenceUtil;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * What the host game calls: init once with its activity, then login; the user center and the
 * real-name dialog are shown over that activity.
 */
public class UnionSDK {
    private static UnionSDK sInstance;
    private Activity mActivity;
    private UnionCallBack<LoginResponse> mLoginCallBack;
    private final UserCenterAdapter mUserCenterAdapter = new UserCenterAdapter();

    /**
     * Set by the game to learn the real name a player certified ({idcard, name}).
     */
    public static UnionCallBack sCertifyResultCallback;

    /**
     * Every login screen ends here: the player becomes the current user, the SDK's screens close
     * and the game's login callback gets the reply. A failure is handed on as it is.
     */
    public static final UnionCallBack<LoginResponse> sLoginInnerCallback = new UnionCallBack<LoginResponse>() {
        @Override
        public void onSuccess(final LoginResponse response) {
            UserManager.getInstance().setUserInfo(response);
            final UnionSDK sdk = getInstance();
            if (sdk.mActivity == null) {
                return;
            }
            PreferenceUtil.putBoolean(sdk.mActivity, "is_login", true);
            sdk.mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    WeakReference<Activity> screen;
                    while ((screen = SdkActivityStackManager.getInstance().popActivity()) != null) {
                        if (screen.get() != null) {
                            screen.get().finish();
                        }
                    }
                    if (sdk.mLoginCallBack != null) {
                        sdk.mLoginCallBack.onSuccess(response);
                    }
                }
            });
        }

        @Override
        public void onFailure(final String message) {
            final UnionSDK sdk = getInstance();
            if (sdk.mActivity != null && sdk.mLoginCallBack != null) {
                sdk.mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        sdk.mLoginCallBack.onFailure(message);
                    }
                });
            }
        }
    };

    public static synchronized UnionSDK getInstance() {
        if (sInstance == null) {
            sInstance = new UnionSDK();
        }
        return sInstance;
    }

    /**
     * A new start has no logged-in player. Reads the game's settings, starts the one-key login,
     * then asks the server for an update (CheckUpdateDialog when one is offered) and for the
     * agreement (FirstProtocolDialog); the callback gets the outcome of the agreement.
     */
    public void init(final Activity activity, final UnionCallBack callBack) {
        mActivity = activity;
        PreferenceUtil.putBoolean(activity, "is_login", false);
        UiUtil.setGlobalActivity(activity);
        SdkInfo.getInstance().init(activity);
        DeviceInfo.getInstance().init(activity);
        ThirdLoginManager.getInstance().init(activity);
        ThirdLoginManager.getInstance().activate();
        new ApplicationManager().updateApplication(activity, new UnionCallBack<JSONObject>() {
            @Override
            public void onSuccess(final JSONObject data) {
                InitInfoBean.getInstance().fill(data);
                SdkServiceInfoManager.getInstance().setFeedbackInfo(new FeedbackInfo(data.optJSONArray("qq")));
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CheckUpdateDialog dialog = new CheckUpdateDialog();
                        if (TextUtils.isEmpty(data.optString("download_url"))) {
                            dialog.showProtocol(activity, callBack);
                            return;
                        }
                        dialog.setContext(activity);
                        dialog.setCallBack(callBack);
                        dialog.setTip(data.optString("tip"), data.optString("download_url"), data.optInt("is_force") == 1);
                        dialog.show(activity.getFragmentManager(), "CheckUpdateDialog");
                    }
                });
            }

            @Override
            public void onFailure(String message) {
                new CheckUpdateDialog().showProtocol(activity, callBack);
            }
        });
    }

    /**
     * The remembered account logs in by itself while the auto-login switch is on; otherwise the
     * login screen opens.
     */
    public void login(Activity activity, UnionCallBack<LoginResponse> callBack) {
        mLoginCallBack = callBack;
        boolean autoLogin = activity.getSharedPreferences(PreferenceUtil.USER, Context.MODE_PRIVATE).getBoolean("is_auto_login", true);
        if (autoLogin && !TextUtils.isEmpty(UserDao.getInstance(activity).findPassword(OrderDao.CUR_ACCOUNT))) {
            activity.startActivity(new Intent(activity, AutoLoginActivity.class));
        } else {
            new UiAction().invokeLoginActivityUI(activity);
        }
    }

    public void logout(Context context) {
        UserManager.getInstance().setUserInfo(null);
        PreferenceUtil.putBoolean(context, "is_login", false);
    }

    /**
     * Shows the real-name dialog for the player; callBack hears when it closes.
     */
    public void onCertifyUser(Context context, UnionUserInfo userInfo, UnionCallBack callBack, boolean isForce) {
        CertifyIDTip tip = new CertifyIDTip();
        tip.setContext(context);
        tip.setBaseInfo(userInfo.getAccess_token());
        tip.setDismissCallback(callBack);
        tip.show(((Activity) context).getFragmentManager(), "certify");
    }

    public UserCenterAdapter getmUserCenterAdpater() {
        return mUserCenterAdapter;
    }

    /**
     * Shows the user center over the host activity.
     */
    public class UserCenterAdapter {
        public void showFloatWindowDetail() {
            FloatViewDetail detail = new FloatViewDetail();
            detail.setContext(mActivity);
            detail.show(mActivity.getFragmentManager(), "user_center");
        }
    }
}

/*
 * Shows a short countdown screen that logs the last used account back in unless the user taps the
 * switch button first. On create it reads the current account and its stored secret from UserDao,
 * fills the tip text with a masked phone number, a stored nickname or the raw account, and starts
 * a loading animation. After 2 s, if not cancelled, it shows a welcome line and hides the switch;
 * 1 s later it calls AccountManager.login. Success goes to UnionSDK.sLoginInnerCallback, while
 * failure or the switch finishes the activity popped from SdkActivityStackManager and opens
 * another screen.
 */
package com.galratro.ui3.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galratro.core.UnionSDK;
import com.galratro.core.common.bean.UserInfo;
import com.galratro.core.db.UserDao;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.manager.SdkActivityStackManager;
import com.galratro.core.res.UIManager;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.server.login.LoginResponse;
import com.welrilio.media.util.common.PreferenceUtil;
import com.galratro.core.utils.UiUtil;
import com.galratro.core.utils.ValidatorUtil;
import com.galratro.ui.base.BaseActivity;

public class AutoLoginActivity extends BaseActivity {

    /**
     * Set to this in onCreate; it is used for resource lookups and cast to Activity for
     * runOnUiThread.
     */
    private Context mContext;

    private LinearLayout zk_new_main_iv_auto_login_top_layout;

    private TextView zk_new_main_tv_auto_login_tip_top;

    private Button zk_new_main_iv_auto_login_switch;

    private ImageView zk_new_main_iv_auto_login_loading;

    private UserDao userDao;

    /**
     * The account string stored under the key "cur"; its form decides how it is shown and how
     * login is sent.
     */
    private String curacc;

    /**
     * Secret stored under the account string itself; it is sent as a password or as a login token,
     * depending on the account form.
     */
    private String curpwd;

    /**
     * Starts true in initView and turns false only when the switch is clicked; the 2 s runnable
     * reads it to decide whether to continue.
     */
    private volatile Boolean isAuto;

    AccountManager mAccountManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before the init calls, since every resource lookup below takes mContext.
        this.mContext = this;
        initView();
        // Runs after initView because the views it finds exist only once the layout is set, and
        // before initListener because the listeners use those views.
        initVariable();
        initListener();
    }

    @Override
    protected void initView() {
        isAuto= true;
        setContentView(UIManager.getLayout(mContext, "zk_new_main_account_auto_login_layout"));
    }

    @Override
    protected void initVariable() {
        mAccountManager = new AccountManager();
        userDao=UserDao.getInstance(mContext);
        zk_new_main_iv_auto_login_top_layout = findViewById(UIManager.getID(mContext, "zk_new_main_iv_auto_login_top_layout"));
        zk_new_main_tv_auto_login_tip_top = findViewById(UIManager.getID(mContext, "zk_new_main_tv_auto_login_tip_top"));
        zk_new_main_iv_auto_login_switch = findViewById(UIManager.getID(mContext, "zk_new_main_iv_auto_login_switch"));

        // Two-step lookup: the "cur" entry gives the account, and that account is then the key for
        // its secret.
        curacc = userDao.findPassword("cur");
        curpwd = userDao.findPassword(curacc);

        // A phone-login account holds the number after its first colon; for "a:b", split(":")[1]
        // gives "b", which ellipsesTel masks.
        if (curacc.contains("手机登录")) {
            // The tip text loaded from the layout is used as a format template, and its
            // placeholder takes the account label.
            zk_new_main_tv_auto_login_tip_top.setText(String.format(zk_new_main_tv_auto_login_tip_top.getText().toString(),ValidatorUtil.ellipsesTel(curacc.split(":")[1])));
        }else if(curacc.contains("wechat")){
            // Wechat accounts show the nickname saved in preferences under the account string plus
            // "nick_name".
            zk_new_main_tv_auto_login_tip_top.setText(String.format(zk_new_main_tv_auto_login_tip_top.getText().toString(),PreferenceUtil.getString(mContext,curacc+"nick_name")));
        }else if (ValidatorUtil.validatePhoneNum(curacc)) {
            zk_new_main_tv_auto_login_tip_top.setText(String.format(zk_new_main_tv_auto_login_tip_top.getText().toString(),ValidatorUtil.ellipsesTel(curacc)));
        }else {
            zk_new_main_tv_auto_login_tip_top.setText(String.format(zk_new_main_tv_auto_login_tip_top.getText().toString(), curacc));
        }

        zk_new_main_iv_auto_login_loading = findViewById(UIManager.getID(mContext, "zk_new_main_iv_auto_login_loading"));
        Animation loading_animation = AnimationUtils.loadAnimation(mContext, UIManager.getAnimId(mContext, "zk_loading_anim"));
        // The linear interpolator keeps the animation at an even rate through each cycle.
        loading_animation.setInterpolator(new LinearInterpolator());
        zk_new_main_iv_auto_login_loading.startAnimation(loading_animation);
    }

    @Override
    protected void initListener() {

        zk_new_main_iv_auto_login_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cleared before exit so that the pending 2 s runnable skips the welcome text and
                // the login.
                isAuto = false;
                exit();
            }
        });

        // The switch works only during these 2 s. It is hidden when the welcome text shows, and
        // the 1 s follow-up does not recheck isAuto, so the login can no longer be cancelled; a
        // screen closed before then (back) logs nobody in.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // isFinishing also skips the login when the screen is already closing.
                if (isAuto && !isFinishing()) {
                    zk_new_main_iv_auto_login_loading.clearAnimation();
                    zk_new_main_iv_auto_login_loading.setVisibility(View.GONE);
                    if (curacc.contains("手机登录")) {
                        // The welcome line uses the same label choice as the tip template in
                        // initVariable, but replaces the whole text.
                        zk_new_main_tv_auto_login_tip_top.setText(ValidatorUtil.ellipsesTel(curacc.split(":")[1]) + " ,欢迎回来");
                    }else if(curacc.contains("wechat")){
                        zk_new_main_tv_auto_login_tip_top.setText(PreferenceUtil.getString(mContext,curacc+"nick_name") + " ,欢迎回来");

                    }else if (ValidatorUtil.validatePhoneNum(curacc)) {
                        zk_new_main_tv_auto_login_tip_top.setText(ValidatorUtil.ellipsesTel(curacc) + " ,欢迎回来");
                    }else {
                        zk_new_main_tv_auto_login_tip_top.setText(curacc + " ,欢迎回来");
                    }
                    zk_new_main_iv_auto_login_switch.setVisibility(View.GONE);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Only the closing state is checked here; isAuto is no longer read.
                            if (!isFinishing()) {
                                autoLogin();
                            }
                        }
                    }, 1000);
                }
            }
        }, 2000);
    }
    //自动登录
    private void autoLogin() {
        // Phone-login accounts send the number and use curpwd as a login token, while every other
        // form sends the account with curpwd as its password.
        UserInfo userInfo=new UserInfo();
        if (curacc.contains("手机登录")) {
            userInfo.setTelNum(curacc.split(":")[1]);
            userInfo.setLoginToken(curpwd);
        }else {
            userInfo.setUserAccount(curacc);
            userInfo.setPassword(curpwd);
        }
        // The dialog is hidden again in both login callbacks.
        UiUtil.showProgressDialog(mContext);
        mAccountManager.login(mContext, userInfo, 1, new UnionCallBack<LoginResponse>() {
            @Override
            public void onSuccess(LoginResponse response) {
                UiUtil.hideProgressDialog(mContext);
                // The result is handed to the SDK callback; this screen does not finish itself on
                // success.
                UnionSDK.sLoginInnerCallback.onSuccess(response);
            }

            @Override
            public void onFailure(String msg) {
                UiUtil.hideProgressDialog(mContext);
                UiUtil.showShortToastOnUiThread(mContext, msg);
                // A failure leaves this screen through loginError, after the toast.
                loginError();
            }
        });
    }

    /**
     * Posts to the UI thread, finishes the activity popped from the stack manager, then opens the
     * history account list.
     */
    private void exit() {
        ((Activity)mContext).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                SdkActivityStackManager.getInstance().popActivity().get().finish();
                Intent intent=new Intent();
                intent.setClass(mContext, HistoryAccountActivity.class);
                mContext.startActivity(intent);
            }
        });

    }
    /**
     * Leaves for ViewCommonContainerActivity with "item" 0; only phone-login accounts also pass
     * their number as "loginErrorPhone".
     */
    private void loginError(){
        ((Activity)mContext).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                 SdkActivityStackManager.getInstance().popActivity().get().finish();
                //登录失败回到默认页面
                Intent intent=new Intent();
                intent.setClass(mContext, ViewCommonContainerActivity.class);
                // Null or empty accounts and those containing "qphone" add no extra and only get
                // the "item" value.
                if (curacc != null && !TextUtils.isEmpty(curacc) && !curacc.contains("qphone")) {
                    if (curacc.contains("手机登录")) {
                        intent.putExtra("loginErrorPhone", curacc.split(":")[1]);
                    }else if (curacc.contains("wechat")){

                    }
                }
                intent.putExtra("item", 0);
                mContext.startActivity(intent);
            }
        });

    }

}

/*
 * Resets a password by phone: the user asks for a verification code for the number, then submits
 * the number, the code and a new password to AccountManager.forgetPassword. A successful code
 * request starts a 60 s countdown that blocks the code button until it ends. isEmpty colors the
 * submit text green when all three fields have text and gray otherwise. The close button and a
 * successful reset both finish the activity popped from SdkActivityStackManager.
 */
package com.galratro.ui3.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galratro.core.common.bean.FeedbackInfo;
import com.galratro.core.common.bean.UserInfo;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.manager.SdkActivityStackManager;
import com.galratro.core.manager.SdkServiceInfoManager;
import com.galratro.core.res.UIManager;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.utils.UiUtil;
import com.galratro.ui.base.BaseActivity;
import com.galratro.ui3.listener.BaseViewOnClickListener;
import com.galratro.ui3.util.ViewStateUtil;

public class ResetPwdActivity extends BaseActivity{

    private Context mContext;

    private View view;//整个界面view

    private EditText zk_new_main_edt_reset_phone;
    private EditText zk_new_main_edt_reset_code;
    private EditText zk_new_main_edt_reset_pwd;

    private ImageView zk_new_main_iv_reset_close;
    private ImageView zk_new_main_iv_reset_phone_close;
    private ImageView zk_new_main_iv_reset_code_close;
    private ImageView zk_new_main_iv_reset_pwd;

    private CheckBox zk_new_main_iv_reset_pwd_eye;

    private TextView zk_new_main_tv_reset_account;
    private TextView zk_new_main_tv_reset_code;
    private TextView zk_new_tv_reset_kf_tip;



    private AccountManager mAccountManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mContext = this;
        initView();
        initVariable();
        initListener();
    }

    @Override
    protected void initView() {
        setContentView(UIManager.getLayout(this,"zk_new_main_account_reset_layout"));
    }

    /**
     * Checks only that each field is non-empty, not its format, and sets the submit text color
     * from that.
     */
    private void isEmpty() {
        String phoneString = zk_new_main_edt_reset_phone.getText().toString();
        String codeString = zk_new_main_edt_reset_code.getText().toString();
        String pwdString = zk_new_main_edt_reset_pwd.getText().toString();
        // For example, phone and code filled but password empty gives gray; all three filled gives
        // green.
        if (!TextUtils.isEmpty(phoneString) && !TextUtils.isEmpty(codeString) && !TextUtils.isEmpty(pwdString)) {
            ViewStateUtil.setTextColor(zk_new_main_tv_reset_account, ViewStateUtil.themeColorGreen);
        }else {
            ViewStateUtil.setTextColor(zk_new_main_tv_reset_account, ViewStateUtil.themeColorGray);
        }
    }

    @Override
    protected void initVariable() {
        mAccountManager = new AccountManager();
        zk_new_main_iv_reset_close = findViewById(UIManager.getID(mContext,"zk_new_main_iv_reset_close"));
        zk_new_main_edt_reset_phone=findViewById(UIManager.getID(mContext, "zk_new_main_edt_reset_phone"));
        zk_new_main_iv_reset_phone_close =findViewById(UIManager.getID(mContext, "zk_new_main_iv_reset_phone_close"));
        zk_new_main_edt_reset_code=findViewById(UIManager.getID(mContext, "zk_new_main_edt_reset_code"));
        zk_new_main_tv_reset_code=findViewById(UIManager.getID(mContext, "zk_new_main_tv_reset_code"));
        zk_new_main_iv_reset_code_close=findViewById(UIManager.getID(mContext, "zk_new_main_iv_reset_code_close"));
        zk_new_main_edt_reset_pwd=findViewById(UIManager.getID(mContext, "zk_new_main_edt_reset_pwd"));
        zk_new_tv_reset_kf_tip = findViewById(UIManager.getID(mContext, "zk_new_tv_reset_kf_tip"));
        zk_new_main_tv_reset_account = findViewById(UIManager.getID(mContext, "zk_new_main_tv_reset_account"));
        // initListener is also called from onCreate after this, so it runs twice; each
        // setOnClickListener call replaces the listener set before, and the QQ tip is set again.
        this.initListener();
    }

    @Override
    protected void initListener() {
        // The tip changes only when feedback info exists and lists at least one QQ entry; the
        // first entry is shown.
        FeedbackInfo feedbackInfo = SdkServiceInfoManager.getInstance().getFeedbackInfo();
        if (feedbackInfo != null && feedbackInfo.getQq().size() != 0) {
            zk_new_tv_reset_kf_tip.setText("客服qq公众号："+feedbackInfo.getQq().get(0));
        }
        //退出
        zk_new_main_iv_reset_close.setOnClickListener(new BaseViewOnClickListener() {
            @Override
            public void banTouch() {
                super.banTouch();
                // Leaves without saving anything typed.
                SdkActivityStackManager.getInstance().popActivity().get().finish();
            }
        });

        //清空电话
        zk_new_main_iv_reset_phone_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                zk_new_main_edt_reset_phone.setText("");
            }
        });

        //请求验证码
        zk_new_main_tv_reset_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestCode();
            }
        });

        //重置
        zk_new_main_tv_reset_account.setOnClickListener(new BaseViewOnClickListener() {
            @Override
            public void banTouch() {
                super.banTouch();
                // The dialog is hidden again in both callbacks.
                UiUtil.showProgressDialog(mContext);
                UserInfo userInfo=new UserInfo();
                // Field values are sent as typed; no local check is made before the request.
                userInfo.setTelNum(zk_new_main_edt_reset_phone.getText().toString());
                userInfo.setNewPassword(zk_new_main_edt_reset_pwd.getText().toString());
                userInfo.setVerifyCode(zk_new_main_edt_reset_code.getText().toString());
                mAccountManager.forgetPassword(userInfo, new UnionCallBack() {
                    @Override
                    public void onSuccess(Object response) {
                        UiUtil.hideProgressDialog(mContext);
                        UiUtil.showShortToastOnUiThread(mContext, "修改成功,请重新登录");
                        // The finish is posted to the UI thread after the success toast.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                SdkActivityStackManager.getInstance().popActivity().get().finish();
                            }
                        });
                    }

                    @Override
                    public void onFailure(String msg) {
                        UiUtil.hideProgressDialog(mContext);
                        UiUtil.showShortToastOnUiThread(mContext, msg);
                    }
                });
            }
        });

    }

    //请求验证码
    private void requestCode(){
        UiUtil.showProgressDialog(mContext);
        UserInfo userInfo=new UserInfo();
        userInfo.setTelNum(zk_new_main_edt_reset_phone.getText().toString());
        // Tags the code request with the forgot-password event.
        userInfo.setUnionEvent("forgot_password");
        mAccountManager.requestVerifyCode(userInfo, new UnionCallBack() {
            @Override
            public void onSuccess(Object response) {
                ((Activity)mContext).runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        UiUtil.hideProgressDialog(mContext);
                        countDownTimer.start();
                    }
                });
            }

            @Override
            public void onFailure(String msg) {
                UiUtil.hideProgressDialog(mContext);
                UiUtil.showShortToastOnUiThread(mContext, msg);
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks from updating the code button after the screen is
        // destroyed.
        countDownTimer.cancel();
    }

    //验证码60秒
    private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the remainder, so 45300 ms left shows "重新获取(45)", and the
            // button stays unclickable while ticks continue.
            zk_new_main_tv_reset_code.setText("重新获取(" + millisUntilFinished / 1000 + ")");
            zk_new_main_tv_reset_code.setClickable(false);
        }

        @Override
        public void onFinish() {
            // Re-enables the button once the 60 s are over, so a new code can be requested.
            zk_new_main_tv_reset_code.setClickable(true);
            zk_new_main_tv_reset_code.setText("重新获取");
        }
    };
}

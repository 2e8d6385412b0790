/*
 * Runs a password-reset dialog in which the user enters a phone number, an SMS verification code
 * and a new password. Text watchers on the three inputs recolor the code-request and confirm
 * labels and show or hide the clear and eye icons. Tapping the code label calls requestCode, which
 * asks AccountManager for a code and, on success, starts a 60-second countdown that keeps the
 * label unclickable. The confirm label sends all three values through
 * AccountManager.forgetPassword. On success it passes the phone text to the registered
 * ResetSuccessCallback and dismisses the dialog.
 */
package com.galratro.ui3.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galratro.core.common.bean.UserInfo;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.res.UIManager;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.utils.UiUtil;
import com.galratro.core.utils.ValidatorUtil;
import com.galratro.ui3.listener.CommonTextWatcher;
import com.galratro.ui3.util.ViewStateUtil;

//重置密码
public class ResetPwdTip extends BaseDialogFragment {


    /**
     * Root of the inflated layout, also stored in the base class's rootView.
     */
    private View view;
    private ImageView zk_new_main_iv_reset_close;
    private EditText zk_new_main_edt_reset_phone;
    private ImageView zk_new_main_iv_reset_phone_close;
    private EditText zk_new_main_edt_reset_code;
    private TextView zk_new_main_tv_reset_code;
    private ImageView zk_new_main_iv_reset_code_close;
    private EditText zk_new_main_edt_reset_pwd;
    private ImageView zk_new_main_iv_reset_pwd;
    private CheckBox zk_new_main_iv_reset_pwd_eye;
    private TextView zk_new_main_tv_reset_account;
    /**
     * Views passed to the CommonTextWatcher of the matching input field.
     */
    private View zk_new_main_v_reset_phone;
    private View zk_new_main_v_reset_code;
    private View zk_new_main_v_reset_pwd;

    /**
     * Created in onCreateView, so it exists only once the view has been built.
     */
    private AccountManager mAccountManager;
    /**
     * Receives the phone number after a successful reset.
     */
    private ResetSuccessCallback listener;

    public void setListener(ResetSuccessCallback listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title feature is removed here, before the dialog gets its content view, which is the
        // point at which Android still accepts requestWindowFeature.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The back key and outside taps do not close the dialog, so it closes only through the
        // close icon or a successful reset.
        setCancelable(false);
        mAccountManager = new AccountManager();

        // Layouts and IDs are resolved by name at runtime through UIManager instead of compiled R
        // constants.
        view = inflater.inflate(UIManager.getLayout(mContext, "zk_new_main_account_reset_layout"), container, false);
        rootView = view;

        zk_new_main_iv_reset_close = view.findViewById(UIManager.getID(mContext, "zk_new_main_iv_reset_close"));
        zk_new_main_edt_reset_phone = view.findViewById(UIManager.getID(mContext, "zk_new_main_edt_reset_phone"));
        zk_new_main_iv_reset_phone_close = view.findViewById(UIManager.getID(mContext, "zk_new_main_iv_reset_phone_close"));
        zk_new_main_edt_reset_code = view.findViewById(UIManager.getID(mContext, "zk_new_main_edt_reset_code"));
        zk_new_main_tv_reset_code = view.findViewById(UIManager.getID(mContext, "zk_new_main_tv_reset_code"));
        zk_new_main_iv_reset_code_close = view.findViewById(UIManager.getID(mContext, "zk_new_main_iv_reset_code_close"));
        zk_new_main_edt_reset_pwd = view.findViewById(UIManager.getID(mContext, "zk_new_main_edt_reset_pwd"));
        zk_new_main_iv_reset_pwd = view.findViewById(UIManager.getID(mContext, "zk_new_main_iv_reset_pwd"));
        zk_new_main_iv_reset_pwd_eye = view.findViewById(UIManager.getID(mContext, "zk_new_main_iv_reset_pwd_eye"));
        zk_new_main_tv_reset_account = view.findViewById(UIManager.getID(mContext, "zk_new_main_tv_reset_account"));

        zk_new_main_v_reset_phone = view.findViewById(UIManager.getID(mContext, "zk_new_main_v_reset_phone"));
        zk_new_main_v_reset_code = view.findViewById(UIManager.getID(mContext, "zk_new_main_v_reset_code"));
        zk_new_main_v_reset_pwd = view.findViewById(UIManager.getID(mContext, "zk_new_main_v_reset_pwd"));

        // This must come after the lookups above, because every listener uses those view fields.
        initListener();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Returns nothing and only sets the confirm label's color. It is green when all three fields
     * are non-empty and gray otherwise. For example, a phone and password with an empty code gives
     * gray.
     */
    private void isEmpty() {
        String phone = zk_new_main_edt_reset_phone.getText().toString();
        String code = zk_new_main_edt_reset_code.getText().toString();
        String pwd = zk_new_main_edt_reset_pwd.getText().toString();
        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(code) &&
                !TextUtils.isEmpty(pwd)) {
            //可以提交
            ViewStateUtil.setTextColor(zk_new_main_tv_reset_account, ViewStateUtil.themeColorGreen);

        } else {
            //不可以提交
            ViewStateUtil.setTextColor(zk_new_main_tv_reset_account, ViewStateUtil.themeColorGray);
        }
    }

    private void initListener() {
        //关闭按钮
        zk_new_main_iv_reset_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        //手机号清空
        zk_new_main_iv_reset_phone_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zk_new_main_edt_reset_phone.setText("");
            }
        });
        // Calling super first lets CommonTextWatcher still handle every change before the checks
        // here.
        zk_new_main_edt_reset_phone.addTextChangedListener(new CommonTextWatcher(zk_new_main_v_reset_phone) {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                isEmpty();
                // The code label turns green only when ValidatorUtil accepts the phone. When the
                // field is emptied, only the clear icon is hidden and the label keeps its last
                // color.
                if (s.length() != 0) {
                    //显示清除按钮
                    zk_new_main_iv_reset_phone_close.setVisibility(View.VISIBLE);
                    //如果满足手机号验证规则，变绿
                    if (ValidatorUtil.validatePhoneNum(s.toString())) {
                        ViewStateUtil.setTextColor(zk_new_main_tv_reset_code, ViewStateUtil.themeColorGreen);
                    } else {
                        ViewStateUtil.setTextColor(zk_new_main_tv_reset_code, ViewStateUtil.themeColorGray);
                    }
                } else {
                    zk_new_main_iv_reset_phone_close.setVisibility(View.GONE);
                }


            }
        });

        //验证码输入清空
        zk_new_main_edt_reset_code.addTextChangedListener(new CommonTextWatcher(zk_new_main_v_reset_code) {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                isEmpty();
                if (s.length() != 0) {
                    //显示清除按钮
                    zk_new_main_iv_reset_code_close.setVisibility(View.VISIBLE);
                } else {
                    zk_new_main_iv_reset_code_close.setVisibility(View.GONE);
                }
            }
        });

        //验证码清除按钮
        zk_new_main_iv_reset_code_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zk_new_main_edt_reset_code.setText("");
            }
        });

        //验证码获取按钮
        ViewStateUtil.setTextColor(zk_new_main_tv_reset_code, ViewStateUtil.themeColorGray);
        zk_new_main_tv_reset_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                requestCode();

            }
        });

        //新密码输入清空
        zk_new_main_edt_reset_pwd.addTextChangedListener(new CommonTextWatcher(zk_new_main_v_reset_pwd) {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                isEmpty();
                if (s.length() != 0) {
                    //显示清除按钮
                    zk_new_main_iv_reset_pwd.setVisibility(View.VISIBLE);
                    // The clear icon and the eye toggle appear and disappear together with the
                    // field's text.
                    zk_new_main_iv_reset_pwd_eye.setVisibility(View.VISIBLE);
                } else {
                    zk_new_main_iv_reset_pwd.setVisibility(View.GONE);
                    zk_new_main_iv_reset_pwd_eye.setVisibility(View.GONE);
                }
            }
        });
        //新密码清除按钮
        zk_new_main_iv_reset_pwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zk_new_main_edt_reset_pwd.setText("");
            }
        });

        //密码可见和不可见
        zk_new_main_iv_reset_pwd_eye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A CheckBox toggles before its click listener runs, so isChecked already holds
                // the new state that decides visibility.
                UiUtil.setPasswordVisibility(zk_new_main_iv_reset_pwd_eye.isChecked(),
                        zk_new_main_edt_reset_pwd);
            }
        });

        //确认按钮
        zk_new_main_tv_reset_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //修改密码
                UiUtil.showProgressDialog(mContext);
                // The request uses the field text exactly as it stands at tap time, without
                // trimming.
                UserInfo userInfo = new UserInfo();
                userInfo.setTelNum(zk_new_main_edt_reset_phone.getText().toString());
                userInfo.setNewPassword(zk_new_main_edt_reset_pwd.getText().toString());
                userInfo.setVerifyCode(zk_new_main_edt_reset_code.getText().toString());
                mAccountManager.forgetPassword(userInfo, new UnionCallBack() {
                    @Override
                    public void onSuccess(final Object data) {
                        UiUtil.hideProgressDialog(mContext);
                        UiUtil.showShortToastOnUiThread(mContext, "修改成功,请重新登录");

                        ((Activity) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The phone field is read again when the runnable runs, so the
                                // listener gets its text at that moment.
                                listener.change(zk_new_main_edt_reset_phone.getText().toString());
                                dismiss();
                            }
                        });
                    }

                    @Override
                    public void onFailure(String error) {
                        UiUtil.hideProgressDialog(mContext);
                        UiUtil.showShortToastOnUiThread(mContext, error);
                    }
                });

            }
        });
    }

    /**
     * Sends the current phone text tagged with the "forgot_password" event, so the code is
     * requested for a password reset.
     */
    private void requestCode() {
        UiUtil.showProgressDialog(mContext);
        UserInfo userInfo = new UserInfo();
        userInfo.setTelNum(zk_new_main_edt_reset_phone.getText().toString());
        //调用验证码发送接口
        userInfo.setUnionEvent("forgot_password");
        mAccountManager.requestVerifyCode(userInfo, new UnionCallBack() {
            @Override
            public void onSuccess(Object data) {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On success the progress dialog is hidden, the countdown starts and the
                        // label is grayed. On failure only the error toast shows, and the label
                        // stays usable.
                        UiUtil.hideProgressDialog(mContext);
                        //成功后按钮变成灰色，且开始60秒倒计时，不可点击
                        countDownTimer.start();

                        ViewStateUtil.setTextColor(zk_new_main_tv_reset_code, ViewStateUtil.themeColorGray);
                    }
                });

            }

            @Override
            public void onFailure(String s) {
                UiUtil.hideProgressDialog(mContext);
                UiUtil.showShortToastOnUiThread(mContext, s);
            }
        });
    }

    /**
     * Runs 60 seconds with a tick each second. The label shows whole seconds left: 59,400 ms
     * divides down to 59.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // A closed dialog stops counting on its views.
            if (!isAdded()) {
                // Once the fragment is detached, the timer is stopped so that later ticks do not
                // write to the dialog's views.
                cancel();
                return;
            }
            zk_new_main_tv_reset_code.setText("重新获取(" + (millisUntilFinished / 1000) + ")");
            // Clickability is switched off on each tick and restored only in onFinish.
            zk_new_main_tv_reset_code.setClickable(false);
        }

        @Override
        public void onFinish() {
            // When the countdown ends, the label becomes clickable again, reads as a retry prompt
            // and turns green.
            zk_new_main_tv_reset_code.setClickable(true);
            zk_new_main_tv_reset_code.setText("重新获取");
            ViewStateUtil.setTextColor(zk_new_main_tv_reset_code, ViewStateUtil.themeColorGreen);
        }
    };

    /**
     * Implemented by the opener of the dialog, and given the phone text the reset was made for.
     */
    public interface ResetSuccessCallback {
        void change(String account);
    }


}

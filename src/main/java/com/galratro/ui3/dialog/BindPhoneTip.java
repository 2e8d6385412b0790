/*
 * Binds a phone number to the logged-in account in two steps. Typing exactly 11 characters enables
 * the code button. `requestPhoneCode` then asks the server for a "phone_bind" code, shows the code
 * field and runs a 60-second countdown. Entering a 4-character code sends `bindTel` with the token
 * and uid of the current `UserManager` user. Every dismissal, including the close button and a
 * successful bind, then reopens the user-centre detail window or passes the user to
 * `onCertifyUser`, chosen by the flag from `setBaseInfo`.
 */
package com.galratro.ui3.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galratro.core.UnionSDK;
import com.galratro.core.common.bean.UnionUserInfo;
import com.galratro.core.common.bean.UserInfo;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.res.UIManager;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.usercenter.UserManager;
import com.galratro.core.utils.UiUtil;
import com.galratro.ui3.listener.CommonTextWatcher;

public class BindPhoneTip extends BaseDialogFragment {

    private TextView zk_new_tv_phone_code;
    private TextView zk_new_input_phone_code;
    private EditText zk_new_main_edt_phone;

    private ImageView zk_new_main_iv_phone_close;
    private ImageView zk_new_main_iv_bind_phone_close;
    private View zk_new_main_v_phone;
    private AccountManager mAccountManager;
    private String accessToken;
    private String uid;
    /**
     * Boxed flag unboxed in `onDismiss`, so the three-argument `setBaseInfo` must not be given
     * null.
     */
    private Boolean isUserCenter = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Requested before the layout is inflated and returned as content.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        View view = inflater.inflate(UIManager.getLayout(mContext, "zk_new_main_account_bind_phone"), container, false);
        rootView = view;
        // A new manager is created with each view; both the code request and the bind go through
        // it.
        mAccountManager = new AccountManager();
        zk_new_main_edt_phone = view.findViewById(UIManager.getID(mContext, "zk_new_main_edt_phone"));
        zk_new_input_phone_code = view.findViewById(UIManager.getID(mContext, "zk_new_input_phone_code"));
        zk_new_tv_phone_code = view.findViewById(UIManager.getID(mContext, "zk_new_tv_phone_code"));
        zk_new_main_iv_phone_close = view.findViewById(UIManager.getID(mContext, "zk_new_main_iv_phone_close"));
        zk_new_main_v_phone = view.findViewById(UIManager.getID(mContext, "zk_new_main_v_phone"));
        zk_new_main_iv_bind_phone_close = view.findViewById(UIManager.getID(mContext, "zk_new_main_iv_bind_phone_close"));

        initListener();
        // Sending stays disabled until the phone field holds 11 characters; set after
        // initListener, whose setOnClickListener makes the view clickable.
        zk_new_tv_phone_code.setClickable(false);
        return view;
    }

    /**
     * Leaves `isUserCenter` as it was, false unless set earlier, so dismissal goes to
     * certification.
     */
    public void setBaseInfo(String token, String uid) {
        accessToken = token;
        this.uid = uid;
    }

    public void setBaseInfo(String token, String uid,Boolean user) {
        accessToken = token;
        this.uid = uid;
        isUserCenter = user;
    }

    private void initListener() {
        zk_new_main_iv_bind_phone_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        zk_new_tv_phone_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                requestPhoneCode();
            }
        });
        // The base watcher is given the underline view, and its behaviour is kept by calling super
        // first.
        zk_new_main_edt_phone.addTextChangedListener(new CommonTextWatcher(zk_new_main_v_phone) {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // Length counts characters, not digits: 10 characters keeps sending disabled and
                // the clear icon hidden.
                if (s.length() == 11) {
                    zk_new_tv_phone_code.setClickable(true);
                    zk_new_main_iv_phone_close.setVisibility(View.VISIBLE);
                } else {
                    zk_new_tv_phone_code.setClickable(false);
                    zk_new_main_iv_phone_close.setVisibility(View.GONE);
                }
            }
        });
        zk_new_main_iv_phone_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the phone text fires the watcher above with length 0, which disables
                // sending and hides this icon again.
                zk_new_main_edt_phone.setText("");
                zk_new_input_phone_code.setText("");
            }
        });
        zk_new_input_phone_code.addTextChangedListener(new CommonTextWatcher(null) {
                @Override
                public void afterTextChanged(Editable s) {
                    super.afterTextChanged(s);
                    // Submits automatically each time the length reaches exactly 4, so deleting
                    // one character and retyping it sends another bind request.
                    if (s.length() == 4) {
                        UserInfo userInfo = new UserInfo();
                        userInfo.setTelNum(zk_new_main_edt_phone.getText().toString());
                        userInfo.setVerifyCode(zk_new_input_phone_code.getEditableText().toString());
                        // Token and uid come from the current `UserManager` user, not from the
                        // values passed to `setBaseInfo`.
                        userInfo.setToken(UserManager.getInstance().getUserInfo().getAccess_token());
                        userInfo.setUid(UserManager.getInstance().getUserInfo().getUnion_user_id());
                        mAccountManager.bindTel(userInfo, new UnionCallBack() {
                            @Override
                            public void onSuccess(Object obj) {
                                // Dismissing first triggers `onDismiss`, which moves on to the
                                // user centre or to certification.
                                dismiss();
                                UiUtil.showShortToastOnUiThread(mContext,"绑定手机号码成功");
                            }
                            @Override
                            public void onFailure(String msg) {
                                UiUtil.showShortToastOnUiThread(mContext, msg);
                            }
                        });
                    }
                }
            });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if(isUserCenter){
            // Reopens the floating user-centre detail the dialog was opened from.
            UnionSDK.getInstance().getmUserCenterAdpater().showFloatWindowDetail();
        }else{
            UnionUserInfo userInfo = UserManager.getInstance().getUserInfo();
            // Passes the current user on to certification with no callback and the final flag
            // true.
            UnionSDK.getInstance().onCertifyUser(mContext, userInfo,null, true);
        }
    }

    //请求验证码
    private void requestPhoneCode() {
        // A new 60-second timer ticking each second is made per click; the label shows whole
        // seconds left, e.g. 59500 ms reads 59.
        final CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // A closed dialog stops counting on its views.
                if (!isAdded()) {
                    cancel();
                    return;
                }
                zk_new_tv_phone_code.setText("重新获取(" + millisUntilFinished / 1000 + ")");
                // Kept unclickable on every tick, so an edit that re-enables it through the
                // watcher is undone within a second.
                zk_new_tv_phone_code.setClickable(false);
            }

            @Override
            public void onFinish() {
                // Clicking again after the countdown sends a fresh request with a new timer.
                zk_new_tv_phone_code.setClickable(true);
                zk_new_tv_phone_code.setText("重新获取");
            }
        };
        // The timer only starts after the server accepts the request, so after a failure the
        // button stays clickable for another try.
        mAccountManager.requestVerifyCode(zk_new_main_edt_phone.getText().toString(), "phone_bind", new UnionCallBack() {
            @Override
            public void onSuccess(Object obj) {
                // The callback may arrive off the UI thread, and after the dialog was closed.
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The code field is shown only once a code has been sent.
                        zk_new_input_phone_code.setVisibility(View.VISIBLE);
                        countDownTimer.start();
                    }
                });
            }

            @Override
            public void onFailure(final String msg) {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Shows the server's failure message to the user.
                        UiUtil.showShortToastOnUiThread(mContext, msg);
                    }
                });
            }
        });
    }
}

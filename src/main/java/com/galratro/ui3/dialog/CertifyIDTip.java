/*
 * Collects a name and an ID in a non-cancelable dialog, with clear icons on both fields, two tip
 * lines whose tail opens a help page or the customer-service page, and a link that logs the user
 * out. On confirm it requires both fields to be filled and the ID to be 18 characters long, then
 * passes them to a CertifyIDConfirmTip built in initView and shows it. When that dialog reports
 * success through its dismiss callback, this one dismisses too, and its own onDismiss then calls
 * dismissCallback with null. The token and the deprecated demo values must be set before the view
 * is created, because initView copies the token into the confirm dialog and reads demoID.
 */
package com.galratro.ui3.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galratro.core.UnionSDK;
import com.galratro.core.common.bean.InitInfoBean;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.res.UIManager;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.utils.UiUtil;
import com.galratro.ui3.listener.CommonTextWatcher;

public class CertifyIDTip extends BaseDialogFragment {

    /**
     * Static and shared by every instance. It is reset to false on each view creation and set to
     * true only by the logout link, so other code can read it after the dialog closes.
     */
    public static Boolean isDenied = false;

    private View currentView;

    private EditText certifyIDEtx;
    private EditText certifyNameEtx;
    private TextView certifySureBtn;
    private TextView certifyTipTv;
    private TextView zk_res2_tv_certify_bottom_tip_2;
    /**
     * Built once per view creation and reused for each confirm tap, with new name and ID set
     * before every show.
     */
    private CertifyIDConfirmTip certifyIDConfirmTip;
    private AccountManager mAccountManager;
    private String accessToken;
    private String inputID;
    private String inputName;

    private UnionCallBack dismissCallback;

    private ImageView zk_new_main_iv_certify_id;
    private View zk_new_main_v_certify_id;
    private ImageView zk_new_main_iv_certify_name;
    private View zk_new_main_v_certify_name;

    /**
     * 渲染布局视图
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        height = 325;
        currentView = inflater.inflate(UIManager.getLayout(mContext, "zk_new_main_account_certify_layout"), container, false);
        rootView = currentView;
        initView();
        return currentView;
    }


    public void setDismissCallback(UnionCallBack dismissCallback) {
        this.dismissCallback = dismissCallback;
    }

    /**
     * Only demoID is read, to decide whether the close icon is shown.
     */
    String demoID;
    String demoName;

    @Deprecated
    public void setBaseInfo(String accessToken, String demoName, String demoID) {
        this.accessToken = accessToken;
        this.demoID = demoID;
        this.demoName = demoName;
    }

    public void setBaseInfo(String accessToken) {
        this.accessToken = accessToken;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("ZKTEST", "onResume");
    }

    private void initView() {
        // Cleared here so that a value left over from an earlier dialog does not carry into this
        // one.
        isDenied = false;

        zk_new_main_iv_certify_name = currentView.findViewById(UIManager.getID(mContext, "zk_new_main_iv_certify_name"));
        zk_new_main_v_certify_name = currentView.findViewById(UIManager.getID(mContext, "zk_new_main_v_certify_name"));
        certifyNameEtx = currentView.findViewById(UIManager.getID(mContext, "zk_new_main_edt_certify_name"));

        zk_new_main_iv_certify_id = currentView.findViewById(UIManager.getID(mContext, "zk_new_main_iv_certify_id"));
        zk_new_main_v_certify_id = currentView.findViewById(UIManager.getID(mContext, "zk_new_main_v_certify_id"));
        certifyIDEtx = currentView.findViewById(UIManager.getID(mContext, "zk_new_main_edt_certify_id"));

        certifySureBtn = currentView.findViewById(UIManager.getID(mContext, "zk_res2_btn_certify_sure"));
        certifyTipTv = currentView.findViewById(UIManager.getID(mContext, "zk_res2_tv_certify_bottom_tip"));
        zk_res2_tv_certify_bottom_tip_2 = currentView.findViewById(UIManager.getID(mContext, "zk_res2_tv_certify_bottom_tip_2"));
        // LinkMovementMethod is needed for the ClickableSpan to receive taps, and the transparent
        // highlight hides the press background.
        certifyTipTv.setMovementMethod(LinkMovementMethod.getInstance());
        certifyTipTv.setText(makeCertifyTip());
        certifyTipTv.setHighlightColor(getResources().getColor(android.R.color.transparent));

        zk_res2_tv_certify_bottom_tip_2.setMovementMethod(LinkMovementMethod.getInstance());
        zk_res2_tv_certify_bottom_tip_2.setText(makeCertifyTip2());
        zk_res2_tv_certify_bottom_tip_2.setHighlightColor(getResources().getColor(android.R.color.transparent));

        TextView zk_res2_tv_certify_bottom_1_tip = currentView.findViewById(UIManager.getID(mContext, "zk_res2_tv_certify_bottom_1_tip"));

        ImageView zk_new_main_iv_certify_tip_close = currentView.findViewById(UIManager.getID(mContext, "zk_new_main_iv_certify_tip_close"));
        // A demoID longer than 3 characters hides the close icon, so the dialog can then only be
        // left through the logout link or a successful certification.
        if (demoID != null && demoID.length() > 3) {
            zk_new_main_iv_certify_tip_close.setVisibility(View.GONE);
        } else {
            zk_new_main_iv_certify_tip_close.setVisibility(View.VISIBLE);
        }

        zk_new_main_iv_certify_tip_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        zk_res2_tv_certify_bottom_1_tip.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        zk_res2_tv_certify_bottom_1_tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before logout and dismiss, so it is already true when onDismiss notifies
                // dismissCallback.
                isDenied = true;
                UnionSDK.getInstance().logout(mContext);
                dismiss();
            }
        });

        certifySureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prepareRequestCertifyServer();
            }
        });

        zk_new_main_iv_certify_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                certifyIDEtx.setText("");
            }
        });

        zk_new_main_iv_certify_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                certifyNameEtx.setText("");
            }
        });


        certifyNameEtx.addTextChangedListener(new CommonTextWatcher(zk_new_main_v_certify_name) {

            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // The clear icon appears only while the field has text.
                if (s.length() != 0) {
                    zk_new_main_iv_certify_name.setVisibility(View.VISIBLE);
                    if (certifyIDEtx.getText().length() != 0) {
                    }
                } else {
                    zk_new_main_iv_certify_name.setVisibility(View.GONE);
                }
            }
        });

        certifyIDEtx.addTextChangedListener(new CommonTextWatcher(zk_new_main_v_certify_id) {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                if (s.length() != 0) {
                    zk_new_main_iv_certify_id.setVisibility(View.VISIBLE);
                    if (certifyNameEtx.getText().length() != 0) {
                    }
                } else {
                    zk_new_main_iv_certify_id.setVisibility(View.GONE);
                }
            }
        });


        certifyIDConfirmTip = new CertifyIDConfirmTip();
        certifyIDConfirmTip.setContext(mContext);
        // The token is copied now, so a token set after the view is created does not reach the
        // confirm dialog.
        certifyIDConfirmTip.setAccessToken(accessToken);
        certifyIDConfirmTip.setDismissCallback(new UnionCallBack() {
            @Override
            public void onSuccess(Object obj) {
                // obj is the confirm dialog's isSuccess. False, meaning the user closed it, leaves
                // this form open for editing.
                Boolean isSuccess = (Boolean) obj;
                if (isSuccess) {
                    dismiss();
                }

            }

            @Override
            public void onFailure(String t) {

            }
        });

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissCallback != null) {
            // Always reports null, whether the dialog closed on success, on logout or through the
            // close icon.
            dismissCallback.onSuccess(null);
        }
    }


    /**
     * 实名认证
     */
    private void prepareRequestCertifyServer() {
        // Read at tap time, so each confirm sends the current field contents.
        inputID = certifyIDEtx.getText().toString();
        inputName = certifyNameEtx.getText().toString();

        // 校验输入名字或者身份证号是否为空
        if (TextUtils.isEmpty(inputID) || TextUtils.isEmpty(inputName)) {
            UiUtil.showShortToastOnUiThread(mContext, "输入内容不能为空");
            return;
        }

        // Only the length is checked here. The confirm dialog needs at least 14 characters for its
        // formatting, and it checks the digits itself when it works out the age.
        if (inputID.length() != 18) {
            UiUtil.showShortToastOnUiThread(mContext, "身份证号不合法");
            return;
        }

        if (certifyIDConfirmTip != null) {
            certifyIDConfirmTip.setInputName(inputName);
            certifyIDConfirmTip.setInputID(inputID);
            Activity activity = (Activity) mContext;
            // The same tag is used on every show.
            certifyIDConfirmTip.show(activity.getFragmentManager(), "certify_id_confirm");
        }

    }


    private SpannableString makeCertifyTip() {

        String prompt = getString(UIManager.getString(mContext, "zk_new_certify_third_tip"));
        SpannableString spString = new SpannableString(prompt);

        spString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {

                String html_url = "https://faq.example/user_identity_faq.html";
                openLink(html_url);

            }

            @Override
            public void updateDrawState(TextPaint ds) {//设置文字颜色
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(Color.parseColor("#235deb"));
            }
        }, prompt.indexOf("点击了解"), prompt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spString;
    }

    private SpannableString makeCertifyTip2() {

        String prompt = getString(UIManager.getString(mContext, "zk_new_certify_third_tip2"));
        SpannableString spString = new SpannableString(prompt);

        spString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {

                InitInfoBean bean = InitInfoBean.getInstance();
                // The address is read from the InitInfoBean singleton at tap time, not when the
                // span is built.
                openLink(bean.getH5kf_url());

            }

            @Override
            public void updateDrawState(TextPaint ds) {//设置文字颜色
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(Color.parseColor("#235deb"));
            }
        }, prompt.indexOf("请联系客服"), prompt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spString;
    }

    /**
     * Any exception from starting the viewer, such as no app able to handle the link, is printed
     * and ignored, so a tap may do nothing.
     */
    private void openLink(String url) {
        //调用系统默认浏览器并打开指定页面
        Intent intent;
        try {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}

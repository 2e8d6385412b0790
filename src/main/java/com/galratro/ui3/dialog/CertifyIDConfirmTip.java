/*
 * Shows a non-cancelable confirmation of the entered name and 18-character ID, labels the person
 * adult or minor from the birth date inside the ID, and submits both to the account server when
 * confirmed. The setters must run before the view is created, because initView formats inputID and
 * reads inputName right away. On server success it shows toasts, sets isSuccess, reports the ID
 * and name through the static UnionSDK certify callback, and dismisses. onDismiss then passes
 * isSuccess to the dismiss callback, so the caller can tell a finished certification from a plain
 * close through the error button.
 */
package com.galratro.ui3.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.galratro.core.UnionSDK;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.res.UIManager;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.utils.UiUtil;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class CertifyIDConfirmTip extends BaseDialogFragment {

    private View currentView;

    private AccountManager mAccountManager;
    private String accessToken;
    private String inputID;
    private String inputName;

    private UnionCallBack dismissCallback;

    /**
     * Stays false unless the server reports success; onDismiss reports this value, so a close
     * through the error button reports false.
     */
    private Boolean isSuccess = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        height = 325;
        currentView = inflater.inflate(UIManager.getLayout(mContext, "zk_new_main_account_certify_confirm_layout"), container, false);
        rootView = currentView;
        initView();
        return currentView;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setInputID(String inputID) {
        this.inputID = inputID;
    }

    public void setInputName(String inputName) {
        this.inputName = inputName;
    }

    public void setDismissCallback(UnionCallBack dismissCallback) {
        this.dismissCallback = dismissCallback;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window != null) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }

    private void initView() {
        TextView zk_res2_btn_certify_confirm_name = currentView.findViewById(UIManager.getID(mContext, "zk_res2_btn_certify_confirm_name"));
        TextView zk_res2_btn_certify_confirm_id = currentView.findViewById(UIManager.getID(mContext, "zk_res2_btn_certify_confirm_id"));
        TextView zk_res2_btn_certify_confirm_type = currentView.findViewById(UIManager.getID(mContext, "zk_res2_btn_certify_confirm_type"));
        TextView zk_res2_btn_certify_error = currentView.findViewById(UIManager.getID(mContext, "zk_res2_btn_certify_error"));
        TextView zk_res2_btn_certify_sure = currentView.findViewById(UIManager.getID(mContext, "zk_res2_btn_certify_sure"));

        zk_res2_btn_certify_error.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        zk_res2_btn_certify_confirm_name.setText(inputName);
        // Needs at least 14 characters or substring throws; the caller only passes 18-character
        // input. For example "123456200501011234" shows as "123456 20050101 1234".
        zk_res2_btn_certify_confirm_id.setText(inputID.substring(0, 6) + " " + inputID.substring(6, 14) + " " + inputID.substring(14));
        checkCertifyType(zk_res2_btn_certify_confirm_type);

        // Created here, so requestCertifyServer, and with it the confirm button, works only after
        // initView has run.
        mAccountManager = new AccountManager();

        //实名认证完成
        finishCallBack = new UnionCallBack() {
            @Override
            public void onSuccess(Object obj) {
                // The label text set by checkCertifyType decides this, so a minor sees this toast
                // followed by the success toast.
                if (zk_res2_btn_certify_confirm_type.getText().toString().equals("未成年")) {
                    UiUtil.showShortToastOnUiThread(mContext, "未成年人暂无法登录游戏");
                }
                UiUtil.showShortToastOnUiThread(mContext, "实名成功～");

                // Must be set before dismiss(), because dismiss triggers onDismiss, which reads
                // this flag.
                isSuccess = true;

                if (UnionSDK.sCertifyResultCallback != null) {
                    JSONObject result = new JSONObject();
                    try {
                        result.put("idcard", inputID);
                        result.put("name", inputName);
                        if (UnionSDK.sCertifyResultCallback != null) {
                            UnionSDK.sCertifyResultCallback.onSuccess(result);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                // Leads to onDismiss, which hands isSuccess = true to the dismiss callback.
                dismiss();

            }

            @Override
            public void onFailure(String t) {
                // The server message is shown and the dialog stays open, so the user can tap
                // confirm again or close it.
                UiUtil.showShortToastOnUiThread(mContext, t);
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                    }
                });

            }
        };

        zk_res2_btn_certify_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCertifyServer(finishCallBack);
            }
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissCallback != null) {
            // CertifyIDTip casts this Boolean and closes itself only when it is true.
            dismissCallback.onSuccess(isSuccess);
        }
    }

    /**
     * Assigned in initView and handed to requestCertifyServer on each confirm tap.
     */
    UnionCallBack finishCallBack;

    private void checkCertifyType(TextView zk_res2_btn_certify_confirm_type) {
        Map<String, String> birAgeSex = getBirAgeSex(inputID);
        int age = 0;
        try {
            // If the map has no "age" key, or the value is empty because the ID was rejected, the
            // exception is swallowed and age stays 0, so the label reads minor in red.
            age = Integer.parseInt(Objects.requireNonNull(birAgeSex.get("age")));
        } catch (Exception e) {

        }
        // Age is the years completed by today, so 18 starts on the 18th birthday.
        if (age >= 18) {
            zk_res2_btn_certify_confirm_type.setText("成年人");
        } else {
            zk_res2_btn_certify_confirm_type.setText("未成年");
            zk_res2_btn_certify_confirm_type.setTextColor(Color.RED);
        }
    }

    /**
     * Returns an empty map when a checked character is not a digit. For 15 characters all 15 are
     * checked; for 18 characters only the first 17 are checked, so the last may be a letter. For
     * any other length the map holds empty strings. Sex is taken from the parity of three digits:
     * odd gives "M", even gives "F".
     */
    public Map<String, String> getBirAgeSex(String certificateNo) {
        String birthday = "";
        String age = "";
        String sexCode = "";

        int year = Calendar.getInstance().get(Calendar.YEAR);
        char[] number = certificateNo.toCharArray();
        boolean flag = true;
        if (number.length == 15) {
            for (int x = 0; x < number.length; x++) {
                // The test comes before the next character is read, so a non-digit at the last
                // checked position is not caught here. It still leaves flag false, so the branches
                // below are skipped and the map holds empty strings instead of being empty.
                if (!flag) return new HashMap<>();
                flag = Character.isDigit(number[x]);
            }
        } else if (number.length == 18) {
            for (int x = 0; x < number.length - 1; x++) {
                if (!flag) return new HashMap<>();
                flag = Character.isDigit(number[x]);
            }
        }
        if (flag && certificateNo.length() == 15) {
            // The 15-character form has a two-digit year, so "19" is put in front of it:
            // characters 6–7 "YY" become "19YY", followed by month and day.
            birthday = "19" + certificateNo.substring(6, 8) + "-"
                    + certificateNo.substring(8, 10) + "-"
                    + certificateNo.substring(10, 12);
            sexCode = Integer.parseInt(certificateNo.substring(certificateNo.length() - 3, certificateNo
                    .length())) % 2 == 0 ? "F" : "M";
            age = (year - Integer.parseInt("19"
                    + certificateNo.substring(6, 8))) + "";
        } else if (flag && certificateNo.length() == 18) {
            // Characters 6–13 give a four-digit year, month and day, joined as "yyyy-MM-dd" so
            // that substring(5) below yields "MM-dd".
            birthday = certificateNo.substring(6, 10) + "-"
                    + certificateNo.substring(10, 12) + "-"
                    + certificateNo.substring(12, 14);
            sexCode = Integer.parseInt(certificateNo.substring(certificateNo.length() - 4, certificateNo
                    .length() - 1)) % 2 == 0 ? "F" : "M";
            // This is the year difference only; the next step takes one off if the birthday has
            // not yet come this year.
            age = (year - Integer.parseInt(certificateNo.substring(6, 10))) + "";
        }
        // One year less before this year's birthday.
        if (!age.isEmpty() && String.format(Locale.US, "%02d-%02d", Calendar.getInstance().get(Calendar.MONTH) + 1,
                Calendar.getInstance().get(Calendar.DAY_OF_MONTH)).compareTo(birthday.substring(5)) < 0) {
            age = (Integer.parseInt(age) - 1) + "";
        }
        Map<String, String> map = new HashMap<>();
        map.put("birthday", birthday);
        map.put("age", age);
        map.put("sexCode", sexCode);
        return map;
    }

    private void requestCertifyServer(UnionCallBack callBack) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("name", inputName);
        params.put("idcard", inputID);
        // The result goes to finishCallBack: success closes this dialog, and failure only shows a
        // toast.
        mAccountManager.getUserCertifyInfo(accessToken, params, callBack);
    }

}

/*
 * Shows a non-cancelable update prompt with a tip text and a button that opens downloadUrl through
 * ACTION_VIEW. setTip must be called before the view is created, because isForce is unboxed there
 * and a null value would throw. Only when the update is not forced is the title image made visible
 * here; tapping it runs showProtocol with the stored callback and then dismisses. showProtocol
 * asks ApplicationManager, and shows FirstProtocolDialog only when the answer is 1 and the
 * "isAgree" preference is false; otherwise it goes straight to the callback.
 */
package com.galratro.ui3.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.res.UIManager;
import com.galratro.core.server.application.ApplicationManager;
import com.welrilio.media.util.common.PreferenceUtil;

public class CheckUpdateDialog extends BaseDialogFragment {
    private ImageView zk_new_main_iv_update_title;
    private TextView zk_new_main_tv_update;
    private Button zk_new_main_update_button;
    private String downloadUrl;
    private String tip;
    private Boolean isForce;

    private UnionCallBack callBack;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        View view = inflater.inflate(UIManager.getLayout(mContext, "zk_new_main_application_update"), container, false);
        zk_new_main_iv_update_title = view.findViewById(UIManager.getID(mContext, "zk_new_main_iv_update_title"));
        zk_new_main_tv_update = view.findViewById(UIManager.getID(mContext, "zk_new_main_tv_update"));
        zk_new_main_update_button = view.findViewById(UIManager.getID(mContext, "zk_new_main_update_button"));

        zk_new_main_update_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // A null downloadUrl makes Uri.parse throw. The dialog is not dismissed here, so
                // the prompt stays open after the viewer is launched.
                intent.setData(Uri.parse(downloadUrl));
                mContext.startActivity(intent);
            }
        });

        // When the update is forced, the image keeps the layout's own visibility and is not
        // changed here.
        if (!isForce) {
            zk_new_main_iv_update_title.setVisibility(View.VISIBLE);
        }

        zk_new_main_iv_update_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The protocol check is started before dismiss(), and its result reaches callBack
                // asynchronously after the dialog has closed.
                showProtocol(mContext, callBack);
                dismiss();
            }
        });

        rootView = view;
        if (tip != null) {
            zk_new_main_tv_update.setText(tip);
        }
        return view;
    }

    public void showProtocol(Context context, UnionCallBack unionCallBack) {
        ApplicationManager applicationManager = new ApplicationManager();
        applicationManager.alertProtocolUrl(context, new UnionCallBack<Integer>() {
            @Override
            public void onSuccess(Integer obj) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // Unboxes obj, so a null answer would throw. Only the value 1 together
                        // with a missing or false "isAgree" preference opens the protocol dialog.
                        if (obj == 1 && !PreferenceUtil.getBoolean(context, "isAgree")) {
                            FirstProtocolDialog dialog = new FirstProtocolDialog();
                            dialog.setContext(context);
                            dialog.setCallBack(unionCallBack);
                            dialog.show(((Activity) context).getFragmentManager(), "FirstProtocolDialog");
                        } else {
                            // On the skip path the callback receives null instead of a protocol
                            // result.
                            unionCallBack.onSuccess(null);
                        }

                    }
                });
            }

            @Override
            public void onFailure(String t) {
                // A failure is still sent to onSuccess, carrying the error text, so the caller
                // goes on rather than stopping.
                unionCallBack.onSuccess(t);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            if (window != null) {
                window.getDecorView().setPadding(0, 0, 0, 0);
                // Hides the dialog window while the host is paused; onResume makes it visible
                // again.
                window.getDecorView().setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            if (window != null) {
                window.getDecorView().setPadding(0, 0, 0, 0);
                window.getDecorView().setVisibility(View.VISIBLE);
            }
        }
    }

    public void setCallBack(UnionCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Must be called before the dialog is shown: tip may be null and is then left at the layout's
     * text, but isForce may not be null.
     */
    public void setTip(String tip, String downloadUrl, Boolean isForce) {
        this.tip = tip;
        this.downloadUrl = downloadUrl;
        this.isForce = isForce;
    }
}

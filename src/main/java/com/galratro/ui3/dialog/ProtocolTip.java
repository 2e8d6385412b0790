/*
 * Shows a dialog whose web view loads a fixed agreement page; it cannot be cancelled, and tapping
 * the title image dismisses it. onCreateView() inflates the layout, finds both views and then
 * calls initListener().
 */
package com.galratro.ui3.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;

import com.galratro.core.res.UIManager;

public class ProtocolTip extends BaseDialogFragment {

    /**
     * 协议网页
     */
    private WebView zk_new_main_wv_protocol;

    /**
     * 协议标题
     */
    private ImageView zk_new_main_iv_protocol_title;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so no container applies the root element's layout parameters.
        View view = inflater.inflate(UIManager.getLayout(mContext, "zk_new_main_protocol_layout"), null);

        rootView = view;

        zk_new_main_wv_protocol = rootView.findViewById(UIManager.getID(mContext, "zk_new_main_wv_protocol"));
        zk_new_main_iv_protocol_title = rootView.findViewById(UIManager.getID(mContext, "zk_new_main_iv_protocol_title"));

        initListener();

        return view;
    }

    /**
     * 监听
     */
    private void initListener() {

        // Requested while onCreateView() runs because a window feature must be set before the
        // dialog's content is.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);

        zk_new_main_iv_protocol_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // 加载网页
        zk_new_main_wv_protocol.loadUrl("https://h5.game-sdk.example/page/agreement.html");

    }

}

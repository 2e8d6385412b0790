/*
 * Non-cancelable dialog that loads one web page into a `WebView` and closes when its title image
 * is tapped. `setUrl` and the inherited `setContext` must both be called before the view is
 * created, because the layout lookup and `loadUrl` run inside `onCreateView`.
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

public class ActivityWebTip extends BaseDialogFragment {

    private WebView zk_new_main_wv_protocol;
    private ImageView zk_new_main_iv_protocol_title;
    private String url;

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(UIManager.getLayout(mContext,"zk_new_main_activity_web_layout"), null);
        // The base class reads `rootView` in `onStart` and `onDismiss`, so it has to be set here.
        rootView = view;
        zk_new_main_wv_protocol = view.findViewById(UIManager.getID(mContext,"zk_new_main_wv_protocol"));
        zk_new_main_iv_protocol_title = view.findViewById(UIManager.getID(mContext,"zk_new_main_iv_protocol_title"));
        initListener();
        return view;
    }

    private void initListener() {
        // Requested while the view is still being created, before the dialog gets its content.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        zk_new_main_iv_protocol_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Reads `url` at this moment; changing it later has no effect on the page already loading.
        zk_new_main_wv_protocol.loadUrl(url);
    }
}

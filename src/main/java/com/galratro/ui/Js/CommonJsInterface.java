package com.galratro.ui.Js;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.webkit.WebView;

import com.welrilio.union.res.UrlCallBack;

/**
 * The ZKNSDK object of BaseWebView's pages; BaseWebView loads this class by name and looks up
 * both methods.
 */
public class CommonJsInterface {
    private WebView webView;

    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    /**
     * Opens the gallery from the page's activity under requestCode. The pick comes back through
     * the activity's result, which BaseWebView.onActivityResult hands to the page; the callback
     * is for a caller that turns the pick into an address.
     */
    public void turnImageSelectLocal(int requestCode, UrlCallBack callBack) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        ((Activity) webView.getContext()).startActivityForResult(intent, requestCode);
    }
}

package com.galratro.ui.Js;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.galratro.core.interfaces.UnionCallBack;

/**
 * The ZKVSDK object of CommonH5Tip's page: the page reads the vouchers' json and closes the tip.
 */
public class VoucherJsInterface {
    private WebView mWebView;
    private String jsonArray;
    private UnionCallBack<String> callBack;

    public void setmWebView(WebView mWebView) {
        this.mWebView = mWebView;
    }

    public void setJsonArray(String jsonArray) {
        this.jsonArray = jsonArray;
    }

    public void setCallBack(UnionCallBack<String> callBack) {
        this.callBack = callBack;
    }

    @JavascriptInterface
    public String getJsonArray() {
        return jsonArray;
    }

    /**
     * The page is done: the tip closes.
     */
    @JavascriptInterface
    public void close(String data) {
        if (callBack != null) {
            callBack.onSuccess(data);
        }
    }
}

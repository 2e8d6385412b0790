/*
 * A WebView preset for app pages: JavaScript on, cookies accepted, no cache, wide viewport, SSL
 * errors refused and all navigation kept inside the view. It looks up a bridge class by name and,
 * if found, exposes an instance to page scripts as "ZKNSDK". A page's file input opens the system
 * media picker for a result; the host Activity must pass its onActivityResult here so the stored
 * callback gets the picked Uri or null. Each finished page load reports 0 or 1 to the listener,
 * depending on whether the URL has a query.
 */
package com.welrilio.union.res;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.reflect.Method;

public class BaseWebView extends WebView {
    private Object object;
    private Method imageMethod;
    /**
     * Request code for the picker; onActivityResult treats only results with this code as a pick.
     */
    private static int imageActCode = 12111;
    /**
     * Callbacks from a page file input waiting for an answer: the first takes one Uri and the
     * second an array. Both are cleared after each result.
     */
    ValueCallback<Uri> uploadMessage;
    ValueCallback<Uri[]> uploadMessageAboveL;
    private ItemChangeListener listener;

    public void setListener(ItemChangeListener listener) {
        this.listener = listener;
    }

    public BaseWebView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public BaseWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    public BaseWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        init();
    }

    private void init() {
        WebSettings setting = getSettings();
        setting.setAppCacheEnabled(true);
        setting.setCacheMode(WebSettings.LOAD_NO_CACHE);

        final CookieManager cookieManager = CookieManager.getInstance();
        //保存session
        cookieManager.setAcceptCookie(true);

        setting.setJavaScriptEnabled(true);
        setting.setJavaScriptCanOpenWindowsAutomatically(true);
        setting.setTextZoom(100);
        setting.setUseWideViewPort(true);
        setting.setLoadWithOverviewMode(true);

        //注入js对象
        try {
            // The steps run in order, so if the class or either method is missing, setWebView is
            // not called and no interface is added; the error is logged and the view works without
            // the bridge.
            Class clz = Class.forName("com.galratro.ui.Js.CommonJsInterface");
            object = clz.newInstance();
            Method method = clz.getMethod("setWebView", WebView.class);
            imageMethod = clz.getMethod("turnImageSelectLocal", int.class, UrlCallBack.class);
            method.invoke(object, this);
            addJavascriptInterface(object, "ZKNSDK");
            Log.d("Union", "refect success");
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("Union", "refect error");
        }
        setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.d("onPageFinished", url);
                if (listener != null) {
                    // For example, ".../home" reports 0 and ".../home?id=3" reports 1.
                    if (!url.contains("?")) {
                        listener.change(0);
                    } else {
                        listener.change(1);
                    }
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL in this view and returning true keeps links from opening another
                // app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError
                    error) {
                // Cancelling stops loading any page whose certificate fails, with no prompt.
                handler.cancel();
            }

        });

        setWebChromeClient(new WebChromeClient() {

            // These overloads carry no @Override; each stores the single-Uri callback and opens
            // the picker.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                uploadMessage = uploadMsg;
                openImageChooserActivity();
            }

            public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                uploadMessage = uploadMsg;
                openImageChooserActivity();
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                uploadMessage = uploadMsg;
                openImageChooserActivity();
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                uploadMessageAboveL = filePathCallback;
                Log.d("Union", "start");
                openImageChooserActivity();
                // Returning true means this view owns filePathCallback and must answer it, which
                // onActivityResult does.
                return true;
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ApplicationInfo appInfo = mContext.getApplicationInfo();
            // Remote debugging is switched on only when the app is built debuggable.
            if ((0 != (appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE))) {
                setWebContentsDebuggingEnabled(true);
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets an https page load http resources under the platform's compatibility rules.
            setting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    /**
     * The host activity hands its results on; the picked file, or none, answers whichever file
     * input of the page is waiting.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Any other request code, a missing intent or missing data answers the waiting callbacks
        // with null, so the page's input is freed either way.
        if (requestCode == imageActCode && intent != null && intent.getData() != null) {
            Log.d("onActivityResult", "requestCode:" + requestCode);
            Log.d("onActivityResult", "resultCode:" + resultCode);
            Log.d("onActivityResult", "data:" + intent.getData().toString());
            Uri result = intent.getData();
            if (uploadMessageAboveL != null) {
                uploadMessageAboveL.onReceiveValue(new Uri[]{result});
            }
            if (uploadMessage != null) {
                uploadMessage.onReceiveValue(result);
            }
        } else {
            if (uploadMessageAboveL != null) {
                uploadMessageAboveL.onReceiveValue(null);
            }
            if (uploadMessage != null) {
                uploadMessage.onReceiveValue(null);
            }
        }
        // Clearing both makes each callback receive exactly one answer.
        uploadMessageAboveL = null;
        uploadMessage = null;
    }

    private void openImageChooserActivity() {
        // With read access granted, the picker starts for a result; otherwise the permission is
        // requested and the input is answered empty at once.
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED) {
            Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            i.setType("image/* video/*");
            ((Activity) mContext).startActivityForResult(i, imageActCode);
        } else {
            ((Activity) mContext).requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 9527);
            // No file this time: the waiting input is answered, so the page can open it again.
            onActivityResult(9527, Activity.RESULT_CANCELED, null);
        }
    }

    /**
     * Assigned in every constructor before init, which reads it for the app info and the picker.
     */
    private Context mContext;
}

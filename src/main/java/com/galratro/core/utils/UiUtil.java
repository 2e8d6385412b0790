package com.galratro.core.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.galratro.core.res.UIManager;

/**
 * View helpers of the SDK. The callbacks of the server call these from OkHttp's threads, so every
 * call that touches a view or a toast runs on the main thread.
 */
public class UiUtil {
    private static Activity sGlobalActivity;
    private static Dialog sProgressDialog;

    /**
     * The host activity handed to UnionSDK.init; the overlays attach to its content.
     */
    public static void setGlobalActivity(Activity activity) {
        sGlobalActivity = activity;
    }

    public static Activity getGlobalActivity() {
        return sGlobalActivity;
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Null, blank or undecodable data gives null.
     */
    public static Drawable base64ToDrawable(String data) {
        if (TextUtils.isEmpty(data) || TextUtils.isEmpty(data.trim())) {
            return null;
        }
        try {
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            return bitmap == null ? null : new BitmapDrawable(bitmap);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static void hideBottomUIMenu(View decorView) {
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public static void setNavBarVisibility(Window window, boolean visible) {
        if (window == null) {
            return;
        }
        View decorView = window.getDecorView();
        int flags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        decorView.setSystemUiVisibility(visible ? decorView.getSystemUiVisibility() & ~flags
                : decorView.getSystemUiVisibility() | flags);
    }

    public static void setPasswordVisibility(boolean visible, EditText editText) {
        editText.setTransformationMethod(visible ? HideReturnsTransformationMethod.getInstance()
                : PasswordTransformationMethod.getInstance());
        editText.setSelection(editText.getText().length());
    }

    public static void showProgressDialog(final Context context) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
                    return;
                }
                dismissProgressDialog();
                Dialog dialog = new Dialog(context, UIManager.getStyle(context, "nano_progress_dialog_style"));
                dialog.setContentView(UIManager.getLayout(context, "nano_progress_dialog"));
                dialog.setCancelable(false);
                dialog.show();
                sProgressDialog = dialog;
            }
        });
    }

    public static void hideProgressDialog(Context context) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
            }
        });
    }

    public static void hideProgressDialogOnUiThread(Context context) {
        hideProgressDialog(context);
    }

    private static void dismissProgressDialog() {
        if (sProgressDialog != null) {
            try {
                sProgressDialog.dismiss();
            } catch (RuntimeException e) {
                LogUtil.w(e.toString());
            }
            sProgressDialog = null;
        }
    }

    public static void showShortToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showShortToastOnUiThread(final Context context, final String msg) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                showShortToast(context, msg);
            }
        });
    }

    /**
     * Toasts and gives false when tel is not a phone number.
     */
    public static boolean validateTel(Context context, String tel) {
        if (ValidatorUtil.validatePhoneNum(tel)) {
            return true;
        }
        showShortToastOnUiThread(context, "请输入正确的手机号");
        return false;
    }

    private static void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}

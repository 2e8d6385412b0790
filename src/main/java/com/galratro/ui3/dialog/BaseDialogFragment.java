/*
 * Base dialog for the SDK's screens: it centres the window, sizes it in dp, removes its background
 * and padding and hides the system bars. It hides the soft keyboard when the root view is tapped,
 * when the dialog is cancelled and when it is dismissed. Subclasses must set `rootView` in
 * `onCreateView`, and callers must pass an `Activity` to `setContext` before showing, since
 * `onStart` and `onDismiss` use both. `makeProtocolString` turns the agreement and privacy titles
 * in a notice into links that open `ProtocolActivity`.
 */
package com.galratro.ui3.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.galratro.core.common.bean.SdkInfo;
import com.galratro.core.utils.UiUtil;
import com.galratro.ui4.activity.ProtocolActivity;

public class BaseDialogFragment extends DialogFragment{

    /**
     * Used for resources, size conversion and system services; `onDismiss` casts it to `Activity`.
     */
    public Context mContext;
    /**
     * Window size in dp, read in `onStart`, so subclasses change it before the dialog starts.
     */
    public int width = 330;
    public int height = 315;
    public View rootView;

    public void setContext(Context context) {
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Hides the bottom navigation on the dialog's decor view once the host activity exists.
        UiUtil.hideBottomUIMenu(getDialog().getWindow().getDecorView());
    }

    @Override
    public void onStart() {
        super.onStart();
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_NoTitleBar_Fullscreen);
        Window window = getDialog().getWindow();
        if (window != null) {
            View decorView = window.getDecorView();
            decorView.setPadding(0, 0, 0, 0);
            window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            // Colour 0 is fully transparent, so only the layout's own background shows.
            window.setBackgroundDrawable(new ColorDrawable(0));

            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.CENTER;
            // Both sizes go through `UiUtil.dp2px` first, e.g. the defaults 330 by 315 dp.
            params.width =UiUtil.dp2px(mContext, width);
            params.height = UiUtil.dp2px(mContext, height);
            // negative sizes are layout constants and are applied as they are
            if (width < 0 && height < 0) {
                params.width = width;
                params.height = height;
            }

            window.setAttributes(params);
            // Applied after the size, and it keeps navigation and status bars hidden while the
            // dialog is shown.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE);
        }

        // A tap on any empty part of the root view hides the keyboard; this throws if a subclass
        // left `rootView` unset.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //隐藏键盘
                InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
                }
            }
        });
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // `getActivity` and `getView` here resolve to the fragment, so the keyboard is hidden from
        // the fragment's view before the cancel goes ahead.
        return new Dialog(getActivity(), getTheme()) {
            @Override
            public void cancel() {
                if (getActivity() != null && getView() != null) {
                    //隐藏键盘
                    InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(getView().getWindowToken(), 0);
                }
                super.cancel();
            }
        };
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The cast sits outside the try, so a context that is not an `Activity` throws here
        // instead of being caught.
        Activity activity = (Activity) mContext;
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // The keyboard is hidden before the base class finishes the dismissal.
        super.onDismiss(dialog);
    }
    /**
     * Links two parts of `originString` and colours them with `finalColor`, which
     * `Color.parseColor` must accept, e.g. "#FF6600". The first link runs from the agreement title
     * up to "与《", and the second from the privacy title up to "。如". In "…《用户协议》与《隐私政策》。如…" each
     * link covers exactly its bracketed title. Every marker must appear, since a missing one gives
     * index -1 and `setSpan` throws.
     */
    public SpannableString makeProtocolString(final String  originString , final Context context,final  String finalColor ){
        SpannableString spannableString = new SpannableString(originString);
        ClickableSpan yhxy =  new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent();
                Uri.Builder builder = Uri.parse("https://h5.sdk.example/page/yhxy.html").buildUpon();
                // Each opened page carries the SDK's union analysis id as the "group" query
                // parameter.
                builder.appendQueryParameter("group",SdkInfo.getInstance().getUnionAnalysisId());
                intent.putExtra("protocolurl" ,builder.toString());
                intent.putExtra("title" ,"用户协议");
                // Starts the activity from the passed-in `context`, not from `mContext`.
                intent.setClass(context, ProtocolActivity.class);
                context.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Links keep the given colour and draw no underline.
                ds.setUnderlineText(false);
                ds.setColor(Color.parseColor(finalColor));
            }
        };
        ClickableSpan yszc = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent();
                Uri.Builder builder = Uri.parse("https://h5.sdk.example/page/yszc.html").buildUpon();
                builder.appendQueryParameter("group",SdkInfo.getInstance().getUnionAnalysisId());
                intent.putExtra("protocolurl" ,builder.toString());
                intent.putExtra("title" ,"隐私政策");
                intent.setClass(context, ProtocolActivity.class);
                context.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor(finalColor));
                ds.setUnderlineText(false);
            }
        };
        spannableString.setSpan(yhxy,originString.indexOf("《用户协议》"),originString.indexOf("与《"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(yszc,originString.indexOf("《隐私政策》"),originString.indexOf("。如"),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return  spannableString;
    }
}

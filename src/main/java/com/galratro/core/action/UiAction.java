package com.galratro.core.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.galratro.ui3.activity.HistoryAccountActivity;
import com.galratro.ui3.activity.ResetPwdActivity;
import com.galratro.ui3.activity.ViewCommonContainerActivity;

/**
 * Opens the SDK's screens.
 */
public class UiAction {

    /**
     * The login screen on its account page.
     */
    public void invokeLoginActivityUI(Context context) {
        start(context, new Intent(context, ViewCommonContainerActivity.class).putExtra("item", 1));
    }

    /**
     * The login screen on its phone page, with the way back to the remembered accounts.
     */
    public void invokePhoneLoginActivity(Context context, boolean fromAuth) {
        start(context, new Intent(context, ViewCommonContainerActivity.class).putExtra("item", 0));
    }

    public void invokeHistoryUI(Context context) {
        start(context, new Intent(context, HistoryAccountActivity.class));
    }

    public void invokeResetPwdUI(Context context) {
        start(context, new Intent(context, ResetPwdActivity.class));
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}

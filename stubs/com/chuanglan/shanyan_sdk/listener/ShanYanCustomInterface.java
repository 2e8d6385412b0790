package com.chuanglan.shanyan_sdk.listener;

import android.content.Context;
import android.view.View;

/**
 * Stand-in of the carrier one-key sign-in SDK (see OneKeyLoginManager in stubs/): a custom view
 * of the auth page was tapped.
 */
public interface ShanYanCustomInterface {
    void onClick(Context context, View view);
}

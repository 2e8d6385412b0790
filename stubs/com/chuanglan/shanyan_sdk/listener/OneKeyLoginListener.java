package com.chuanglan.shanyan_sdk.listener;

/**
 * Stand-in of the carrier one-key sign-in SDK (see OneKeyLoginManager in stubs/).
 */
public interface OneKeyLoginListener {
    void getOneKeyLoginStatus(int code, String result);
}

package com.chuanglan.shanyan_sdk.listener;

/**
 * Stand-in of the carrier one-key sign-in SDK (see OneKeyLoginManager in stubs/).
 */
public interface OpenLoginAuthListener {
    void getOpenLoginAuthStatus(int code, String result);
}

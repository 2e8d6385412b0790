package com.welrilio.union.res;

/**
 * Gets the address of a picked image.
 */
public interface UrlCallBack {
    void onUrl(String url);
}

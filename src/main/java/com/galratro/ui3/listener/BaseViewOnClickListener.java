/*
 * Click listener base that forwards a click to banTouch only when more than one second has passed
 * since the last accepted click.
 */
package com.galratro.ui3.listener;

import android.view.View;

public abstract class BaseViewOnClickListener implements View.OnClickListener {
    private  final static long TIME_INTERVAL = 1000L;//防止重复点击间隔
    private long mLastClickTime = 0;

    @Override
    public void onClick(View v) {
        long timeNow = System.currentTimeMillis();
        if (timeNow - mLastClickTime > TIME_INTERVAL) {
            mLastClickTime = timeNow;
            banTouch();
        }
    }

    public void banTouch() {

    }
}

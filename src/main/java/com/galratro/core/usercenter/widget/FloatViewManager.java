package com.galratro.core.usercenter.widget;

public class FloatViewManager {
    /**
     * The user center's page; FloatViewDetail loads it when it is set.
     */
    public static String floatViewExtraUrl;
}

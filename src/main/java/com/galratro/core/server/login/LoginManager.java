/*
 * Holds the login screen that is showing through a weak reference, so keeping it does not stop
 * that activity from being garbage-collected.
 */
package com.galratro.core.server.login;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class LoginManager {
    private static WeakReference<Activity> sActivityRedPackage;

    /**
     * Keeps the login screen that is showing.
     */
    public static void setActivityRedPackage(Activity activity) {
        sActivityRedPackage = new WeakReference<>(activity);
    }
}

/*
 * Keeps a last-in, first-out record of activities as weak references, so tracking them does not by
 * itself keep them alive.
 */
package com.galratro.core.manager;

import android.app.Activity;
import android.content.Context;

import com.galratro.core.utils.LogUtil;

import java.lang.ref.WeakReference;
import java.util.Stack;

public class SdkActivityStackManager {

    private volatile static SdkActivityStackManager manager;

    /**
     * Null until the first push, and popActivity treats that the same as an empty stack.
     */
    private Stack<WeakReference<Activity>> activityStack;

    public static SdkActivityStackManager getInstance(){
        if(manager==null){
            synchronized (SdkActivityStackManager.class){
                if(manager==null){
                    manager = new SdkActivityStackManager();
                }
            }
        }
        return manager;
    }

    public void pushActivity(Context context){
        if(activityStack==null){
            activityStack = new Stack<>();
        }
        // The context must be an Activity, or this cast throws ClassCastException.
        WeakReference<Activity> activityWeakReference = new WeakReference<>((Activity) context);
        activityStack.push(activityWeakReference);
    }

    public WeakReference<Activity> popActivity(){
        LogUtil.d("base pop");
        if(activityStack!=null&&!activityStack.isEmpty()){
            // The returned reference may already be cleared if its activity was collected, in
            // which case get() returns null.
            return activityStack.pop();
        }
        LogUtil.d("base pop null");
        return null;
    }
}

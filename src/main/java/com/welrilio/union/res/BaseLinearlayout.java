/*
 * A LinearLayout that, after a normal measure, replaces its width with half the screen width in
 * landscape, or its height with half the screen height in portrait. The other dimension stays as
 * measured. The screen size is read once in the constructor from the host window, so the context
 * must be an Activity.
 */
package com.welrilio.union.res;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.LinearLayout;

public class BaseLinearlayout extends LinearLayout {

    int screenWidth;
    private int screenHeight;

    public BaseLinearlayout(Context context) {
        this(context, null);
    }

    public BaseLinearlayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseLinearlayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        WindowManager windowManager = ((Activity) getContext()).getWindow().getWindowManager();
        screenWidth = windowManager.getDefaultDisplay().getWidth();
        screenHeight = windowManager.getDefaultDisplay().getHeight();

    }

    @SuppressWarnings("SuspiciousNameCombination")
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // landscape: half the screen width; portrait: half the screen height
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        Resources resources = getContext().getResources();
        Configuration configuration = resources.getConfiguration();
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            width = screenWidth / 2;
        } else if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // On a 1080 by 1920 portrait screen the height becomes 960; children keep the sizes
            // super.onMeasure gave them.
            height = screenHeight / 2;
        }
        setMeasuredDimension(width, height);
    }
}

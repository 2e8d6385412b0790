/*
 * Draws an on/off switch whose state is kept under "is_auto_login" in the "user" preferences,
 * defaulting to on. scrollDistance, the width of the green fill, is the only drawing state:
 * onMeasure sets it to the full width when on, and onDraw paints a gray pill, the green fill from
 * the left edge and a white knob placed from it. A click posts an Animator to the view's queue.
 * Each frame moves the fill by a growing step, redraws and reposts itself until the fill snaps to
 * an end, then flips isOpen and saves the new state.
 */
package com.welrilio.union.res;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class AutoSwitchView extends View implements View.OnClickListener {
    int width;
    int height;
    /**
     * Gap in pixels between the pill edge and the knob; the knob radius is (height - 2 * space) /
     * 2.
     */
    int space = 10;
    int scrollDistance = 0;
    private RectF bgRect = new RectF();
    private Paint bgPaint = new Paint();
    private RectF animateRect;
    private SharedPreferences sp;
    private Boolean isOpen;
    private Boolean isRunning;

    public AutoSwitchView(Context context) {
        this(context, null);
    }

    public AutoSwitchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoSwitchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        bgPaint.setAntiAlias(true);
        animateRect = new RectF();
        setOnClickListener(this);
        sp = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        isOpen = sp.getBoolean("is_auto_login", true);
        isRunning = false;
    }

    public Boolean getIsOpen() {
        return isOpen;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        height = getMeasuredHeight();
        if (isOpen) scrollDistance = width;
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        bgRect.set(0, 0, width, height);
        bgPaint.setColor(Color.GRAY);
        canvas.drawRoundRect(bgRect, height / 2, height / 2, bgPaint);//background
        int radius = (height - 2 * space) / 2;//按钮半径

        if (scrollDistance != 0) {
            animateRect.set(0, 0, scrollDistance, height);
            bgPaint.setColor(Color.parseColor("#2BCF9E"));
            canvas.drawRoundRect(animateRect, height / 2, height / 2, bgPaint);//animate
        }

        bgPaint.setColor(Color.parseColor("#FFFFFF"));
        bgPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        bgPaint.setStrokeWidth(3);

        int offset;
        // The knob stays at the left until the fill passes 3 * radius, and beyond that it rides
        // the fill's right end. With width 200, height 60 and space 10 the radius is 20; a full
        // fill of 200 gives offset 140, so the knob's centre is at 170 and its right edge sits 10
        // px from the end.
        if (scrollDistance - (2 * radius - space) > space + radius) {
            offset = scrollDistance - (2 * radius + 2 * space);
        } else {
            offset = 0;
        }
        canvas.drawCircle(offset + space + radius, space + radius, radius, bgPaint);//circle
    }

    @Override
    public void onClick(View view) {
        // Starts only when isRunning is false; the first frame sets it true, and each click gets a
        // fresh Animator whose step starts at 5.
        if (!isRunning) new Animator().start();
    }

    private void change(Boolean isForOpen) {
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean("is_auto_login", isForOpen);
        edit.apply();
    }

    private class Animator implements Runnable {
        int acc = 5;

        public void start() {
            post(this);
        }

        @Override
        public void run() {
            isRunning = true;
            if (isOpen) {
                scrollDistance -= acc;
                // The step grows by about 11 percent per frame, rounded up: 5, then 6, then 7.
                acc = (int) Math.ceil(acc / 0.9);
                // The run ends once the fill is within a tenth of the width of its target (20 px
                // on a 200 px switch) and snaps exactly to the end so the knob rests in place.
                if (scrollDistance <= width / 10) {
                    scrollDistance = 0;
                    isRunning = false;
                    isOpen = false;
                    change(false);
                }
            } else {
                scrollDistance += acc;
                acc = (int) Math.ceil(acc / 0.9);
                if (scrollDistance >= width - width / 10) {
                    scrollDistance = width;
                    isRunning = false;
                    isOpen = true;
                    change(true);
                }
            }
            invalidate();
            // Reposting only while running keeps one frame per message; the final frame still
            // invalidates to draw the snapped position.
            if (isRunning) {
                start();
            }
        }
    }
}

/*
 * A ViewGroup that stacks all children in the same padded area and treats one index, curItem, as
 * the visible page. Horizontal swipes are tracked from both onInterceptTouchEvent and
 * onTouchEvent. A release after a long or fast enough drag steps curItem by one, clamps it to the
 * children, reports it to the listener and redraws. getChildDrawingOrder answers curItem for every
 * drawing slot, which is how the index picks what is drawn.
 */
package com.welrilio.union.res;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

public class BaseRelativeLayout extends ViewGroup {

    private int curItem;
    private View curView;
    private int mWidth;
    private Float touchDownX;
    private long touchTime;
    private Float moveX;
    private float moveRate;
    private float moveSpeed;
    ItemChangeListener listener;
    private Boolean isAnimate;
    private int baseScreenHeight;
    private String registerType;

    public void setListener(ItemChangeListener listener) {
        this.listener = listener;
    }

    public void setRegisterType(String type) {
        registerType = type;
    }

    /**
     * Sets the page without clamping or notifying the listener; getChildDrawingOrder clamps values
     * past the last child. postInvalidate lets this be called from any thread.
     */
    public void changeItem(int i) {
        curItem = i;
        postInvalidate();
    }

    public int getCurItem() {
        return curItem;
    }

    public BaseRelativeLayout(Context context) {
        this(context, null);
    }


    public BaseRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public BaseRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        baseScreenHeight = wm.getDefaultDisplay().getHeight();
        setChildrenDrawingOrderEnabled(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // a long or fast horizontal swipe switches the current item
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                touchTime = System.currentTimeMillis();
                touchDownX = event.getX();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                moveX = event.getX();
                long thisTime = System.currentTimeMillis();
                // Distance and speed are measured from the down point, so only the latest move
                // counts: moveRate is the fraction of the view's width, and moveSpeed is pixels
                // per millisecond. The division is done in floats, so a zero interval does not
                // throw.
                float nowX = Math.abs(moveX - touchDownX);
                moveRate = nowX / mWidth;
                moveSpeed = nowX / (thisTime - touchTime);
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                // Releasing hides the soft keyboard of whatever view holds focus, which needs the
                // context to be an Activity.
                if ((((Activity) getContext()).getCurrentFocus()) != null) {
                    ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(((Activity) getContext()).getCurrentFocus()
                                    .getWindowToken(), 0);
                }
                // On a 1000 px wide view, either a 600 px drag (rate 0.6) or a 200 px drag in 100
                // ms (speed 2) switches the page. Dragging right goes to the previous item and
                // dragging left to the next.
                if (moveRate > 0.5 || moveSpeed > 1) {
                    if (moveX - touchDownX > 0) {
                        curItem--;
                    } else {
                        curItem++;
                    }
                    moveX = 0f;
                    moveRate = moveSpeed = 0f;
                    if (curItem < 0) {
                        curItem = 0;
                    }
                    if (curItem >= getChildCount()) {
                        curItem = getChildCount() - 1;
                    }
                    // Called with no null check, so a listener must be set before a switching
                    // swipe.
                    listener.change(curItem);
                    postInvalidate();
                }
                break;
            }
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Feeding the event to onTouchEvent here lets swipes that begin over a child be tracked,
        // while super still decides whether to intercept.
        onTouchEvent(ev);
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            measureChild(getChildAt(i), widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        mWidth = getMeasuredWidth();
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            // Every child gets the same rectangle inside the padding; mWidth, set above, is the
            // divisor for moveRate.
            getChildAt(i).layout(getPaddingLeft(), getPaddingTop(), getMeasuredWidth() - getPaddingRight(), getMeasuredHeight() - getPaddingBottom
                    ());
        }
        curView = getChildAt(curItem);
    }


    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // Every slot maps to the same child: the current item, or the last one when curItem is
        // past the end.
        if (curItem >= getChildCount()) {
            return getChildCount() - 1;
        } else {
            return curItem;
        }
    }
}

package com.galratro.core.usercenter.widgetv2;

import android.os.CountDownTimer;
import android.widget.Button;
import android.widget.TextView;

/**
 * Countdown for a resend control. It shows the remaining seconds on the button or text view, then
 * restores "重新发送" and clickability when it finishes.
 */
public class ViewCountDownTimer extends CountDownTimer {
    TextView targetTV;

    Button targetBtn;

    /**
     * @param millisInFuture    The number of millis in the future from the call to {@link #start()}
     *                          until the countdown is done and {@link #onFinish()} is called.
     * @param countDownInterval The interval along the way to receive
     *                          {@link #onTick(long)} callbacks.
     */
    public ViewCountDownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }


    /**
     * Setting a target starts the countdown at once.
     */
    public void setTargetBtn(final Button targetBtn) {
        this.targetBtn = targetBtn;
        // Like the text view, the button stays unclickable until onFinish.
        targetBtn.post(new Runnable() {
            @Override
            public void run() {
                targetBtn.setClickable(false);
            }
        });
        this.start();
    }

    public void setTargetTV(TextView targetTV) {
        this.targetTV = targetTV;
        // The text view stays unclickable until onFinish re-enables it. Both changes are posted to
        // the view's thread.
        targetTV.post(new Runnable() {
            @Override
            public void run() {
                targetTV.setClickable(false);
            }
        });
        this.start();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (targetTV != null) {
            // Integer division truncates, so 59999 ms left shows 59.
            targetTV.setText(millisUntilFinished / 1000 + "秒后重发");
        }
        if (targetBtn != null) {
            targetBtn.setText(millisUntilFinished / 1000 + "秒后重发");
        }
    }

    @Override
    public void onFinish() {
        cancel();
        if (targetTV != null) {
            // The restore is posted because view changes must run on the view's thread.
            targetTV.post(new Runnable() {
                @Override
                public void run() {
                    targetTV.setClickable(true);
                    targetTV.setText("重新发送");
                }
            });
        }
        if (targetBtn != null) {
            targetBtn.post(new Runnable() {
                @Override
                public void run() {
                    targetBtn.setClickable(true);
                    targetBtn.setText("重新发送");
                }
            });
        }

    }
}

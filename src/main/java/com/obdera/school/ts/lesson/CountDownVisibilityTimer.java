package com.obdera.school.ts.lesson;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

/**
 * Shows the view while counting down and hides it when time runs out.
 */
public class CountDownVisibilityTimer extends CountDownTimer {

    private TextView view;

    /**
     * @param millisInFuture    The number of millis in the future from the call
     *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
     *                          is called.   总时长
     * @param countDownInterval The interval along the way to receive
     *                          {@link #onTick(long)} callbacks.   回调间隔
     */
    public CountDownVisibilityTimer(long millisInFuture, long countDownInterval, TextView view) {
        super(millisInFuture, countDownInterval);
        this.view = view;
    }

    @Override
    public void onFinish() {
        // cancel() skips onFinish, so a cancelled timer leaves the view visible.
        view.setVisibility(View.GONE);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Runs on every tick, so the view reappears even if it was hidden mid-countdown.
        view.setVisibility(View.VISIBLE);
    }
}

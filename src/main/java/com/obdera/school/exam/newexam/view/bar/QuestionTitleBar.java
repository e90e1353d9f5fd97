/*
 * Title bar with back and submit buttons around a clock label, driven by a self-reposting Runnable
 * on the main-thread Handler. start sets the direction and starting seconds, then ticker moves
 * clockTime by one each second and counts spendTime; stopClock, a title change or leaving the
 * window halts it. Callbacks receive back and submit taps, each tick's value and, in countdown,
 * the time-up event.
 */
package com.obdera.school.exam.newexam.view.bar;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

/**
 * 做题页标题栏：返回、计时（正计时或倒计时）、交卷。
 */
public class QuestionTitleBar extends LinearLayout {

    public interface TitleBarCallback {
        void onBackClick();

        void onSubmitClick();

        void onTick(long time);

        void onTimeUp();
    }

    private final TextView backView;
    private final TextView clockView;
    private final TextView tv_submit;
    private TitleBarCallback callback;
    /**
     * Main looper, so ticks run on the UI thread and can update clockView directly.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean countDown;
    private boolean running;
    private long clockTime;
    /**
     * Counts ticks in either mode; start does not reset it.
     */
    private long spendTime;

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            // Ends the chain: when running is false the runnable returns without reposting.
            if (!running) {
                return;
            }
            spendTime++;
            clockTime += countDown ? -1 : 1;
            showTime();
            if (callback != null) {
                callback.onTick(clockTime);
            }
            // Countdown from 3: ticks give 2, 1, 0; at 0 running clears, onTimeUp fires once and
            // no further tick is posted.
            if (countDown && clockTime <= 0) {
                running = false;
                if (callback != null) {
                    callback.onTimeUp();
                }
            } else {
                // Reposts itself, so each interval runs from the end of the previous tick.
                handler.postDelayed(this, 1000);
            }
        }
    };

    public QuestionTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        backView = addText(context, "返回", 0);
        clockView = addText(context, "", 1);
        clockView.setGravity(Gravity.CENTER);
        tv_submit = addText(context, "交卷", 0);
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onBackClick();
                }
            }
        });
        tv_submit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onSubmitClick();
                }
            }
        });
    }

    private TextView addText(Context context, String text, float weight) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setPadding(24, 16, 24, 16);
        // A weighted view gets width 0 so it fills the space left by the wrap-content views; only
        // the clock is weighted.
        addView(view, new LayoutParams(weight > 0 ? 0 : LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, weight));
        return view;
    }

    public void setQuestionTitleBarCallback(TitleBarCallback callback) {
        this.callback = callback;
    }

    public TextView getTv_submit() {
        return tv_submit;
    }

    public void setClockText(String text) {
        clockView.setText(text);
    }

    public void setErrorOrStoreTitle(String title) {
        // Stopping first keeps a later tick from overwriting the title.
        stopClock();
        clockView.setText(title);
    }

    public void setErrorOrStoreTitleWithoutDrawable(String title) {
        setErrorOrStoreTitle(title);
        clockView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    }

    /** 正计时，从已用秒数开始 */
    public void startCountUp(long seconds) {
        start(false, seconds);
    }

    /** 倒计时，参数为剩余秒数 */
    public void startCountDown(long seconds) {
        start(true, seconds);
    }

    private void start(boolean down, long seconds) {
        // Drops any pending tick so restarting does not run two chains at once.
        handler.removeCallbacks(ticker);
        countDown = down;
        // Negative input becomes 0.
        clockTime = Math.max(0, seconds);
        running = true;
        showTime();
        // A countdown with nothing left ticks at once: clockTime goes to -1, the label shows
        // 00:00:00, onTick receives -1 and onTimeUp follows without waiting a second.
        if (down && clockTime == 0) {
            handler.post(ticker);
        } else {
            handler.postDelayed(ticker, 1000);
        }
    }

    public void stopClock() {
        running = false;
        handler.removeCallbacks(ticker);
    }

    /** 计时器当前显示的秒数 */
    public long getClockNowTime() {
        return clockTime;
    }

    public long getCountDownRemainTime() {
        // Always 0 while counting up.
        return countDown ? clockTime : 0;
    }

    /** 本次已用秒数（正计时含起始秒数） */
    public long getSpendTime() {
        // Example: startCountUp(120) then 30 ticks gives clockTime 150, returned here; a countdown
        // returns the tick count instead.
        return countDown ? spendTime : clockTime;
    }

    private void showTime() {
        long t = Math.max(0, clockTime);
        // 3725 seconds shows 01:02:05; hours are not wrapped, so 360000 seconds shows 100:00:00.
        clockView.setText(String.format(Locale.US, "%02d:%02d:%02d", t / 3600, t / 60 % 60, t % 60));
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops posting ticks once the view leaves the window.
        stopClock();
        super.onDetachedFromWindow();
    }
}

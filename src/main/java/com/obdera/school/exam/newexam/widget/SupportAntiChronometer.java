/*
 * Chronometer that can run as a countdown: once setCountdownSeconds is called it keeps the real
 * elapsed base, derives the seconds left on each tick and overwrites the displayed text with that
 * remainder. Without it, it counts up and supports pause and resume by shifting the base. The
 * class registers itself as the Chronometer tick listener and forwards each tick to any outside
 * listener afterwards.
 */
package com.obdera.school.exam.newexam.widget;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.Chronometer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 倒计时控件：设置秒数后 start()，每秒显示剩余时间，到0时回调 OnTimeCompleteListener。
 * 未设置秒数时与 Chronometer 一样正计时。
 */
public class SupportAntiChronometer extends Chronometer implements Chronometer.OnChronometerTickListener {

    public interface OnTimeCompleteListener {
        void onTimeComplete();

        /** Each second of the countdown, with the seconds left (the activity screens listen). */
        default void onTick(long remain) {
        }
    }

    private long countdownSeconds;
    private long remainSeconds;
    private long startBase;
    private long pausedAt;
    private boolean countdown;
    private OnTimeCompleteListener completeListener;
    private OnChronometerTickListener tickListener;
    /**
     * UTC, so a Date of N seconds formats as a duration: 3725 gives 01:02:05, and HH wraps after
     * 24 hours.
     */
    private SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss", Locale.US);

    public SupportAntiChronometer(Context context, AttributeSet attrs) {
        super(context, attrs);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        super.setOnChronometerTickListener(this);
    }

    public void setCountdownSeconds(long seconds) {
        // Countdown mode is never switched off again for this instance.
        countdown = true;
        countdownSeconds = seconds;
        remainSeconds = seconds;
        showRemain();
    }

    public void setMMSS(String pattern) {
        // Spaces are removed, so "mm : ss" becomes "mm:ss"; the new formatter is set to UTC as
        // well.
        format = new SimpleDateFormat(pattern.replace(" ", ""), Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    public void setOnTimeCompleteListener(OnTimeCompleteListener listener) {
        completeListener = listener;
    }

    @Override
    public void setOnChronometerTickListener(OnChronometerTickListener listener) {
        // Stores the outside listener instead of replacing this one, which Chronometer keeps for
        // the countdown updates.
        tickListener = listener;
    }

    @Override
    public void start() {
        if (countdown) {
            // Puts the base back by the seconds already used: countdown 600 with 450 left gives
            // base now minus 150 s, so the next tick again finds 450 left.
            startBase = SystemClock.elapsedRealtime() - (countdownSeconds - remainSeconds) * 1000;
            setBase(startBase);
        } else if (pausedAt > 0) {
            // Shifts the base by the paused time: base T, paused at T+40 s, resumed at T+100 s
            // gives base T+60 s, so 40 s are shown.
            setBase(getBase() + SystemClock.elapsedRealtime() - pausedAt);
            pausedAt = 0;
        } else {
            setBase(SystemClock.elapsedRealtime());
        }
        super.start();
    }

    public void pauseTiming() {
        // Keeps the first pause time if pauseTiming is called twice before start.
        if (!countdown && pausedAt == 0) {
            pausedAt = SystemClock.elapsedRealtime();
        }
        stop();
    }

    /** 倒计时时为剩余秒数，否则为已计秒数 */
    public long getNowTime() {
        // In countdown this is the value from the last tick, not a fresh reading.
        return countdown ? remainSeconds : getSpendTime();
    }

    public long getSpendTime() {
        return (SystemClock.elapsedRealtime() - getBase()) / 1000;
    }

    @Override
    public void onChronometerTick(Chronometer chronometer) {
        if (countdown) {
            // Clamped at 0 so a late tick never shows a negative time.
            remainSeconds = Math.max(0, countdownSeconds - getSpendTime());
            showRemain();
            if (completeListener != null) {
                completeListener.onTick(remainSeconds);
            }
            // stop runs before onTimeComplete, and the outside tick listener is still called for
            // this final tick.
            if (remainSeconds == 0) {
                stop();
                if (completeListener != null) {
                    completeListener.onTimeComplete();
                }
            }
        }
        if (tickListener != null) {
            tickListener.onChronometerTick(chronometer);
        }
    }

    private void showRemain() {
        setText(format.format(new Date(remainSeconds * 1000)));
    }
}

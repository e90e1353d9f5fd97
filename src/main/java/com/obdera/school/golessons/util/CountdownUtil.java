package com.obdera.school.golessons.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.obdera.school.R;
import com.obdera.school.exam.newexam.widget.SupportAntiChronometer;
import com.obdera.school.phone.session.AppPreferences;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time and display helpers of classroom actions: the running action's countdown from its start,
 * its limit and the server clock, marks kept on the device, and the icons and labels of actions
 * (type 1 vote, 2 brainstorm, 3 group task, 4 test), resources and action states.
 */
public class CountdownUtil {

    private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static String serverTime;

    /** Remembers the server's current time, which countdowns started without one use. */
    public static void setServerTime(String time) {
        serverTime = time;
    }

    /** Milliseconds of a time given either as milliseconds or as "yyyy-MM-dd HH:mm:ss". */
    private static long millis(String time) {
        if (time == null || time.isEmpty()) return System.currentTimeMillis();
        if (time.matches("\\d+")) return Long.parseLong(time);
        try {
            return new SimpleDateFormat(FORMAT, Locale.CHINA).parse(time).getTime();
        } catch (ParseException e) {
            throw new NumberFormatException(time);
        }
    }

    /** Seconds left of an action begun at startTime with a limit of limitMinutes, at currentTime. */
    public static int calculateRemaining(String startTime, String limitMinutes, String currentTime) {
        long end = millis(startTime) + Long.parseLong(limitMinutes.trim()) * 60000L;
        return (int) ((end - millis(currentTime)) / 1000);
    }

    /** Shows the running countdown of an action in progress (state 1) on timer. */
    public static void startCountdown(String beginTime, String limitMinutes, int state, SupportAntiChronometer timer, String currentTime) {
        if (state != 1 || timer == null) return;
        try {
            int remain = calculateRemaining(beginTime, limitMinutes, currentTime != null ? currentTime : serverTime);
            if (remain <= 0) return;
            timer.setVisibility(View.VISIBLE);
            timer.setMMSS("mm : ss");
            timer.setCountdownSeconds(remain);
            timer.start();
        } catch (NumberFormatException | NullPointerException e) {
            timer.setVisibility(View.GONE);
        }
    }

    /** Seconds still to wait when something last done at lastTime (ms) may be repeated only after windowSeconds. */
    public static int getRemainingSeconds(String lastTime, int windowSeconds) {
        if (lastTime == null || lastTime.isEmpty()) return 0;
        return windowSeconds - (int) ((System.currentTimeMillis() - millis(lastTime)) / 1000);
    }

    public static String formatTimestamp(long time) {
        return new SimpleDateFormat(FORMAT, Locale.CHINA).format(new Date(time));
    }

    private static String markKey(String uid, String prepareId, String actionId, String groupId) {
        return "mark_score_" + uid + "_" + prepareId + "_" + actionId + "_" + groupId;
    }

    public static void saveMarkScore(String uid, String prepareId, String actionId, String groupId, String score) {
        AppPreferences.getInstance().saveRawString(markKey(uid, prepareId, actionId, groupId), score);
    }

    public static String getMarkScore(String uid, String prepareId, String actionId, String groupId) {
        return AppPreferences.getInstance().getRawString(markKey(uid, prepareId, actionId, groupId));
    }

    public static void showKeyboard(EditText input) {
        input.requestFocus();
        InputMethodManager imm = (InputMethodManager) input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
    }

    public static int getTypeIcon(String type) {
        if ("1".equals(type)) return R.drawable.action_icon_tpwj;
        if ("2".equals(type)) return R.drawable.action_icon_tnfb;
        if ("3".equals(type)) return R.drawable.action_icon_fzrw;
        return R.drawable.action_icon_stc;
    }

    public static int getResourceIcon(String resourceType) {
        if ("1".equals(resourceType)) return R.drawable.recouse_icon_word;
        if ("2".equals(resourceType)) return R.drawable.recouse_icon_ppt;
        if ("3".equals(resourceType)) return R.drawable.recouse_icon_excel;
        if ("4".equals(resourceType)) return R.drawable.recouse_icon_pdf;
        if ("5".equals(resourceType)) return R.drawable.recouse_icon_txt;
        if ("6".equals(resourceType)) return R.drawable.recouse_icon_map;
        if ("7".equals(resourceType)) return R.drawable.recouse_icon_link;
        return R.drawable.recouse_icon_other;
    }

    public static int getStatusIcon(String state) {
        if ("0".equals(state)) return R.drawable.list_label_wts;
        if ("3".equals(state)) return R.drawable.list_label_yts;
        return R.drawable.list_label_zzjx;
    }

    public static String getStatusText(String state) {
        if ("0".equals(state)) return "未开始";
        if ("3".equals(state)) return "已结束";
        return "进行中";
    }

    public static int getStateTextColor(String state, Resources resources) {
        return "1".equals(state) || "2".equals(state) ? Color.parseColor("#1FA67A") : Color.parseColor("#333333");
    }
}

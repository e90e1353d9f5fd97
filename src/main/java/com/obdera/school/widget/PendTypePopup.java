/*
 * Type drop-down. The tapped index becomes the key; for example, 考试 at position 2 gives ("2",
 * "考试").
 */
package com.obdera.school.widget;

import android.content.Context;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

/** Type filter of the pending list: all, homework, exam, task, message, live. */
public class PendTypePopup extends ListPopup {

    public interface PendTypeCallback {
        void onTypeSelected(String typeKey, String typeName);
    }

    /**
     * Keys follow this order, with 0 meaning 全部类型 and 5 meaning 直播.
     */
    private static final List<String> TYPES = Arrays.asList("全部类型", "作业", "考试", "任务", "消息", "直播");
    private final PendTypeCallback callback;

    public PendTypePopup(Context context, PendTypeCallback callback, TextView label) {
        super(context, TYPES);
        this.callback = callback;
    }

    @Override
    void onPick(int position) {
        callback.onTypeSelected(String.valueOf(position), TYPES.get(position));
    }
}

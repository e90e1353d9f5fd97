/*
 * Time-range drop-down. onPick passes the tapped index as a string key together with its label;
 * for example, tapping 本周 gives ("1", "本周").
 */
package com.obdera.school.widget;

import android.content.Context;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

/** Time filter of the notice list: this week, this month, all. */
public class MessageTypePopup extends ListPopup {

    public interface MessageTypeCallback {
        void onTimeRangeSelected(String typeKey, String typeName);
    }

    /**
     * The order fixes the keys: 0 全部, 1 本周, 2 本月.
     */
    private static final List<String> RANGES = Arrays.asList("全部", "本周", "本月");
    private final MessageTypeCallback callback;

    public MessageTypePopup(Context context, MessageTypeCallback callback, TextView label) {
        super(context, RANGES);
        this.callback = callback;
    }

    @Override
    void onPick(int position) {
        callback.onTimeRangeSelected(String.valueOf(position), RANGES.get(position));
    }
}

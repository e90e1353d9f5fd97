// Stand-in for AndroidPicker (cn.qqtheme.framework, under the shortened names its callers use), written from its callers.
package cn.qqtheme.framework.a;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

/** Time picker: hour and minute wheels within a range, reported as two-digit strings. */
public class f_2 extends WheelPicker {
    public interface a_2 {
        void a(String hour, String minute);
    }

    private final int[] start = {0, 0};
    private final int[] end = {23, 59};
    private final int[] selected = new int[2];
    private a_2 listener;
    private NumberPicker hour, minute;

    /** mode 3 is the 24-hour clock, the only one callers use. */
    public f_2(Activity activity, int mode) {
        super(activity);
    }

    /** Range start. */
    public void c(int h, int m) {
        start[0] = h;
        start[1] = m;
    }

    /** Range end. */
    public void d(int h, int m) {
        end[0] = h;
        end[1] = m;
    }

    /** Selected time. */
    public void e(int h, int m) {
        selected[0] = h;
        selected[1] = m;
    }

    public void a(a_2 listener) {
        this.listener = listener;
    }

    @Override
    protected void build(LinearLayout row) {
        hour = wheel(row, numbers(start[0], end[0], 1, true), selected[0] - start[0]);
        minute = wheel(row, numbers(0, 59, 1, true), selected[1]);
    }

    @Override
    protected void confirm() {
        if (listener == null) return;
        int picked = (start[0] + hour.getValue()) * 60 + minute.getValue();
        picked = Math.max(start[0] * 60 + start[1], Math.min(end[0] * 60 + end[1], picked));
        listener.a(numbers(picked / 60, picked / 60, 1, true)[0], numbers(picked % 60, picked % 60, 1, true)[0]);
    }
}

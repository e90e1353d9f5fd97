// Stand-in for AndroidPicker (cn.qqtheme.framework, under the shortened names its callers use), written from its callers.
package cn.qqtheme.framework.a;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

/** Date picker: year, month and day wheels within a range; months and days are two digits. */
public class a_2 extends WheelPicker {
    public interface c_2 {
        void a(String year, String month, String day);
    }

    private final int[] start = {2010, 1, 1};
    private final int[] end = {2030, 12, 31};
    private final int[] selected = new int[3];
    private c_2 listener;
    private NumberPicker year, month, day;

    public a_2(Activity activity) {
        super(activity);
        Calendar now = Calendar.getInstance();
        e(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH));
    }

    /** Range start. */
    public void c(int y, int m, int d) {
        start[0] = y;
        start[1] = m;
        start[2] = d;
    }

    /** Range end. */
    public void d(int y, int m, int d) {
        end[0] = y;
        end[1] = m;
        end[2] = d;
    }

    /** Selected date. */
    public void e(int y, int m, int d) {
        selected[0] = y;
        selected[1] = m;
        selected[2] = d;
    }

    public void a(c_2 listener) {
        this.listener = listener;
    }

    @Override
    protected void build(LinearLayout row) {
        year = wheel(row, numbers(start[0], end[0], 1, false), selected[0] - start[0]);
        month = wheel(row, numbers(1, 12, 1, true), selected[1] - 1);
        // The day wheel always lists 01 to 31, and a day past the month's end is cut back only on
        // confirm; the library's date picker refills the day wheel for the chosen month.
        day = wheel(row, numbers(1, 31, 1, true), selected[2] - 1);
    }

    @Override
    protected void confirm() {
        if (listener == null) return;
        int y = start[0] + year.getValue();
        int m = month.getValue() + 1;
        Calendar c = Calendar.getInstance();
        c.set(y, m - 1, 1);
        int d = Math.min(day.getValue() + 1, c.getActualMaximum(Calendar.DAY_OF_MONTH));
        int picked = (y * 100 + m) * 100 + d;
        int lo = (start[0] * 100 + start[1]) * 100 + start[2];
        int hi = (end[0] * 100 + end[1]) * 100 + end[2];
        picked = Math.max(lo, Math.min(hi, picked));
        listener.a(String.valueOf(picked / 10000), two(picked / 100 % 100), two(picked % 100));
    }

    private static String two(int v) {
        return v < 10 ? "0" + v : String.valueOf(v);
    }
}

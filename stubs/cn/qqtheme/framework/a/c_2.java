// Stand-in for AndroidPicker (cn.qqtheme.framework, under the shortened names its callers use), written from its callers.
package cn.qqtheme.framework.a;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

/** Number picker: one wheel over start..end by step, with a label after each number. */
public class c_2 extends WheelPicker {
    public interface a_2 {
        void a(int index, Number item);
    }

    private int from = 0, to = 10, step = 1, selected;
    private String label = "";
    private a_2 listener;
    private NumberPicker wheel;

    public c_2(Activity activity) {
        super(activity);
    }

    /** Range and step. */
    public void a(int start, int end, int step) {
        this.from = start;
        this.to = end;
        this.step = Math.max(1, step);
    }

    /** Selected number. */
    public void a(int item) {
        this.selected = item;
    }

    /** Label shown after each number. */
    public void a(String label) {
        this.label = label;
    }

    public void a(a_2 listener) {
        this.listener = listener;
    }

    @Override
    protected void build(LinearLayout row) {
        String[] items = numbers(from, to, step, false);
        for (int i = 0; i < items.length; i++) items[i] += label;
        wheel = wheel(row, items, (selected - from) / step);
    }

    @Override
    protected void confirm() {
        if (listener != null) listener.a(wheel.getValue(), from + wheel.getValue() * step);
    }
}

// Stand-in for AndroidPicker (cn.qqtheme.framework, under the shortened names its callers use), written from its callers.
package cn.qqtheme.framework.a;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

/** Option picker: one wheel over the given texts; reports the position and the text. */
public class d_2 extends WheelPicker {
    public interface a_2 {
        void a(int position, String item);
    }

    private final String[] items;
    private int selected;
    private a_2 listener;
    private NumberPicker wheel;

    public d_2(Activity activity, String[] items) {
        super(activity);
        this.items = items;
    }

    /** Selected position. */
    public void e(int index) {
        this.selected = index;
    }

    public void a(a_2 listener) {
        this.listener = listener;
    }

    @Override
    protected void build(LinearLayout row) {
        wheel = wheel(row, items, selected);
    }

    @Override
    protected void confirm() {
        if (listener != null && items.length > 0) listener.a(wheel.getValue(), items[wheel.getValue()]);
    }
}

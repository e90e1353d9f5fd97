// Stand-in for AndroidPicker (cn.qqtheme.framework, under the shortened names its callers use), written from its callers.
package cn.qqtheme.framework.a;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import cn.qqtheme.framework.widget.WheelView;

/**
 * A picker dialog of one or more wheels with OK and cancel; l() shows it and OK hands the picked
 * values to the listener. The look settings are taken and not drawn.
 */
public abstract class WheelPicker {
    protected final Activity activity;

    protected WheelPicker(Activity activity) {
        this.activity = activity;
    }

    public void a(boolean flag) {
    }

    public void b(boolean flag) {
    }

    public void c(boolean flag) {
    }

    public void d(boolean flag) {
    }

    public void e(boolean flag) {
    }

    public void a(float ratio) {
    }

    public void c(int textSize) {
    }

    public void d(int offset) {
    }

    public void f(int color, int alpha) {
    }

    public void h(int width, int height) {
    }

    public void a(WheelView.a_2 lineConfig) {
    }

    protected static NumberPicker wheel(LinearLayout row, String[] labels, int selected) {
        NumberPicker wheel = new NumberPicker(row.getContext());
        wheel.setMinValue(0);
        wheel.setMaxValue(Math.max(0, labels.length - 1));
        wheel.setDisplayedValues(labels.length == 0 ? null : labels);
        wheel.setValue(Math.max(0, Math.min(selected, labels.length - 1)));
        row.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    protected static String[] numbers(int from, int to, int step, boolean pad) {
        int n = to < from ? 0 : (to - from) / Math.max(1, step) + 1;
        String[] out = new String[n];
        for (int i = 0; i < n; i++) {
            int v = from + i * Math.max(1, step);
            out[i] = pad && v < 10 ? "0" + v : String.valueOf(v);
        }
        return out;
    }

    /** Builds the wheels into the row. */
    protected abstract void build(LinearLayout row);

    /** Reports the picked values. */
    protected abstract void confirm();

    /** Shows the dialog. */
    public void l() {
        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.HORIZONTAL);
        build(row);
        new AlertDialog.Builder(activity).setView(row)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        confirm();
                    }
                }).show();
    }
}

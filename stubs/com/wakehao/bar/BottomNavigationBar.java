// Stand-in for BottomNavigationBar (com.wakehao.bar, under the shortened names its callers use), written from its callers.
package com.wakehao.bar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/** A row of items (the child views in the layout): a tap selects one and tells the listener. */
public class BottomNavigationBar extends LinearLayout {
    public interface a_2 {
        /** An item was selected. */
        boolean a(c_2 item, int position);

        /** The selected item was tapped again. */
        void b(c_2 item, int position);
    }

    private a_2 listener;
    private int selected = -1;

    public BottomNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnNavigationItemSelectedListener(a_2 listener) {
        this.listener = listener;
        for (int i = 0; i < getChildCount(); i++) {
            final int position = i;
            getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (BottomNavigationBar.this.listener == null) return;
                    if (position == selected) BottomNavigationBar.this.listener.b(new c_2(v), position);
                    else BottomNavigationBar.this.listener.a(new c_2(v), position);
                }
            });
        }
    }

    /** Marks the item at position selected. */
    public void a(int position, boolean animate) {
        selected = position;
        for (int i = 0; i < getChildCount(); i++) getChildAt(i).setSelected(i == position);
    }

    /** Badge number on an item; this stand-in shows no badges. */
    public void a(int position, int number) {
    }
}

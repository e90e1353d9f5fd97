// Stand-in for BottomNavigationBar (com.wakehao.bar, under the shortened names its callers use), written from its callers.
package com.wakehao.bar;

import android.view.View;

/** One item of the bar: the view that stands for it. */
public class c_2 {
    public final View view;

    c_2(View view) {
        this.view = view;
    }
}

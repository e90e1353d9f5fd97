/*
 * Wraps a ListView of classes, rendered by ClassPopupAdapter, in a full-width, content-high popup
 * with a white background. Item taps go straight to the caller's listener with the tapped
 * position. The popup does not close itself on a tap.
 */
package com.obdera.school.education.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.obdera.school.education.adapter.ClassPopupAdapter;

import java.util.List;

/** The class picker that drops down under the title. */
public class TopMiddlePopup extends PopupWindow {

    public TopMiddlePopup(Context context, AdapterView.OnItemClickListener listener, List<?> classes) {
        super(context);
        ListView listView = new ListView(context);
        listView.setAdapter(new ClassPopupAdapter(context, classes));
        listView.setOnItemClickListener(listener);
        setContentView(listView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable is set so that, on older platform versions, outside touches and
        // the back key can close the popup.
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // Focusable, so the popup takes the back key and its list receives key input while it is
        // shown.
        setFocusable(true);
    }

    public void show(View anchor) {
        showAsDropDown(anchor);
    }
}

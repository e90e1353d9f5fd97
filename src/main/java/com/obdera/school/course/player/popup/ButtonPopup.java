package com.obdera.school.course.player.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/** A player popup of buttons; every button reports to the player's listener, which tells them apart by id. */
class ButtonPopup extends PopupWindow {

    ButtonPopup(Context context, int layoutRes, View.OnClickListener listener, int... buttonIds) {
        super(LayoutInflater.from(context).inflate(layoutRes, null), ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        for (int id : buttonIds) {
            getContentView().findViewById(id).setOnClickListener(listener);
        }
    }

    public android.view.View findView(int id) {
        return getContentView().findViewById(id);
    }
}

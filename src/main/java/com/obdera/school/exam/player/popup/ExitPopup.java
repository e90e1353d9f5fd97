/*
 * Popup window with exit and cancel buttons, inflated from a layout, full width and as tall as its
 * content. Both buttons share the one click listener passed in, so the caller tells them apart by
 * view id.
 */
package com.obdera.school.exam.player.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.obdera.school.R;

public class ExitPopup extends PopupWindow{


    private View popupView;

    private Button exitButton, cancelButton;

    public ExitPopup(Context context, View.OnClickListener listener){

        super(context);
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated with no parent, so the layout root's own size attributes are not applied;
        // setWidth and setHeight below decide the size.
        this.popupView = inflater.inflate(R.layout.player_popup_exit, null);

        this.exitButton = (Button)popupView.findViewById(R.id.bt_exit);
        this.cancelButton = (Button)popupView.findViewById(R.id.bt_cancel);

        this.exitButton.setOnClickListener(listener);
        this.cancelButton.setOnClickListener(listener);

        this.setContentView(popupView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight( ViewGroup.LayoutParams.WRAP_CONTENT );

        // Black at alpha 0x44 of 0xFF, so the screen behind shows through the popup.
        ColorDrawable dw = new ColorDrawable(0x44000000);
        this.setBackgroundDrawable(dw);
    }
}

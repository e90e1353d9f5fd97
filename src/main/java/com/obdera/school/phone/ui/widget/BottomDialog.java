/*
 * Shows a bottom sheet holding a date picker. onCreate builds the picker holder, makes it the
 * content, then sizes the window to the full display width at the bottom. The cancel view only
 * dismisses, while setOnConfirmListener wires the OK view to dismiss and pass the picked date on.
 * A subclass may replace the content with its own sheet, and the setContentView override then lets
 * the window height follow that sheet.
 */
package com.obdera.school.phone.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.obdera.frame.callback.ResultCallback;
import com.obdera.frame.widget.FrameDialog;
import com.obdera.school.R;
import com.obdera.school.phone.ui.widget.holder.DatePickerHolder;

public class BottomDialog extends FrameDialog {
    DatePickerHolder holder;
    private Context context;

    public BottomDialog(Context context)
    {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        holder = new DatePickerHolder(getContext());
        // Here holder is already set and the view is the holder's own, so the override below
        // leaves the window height alone.
        setContentView(holder.getView());
        setupWindow(this);
        holder.getCancelView().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
            }
        });
        setAttributes(getWindow().getWindowManager().getDefaultDisplay().getWidth(), Gravity.BOTTOM);
    }

    /**
     * holder is only built in onCreate, so call this after the dialog has been created, for
     * example after show(); before then holder is still null.
     */
    public void setOnConfirmListener(final SimpleCallback<DatePickerHolder.DateItem> listener)
    {
        holder.getOkView().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
                // A null listener just closes the sheet.
                if (listener != null)
                    listener.onSelected(holder.getSelectedDate());
            }
        });
    }

    /** A subclass's own sheet (avatar, list) replaces the date picker: the window then takes the sheet's height, not the picker's. */
    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        if (holder != null && view != holder.getView()) {
            getWindow().setLayout(getWindow().getAttributes().width, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    private void setupWindow(Dialog menuDialog) {
        Window dialogWindow = menuDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setBackgroundDrawableResource(R.color.trans_half);
        int width = getWindow().getWindowManager().getDefaultDisplay().getWidth();
        // Height is the dip_150 dimension in pixels; setContentView may later switch it to
        // WRAP_CONTENT for other content.
        int height = context.getResources().getDimensionPixelOffset(R.dimen.dip_150);
        lp.width = width;
        lp.height = height;
        dialogWindow.setAttributes(lp);
    }

    /**
     * Selection callback of the bottom pickers: callers override onSelected.
     */
    public static class SimpleCallback<T>
    {
        public void onSelected(T t)
        {

        }
    }
}

package com.obdera.school.student.view.columnmanage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * The user's column grid: a long press on a cell puts it in edit mode and tells the listener.
 */
public class DragGrid extends GridView {
    private OnEnterEditModeListener listener;

    public DragGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener((parent, view, position, id) -> {
            ((UserChannelAdapter) getAdapter()).setEditMode(true);
            if (listener != null) listener.onEnterEditMode();
            return true;
        });
    }

    public void setOnEnterEditModeListener(OnEnterEditModeListener listener) {
        this.listener = listener;
    }

    public interface OnEnterEditModeListener {
        void onEnterEditMode();
    }
}

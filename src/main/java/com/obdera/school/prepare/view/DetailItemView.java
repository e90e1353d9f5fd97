/*
 * Builds a confirmation dialog in code from a message, a "确定" view and a "取消" view that only
 * dismisses. The three-argument constructor leaves confirm unhandled, for the caller to wire up.
 * The six-argument constructor routes confirm to a DetailItemListener, then dismisses.
 */
package com.obdera.school.prepare.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.school.prepare.entity.Question;
import com.obdera.school.prepare.entity.gson.GsonLesson;

/**
 * Asks to confirm deleting a lesson item, a task or a survey question. Callers either listen to
 * confirmButton themselves or give a DetailItemListener.
 */
public class DetailItemView extends Dialog {

    public static final int TYPE_LESSON = 1;
    public static final int TYPE_DELETE = 2;
    public static final int DIALOG_STYLE = 3;

    public interface DetailItemListener {
        void onQuestionAction(Question question, int viewState, int position);

        void onActivityAction(GsonLesson.ActivityListEntity activityListEntity, int viewState);
    }

    public interface OnItemActionListener {
        void onDeleteActivity(GsonLesson.ActivityListEntity entity, int position);

        void onQuestionAction(Question question, int position, int index);
    }

    public final TextView confirmButton;
    public final TextView confirmView;
    private DetailItemListener listener;

    /**
     * With this constructor alone, confirm has no click handler, so the dialog closes on confirm
     * only if the caller's handler dismisses it.
     */
    public DetailItemView(Context context, int type, int count) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(40, 40, 40, 40);
        TextView message = new TextView(context);
        // Only DIALOG_STYLE switches to the task wording; every other type value gets the general
        // message.
        message.setText(type == DIALOG_STYLE ? "确定删除该任务吗？" : "确定删除吗？");
        confirmButton = new TextView(context);
        confirmButton.setText("确定");
        confirmButton.setPadding(0, 30, 0, 0);
        // Both public fields refer to the same TextView, so a click listener set through either
        // one replaces a listener set through the other.
        confirmView = confirmButton;
        TextView cancel = new TextView(context);
        cancel.setText("取消");
        cancel.setPadding(0, 30, 0, 0);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        layout.addView(message);
        layout.addView(confirmButton);
        layout.addView(cancel);
        setContentView(layout);
    }

    public DetailItemView(Context context, int theme, final int viewState, final GsonLesson.ActivityListEntity entity,
                          final Question question, final int position) {
        // Reuses the three-argument layout with the general message, then attaches the confirm
        // handler.
        this(context, TYPE_DELETE, 1);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so setDetailItemListener can be called at
                // any point before the click. With no listener set, confirm just closes the
                // dialog.
                if (listener != null) {
                    // A non-null question takes priority, and entity is reported only when
                    // question is null. viewState is passed through unchanged.
                    if (question != null) listener.onQuestionAction(question, viewState, position);
                    else listener.onActivityAction(entity, viewState);
                }
                dismiss();
            }
        });
    }

    public void setDetailItemListener(DetailItemListener listener) {
        this.listener = listener;
    }
}

/*
 * Dialog built in code: a message line, one checkbox per class with the class id in its tag, and
 * confirm and cancel buttons. Each button dismisses the dialog first and then calls the Listener.
 * Confirm passes the constructor's flag, the scene id last given to setSceneId and the checked
 * ids; cancel calls onCancel. Cancelling the dialog itself, for example with the back key, runs
 * the cancel listener and calls onClose instead, so a listener can tell the three endings apart.
 */
package com.obdera.school.exam.teacher.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.school.R;
import com.obdera.school.exam.teacher.entity.NamedItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 推送对话框：提示语、可选的班级列表、确定/取消。确定时把所选班级（逗号分隔）交给 Listener.onPush。
 */
public class PushDialog extends Dialog {

    public interface Listener {
        void onSelect(String type, String sceneId, String classIds);

        void onPush(String flag, String sceneId, String classIds);

        void onFailure(String code);

        void onCancel();

        void onClose();
    }

    private final String flag;
    private final TextView messageView;
    private final TextView okLayout;
    private final TextView cancelLayout;
    /**
     * Kept in the order the classes were given, which is also the order their ids are joined in.
     */
    private final List<CheckBox> classBoxes = new ArrayList<>();
    private Listener listener;
    /**
     * Stays null until setSceneId is called, and is read only when confirm is pressed.
     */
    private String sceneId;

    public PushDialog(Context context, List<NamedItem> classes, String flag) {
        super(context);
        this.flag = flag;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        messageView = new TextView(context);
        root.addView(messageView);
        // A null class list leaves the dialog with no checkboxes, so confirm then sends an empty
        // id string.
        if (classes != null) {
            for (NamedItem item : classes) {
                CheckBox box = new CheckBox(context);
                box.setText(item.getName());
                box.setTag(item.getId());
                classBoxes.add(box);
                root.addView(box);
            }
        }
        okLayout = new TextView(context);
        okLayout.setId(R.id.rl_ok_layout);
        okLayout.setText("确定");
        cancelLayout = new TextView(context);
        cancelLayout.setId(R.id.rl_cancel_layout);
        cancelLayout.setText("取消");
        root.addView(okLayout);
        root.addView(cancelLayout);
        setContentView(root);
        okLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing, unlike cancelling, does not run the OnCancelListener below, so
                // pressing a button never also calls onClose.
                dismiss();
                if (listener != null) {
                    listener.onPush(PushDialog.this.flag, sceneId, selectedClassIds());
                }
            }
        });
        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null) {
                    listener.onClose();
                }
            }
        });
    }

    private String selectedClassIds() {
        StringBuilder ids = new StringBuilder();
        for (CheckBox box : classBoxes) {
            if (box.isChecked()) {
                // A comma goes before every id but the first: checking the classes with ids 12 and
                // 15 gives "12,15", and checking none gives an empty string.
                ids.append(ids.length() > 0 ? "," : "").append(box.getTag());
            }
        }
        return ids.toString();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setConfirmText(String text) {
        okLayout.setText(text);
    }

    public void setCancelText(String text) {
        cancelLayout.setText(text);
    }

    public View getOkLayout() {
        return okLayout;
    }

    public View getCancelLayout() {
        return cancelLayout;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    /** 对话框标题显示要推送的活动名称 */
    public void setSceneInfo(String type, String name) {
        setTitle(name);
    }
}

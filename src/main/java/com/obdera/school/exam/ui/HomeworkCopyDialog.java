/*
 * Shows a full-screen list of classes, lets the user toggle each one, and on confirm reports the
 * paper ID with the chosen class IDs joined by commas. Each entry of classes is an {id, name}
 * array: the id becomes the row's tag and its key in selectedClasses, the name its label and map
 * value. Row taps keep selectedClasses, allSelected and the select-all label in step. The
 * select-all button only replays row taps, and any other button closes the dialog.
 */
package com.obdera.school.exam.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.school.R;
import com.obdera.school.phone.ui.widget.BaseDialog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 描述：选择班级复制作业的对话框.
 */

public class HomeworkCopyDialog extends BaseDialog {
    /**
     * Shared by the confirm, cancel and select-all buttons; rows get their own listeners in
     * addClassItems.
     */
    private View.OnClickListener clickListener;

    public HomeworkCopyDialog(Context context, int theme, final int paperID, ArrayList<String[]> classes, final CopyListener listener) {
        super(context, theme);
        this.context = context;
        this.classes = classes;
        this.selectedClasses = new HashMap<>();
        this.clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.all_selected_tv) {
                    // the rows' own taps select or clear each row that differs
                    boolean clear = allSelected;
                    for (int i = 0; i < container.getChildCount(); i++) {
                        boolean selected = selectedClasses.containsKey((String) container.getChildAt(i).getTag());
                        if (selected == clear) container.getChildAt(i).performClick();
                    }
                    return;
                }
                // Confirm and cancel both close the dialog; onCopy fires only on confirm with at
                // least one class, and since HashMap key order is unspecified the IDs may come in
                // any order, e.g. "15,12".
                dismiss();
                if (v.getId() == R.id.sure_tv && !selectedClasses.isEmpty()) {
                    listener.onCopy(paperID, android.text.TextUtils.join(",", selectedClasses.keySet()));
                }
            }
        };
    }
    private TextView allSelectedTv;
    public interface  CopyListener{
        void onCopy(int paperID, String classIds);
    }
    @Override
    public void setupContentView() {
        setContentView(R.layout.view_homework_copy);
    }
    /**
     * Maps selected class ID to class name; it starts empty, so nothing is selected when the
     * dialog opens.
     */
    private HashMap<String, String> selectedClasses;
    private ArrayList<String[]> classes;

    @Override
    public void setupViews() {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Fills the whole screen, centred, with the mystyle window animation.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        window.setGravity(Gravity.CENTER);

        window.setWindowAnimations(R.style.mystyle);
        // findViewById finds these views only once the layout from setupContentView has been set.
        bindViews();
        setCanceledOnTouchOutside(true);
    }

    private void bindViews() {
          findViewById(R.id.sure_tv).setOnClickListener(clickListener);
          findViewById(R.id.cancel_tv).setOnClickListener(clickListener);
          allSelectedTv = (TextView)findViewById(R.id.all_selected_tv);
        allSelectedTv.setOnClickListener(clickListener);
        container = (LinearLayout)findViewById(R.id.container);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        addClassItems(inflater);
    }

    private LinearLayout container;

    private void addClassItems(LayoutInflater inflater) {
        for (int i = 0; i < classes.size(); i++) {
            String[] arr = classes.get(i);
            View view = inflater.inflate(R.layout.view_homework_copy_item, null);
            TextView name = ((TextView) view.findViewById(R.id.class_name));
            name.setText(arr[1]);
            view.setTag(arr[0]);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String id = (String) v.getTag();
                    TextView tv_name = (TextView) v.findViewById(R.id.class_name);
                    ImageView select = (ImageView) v.findViewById(R.id.selected_icon);
                    // Looked up by the row's displayed name rather than its tag; a hit removes the
                    // row's ID, otherwise the ID is added with its name.
                    if (selectedClasses.containsValue(tv_name.getText().toString())) {
                        selectedClasses.remove(id);
                        select.setImageResource(R.drawable.list_btn_checkbox_selected);
                        // After a removal, sizes differing by one mean the set was full before, so
                        // select-all turns off. Example: 3 classes, 3 selected, one removed gives
                        // 3 == 2 + 1.
                        if (classes.size() == selectedClasses.size() + 1) {
                            allSelected = false;
                            allSelectedTv.setText("全选");
                        }
                    } else {
                        selectedClasses.put(id, tv_name.getText().toString());
                        select.setImageResource(R.drawable.list_btn_checkbox_unselected);
                        // Adding the last unselected class turns select-all on and its label
                        // becomes "取消全选".
                        if (classes.size() == selectedClasses.size()) {
                            allSelected = true;
                            allSelectedTv.setText("取消全选");
                        }
                    }
                }
            });
            // The divider is hidden only under the last row.
            if (i == classes.size()-1) {
                view.findViewById(R.id.cut_line).setVisibility(View.GONE);
            } else {
                view.findViewById(R.id.cut_line).setVisibility(View.VISIBLE);
            }
            container.addView(view);
        }
    }

    private Context context;
    private boolean allSelected;
}

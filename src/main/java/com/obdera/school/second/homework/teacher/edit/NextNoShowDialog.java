/*
 * A full-screen, centred dialog that shows a title chosen by the caller and a checkbox toggled by
 * tapping ll_next_set. The tv_sure button passes the checkbox state to a listener and closes the
 * dialog. The listener is supplied through setOnConfirmListener rather than the constructor, so it
 * must be set before the user can tap confirm. A null listener makes onConfirm throw when tv_sure
 * is tapped.
 */
package com.obdera.school.second.homework.teacher.edit;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.school.R;
import com.obdera.school.phone.ui.widget.BaseDialog;

public class NextNoShowDialog extends BaseDialog {

    private String title;
    /**
     * Starts false and flips on each tap of ll_next_set; this is the value onConfirm receives.
     */
    private boolean checked;
    private TextView titleView;
    private ImageView checkIcon;
    private OnConfirmListener listener;

    public NextNoShowDialog(Context context, int theme, String title){
        super(context, theme);
        this.title = title;
    }

    @Override
    public void setupContentView() {
        setContentView(R.layout.dialog_next_noshow);
    }

    @Override
    public void setupViews() {
        //设置dialog全屏并居中
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.mystyle);
        bindViews();
        //点击Dialog以外区域可以关闭
        setCanceledOnTouchOutside(true);
    }

    private void bindViews() {
        checkIcon = (ImageView) findViewById(R.id.iv_selected_icon);
        titleView = (TextView) findViewById(R.id.tv_title);
        // The constructor only stores title; the text is shown here, once the layout's views can
        // be found.
        titleView.setText(title);
        // Each view gets its own ClickHandler instance. The handler keeps no state of its own and
        // reads the dialog's fields, so one shared instance would behave the same.
        findViewById(R.id.tv_sure).setOnClickListener(new ClickHandler());
        findViewById(R.id.ll_next_set).setOnClickListener(new ClickHandler());
    }

    private class ClickHandler implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.tv_sure:
                    listener.onConfirm(checked);
                    dismiss();
                    break;
                case R.id.ll_next_set:
                    checked = !checked;
                    checkIcon.setImageResource(checked ?
                            R.drawable.list_btn_checkbox_unselected : R.drawable.list_btn_checkbox_selected);
                    break;
            }
        }
    }

    /**
     *
     * @param listener used to notify whether the checkbox is selected
     */
    public void setOnConfirmListener(OnConfirmListener listener){
        this.listener = listener;
    }

    public interface OnConfirmListener {
        /**
         *
         * @param checked 下次提醒按钮是否被选中
         */
        void onConfirm(boolean checked);
    }
}

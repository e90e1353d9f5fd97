/*
 * A full-screen, centred confirm dialog with a checkbox that the user toggles by tapping
 * next_click_tip_layout. Tapping sure_tv reports the current checkbox state to the listener given
 * at construction and then dismisses the dialog. BaseDialog calls setupContentView and setupViews,
 * and click handlers are bound inside setupViews, so the buttons only respond after that has run.
 */
package com.obdera.school.second.homework.teacher.edit;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.obdera.school.R;
import com.obdera.school.phone.ui.widget.BaseDialog;

class ChangePanfenDialog extends BaseDialog {

    private OnConfirmListener listener;
    /**
     * Starts false and flips on each tap of next_click_tip_layout; this is the value passed to
     * onConfirm.
     */
    private boolean checked;
    private ImageView checkIcon;

    ChangePanfenDialog(Context context, int theme, OnConfirmListener listener){
        super(context, theme);
        this.listener = listener;
    }

    @Override
    public void setupContentView() {
        setContentView(R.layout.view_change_panfen_dialog);
    }

    @Override
    public void setupViews() {
        //设置dialog全屏并居中
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // MATCH_PARENT on both axes makes the window cover the whole screen, so the layout itself
        // decides where the visible content sits.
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
        findViewById(R.id.sure_tv).setOnClickListener(clickListener);
        findViewById(R.id.next_click_tip_layout).setOnClickListener(clickListener);
        checkIcon = (ImageView) findViewById(R.id.selected_icon);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.next_click_tip_layout:
                    checked = !checked;
                    checkIcon.setImageResource(checked ?
                            R.drawable.list_btn_checkbox_unselected : R.drawable.list_btn_checkbox_selected);
                    break;
                case R.id.sure_tv:
                    confirm();
                    break;
            }
        }
    };

    /**
     * The listener is called before dismiss, so it sees the state while the dialog is still
     * showing. Because it is called without a check, a null listener passed to the constructor
     * throws NullPointerException here.
     */
    private void confirm() {
        listener.onConfirm(checked);
        dismiss();
    }

    interface OnConfirmListener {
        /**
         *
         * @param checked 下次提醒按钮是否被选中
         */
        void onConfirm(boolean checked);
    }
}

/*
 * A popup menu with two actions, moving a student and making a student group leader. The
 * constructor inflates the menu, sizes it to its content, gives it the trans colour as background
 * and makes it focusable, then attaches one shared click listener to both actions. A tap forwards
 * to the PopupActionListener and then closes the popup.
 */
package com.obdera.school.prepare.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obdera.school.R;

public class StudentMorePopup extends PopupWindow {
    private TextView moveView, setLeaderView;
    private PopupActionListener actionListener;

    public StudentMorePopup(Context context) {
        super(context);
        initView(context);
        bindClicks();
    }

    private void initView(Context context) {
        LayoutInflater inflate = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View menuView = inflate.inflate(R.layout.item_add_group_pop_window, null);
        moveView = (TextView) menuView.findViewById(R.id.tv_move);
        setLeaderView = (TextView) menuView.findViewById(R.id.tv_set_leader);

        setContentView(menuView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        update();
        ColorDrawable dw = new ColorDrawable(context.getResources().getColor(
                R.color.trans));
        setBackgroundDrawable(dw);
        // Touches outside the popup are not passed to it; setFocusable lets the popup take key and
        // touch focus while shown.
        setOutsideTouchable(false);// 点击外面不能消失
        // 设置弹出窗体可获取焦点
        setFocusable(true);
    }

    /**
     * clickListener is a field initializer, so it already exists when the constructor calls this;
     * calling it again only reattaches the same listener.
     */
    public void bindClicks() {
       moveView.setOnClickListener(clickListener);
       setLeaderView.setOnClickListener(clickListener);
    }


    /**
     * 设置按钮监听
     *
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        public void onClick(View v) {
            // Without an action listener a tap neither calls back nor closes the popup.
            if (actionListener != null) {
                switch (v.getId()) {
                    case R.id.tv_move:
                        // 移动到
                        actionListener.onMove();
                        break;

                  case R.id.tv_set_leader:
                        // 设置组长
                        actionListener.onSetLeader();
                        break;

                }
                dismiss();
            }
        }
    };
    /**
     * Should be set before the popup is shown, since taps are ignored while it is null.
     */
    public void setActionListener(PopupActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * 回调接口
     */
    public static interface PopupActionListener {
        public void onMove();

        public void onSetLeader();
    }

}

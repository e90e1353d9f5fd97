/*
 * Full-width drop-down popup showing a single-choice list. The constructor inflates one row per
 * OptionItem in list order and tags each label with the item's value. The row whose value equals
 * the selected value is marked with a green label and a check icon. updateSelection moves that
 * mark later, setOnItemClickListener wires row taps to a listener by index, and showAsDropDown
 * stretches the popup to the bottom of the screen. Both updateSelection and click handling rely on
 * row index and list index staying aligned.
 */
package com.obdera.school.phone.popup;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v4.content.res.ResourcesCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obdera.school.R;
import com.obdera.school.second.views.HalfScreenScrollView;
import com.obdera.school.util.AppLog;

import java.util.ArrayList;

/**
 *
 * 公共的单选列表
 */
public class CommonListPopuWindow extends PopupWindow {

    private LayoutInflater inflater;
    private String selectedValue;
    private LinearLayout container;
    /**
     * Rows in container are created from this list in order. updateSelection and the click
     * handlers index it by row position, so the list must not change after construction.
     */
    private ArrayList<OptionItem> items;
    private Resources resources;
    private HalfScreenScrollView scrollView;

    public CommonListPopuWindow(final Context context,
                                ArrayList<OptionItem> items, String selectedValue) {
        super(context);
        this.selectedValue = selectedValue == null ? "" : selectedValue;
        this.items = items;
        inflater = LayoutInflater.from(context);
        scrollView = (HalfScreenScrollView) View.inflate(context, R.layout.view_common_list_popu, null);
        setContentView(scrollView);
        container = (LinearLayout) scrollView.findViewById(R.id.ll_container);
        resources = context.getResources();
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.WRAP_CONTENT);

        // With a null or empty list no rows are added, and the background, outside-touch and focus
        // settings below are skipped as well.
        if (items != null && items.size() != 0) {
            for (OptionItem item : items) {
                // Inflating with no parent drops the row root's layout params; the explicit
                // MATCH_PARENT width passed to addView replaces them.
                final View itemView = inflater.inflate(R.layout.view_common_list_item_popu, null);
                final TextView textView = (TextView) itemView.findViewById(R.id.tv_item_name);
                textView.setText(item.getLabel());
                textView.setTag(item.getValue());
                // equals is called on the item value, so every item value must be non-null. If
                // several items share the selected value, all of them are marked.
                if (item.getValue().equals(this.selectedValue)) {
                    textView.setTextColor(ResourcesCompat.getColor(resources, R.color.common_gb_green, context.getTheme()));
                    itemView.findViewById(R.id.iv_is_selected).setVisibility(View.VISIBLE);
                }
                container.addView(itemView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }

            // Dismisses on a touch that reaches the container itself. Returning false leaves the
            // event unconsumed.
            container.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    dismiss();
                    return false;
                }
            });

            update();
            //需设置一个背景 dismiss时才能返回
            setBackgroundDrawable(new ColorDrawable(context.getResources().getColor
                    (R.color.trans_eight)));
            //使背景响应点击事件
            setOutsideTouchable(true);
            setFocusable(true);
        }
    }

    @Override
    public void showAsDropDown(View anchor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect visibleFrame = new Rect();
            anchor.getGlobalVisibleRect(visibleFrame);
            // Fills the space below the anchor. For example, with heightPixels 1920 and the
            // anchor's visible bottom at 300, the height becomes 1620. Below Android N the
            // constructor's WRAP_CONTENT height stays.
            int height = anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
            setHeight(height);
        }
        super.showAsDropDown(anchor);
    }

    public void updateSelection(String selectedValue) {
        this.selectedValue = selectedValue == null ? "" : selectedValue;
        // Child i matches items.get(i) because rows were added in list order. The two must stay in
        // step. The comparison uses the normalized field, so passing null matches an item valued "".
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            TextView tvItem = (TextView) child.findViewById(R.id.tv_item_name);
            if (items.get(i).getValue().equals(this.selectedValue)) {
                tvItem.setTextColor(ResourcesCompat.getColor(resources, R.color.common_gb_green, getContentView().getContext().getTheme()));
                child.findViewById(R.id.iv_is_selected).setVisibility(View.VISIBLE);
            } else {
                // Rows that do not match are reset to black with the icon hidden, so the previous
                // mark is cleared.
                tvItem.setTextColor(ResourcesCompat.getColor(resources, R.color.text_black_public, getContentView().getContext().getTheme()));
                child.findViewById(R.id.iv_is_selected).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Call this after construction, once the rows exist; calling it again replaces every row's
     * listener. The popup is dismissed before the listener runs, and a null listener only
     * dismisses.
     */
    public void setOnItemClickListener(final OnItemClickListener listener) {
        for (int i = 0; i < container.getChildCount(); i++) {
            final int position = i;
            container.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    AppLog.logDebug(">]CommonListPopuWindow onItemClick");
                    if (listener != null)
                        listener.onItemClick(items.get(position), position);
                }
            });
        }
    }

    public static ArrayList<OptionItem> createItems(String[] contents, String[] values) {
        ArrayList<OptionItem> items = new ArrayList<>();
        // values must be at least as long as contents, or values[i] throws
        // ArrayIndexOutOfBoundsException; extra values are ignored. Example: contents
        // {"Math","Art"} with values {"1","2"} gives items (1, Math) and (2, Art).
        for (int i = 0; i < contents.length; i++) {
            OptionItem item = new OptionItem();
            item.setValue(values[i]);
            item.setLabel(contents[i]);
            items.add(item);
        }
        return items;
    }

    public interface OnItemClickListener {
        void onItemClick(OptionItem optionItem, int position);
    }

    /**
     * value is what the selection checks compare and what each row label is tagged with; label is
     * the text shown.
     */
    public static class OptionItem {
        private String value;
        private String label; //label=content

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }
    }


}

/*
 * Popup menu that shows label/value items as vertical rows in a wrap-content window. The
 * constructor inflates one row per item into the container in list order, so the container's child
 * i and items.get(i) are meant to describe the same entry. setItemClickListener and highlightItem
 * both rely on that match. A tap on a row dismisses the window and reports the item and its index,
 * highlightItem colours the row whose value matches, and createItems builds the item list from
 * parallel label and value collections.
 */
package com.obdera.school.prepare.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v4.content.res.ResourcesCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obdera.school.R;

import java.util.ArrayList;

public class MenuPopupWindow extends PopupWindow {


    /***
     * 菜单点击事件
     */
    public interface MenuItemClickListener {
        void onItemClick(MenuItem item, int index); //index为选中项的下标
    }

    /**
     * Held by reference so that clicks and highlighting can map a row index back to its item.
     */
    private ArrayList<MenuItem> items;

    /***
     * 容器，所有的项都添加到该view中
     */
    private LinearLayout container;
    /**
     * Kept for the colour lookups in highlightItem.
     */
    private Resources resources;

    public MenuPopupWindow(Context context, final ArrayList<MenuItem> items) {
        super(context);
        this.items = items;
        resources = context.getResources();
        // 初始化布局文件
        LayoutInflater inflate = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        LinearLayout viewMenu = (LinearLayout) inflate.inflate(R.layout.view_common_menu_pop, null);
        setContentView(viewMenu);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        container = (LinearLayout) viewMenu.findViewById(R.id.ll_container);
        //遍历menuItem数组，为Menu添加item
        for (int i = 0; i < items.size(); i++) {
            MenuItem item = items.get(i);
            View menuItem = inflate.inflate(R.layout.view_common_menu_item_popu, null);
            // The last row hides its divider, so no line is drawn below the final entry.
            if (i == items.size() - 1)
                menuItem.findViewById(R.id.item_cut_line).setVisibility(View.GONE);
            TextView name = (TextView) menuItem.findViewById(R.id.tv_item_name);
            name.setText(item.getLabel());
            // The item's value is stored as the tag of the label view.
            name.setTag(item.getValue());

            LinearLayout.LayoutParams lais = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            container.addView(menuItem, lais);
        }

        // Any touch on the menu's root dismisses it; returning false leaves the event unconsumed.
        viewMenu.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                dismiss();
                return false;
            }
        });

        this.update();

        // 实例化一个ColorDrawable作为背景
        ColorDrawable dw = new ColorDrawable(context.getResources().getColor(R.color.trans));
        this.setBackgroundDrawable(dw);
        // 设置弹出窗体外部可触摸
        this.setOutsideTouchable(true);
        // 设置弹出窗体可聚焦
        this.setFocusable(true);
    }

    /**
     * setItemClickListener 设置Item点击事件
     *
     * @param listener 对自定义的PopupWindow设置点击事件的监听器
     */
    public void setItemClickListener(final MenuItemClickListener listener) {
        // Must be called after construction, since it attaches to rows already in the container;
        // calling it again replaces each row's listener. dismiss runs before the callback, and
        // with a null listener a tap only closes the menu.
        for (int i = 0; i < container.getChildCount(); i++) {
            final int index = i;
            container.getChildAt(i).setOnClickListener(
                    new View.OnClickListener() {

                        public void onClick(View v) {
                            dismiss();
                            if (listener != null)
                                listener.onItemClick(items.get(index), index);
                        }
                    });
        }
    }

    /**
     * 高亮值为value的项，其余项恢复默认颜色
     */
    public void highlightItem(String value) {
        for (int i = 0; i < container.getChildCount(); i++) {
            View childView = container.getChildAt(i);
            TextView textView = (TextView) childView.findViewById(R.id.tv_item_name);

            // Matches on the item's value, not its label. Every row that does not match gets the
            // title colour, so when nothing matches all rows are reset.
            if (items.get(i).getValue().equals(value)) {
                textView.setTextColor(ResourcesCompat.getColor(resources, R.color.selected_green,
                        getContentView().getContext().getTheme()));
            } else {
                textView.setTextColor(ResourcesCompat.getColor(resources, R.color.text_title,
                        getContentView().getContext().getTheme()));
            }
        }

    }

    /**
     * 由名称和值生成菜单项列表
     */
    public static ArrayList<MenuItem> createItems(String[] labels, String[] values) {
        ArrayList<MenuItem> items = new ArrayList<>();
        // The number of labels sets the count, and values must be at least as long. For example,
        // labels {"All","Mine"} with values {"0","1"} give two items, the first pairing "All" with
        // "0".
        for (int i = 0; i < labels.length; i++) {
            MenuItem item = new MenuItem();
            item.setValue(values[i]);
            item.setLabel(labels[i]);
            items.add(item);
        }
        return items;
    }

    /**
     * Same pairing for lists, matched by position.
     */
    public static ArrayList<MenuItem> createItems(ArrayList<String> labels, ArrayList<String> values) {
        ArrayList<MenuItem> items = new ArrayList<>();
        for (int i = 0; i < labels.size(); i++) {
            MenuItem item = new MenuItem();
            item.setValue(values.get(i));
            item.setLabel(labels.get(i));
            items.add(item);
        }
        return items;
    }

    @Override
    public void showAsDropDown(View anchor) {
        // On API 24 and above the height becomes the display height minus the bottom of the
        // anchor's visible area, e.g. 1920 - 300 = 1620 pixels, so the window reaches from the
        // anchor down to the display's bottom. On older versions the wrap-content height stays,
        // and once set the new height also holds for later shows.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            setHeight(h);
        }
        super.showAsDropDown(anchor);
    }


    /**
     * 菜单项
     */
    public static class MenuItem {
        /**
         * The value is what highlightItem matches on and what callers identify a choice by; the
         * label is the text shown in the row.
         */
        private String value;
        private String label;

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

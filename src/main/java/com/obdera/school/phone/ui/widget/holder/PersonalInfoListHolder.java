/*
 * Stacks personal-info rows in a vertical LinearLayout that serves as this holder's root view. The
 * add methods build one PersonalInfoItemHolder per InfoItem and append its view, so repeated calls
 * add rows after the existing ones rather than replacing them. getItemHolder reads a row's holder
 * back by position.
 */
package com.obdera.school.phone.ui.widget.holder;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obdera.frame.extra.BaseHolder;
import com.obdera.school.R;

import java.util.List;

public class PersonalInfoListHolder extends BaseHolder<Object, Object> {

    LinearLayout itemContainer;
    Context context;

    public PersonalInfoListHolder(Context context) {
        // No view is inflated here; getRootView returns the container made below.
        super(null);
        itemContainer = createContainer(context);
        this.context = context;
    }

    /**
     * Expects index in 0..childCount-1 and each child's tag to be its PersonalInfoItemHolder;
     * getChildAt returns null outside that range.
     */
    public PersonalInfoItemHolder getItemHolder(int index) {
        return (PersonalInfoItemHolder) itemContainer.getChildAt(index).getTag();
    }

    public static LinearLayout createContainer(Context context) {
        LinearLayout container = new LinearLayout(context);
        container.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        container.setOrientation(LinearLayout.VERTICAL);
        return container;
    }

    /**
     * Adds one row per item, and a null or empty list adds nothing. With visibility 17 the icons
     * of the first two rows are INVISIBLE, keeping their space, and the rest are visible; four
     * items, for example, leave rows 0 and 1 without icons. Any other value shows every icon.
     */
    public void addItemsWithVisibility(int visibility, List<PersonalInfoItemHolder.InfoItem> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        int count = items.size();
        PersonalInfoItemHolder.InfoItem item;
        for (int i = 0; i < count; i++) {
            item = items.get(i);
            // 构造holder
            PersonalInfoItemHolder itemHolder = new PersonalInfoItemHolder(context);
            View itemView = itemHolder.getRootView();
            // 显示在layout上
            itemContainer.addView(itemView);
            // 显示内容
            itemHolder.descView.setText(item.title);
            itemHolder.contentView.setText(item.value);

            if (visibility == 17) {
                if (i == 0 || i == 1) {
                    itemHolder.iconView.setVisibility(View.INVISIBLE);
                } else {
                    itemHolder.iconView.setVisibility(View.VISIBLE);
                }
            } else {
                itemHolder.iconView.setVisibility(View.VISIBLE);
            }
            // 最后一项的分隔线左边距为0
            if (i == count - 1) {
                View line = itemView.findViewById(R.id.line);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) line.getLayoutParams();
                lp.leftMargin = 0;
            }
        }
    }


    /**
     * The container stands in for the null root passed to the base constructor.
     */
    @Override
    public View getRootView() {
        return itemContainer;
    }

    /**
     * 只添加 适用于初始化之后所有items 并且数据已知的情况
     */
    public void addItemsWithBottomMargin(List<PersonalInfoItemHolder.InfoItem> items, int bottomMarin) {
        // Adds rows with wrap-content size and a bottomMarin gap below each, the last row
        // included; icons and separator lines are left as the row layout sets them.
        if (items == null || items.isEmpty()) {
            return;
        }
        int count = items.size();
        PersonalInfoItemHolder.InfoItem item;
        for (int i = 0; i < count; i++) {
            item = items.get(i);
            // 构造holder
            PersonalInfoItemHolder itemHolder = new PersonalInfoItemHolder(context);
            View itemView = itemHolder.getRootView();
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, 0, 0, bottomMarin);
            itemView.setLayoutParams(lp);
            // 显示在layout上
            itemContainer.addView(itemView);

            // 显示内容
            itemHolder.descView.setText(item.title);
            itemHolder.contentView.setText(item.value);

        }
    }

}

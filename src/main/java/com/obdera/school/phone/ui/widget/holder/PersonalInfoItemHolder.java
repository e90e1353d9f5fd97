/*
 * Inflates one personal-info row with a label, a value and an icon, and lines the value up after
 * the label once the label has been measured.
 */
package com.obdera.school.phone.ui.widget.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.frame.extra.BaseHolder;
import com.obdera.school.R;

public class PersonalInfoItemHolder extends BaseHolder<Object, Object> {

    public TextView descView, contentView;
    public ImageView iconView;

    public PersonalInfoItemHolder(Context context) {
        super(View.inflate(context, R.layout.phone_personal_info_item, null));
        descView = (TextView) rootView.findViewById(R.id.tv_desc);
        contentView = (TextView) rootView.findViewById(R.id.tv_content);
        iconView = (ImageView) rootView.findViewById(R.id.iv_icon);
        contentView.setTag(false);
        // The label's width is known only after the first layout pass. Then the value's left
        // margin becomes the label's left margin + right margin + measured width, for example 16 +
        // 8 + 120 = 144 px, so the value starts just past the label. The listener then removes
        // itself.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
                RelativeLayout.LayoutParams descLp = (RelativeLayout.LayoutParams) descView.getLayoutParams();
                int leftMargin = descLp.leftMargin;
                lp.leftMargin = leftMargin + descLp.rightMargin + descView.getMeasuredWidth();
                contentView.setLayoutParams(lp);
                contentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    /**
     * Title and value for one row; PersonalInfoListHolder puts the title in descView and the value
     * in contentView.
     */
    public static class InfoItem {
        public String title;
        public String value;

        public InfoItem(String title, String value) {
            this.title = title;
            this.value = value;
        }
    }

}

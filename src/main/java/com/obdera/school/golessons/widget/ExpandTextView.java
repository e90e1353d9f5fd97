/*
 * Stacks the title, description, attachment row and a zero-height divider vertically. The
 * description starts capped at three lines with an ellipsis, and each tap switches the expanded
 * flag between that cap and no cap. The attachment row starts hidden and appears only through
 * setLocationVisibility. showAttachment sets the row's text and its click action.
 */
package com.obdera.school.golessons.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.school.prepare.util.ResourceOpener;

/**
 * Title, a description that folds to three lines (a tap unfolds it) and an attachment row that
 * opens the attached file.
 */
public class ExpandTextView extends LinearLayout {

    private static final int FOLDED_LINES = 3;
    private final TextView titleView;
    private final TextView contentView;
    private final TextView attachmentView;
    private final View lineView;
    private boolean expanded;

    public ExpandTextView(Context context) {
        this(context, null);
    }

    public ExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        titleView = new TextView(context);
        contentView = new TextView(context);
        attachmentView = new TextView(context);
        lineView = new View(context);
        addView(titleView);
        addView(contentView);
        addView(attachmentView);
        // The divider starts at height 0, so it takes no space until setLineViewHeight gives it
        // one.
        addView(lineView, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        contentView.setMaxLines(FOLDED_LINES);
        // The ellipsis at the end shows that folded text was cut.
        contentView.setEllipsize(TextUtils.TruncateAt.END);
        contentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                expanded = !expanded;
                // Integer.MAX_VALUE lifts the limit so the whole text shows. A second tap folds it
                // back to three lines.
                contentView.setMaxLines(expanded ? Integer.MAX_VALUE : FOLDED_LINES);
            }
        });
        // The row stays hidden even after showAttachment until setLocationVisibility(true) is
        // called.
        attachmentView.setVisibility(GONE);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setContent(String content) {
        contentView.setText(content);
    }

    public void setContentVisibility(boolean visible) {
        contentView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setLocationVisibility(boolean visible) {
        attachmentView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setLineViewHeight(int height) {
        // Changing the existing LayoutParams takes effect only after requestLayout.
        lineView.getLayoutParams().height = height;
        lineView.requestLayout();
    }

    public void setTextPadding(int horizontal, int vertical) {
        // The title gets no bottom padding, so it sits directly above the content's top padding.
        titleView.setPadding(horizontal, vertical, horizontal, 0);
        contentView.setPadding(horizontal, vertical, horizontal, vertical);
    }

    /** Shows the file name; a tap opens the file (suffix tells its kind). */
    public void showAttachment(final Activity activity, final String suffix, final String filePath,
                               String fileName, final String resourceId, String server, String type) {
        attachmentView.setText(fileName);
        attachmentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The opener gets the activity, filePath, suffix and resourceId; fileName is only
                // displayed.
                ResourceOpener.getInstance().openResource("", "", filePath, suffix, resourceId, activity);
            }
        });
    }

    public void setAttachment(Activity activity, String suffix, String filePath, String fileName,
                              String resourceId, String server, String type) {
        // Delegates to showAttachment with the same arguments.
        showAttachment(activity, suffix, filePath, fileName, resourceId, server, type);
    }
}

/*
 * Lays out one answer-card part as a grid: it asks the adapter for the item count, starts a new
 * horizontal row every five items, and gives each AnswerItemView an equal share of the row's
 * width. Each tap is forwarded to the adapter with that item's index.
 */
package com.obdera.school.exam.newexam.view.answercard;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 答题卡一个部分的题号格子，每行5个。
 */
public class PartAnswerCardView extends LinearLayout {

    private static final int COLUMNS = 5;

    public PartAnswerCardView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public void setAdapter(final AnswerAdapter adapter) {
        // Clears the earlier grid so calling setAdapter again rebuilds instead of appending.
        removeAllViews();
        LinearLayout row = null;
        for (int i = 0; i < adapter.getCount(); i++) {
            if (i % COLUMNS == 0) {
                row = new LinearLayout(getContext());
                addView(row);
            }
            AnswerItemView item = new AnswerItemView(getContext());
            item.setItem(adapter, i);
            // Copied to a final local so each listener keeps its own index.
            final int position = i;
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    adapter.onItemClick(position);
                }
            });
            // Width 0 with weight 1 splits the row into five equal cells.
            row.addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        if (row != null) {
            // Pads the last row with empty cells so its items keep one fifth of the width: 7 items
            // leave 2, so spacers are added for 2, 3 and 4; 10 items leave 0 and the loop is
            // skipped.
            for (int i = adapter.getCount() % COLUMNS; i > 0 && i < COLUMNS; i++) {
                row.addView(new View(getContext()), new LayoutParams(0, 1, 1));
            }
        }
    }
}

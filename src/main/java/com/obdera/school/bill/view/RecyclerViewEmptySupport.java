/*
 * A RecyclerView that adds only the two-argument constructor the layout inflater calls for views
 * declared in XML.
 */
package com.obdera.school.bill.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/** The list of fuzzy-search results. */
public class RecyclerViewEmptySupport extends RecyclerView {
    public RecyclerViewEmptySupport(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

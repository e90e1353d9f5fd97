/*
 * Base click listener holding a Context for subclasses. Its own onClick does nothing until
 * overridden.
 */
package com.obdera.school.phone.util;

import android.content.Context;
import android.view.View;

/**
 * 持有页面上下文的点击监听
 */
public abstract class ContextClickListener implements View.OnClickListener {
    protected final Context context;

    public ContextClickListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(View v) {
    }
}

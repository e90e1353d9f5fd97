// Stand-in for the maker's framework library (com.obdera.frame), written from its callers.
package com.obdera.frame.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * A layout that builds its own children: the constructor runs initParams (the content's layout
 * params), initViews and initContentView. Sizes given to scaleWidth/Height are in dp.
 */
public class BaseRelativeLayout extends RelativeLayout {
    protected LayoutParams contentParams;

    public BaseRelativeLayout(Context context) {
        super(context);
        init(context);
    }

    public BaseRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        initParams();
        initViews(context);
        initContentView(context);
    }

    protected void initParams() { setContentParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, CENTER_IN_PARENT); }

    protected void setContentParams(int width, int height, int rule) {
        contentParams = new LayoutParams(width, height);
        contentParams.addRule(rule);
    }

    protected void initViews(Context context) {}

    protected void initContentView(Context context) {}

    protected void hideViews(View... views) { for (View v : views) v.setVisibility(GONE); }

    protected void showView(View view) { view.setVisibility(VISIBLE); }

    protected int scaleWidth(int dp) { return (int) (dp * getResources().getDisplayMetrics().density + 0.5f); }

    protected int scaleHeight(int dp) { return scaleWidth(dp); }
}

// Stand-in for ViewPagerIndicator (com.shizhefei.view), written from its callers.
package com.shizhefei.view.indicator;

import android.support.v4.view.ViewPager;

import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

/** A row of tabs, one per page of a ViewPager. */
public interface Indicator {
    void setOnTransitionListener(OnTransitionTextListener listener);

    void setScrollBar(ColorBar scrollBar);

    /** Shows the adapter's tab views, follows the pager's page, and turns the pager on a tab tap. */
    void setViewPager(ViewPager viewPager, IndicatorViewPager.IndicatorPagerAdapter adapter);
}

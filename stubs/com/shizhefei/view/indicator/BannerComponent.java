// Stand-in for ViewPagerIndicator (com.shizhefei.view), written from its callers.
package com.shizhefei.view.indicator;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;

/** An IndicatorViewPager that turns to the next page by itself while auto play runs. */
public class BannerComponent extends IndicatorViewPager {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long autoPlayTime = 3000;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            int count = viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
            if (count > 1) viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count, true);
            handler.postDelayed(this, autoPlayTime);
        }
    };

    /**
     * This stub ignores indicatorClickable. In the library, that flag decides whether tapping an
     * indicator tab turns the pager.
     */
    public BannerComponent(Indicator indicator, ViewPager viewPager, boolean indicatorClickable) {
        super(indicator, viewPager);
    }

    public void setAutoPlayTime(long millis) {
        this.autoPlayTime = millis;
    }

    public void startAutoPlay() {
        handler.removeCallbacks(next);
        handler.postDelayed(next, autoPlayTime);
    }

    public void stopAutoPlay() {
        handler.removeCallbacks(next);
    }
}

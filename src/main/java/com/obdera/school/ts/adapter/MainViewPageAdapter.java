/*
 * Supplies ViewPager pages from a caller-built fragment list: page i is element i, and the count
 * follows the list's size.
 */
package com.obdera.school.ts.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of the home tile grid.
 */
public class MainViewPageAdapter extends FragmentPagerAdapter {
    /**
     * Kept by reference, not copied.
     */
    private List<Fragment> fragments;

    public MainViewPageAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}

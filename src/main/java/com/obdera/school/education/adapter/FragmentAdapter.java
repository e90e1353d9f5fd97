/*
 * Supplies a view pager with fragments and page titles produced by FragmentFactory for the
 * category given to the constructor, and takes the page count from the factory too.
 */
package com.obdera.school.education.adapter;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.obdera.school.base.view.fragment.BasePagerFragment;
import com.obdera.school.education.helper.FragmentFactory;

public class FragmentAdapter extends FragmentPagerAdapter {

    private String category;

    @Override
    public Fragment getItem(int position) {
        return FragmentFactory.getFragment(position,category);
    }

    @Override
    public int getCount() {
        return FragmentFactory.getFragmentCount();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title comes from asking the factory for the fragment again and casting it, so every
        // fragment it returns must be a BasePagerFragment.
        BasePagerFragment pagerFragment = (BasePagerFragment) FragmentFactory
                .getFragment(position,category);
        return pagerFragment.getPageTitle();
    }

    /**
     * The empty body skips the base class's detaching, so pages that scroll out of view stay
     * attached to the fragment manager.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    /**
     * Because it is protected, only code in this package or a subclass can call this constructor.
     */
    protected FragmentAdapter(FragmentManager fm, String category) {
        super(fm);
        this.category = category;
    }
}

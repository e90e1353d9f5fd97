/*
 * Pages through a list of bills, building a BillDetailFragment for each with the toggle listener
 * the provider supplies, and remembers the fragment placed at each position so the host can reach
 * the page on screen.
 */
package com.obdera.school.bill.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.obdera.school.bill.bean.BillDetailBean;
import com.obdera.school.bill.ui.BillDetailFragment;

import java.util.List;

/** One page per bill picture. */
public class BillDetailPageAdapter extends FragmentStatePagerAdapter {

    public interface PageFragmentProvider {
        BillDetailFragment.ToggleListener getToggleListener();
    }

    private List<BillDetailBean.Bill> bills;
    private final PageFragmentProvider provider;
    /**
     * Filled as pages are instantiated; an entry stays until another fragment is placed at the
     * same position.
     */
    private final android.util.SparseArray<Fragment> pages = new android.util.SparseArray<>();

    public BillDetailPageAdapter(FragmentManager fm, List<BillDetailBean.Bill> bills, PageFragmentProvider provider) {
        super(fm);
        this.bills = bills;
        this.provider = provider;
    }

    public void setBills(List<BillDetailBean.Bill> bills) {
        this.bills = bills;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentStatePagerAdapter calls this when it has no fragment for the position; the
        // provider is asked for the listener each time.
        return BillDetailFragment.newInstance(bills.get(position), provider.getToggleListener());
    }

    @Override
    public Object instantiateItem(android.view.ViewGroup container, int position) {
        Object fragment = super.instantiateItem(container, position);
        pages.put(position, (Fragment) fragment);
        return fragment;
    }

    /** The page shown at a position (to turn its picture). */
    public Fragment getFragment(int position) {
        return pages.get(position);
    }

    @Override
    public int getCount() {
        return bills == null ? 0 : bills.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes every page rebuild after setBills, so new bills replace the old
        // pages.
        return POSITION_NONE;
    }
}

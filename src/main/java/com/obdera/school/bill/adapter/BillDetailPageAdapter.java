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
        return BillDetailFragment.newInstance(bills.get(position), provider.getToggleListener());
    }

    @Override
    public int getCount() {
        return bills == null ? 0 : bills.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}

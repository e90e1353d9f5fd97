/*
 * Shows one line per company in a stock list row, replacing the whole list whenever setData is
 * called.
 */
package com.obdera.school.bill.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obdera.school.bill.bean.CompanyListBean;

import java.util.List;

/** The companies with bills of the chosen month. */
public class CompanyBillAdapter extends ArrayAdapter<CompanyListBean.Company> {

    public CompanyBillAdapter(Context context) {
        super(context, android.R.layout.simple_list_item_1);
    }

    public void setData(List<CompanyListBean.Company> companies) {
        clear();
        // A null list leaves the adapter empty after the clear.
        if (companies != null) addAll(companies);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        // The stock row shows the item's toString, so the text is replaced with the company name.
        view.setText(getItem(position).companyName);
        return view;
    }
}

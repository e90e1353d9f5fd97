/*
 * Delegates the count, items, ids and views to the wrapped adapter. It also re-announces that
 * adapter's change notices, so a list holding this wrapper refreshes when the inner data changes.
 */
package com.obdera.school.faq.view.adapter;

import android.widget.BaseAdapter;
import android.widget.ListView;
import android.view.View;
import android.view.ViewGroup;

/** Passes a list adapter through to a list that has header views, refreshing with it. */
public class FaqHeaderWrapperAdapter extends BaseAdapter {
    private final BaseAdapter inner;
    private ListView listView;

    public FaqHeaderWrapperAdapter(BaseAdapter inner) {
        this.inner = inner;
        // Registered once here for the wrapper's lifetime; only onChanged is forwarded, not
        // invalidation.
        inner.registerDataSetObserver(new android.database.DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        });
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    @Override
    public int getCount() {
        return inner.getCount();
    }

    @Override
    public Object getItem(int position) {
        return inner.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return inner.getItemId(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return inner.getView(position, convertView, parent);
    }
}

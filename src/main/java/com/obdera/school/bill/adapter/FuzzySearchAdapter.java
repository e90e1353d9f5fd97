/*
 * Keeps the full company list and lets the parent show a filtered copy; the Filter builds matches
 * in performFiltering and publishResults swaps them in and refreshes.
 */
package com.obdera.school.bill.adapter;

import android.widget.Filter;
import android.widget.Filterable;

import com.obdera.school.bill.bean.ItemEntity;

import java.util.ArrayList;
import java.util.List;

/** Companies whose name or pinyin contains the typed text. */
public class FuzzySearchAdapter extends CompanyIndexAdapter implements Filterable {
    private final List<ItemEntity> all;

    public FuzzySearchAdapter(List<ItemEntity> items) {
        // The parent gets its own copy, so filtering replaces the shown list while all keeps every
        // company.
        super(new ArrayList<>(items));
        this.all = items;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence text) {
                // The key is trimmed and lower-cased; null gives an empty key, which every name
                // contains, so all companies match.
                String key = text == null ? "" : text.toString().trim().toLowerCase();
                List<ItemEntity> found = new ArrayList<>();
                for (ItemEntity item : all) {
                    StringBuilder py = new StringBuilder();
                    // Pinyin syllables are joined, e.g. [bei, jing] becomes beijing, so typed text
                    // can span syllables; the name itself is matched as it stands.
                    if (item.getPinyin() != null) for (String s : item.getPinyin()) py.append(s);
                    if (item.getValue().contains(key) || py.toString().toLowerCase().contains(key)) found.add(item);
                }
                FilterResults results = new FilterResults();
                results.values = found;
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence text, FilterResults results) {
                items = (List<ItemEntity>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}

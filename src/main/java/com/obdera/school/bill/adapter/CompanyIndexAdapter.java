/*
 * Lists companies by name in simple rows, supplies each row's letter to AZItemDecoration through
 * LetterSource, and reports taps to a listener with the item and its current position.
 */
package com.obdera.school.bill.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdera.school.bill.bean.ItemEntity;
import com.obdera.school.bill.fuzzysearch.azlist.AZItemDecoration;

import java.util.List;

/** The companies in A-Z order; a tap picks one. */
public class CompanyIndexAdapter extends RecyclerView.Adapter<CompanyIndexAdapter.Holder> implements AZItemDecoration.LetterSource {

    public interface ItemClickListener {
        void onItemClick(ItemEntity item, int position);
    }

    /**
     * FuzzySearchAdapter, in the same package, replaces this list with its filter results.
     */
    List<ItemEntity> items;
    private ItemClickListener listener;

    public CompanyIndexAdapter(List<ItemEntity> items) {
        this.items = items;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the first row whose letter equals the one given, scanning from the top; with rows
     * lettered B, B, C, asking for C gives 2.
     */
    public int getPositionForLetter(String letter) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getLetter().equals(letter)) return i;
        }
        // -1 when no row has that letter.
        return -1;
    }

    @Override
    public String getLetter(int position) {
        // Out-of-range positions, such as -1 for a view no longer in the adapter, give null
        // instead of throwing.
        return position >= 0 && position < items.size() ? items.get(position).getLetter() : null;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        final ItemEntity item = items.get(position);
        ((TextView) holder.itemView).setText(item.getValue());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, since the bound position may be stale after
                // changes; it is -1 if the row has been removed.
                if (listener != null) listener.onItemClick(item, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View view) {
            super(view);
        }
    }
}

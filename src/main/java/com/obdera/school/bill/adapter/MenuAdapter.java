/*
 * A generic RecyclerView adapter: rows come from one layout, subclasses fill each row in convert,
 * and taps and long presses go to optional listeners together with the RecyclerView the adapter is
 * attached to.
 */
package com.obdera.school.bill.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/** A horizontal menu of items drawn by convert; taps and long presses report the position. */
public abstract class MenuAdapter<T> extends RecyclerView.Adapter<MenuViewHolder> {

    public interface OnMenuClickListener {
        void onItemClick(RecyclerView parent, View view, int position);
    }

    public interface OnMenuLongClickListener {
        boolean onItemLongClick(RecyclerView parent, View view, int position);
    }

    private final Context context;
    private final int layoutRes;
    private List<T> data;
    /**
     * Recorded in onAttachedToRecyclerView and passed to the listeners as the parent.
     */
    private RecyclerView recyclerView;
    private OnMenuClickListener clickListener;
    private OnMenuLongClickListener longClickListener;

    public MenuAdapter(Context context, List<T> data, int layoutRes) {
        this.context = context;
        this.data = data;
        this.layoutRes = layoutRes;
    }

    public abstract void convert(MenuViewHolder holder, T item, int position, boolean isScrolling);

    public void setData(List<T> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnMenuClickListener listener) {
        this.clickListener = listener;
    }

    public void setOnItemLongClickListener(OnMenuLongClickListener listener) {
        this.longClickListener = listener;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the adapter's own context and not attached to the parent, since the
        // RecyclerView adds the row itself.
        return new MenuViewHolder(LayoutInflater.from(context).inflate(layoutRes, parent, false));
    }

    @Override
    public void onBindViewHolder(final MenuViewHolder holder, int position) {
        // From this bind path isScrolling is always passed as false.
        convert(holder, data.get(position), position, false);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition at tap time keeps the position right after inserts or
                // removals; it can be -1 for a row being removed.
                if (clickListener != null) clickListener.onItemClick(recyclerView, v, holder.getAdapterPosition());
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Without a listener the long press is not consumed, so the platform treats it as
                // unhandled; otherwise the listener's answer decides.
                return longClickListener != null && longClickListener.onItemLongClick(recyclerView, v, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so setData may be given null.
        return data == null ? 0 : data.size();
    }
}

/*
 * Backs the draggable home grid. Each tile shows a label and an icon whose resource id is stored
 * as text, and HandyGridView calls onItemMoved during a drag to reorder the shared list, then
 * redraw.
 */
package com.obdera.school.ts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.school.R;
import com.obdera.school.ts.bean.TSEditHomeGrideViewBean;
import com.obdera.school.ts.view.handygridview.HandyGridView;

import java.util.List;

/**
 * Home tiles. Holds the caller's list, so a drag reorders the caller's items too.
 */
public class GridItemAdapter extends BaseAdapter implements HandyGridView.OrderAdapter {
    public List<TSEditHomeGrideViewBean> items;
    private Context context;

    public GridItemAdapter(Context context, List<TSEditHomeGrideViewBean> items) {
        this.context = context;
        this.items = items;
    }

    public boolean isFixed(int position) {
        return false;
    }

    @Override
    public void onItemMoved(int from, int to) {
        // Removes, then inserts at the target index, so every tile in between shifts by one; for
        // example, moving 0 to 2 in [A,B,C] gives [B,C,A].
        items.add(to, items.remove(from));
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated only when no recycled cell is offered; a reused view is just rebound with
            // new text and a new icon.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_d_home_grid, parent, false);
        }
        TSEditHomeGrideViewBean bean = items.get(position);
        ((TextView) convertView.findViewById(R.id.tv_d_grid_name)).setText(bean.name);
        // A null or non-numeric image makes parseInt throw. The catch logs it, and the icon keeps
        // whatever the recycled view last showed.
        try {
            ((ImageView) convertView.findViewById(R.id.iv_d_grid_icon)).setImageResource(Integer.parseInt(bean.image));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }
}

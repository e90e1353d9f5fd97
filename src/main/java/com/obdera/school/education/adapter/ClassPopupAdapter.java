/*
 * Feeds a popup list with class names. Each row inflates top_popup_item once and keeps its
 * TextView in a holder, then shows getClassName of the item at that position. The list is declared
 * as List<?>, but getView casts every item to StudentClassInfo.ClassListInfo, so callers must pass
 * only that type.
 */
package com.obdera.school.education.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.school.R;
import com.obdera.school.education.bean.StudentClassInfo;

import java.util.List;

public class ClassPopupAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Any element type compiles here, but only StudentClassInfo.ClassListInfo elements can be
     * shown by getView.
     */
    private List<?> items;

    /**
     * popupAdapter构造器
     *
     * @param context 上下文context
     * @param items   传入的集合
     */
    public ClassPopupAdapter(Context context, List<?> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        // A null or empty list reports zero rows, so getView and getItem are never reached for it.
        return items != null && items.size() != 0 ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        PopupViewHolder holder;
        if (view == null) {
            holder = new PopupViewHolder();
            view = inflater.inflate(R.layout.top_popup_item, null);
            holder.textView = (TextView) view.findViewById(R.id.popup_tv);
            // Centering is applied only when a row is first built; recycled rows keep it through
            // the same TextView held in the holder.
            holder.textView.setGravity(Gravity.CENTER);
            view.setTag(holder);
        } else {
            holder = (PopupViewHolder) view.getTag();
        }
        StudentClassInfo.ClassListInfo info = (StudentClassInfo.ClassListInfo) items.get(position);
        holder.textView.setText(info.getClassName());
        return view;
    }

    /**
     * 布局复用的ViewHolder
     */
    private class PopupViewHolder {
        TextView textView;
    }
}

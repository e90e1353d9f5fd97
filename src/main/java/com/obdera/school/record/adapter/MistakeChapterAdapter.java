/*
 * List adapter that shows one row per chapter with a chapter name and an error count. Rows come
 * from a list that addItems either replaces or appends to. getView inflates a row only when no
 * recycled view is given and caches its two TextViews in a ViewHolder stored as the view tag, so
 * later calls only rebind text.
 */
package com.obdera.school.record.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.school.R;
import com.obdera.school.record.bean.MistakeBean;

import java.util.ArrayList;
import java.util.List;

public class MistakeChapterAdapter extends BaseAdapter {
    /**
     * Used for inflating rows, so it must be a Context able to load R.layout.mistake_chapter_item.
     */
    private Context context;
    /** 错题Bean的List */
    private List<MistakeBean> chapterList;

    /**
     * The list starts empty and is owned by the adapter, so getCount returns 0 until addItems
     * supplies data.
     */
    public MistakeChapterAdapter(Context context) {
        this.chapterList = new ArrayList<MistakeBean>();
        this.context = context;
    }

    @Override
    public int getCount() {
        return chapterList == null ? 0 : chapterList.size();
    }

    @Override
    public Object getItem(int position) {
        // Delegates to List.get, so a position outside 0..getCount()-1 throws
        // IndexOutOfBoundsException.
        return chapterList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as ID, so IDs are not stable across replacing loads.
        return position;
    }

    /**
     * 设置数据的方法
     * 
     * @param list
     *            数据List
     * @param isLoadMore
     *            是否是加载更多
     */
    public void addItems(List<MistakeBean> list, boolean isLoadMore) {
        // A null or empty list is ignored entirely: nothing is cleared and no change is notified,
        // so a refresh that returns no rows leaves the previous rows on screen.
        if (null != list && list.size() > 0) {
            // A fresh load replaces the rows, while load-more appends after them. For example, 10
            // rows plus a load-more of 5 gives 15.
            if (!isLoadMore) {
                chapterList.clear();
            }
            chapterList.addAll(list);
            // Tells the ListView to re-query getCount and getView. Without it the new rows would
            // not appear.
            notifyDataSetChanged();
        }
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means no recycled row exists, so a row is inflated and its views
        // looked up once. Otherwise the holder cached in the tag is reused.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.mistake_chapter_item, null);
            holder.chapterNameView = (TextView) convertView.findViewById(R.id.tv_chapter_name);
            holder.countView = (TextView) convertView.findViewById(R.id.tv_count);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The row is rebound on every call because a recycled view still shows the text of its
        // previous position.
        final MistakeBean bean = chapterList.get(position);
        holder.chapterNameView.setText(bean.getSiteCwName());
        holder.countView.setText(bean.getErrorNum());
        return convertView;
    }

    class ViewHolder {
        /** 章节名称 */
        TextView chapterNameView;
        /** 错题数量 */
        TextView countView;
    }
}

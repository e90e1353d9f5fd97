/*
 * Two-level list adapter. Each chapter is a group labelled with chapterName, and the entries of
 * its videoList are children labelled with videoname. Both levels use built-in single-TextView
 * layouts and reuse the convertView handed back by the list. setData swaps in a new chapter list
 * and asks the list to redraw.
 */
package com.obdera.school.webcast.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.obdera.school.webcast.bean.WebCastChapterBean;

import java.util.List;

/** A live course's chapters, each opening onto its recorded lessons. */
public class WebCastChapterAdapter extends BaseExpandableListAdapter {
    private final LayoutInflater inflater;
    private List<WebCastChapterBean.Chapter> chapters;

    public WebCastChapterAdapter(Context context, List<WebCastChapterBean.Chapter> chapters) {
        this.inflater = LayoutInflater.from(context);
        this.chapters = chapters;
    }

    public void setData(List<WebCastChapterBean.Chapter> chapters) {
        this.chapters = chapters;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        // A null chapter list shows as no groups.
        return chapters == null ? 0 : chapters.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A chapter whose videoList is null counts as having no children, so no child rows are
        // requested for it.
        return chapters.get(groupPosition).videoList == null ? 0 : chapters.get(groupPosition).videoList.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return chapters.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return chapters.get(groupPosition).videoList.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which shift when the data changes. hasStableIds reports false
        // to match.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled view has the same TextView layout, so only its text needs resetting.
        TextView view = (TextView) (convertView != null ? convertView
                : inflater.inflate(android.R.layout.simple_expandable_list_item_1, parent, false));
        view.setText(chapters.get(groupPosition).chapterName);
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        TextView view = (TextView) (convertView != null ? convertView
                : inflater.inflate(android.R.layout.simple_list_item_1, parent, false));
        view.setText(chapters.get(groupPosition).videoList.get(childPosition).videoname);
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows report themselves selectable, so taps on them reach the list's child-click
        // handling.
        return true;
    }
}

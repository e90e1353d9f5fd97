/*
 * Renders one level of a subject tree as a list of names, marking the entry selected for that
 * level and, when arrows are enabled, showing an end arrow on entries that have children. The
 * selection is not held here: each row looks up selectedKey in a map shared with the owner, so
 * updating that map and calling notifyDataSetChanged rehighlights the rows. Matching uses
 * ExamSubject.equals, that is, name and sequence.
 */
package com.obdera.school.exam.fenluti.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.school.R;
import com.obdera.school.exam.fenluti.bean.ExamSubject;

import java.util.HashMap;
import java.util.List;

public class SubjectAdapter extends BaseAdapter {

    private Context context;
    private List<ExamSubject> subjects;
    private boolean showArrows;
    private HashMap<String, ExamSubject> selectedMap;
    /**
     * Key into selectedMap that names the level this list shows.
     */
    private String selectedKey;

    public SubjectAdapter(Context context, List<ExamSubject> subjects,
                          boolean showArrows, HashMap<String, ExamSubject> selectedMap, String selectedKey) {
        super();
        this.context = context;
        this.subjects = subjects;
        this.showArrows = showArrows;
        this.selectedMap = selectedMap;
        this.selectedKey = selectedKey;
    }

    @Override
    public int getCount() {
        return subjects == null ? 0 : subjects.size();
    }

    @Override
    public Object getItem(int position) {
        return subjects == null ? null : subjects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SubjectViewHolder holder;
        if (convertView == null) {
            holder = new SubjectViewHolder();
            convertView = View.inflate(context, R.layout.subject_name_item, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_subject_name);
            convertView.setTag(holder);
        } else {
            holder = (SubjectViewHolder) convertView.getTag();
        }

        ExamSubject subject = subjects.get(position);
        // The arrow is set first, then setChildArrow removes it when the subject has no children
        // (a null or empty list); without arrows every drawable is cleared, so a recycled row
        // keeps no old arrow.
        if (showArrows) {
            setEndDrawable(holder.nameView, R.drawable.spread_arrow_normal);
            setChildArrow(holder.nameView, subject.getChildren(), R.drawable.spread_arrow_normal);
        } else {
            holder.nameView.setCompoundDrawables(null, null, null, null);
        }
        updateItemStyle(holder.nameView, subject);
        holder.nameView.setText(subject.getName());
        return convertView;

    }

    /**
     * A row gets the accent text colour when its subject equals the map entry for selectedKey; if
     * nothing is stored under that key, every row gets the normal colour. A selected subject with
     * children also switches to the highlighted arrow.
     */
    private void updateItemStyle(TextView currentView, ExamSubject examSubject) {
        ExamSubject examSub = selectedMap.get(selectedKey);
        if (examSub != null && examSub.equals(examSubject)) {
            currentView.setTextColor(0xFF7EC900);
            List<ExamSubject> children = examSub.getChildren();
            if (showArrows) {
                setChildArrow(currentView, children, R.drawable.spread_arrow_highlight);
            }
        } else {
            currentView.setTextColor(0xFF535252);
        }
    }

    private void setChildArrow(TextView currentView, List<ExamSubject> children, int resId) {
        if (children == null) {
            currentView.setCompoundDrawables(null, null, null, null);
        } else {
            if (children.size() == 0) {
                currentView.setCompoundDrawables(null, null, null, null);
            } else {
                setEndDrawable(currentView, resId);
            }
        }
    }

    /**
     * setCompoundDrawables draws with the drawable's current bounds, so the bounds are set to its
     * minimum size first; the arrow goes in the end (right) slot.
     */
    private void setEndDrawable(TextView nameView, int resId) {
        Drawable drawable = context.getResources().getDrawable(resId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        nameView.setCompoundDrawables(null, null, drawable, null);
    }

    class SubjectViewHolder {
        TextView nameView;
    }

}

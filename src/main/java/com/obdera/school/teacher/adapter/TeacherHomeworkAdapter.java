/*
 * Backs a ListView of homework works: setData swaps in a new list and refreshes, and getView fills
 * a reused row with the work's name, its class names and a state text. Only when built with a
 * presenter, a long press on a row opens a confirm dialog; confirming asks the presenter to delete
 * the work and then tells the callback, if one is set, to reload.
 */
package com.obdera.school.teacher.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.school.R;
import com.obdera.school.teacher.activity.HomeworkContract;
import com.obdera.school.teacher.bean.TeacherHomeworkBean.Work;

import java.util.ArrayList;
import java.util.List;

/**
 * A course's homework list: name, classes and state of each work. With a presenter, a long press
 * offers to delete the work.
 */
public class TeacherHomeworkAdapter extends BaseAdapter {

    /** Told when the list's data has changed on the server and should be loaded again. */
    public interface HomeworkCallback {
        /**
         * A default no-op, so an implementer overrides only what it needs.
         */
        default void onDataChanged() {
        }
    }

    /**
     * Public and may stay null; assign it after construction to hear about deletions.
     */
    public HomeworkCallback callback;
    public String pageType;
    private final Context context;
    /**
     * Null when built with the four-argument constructor; rows are then not long-clickable and
     * offer no delete.
     */
    private HomeworkContract.HomeworkPresenter presenter;
    private List<Work> works = new ArrayList<>();

    /**
     * Keeps only the context: the list starts empty and there is no presenter.
     */
    public TeacherHomeworkAdapter(Context context, String cwId, String cwareId, ListView listView) {
        this.context = context;
    }

    public TeacherHomeworkAdapter(Context context, HomeworkContract.HomeworkPresenter presenter, List<Work> works, String syllabusId,
                                  String cwareId) {
        this.context = context;
        this.presenter = presenter;
        setData(works);
    }

    public void setData(List<Work> works) {
        // A null list becomes empty, so getCount and getView never dereference null.
        this.works = works != null ? works : new ArrayList<Work>();
        notifyDataSetChanged();
    }

    /**
     * Same result as setData(works).
     */
    public void setData(List<Work> works, String siteCourseId) {
        setData(works);
    }

    /** The names of the classes the work was given to. */
    public String getAnswerText(Work work) {
        StringBuilder names = new StringBuilder();
        if (work.classList != null) {
            for (Work.Class c : work.classList) {
                // Joins with the Chinese enumeration comma: classes A and B give "A、B".
                if (names.length() > 0) names.append('、');
                names.append(c.className);
            }
        }
        // Falls back to the work's single className when the class list is empty or missing, and
        // to an empty string when that is null too.
        return names.length() > 0 ? names.toString() : (work.className != null ? work.className : "");
    }

    @Override
    public int getCount() {
        return works.size();
    }

    @Override
    public Work getItem(int position) {
        return works.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are reused and only inflated when none is passed in, so every field below is set on
        // each call to overwrite the recycled row's values.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_teacher_homework_common, parent, false);
        }
        // Final so the dialog's click handler captures this row's work. The state text shows
        // unpublished when isIssue is 0, otherwise submitted over total, e.g. "12/30人已交".
        final Work work = works.get(position);
        ((TextView) convertView.findViewById(R.id.teacher_homework_name)).setText(work.workName);
        ((TextView) convertView.findViewById(R.id.teacher_homework_classes)).setText(getAnswerText(work));
        ((TextView) convertView.findViewById(R.id.teacher_homework_state)).setText(work.isIssue == 0 ? "未发布" : work.submitNum + "/" + work.totalNum + "人已交");
        convertView.setLongClickable(presenter != null);
        // Setting null removes a listener a recycled row may still carry.
        convertView.setOnLongClickListener(presenter == null ? null : new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                new AlertDialog.Builder(context).setMessage("删除作业“" + work.workName + "”？")
                        .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The callback runs right after the delete request is made; this
                                // code does not wait for an answer.
                                presenter.deleteHomework(work.workID, work.classID);
                                if (callback != null) callback.onDataChanged();
                            }
                        }).setNegativeButton("取消", null).show();
                // true consumes the long press so no click follows it.
                return true;
            }
        });
        return convertView;
    }
}

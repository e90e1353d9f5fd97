/*
 * Shows each unsigned student's full name and rn from the list it is given. Every row also works
 * as a retry button that calls the listener the screen sets.
 */
package com.obdera.school.sign.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.school.R;
import com.obdera.school.sign.entity.SignStudent;

import java.util.List;

/** The students who have not signed in; a tap on a row asks the screen to load the list again. */
public class UnSignAdapter extends BaseAdapter {

    public interface OnRetryListener {
        void onRetry();
    }

    private final Context context;
    /**
     * May be null, which gives a count of 0. setData swaps the list without notifying, so the
     * caller must trigger the redraw.
     */
    private List<SignStudent> data;
    /**
     * Null until setOnRetryListener is called; row taps are ignored while it is null.
     */
    private OnRetryListener onRetryListener;

    public UnSignAdapter(Context context, List<SignStudent> data) {
        this.context = context;
        this.data = data;
    }

    public void setData(List<SignStudent> data) {
        this.data = data;
    }

    public void setOnRetryListener(OnRetryListener listener) {
        onRetryListener = listener;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public SignStudent getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) convertView = View.inflate(context, R.layout.unsign_student_item, null);
        SignStudent student = data.get(position);
        ((TextView) convertView.findViewById(R.id.tv_unsign_name)).setText(student.fullname);
        ((TextView) convertView.findViewById(R.id.tv_unsign_rn)).setText(student.rn);
        // A listener is set on every getView call, so a recycled row always has one. The field is
        // read at tap time, so a retry listener set after the rows are drawn still works.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onRetryListener != null) onRetryListener.onRetry();
            }
        });
        return convertView;
    }
}

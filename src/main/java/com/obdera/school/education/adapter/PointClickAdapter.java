/*
 * Shows each student's score in a row with portrait, name and class, and reports taps on the score
 * to a ScoreClickListener by position. A new row is inflated on every getView call, so convertView
 * is not reused and no view state carries over between items. The score is shown raw or converted
 * depending on the global ModelApplication.lastExam, read at bind time. The editable flag from the
 * constructor decides whether the score view is enabled.
 */
package com.obdera.school.education.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.frame.util.StringUtil;
import com.obdera.school.R;
import com.obdera.school.education.bean.ListPointObj;
import com.obdera.school.exam.newexam.util.ExamUtils;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.phone.ui.widget.CircleImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class PointClickAdapter extends BaseAdapter {
    private List<ListPointObj> points;
    private LayoutInflater inflater;
    private Context context;
    private boolean editable;
    /**
     * Public and also set through setListener; it must be set before any score is tapped, because
     * the click handler calls it without a null check.
     */
    public ScoreClickListener listener;

    public PointClickAdapter(Context context, List<ListPointObj> points,
                             boolean editable) {
        this.points = points;
        this.context = context;
        this.editable = editable;
        // A new instance always starts with a null inflater, so this check always creates one.
        if (inflater == null) {
            inflater = LayoutInflater.from(context);
        }
    }

    @Override
    public int getCount() {
        // A null or empty list reports zero rows.
        if (points != null && !points.isEmpty()) {
            return points.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return points.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ListPointObj point = points.get(position);
        // Since each row is new, none of the values set below has to be reset for a reused view.
        convertView = inflater.inflate(R.layout.item_yuren_listpoint, null);
        CircleImageView portraitView = (CircleImageView) convertView.findViewById(R.id.iv_yuren_pointitem_image);
        TextView nameView = (TextView) convertView.findViewById(R.id.tv_yuren_pointitem_name);
        TextView classView = (TextView) convertView.findViewById(R.id.tv_yuren_pointitem_class);
        TextView scoreView = (TextView) convertView.findViewById(R.id.tv_yuren_pointitem_point);

        // A disabled view delivers no clicks, so when editable is false the score's click handler
        // below is never reached.
        if (editable) {
            scoreView.setEnabled(true);
        } else {
            scoreView.setEnabled(false);
        }

        // When lastExam is "1", the stored score is shown as-is. Otherwise it is passed through
        // ExamUtils.changeLevel2Word together with lastExam.
        if ("1".equals(ModelApplication.lastExam)) {
            scoreView.setText(point.getScoreContent());
        } else{
            scoreView.setText(ExamUtils.changeLevel2Word(ModelApplication.lastExam,point.getScoreContent()));
        }
        nameView.setText(point.getFullname());
        classView.setText(point.getClassName());
        // position is final so the anonymous handler reports the index the row was bound with; the
        // listener can get the item back through getItem.
        scoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onScoreClick(position);
            }
        });
        // With an icon URL, Picasso loads it fitted and center-cropped, showing def_nan while
        // loading and on error.
        if (!StringUtil.isEmpty(point.getIconurl())) {

            Picasso.with(context)
                    .load(point.getIconurl())
                    .fit()
                    .centerCrop()
                    .placeholder(R.drawable.def_nan)
                    .error(R.drawable.def_nan)
                    .into(portraitView);
        } else {
            // Without an icon URL the default def_nan portrait is shown.
            portraitView.setImageResource(R.drawable.def_nan);
        }

        return convertView;
    }

    public void setListener(ScoreClickListener listener) {
        this.listener = listener;
    }

    /**
     * Receives only the list position of the tapped score, not the item itself.
     */
    public interface ScoreClickListener {
        void onScoreClick(int position);
    }
}

/*
 * Lets a score be typed for each student in an EditText row with portrait, name and class. Each
 * getView call inflates a new row, restores the stored score and attaches a TextWatcher. The
 * watcher rejects whole numbers above 100; any other text is reported to a ScoreChangeListener,
 * written back into the ListPointObj, and then the list is refreshed. selectedPosition is set when
 * a finger lifts from a score field and outlives those refreshes, so focus goes back to the field
 * being edited.
 */
package com.obdera.school.education.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.obdera.frame.util.StringUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.R;
import com.obdera.school.education.bean.ListPointObj;
import com.obdera.school.phone.ui.widget.CircleImageView;
import com.obdera.simplelib.util.StringUtils;
import com.squareup.picasso.Picasso;

import java.math.BigInteger;
import java.util.List;

public class PointEditAdapter extends BaseAdapter {
    private List<ListPointObj> points;
    private LayoutInflater inflater;
    private Context context;
    private boolean editable;
    /**
     * -1 means no score field has been touched yet; otherwise it is the position whose EditText
     * gets focus when rows are rebuilt.
     */
    private int selectedPosition = -1;
    /**
     * Public and also set through setListener; it must be set before the first accepted edit,
     * because the watcher calls it without a null check.
     */
    public ScoreChangeListener listener;

    public PointEditAdapter(Context context, List<ListPointObj> points,
                            boolean editable) {
        this.points = points;
        this.context = context;
        this.editable = editable;
        if (inflater == null) {
            inflater = LayoutInflater.from(context);
        }
    }

    @Override
    public int getCount() {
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
        final ListPointObj point = points.get(position);
        convertView = inflater.inflate(R.layout.item_yuren_listpoint2, null);
        CircleImageView portraitView = (CircleImageView) convertView.findViewById(R.id.iv_yuren_pointitem_image);
        TextView nameView = (TextView) convertView.findViewById(R.id.tv_yuren_pointitem_name);
        TextView classView = (TextView) convertView.findViewById(R.id.tv_yuren_pointitem_class);
        final EditText scoreEdit = (EditText) convertView.findViewById(R.id.et_yuren_pointitem_point);
        scoreEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Recording on ACTION_UP and returning false leaves the EditText's own touch
                // handling, such as focus and cursor placement, in place.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    selectedPosition = position;
                }
                return false;
            }
        });
        if (editable) {
            scoreEdit.setEnabled(true);
        } else {
            scoreEdit.setEnabled(false);
        }
        nameView.setText(point.getFullname());
        classView.setText(point.getClassName());
        // Each watcher is kept in the field's tag so a field that already has one can drop it
        // before its text is replaced.
        if (scoreEdit.getTag() instanceof TextWatcher) {
            scoreEdit.removeTextChangedListener((TextWatcher) scoreEdit.getTag());
        }
        // The saved score is set before the new watcher is added, so restoring it does not report
        // a change or refresh the list.
        scoreEdit.setText(point.getScoreContent());

        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // BigInteger compares digit strings of any length without overflow. Example: "150"
                // is above 100, so a toast asks for 0–100 and the field is cleared; "85" goes to
                // the else branch.
                if (StringUtils.isNumeric(s.toString())
                        && new BigInteger(s.toString()).compareTo(BigInteger.valueOf(100)) > 0) {
                    ToastUtil.showToast(context, "请输入0-100之间的分数");
                    scoreEdit.setText("");
                } else {
                    // The listener receives the trimmed text, while the item stores the text
                    // exactly as typed.
                    listener.onScoreChanged(position, s.toString().trim(), point.getStudentID());
                    point.setScoreContent(s.toString());
                    // Refreshing rebuilds every visible row, which is why selectedPosition and the
                    // focus steps below are needed to keep typing in the same field.
                    notifyDataSetChanged();
                }
            }
        };
        scoreEdit.addTextChangedListener(watcher);
        scoreEdit.setTag(watcher);
        // Focus is cleared on each row and requested only on the row at selectedPosition, so at
        // most one rebuilt row takes it.
        scoreEdit.clearFocus();
        if (selectedPosition != -1 && selectedPosition == position) {
            scoreEdit.requestFocus();
        }
        // The cursor goes to the end of the restored text, so typing continues after the digits
        // already there.
        scoreEdit.setSelection(scoreEdit.getText().length());
        if (!StringUtil.isEmpty(point.getIconurl())) {

            Picasso.with(context)
                    .load(point.getIconurl())
                    .fit()
                    .centerCrop()
                    .placeholder(R.drawable.def_nan)
                    .error(R.drawable.def_nan)
                    .into(portraitView);
        } else {
            portraitView.setImageResource(R.drawable.def_nan);
        }

        return convertView;
    }

    public void setListener(ScoreChangeListener listener) {
        this.listener = listener;
    }

    public interface ScoreChangeListener {
        void onScoreChanged(int position, String score, String studentId);
    }
}

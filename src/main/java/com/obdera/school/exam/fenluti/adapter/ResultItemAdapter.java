/*
 * Binds a list of ExamRecord entries to rows that show name, score and date, each with a delete
 * icon and an edit icon. The adapter keeps the list it is given, so when the caller changes that
 * list, the row count and contents follow on the next redraw. Icon taps pass the row's record to
 * the ItemListener set through setListener; until one is set, taps do nothing.
 */
package com.obdera.school.exam.fenluti.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.school.R;
import com.obdera.school.exam.fenluti.ExamJournalizingFragment;
import com.obdera.school.exam.fenluti.bean.ExamRecord;

import java.util.List;

public class ResultItemAdapter extends BaseAdapter {
    private List<ExamRecord> items;
    private Context context;
    private ExamJournalizingFragment.ItemListener listener;

    public void setListener(ExamJournalizingFragment.ItemListener listener) {
        this.listener = listener;
    }

    public ResultItemAdapter(Context context, List<ExamRecord> items) {
        this.context = context;
        this.items = items;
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
        ViewHolder holder;
        // A new row is inflated and its views are cached in a ViewHolder tag only when no recycled
        // row is offered; otherwise the cached views are reused.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.fenlu_result_item, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_result);
            holder.deleteButton = (ImageView) convertView.findViewById(R.id.iv_delete);
            holder.editButton = (ImageView) convertView.findViewById(R.id.iv_edit);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ExamRecord item = items.get(position);
        // The fields are joined with four spaces, so name "A", score "90" and date "d" give "A
        // 90    d"; a null field shows as "null".
        holder.titleView.setText(item.getName() + "    " + item.getScore() + "    " + item.getDate());

        // The listeners are replaced on every bind, so a recycled row reports the record now at
        // its position rather than the one it showed before.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onDelete(item);
                }
            }
        });

        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onEdit(item);
                }
            }
        });

        return convertView;
    }

    class ViewHolder {
        TextView titleView;
        ImageView deleteButton, editButton;
    }

}

/*
 * Shows a list of CwareForExam items in a grid, one text cell per item, with each cell's text
 * taken from getCwShowName.
 */
package com.obdera.school.exam.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.school.R;
import com.obdera.school.exam.entity.CwareForExam;

import java.util.List;

public class CwareGridAdapter extends BaseAdapter {

    private Context context;
    private List<CwareForExam> cwares;

    public CwareGridAdapter(Context context, List<CwareForExam> cwares) {
        super();
        this.cwares = cwares;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The list is held by reference, so its current size is read on each call.
        return cwares.size();
    }

    @Override
    public Object getItem(int position) {
        return cwares.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so ids do not tell cells apart.
        return 0;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new cell is inflated on each call and convertView is never reused, which the
        // ViewHolder lint suppression above allows.
        View rootView = View.inflate(context, R.layout.exam_paper_grid_item, null);
        TextView tvMoKao = (TextView) rootView.findViewById(R.id.tv_papername);
        tvMoKao.setText(cwares.get(position).getCwShowName());
        return rootView;
    }

}

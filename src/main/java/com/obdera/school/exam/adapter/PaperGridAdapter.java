/*
 * Shows papers and then cwares in one grid, with one text cell per entry. Positions below the
 * paper count map to papers and the rest map to cwares, offset by the paper count; a null list
 * counts as empty.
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
import com.obdera.school.exam.entity.Paper;

import java.util.List;

public class PaperGridAdapter extends BaseAdapter {

	private Context context;
	private List<Paper> papers;
	private List<CwareForExam> cwares;

	public PaperGridAdapter(List<Paper> papers, Context context, List<CwareForExam> cwares) {
		super();
		this.papers = papers;
		this.cwares = cwares;
		this.context = context;
	}

	@Override
	public int getCount() {
		// Example: 3 papers and 2 cwares give 5 cells, and position 4 resolves to cwares.get(1).
		return (papers == null ? 0 : papers.size()) + (cwares == null ? 0 : cwares.size());
	}

	@Override
	public Object getItem(int position) {

		// Returns null for a position past the papers when there is no cware list.
		return papers != null && position < papers.size() ? papers.get(position) : (cwares == null ? null : cwares
				.get(position - (papers == null ? 0 : papers.size())));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call inflates a new cell without reusing convertView.
		View rootView = View.inflate(context, R.layout.exam_paper_grid_item, null);
		TextView tvPaperName = (TextView) rootView.findViewById(R.id.tv_papername);

		if (papers != null && position < papers.size()) {
			Paper paper = papers.get(position);
			try {
				Integer.parseInt(paper.getSubmitTimes());
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			tvPaperName.setText(paper.getPaperViewName());
		} else {
			if (cwares != null && cwares.size() > 0) {
				// The position parameter is reused as the index into cwares.
				position = papers == null ? position : position - papers.size();
				CwareForExam cware = cwares.get(position);
				tvPaperName.setText(cware.getCwShowName());
			}
		}

		return rootView;
	}

}

/*
 * Renders questions as rows, each with its 1-based number, a type label, the title and one
 * inflated sub-row per option labelled A, B, C and so on. A row's delete icon opens a
 * DetailItemView dialog for that question. When the dialog reports back through dialogListener,
 * the question and its position go to the constructor's Handler as a message with what = 5, and
 * the owning screen does the handling there.
 */
package com.obdera.school.prepare.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.school.R;
import com.obdera.school.homework.entity.QuestionOption2;
import com.obdera.school.prepare.entity.Question;
import com.obdera.school.prepare.entity.gson.GsonLesson;
import com.obdera.school.prepare.view.DetailItemView;

import java.util.ArrayList;
import java.util.List;

public class QuestionAdapter extends BaseAdapter {
	List<Question> questions = new ArrayList<Question>();
	Context context;
	LayoutInflater inflater;
	private int selectedPosition = 0;

	/**
	 * Receives every message built in dialogListener, so it must be non-null before a dialog
	 * action fires.
	 */
	private Handler handler;

	public QuestionAdapter(Context context, List<Question> questions,
			Handler handler) {
		this.context = context;
		this.questions = questions;
		this.handler = handler;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return questions.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the Question; callers index the list themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		QuestionViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.vote_question_item, null);
			holder = new QuestionViewHolder();
			holder.indexView = (TextView) convertView
					.findViewById(R.id.question_index);
			holder.contentView = (TextView) convertView
					.findViewById(R.id.question_content);
			holder.typeView = (TextView) convertView
					.findViewById(R.id.question_type);
			holder.deleteButton = (ImageView) convertView
					.findViewById(R.id.delete_img);
			holder.optionsLayout = (LinearLayout) convertView
					.findViewById(R.id.options_layout);
			convertView.setTag(holder);
		} else {
			holder = (QuestionViewHolder) convertView.getTag();
		}

		Question question = questions.get(position);
		// Numbering is 1-based: position 0 shows "1.".
		holder.indexView.setText((position + 1) + ".");
		// Type 1 gets the first label; every other value, including 0, gets the second.
		if (1 == question.getType()) {
			holder.typeView.setText("单选");
		} else {
			holder.typeView.setText("多选");
		}
		holder.contentView.setText(question.getTitle());

		// Sub-rows are rebuilt on each bind, so a recycled row never shows another question's
		// options.
		List<QuestionOption2> options = question.getOptions();
		// Option rows are always cleared, and rebuilt only when the question has options. With null
		// or empty options, the layout stays empty.
		holder.optionsLayout.removeAllViews();
		if (options != null && options.size() > 0) {
			View option = null;
			holder.optionsLayout.removeAllViews();
			int length = options.size();
			if (length > 0) {
				// Option i is labelled OPTION_LABELS[i], so the third option (i = 2) shows "C".
				for (int i = 0; i < length; i++) {
					option = inflater.inflate(R.layout.adapter_option_item,
							null);

					((TextView) option.findViewById(R.id.option_index))
							.setText(OPTION_LABELS[i] + "");
					((TextView) option.findViewById(R.id.option_content))
							.setText(options.get(i).getQuesValue());

					holder.optionsLayout.addView(option);
				}
			}
		}

		// A new listener is set on each bind, so a recycled row's delete button acts on the
		// question and position it currently shows.
		holder.deleteButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes mode value 5 and this row's question and position to the dialog, and
				// wires it to the shared dialogListener.
				DetailItemView dialog = new DetailItemView(context,
						R.style.MyDialogStyle, 5, null, question, position);
				dialog.setDetailItemListener(dialogListener);
				dialog.show();
			}
		});

		return convertView;
	}

	/**
	 * Split once on commas into 26 single-letter labels, in order from "A".
	 */
	public static String[] OPTION_LABELS = "A,B,C,D,E,F,G,H,I,J,K,L,M,N,O,P,Q,R,S,T,U,V,W,X,Y,Z"
			.split(",");

	public static class QuestionViewHolder {
		public TextView indexView;
		public TextView contentView;
		public TextView typeView;
		public ImageView deleteButton;
		public LinearLayout optionsLayout;
	}

	public void setQuestions(List<Question> questions) {
		// Only swaps the list reference; the caller must call notifyDataSetChanged for the rows to
		// change.
		this.questions = questions;
	}

	/**
	 * One listener instance shared by every dialog this adapter opens.
	 */
	DetailItemView.DetailItemListener dialogListener = new DetailItemView.DetailItemListener() {

		@Override
		public void onQuestionAction(Question question, int viewState, int position) {
			// obj carries the question, arg1 its list position and what the fixed code 5 that the
			// Handler dispatches on.
			Message message = new Message();
			message.obj = question;
			message.arg1 = position;
			message.what = 5;
			handler.sendMessage(message);
		}

		// Activity actions from the dialog are ignored here.
		@Override
		public void onActivityAction(GsonLesson.ActivityListEntity activityListEntity, int viewState) {

		}
	};

}

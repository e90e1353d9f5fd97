/*
 * One cell of the answer card, showing a question number with an optional sub-question number,
 * plus a status icon and divider. Background and icon are chosen from the bound item. A
 * StatusAnswerItem carries a plain done, undone or wrong code. An ExamAnswerItem carries an answer
 * state tested through ExamStateChecks and a marked flag taken from the user's answer. bindItem
 * sets the number first, then styles the cell by the item's kind.
 */
package com.obdera.school.exam.newexam.view.answercard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.school.R;
import com.obdera.school.exam.newexam.data.entity.UserAnswer;
import com.obdera.school.exam.newexam.util.DisplayUtil;
import com.obdera.school.exam.newexam.util.ExamStateChecks;
import com.obdera.school.homework.entity.QuestionPosition;

public class AnswerItemView extends LinearLayout {
	public AnswerItemView(Context context) {
		super(context);
		initViews(context);
	}

	public AnswerItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	String indexStr;
	private TextView indexView;
	private View dividerView;
	private ImageView statusView;
	/**
	 * Field initializers run after super(context) and before initViews, so getContext() works here
	 * and minHeight is ready when initViews uses it.
	 */
	private int minHeight = DisplayUtil.dpToPx(getContext(), 30);

	private void initViews(Context context) {
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER);

		LayoutInflater inflater = LayoutInflater.from(context);
		
		inflater.inflate(R.layout.view_answer_item, this);
		setMinimumHeight(minHeight);
		indexView = (TextView) findViewById(R.id.tv_ques_index);

		dividerView = findViewById(R.id.view_divider);
		statusView = (ImageView) findViewById(R.id.iv_answer_status);
	}

	public void setItem(AnswerAdapter adapter, int position) {
		bindItem(adapter.getItemView(position));
	}

	public void bindItem(BaseAnswerItem item) {
		setAnswerItemIndex(item);
		// Items must be one of the two subclasses, since anything that is not a StatusAnswerItem
		// is cast to ExamAnswerItem.
		if (item instanceof StatusAnswerItem) {
			bindStatusItem((StatusAnswerItem) item);
		} else {
			bindExamItem((ExamAnswerItem) item);
		}
	}

	private void bindStatusItem(StatusAnswerItem item) {
		hideStatus();

		// 1：已做，0：未做，-1：错误
		if (item.status == 1) {
			setBackgroundResource(R.drawable.answercard_item_done_selector);
			indexView.setTextColor(getResources().getColor(
					R.color.common_gb_green));
		} else if (item.status == 0) {
			setBackgroundResource(R.drawable.answercard_item_undone_selector);
			indexView.setTextColor(getResources().getColor(R.color.black));
		} else if (item.status == -1) {
			setBackgroundResource(R.drawable.answercard_item_undone_selector);
			indexView.setTextColor(getResources().getColor(R.color.black));
		}

	}

	private void bindExamItem(ExamAnswerItem item) {

		// A state matching none of the four checks changes nothing, so the cell keeps whatever it
		// last showed.
		if (ExamStateChecks.isOne(item.getAnswerState())) {
			showRightStatus();
			showStatus();
		} else if (ExamStateChecks.isMinusOne(item.getAnswerState())) {

			// The marked flag, taken from the answer's isZhuGuanQues, replaces the wrong icon with
			// an empty one.
			if (item.marked) {
				showBlankStatus();
			} else {
				showWrongStatus();
			}

			showStatus();
		} else if (ExamStateChecks.isEleven(item.getAnswerState())) {
			hideStatus();
			setBackgroundResource(R.drawable.answercard_item_done_selector);
		} else if (ExamStateChecks.isTwo(item.getAnswerState())) {
			hideStatus();
			setBackgroundResource(R.drawable.answercard_item_undone_selector);
		}

	}

	private void setAnswerItemIndex(BaseAnswerItem item) {
		QuestionPosition qp = item.getQuestion();

		// Without a position, the previous number text stays.
		if (qp == null) {
			return;
		}

		int num = qp.getIndex();
		indexStr = "" + num;

		int subNum = qp.getChildIndex();
		// The sub-question number is appended only when positive: index 3 with child 2 shows
		// "3<2>", and child 0 shows "3".
		if (subNum > 0) {
			indexStr += "<" + subNum + ">";
		}

		indexView.setText(indexStr);
	}

	private void hideStatus() {
		dividerView.setVisibility(View.GONE);
		statusView.setVisibility(View.GONE);
	}

	private void showStatus() {
		dividerView.setVisibility(View.VISIBLE);
		statusView.setVisibility(View.VISIBLE);
	}

	private void showRightStatus() {
		statusView.setImageResource(R.drawable.exam_right);
		setBackgroundResource(R.drawable.answercard_item_undone_selector);
	}

	private void showWrongStatus() {
		statusView.setImageResource(R.drawable.exam_wrong);
		setBackgroundResource(R.drawable.answercard_item_undone_selector);
	}

	private void showBlankStatus() {
		// Resource id 0 clears the image, so the status slot stays empty while still visible.
		statusView.setImageResource(0);
		setBackgroundResource(R.drawable.answercard_item_undone_selector);
	}

	public static class BaseAnswerItem {
		private QuestionPosition question;

		public BaseAnswerItem(QuestionPosition question) {
			this.question = question;
		}

		public QuestionPosition getQuestion() {
			return question;
		}

	}

	public static class StatusAnswerItem extends BaseAnswerItem {

		private int status;

		public StatusAnswerItem(QuestionPosition question) {
			super(question);
		}

		public void setStatus(int status) {
			this.status = status;
		}
	}

	public static class ExamAnswerItem extends BaseAnswerItem {

		private boolean marked;
		private int answerState;

		public ExamAnswerItem(QuestionPosition question) {
			super(question);
		}

		public int getAnswerState() {
			return answerState;
		}

		/**
		 * A null answer keeps the previous marked value, which is false for a new item.
		 */
		public void setAnswerState(int answerState, UserAnswer item) {
			this.answerState = answerState;
			if (item != null) {
				this.marked = item.isZhuGuanQues();
			}
		}

	}

}

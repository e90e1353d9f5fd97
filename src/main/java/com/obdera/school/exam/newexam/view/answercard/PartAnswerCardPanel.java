/*
 * One section of the answer card: a title line above a PartAnswerCardView grid. bindPanel asks the
 * PanelDelegate for the section's QuesPart to build the title. It then gives the grid an adapter
 * that maps positions inside the section to paper-wide question indices by adding the section's
 * offset. The delegate must be attached before bindPanel runs; AnswerCardView does this for each
 * panel.
 */
package com.obdera.school.exam.newexam.view.answercard;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.school.R;
import com.obdera.school.exam.newexam.data.entity.QuesPart;
import com.obdera.school.exam.newexam.util.DisplayUtil;
import com.obdera.school.exam.newexam.util.QuestionTypeUtil;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.session.AppPreferences;
import com.obdera.school.util.AppLog;
import com.obdera.school.util.CommonUtils;
import com.obdera.school.util.ExamPaperCache;

import java.util.Map;

public class PartAnswerCardPanel extends LinearLayout {
	public PartAnswerCardPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		initViews(context);
	}

	public PartAnswerCardPanel(Context context) {
		super(context);
		initViews(context);
	}

	private TextView titleView;
	private PartAnswerCardView cardView;
	/**
	 * Initialised before initViews runs, so the panel's top padding and the title's side padding
	 * both get the 10dp value.
	 */
	private final int padding = DisplayUtil.dpToPx(getContext(), 10);
	private void initViews(Context context) {
		setOrientation(LinearLayout.VERTICAL);
		setPadding(0, padding, 0, 0);

		titleView = createTitleView(context);
		
		cardView = new PartAnswerCardView(context);

		addView(titleView);
		addView(cardView);
	}

	private TextView createTitleView(Context context) {

		TextView textView = new TextView(context);
		textView.setTextColor(Color.BLACK);
		textView.setTextAppearance(context, R.style.exam_normal_text);
		textView.setPadding(padding, 0, padding, 0);
		
		return textView;
	}

	private PanelDelegate delegate;

	/**
	 * 将index面板的试题绑定到 cardView上
	 */
	public void bindPanel(Context context, int index, int offset, int size) {
		QuesPart quesPart = delegate.getQuestion(index);
		setTitle(quesPart,index);

		PanelAnswerAdapter adapter = new PanelAnswerAdapter(context, index,
				offset, size);

		cardView.setAdapter(adapter);
	}

	private void setTitle(QuesPart ques, int index) {
		try {
			String text = "";

			// 分数为 .5 时保留小数，否则取整
			float score=ques.getScore();
			String examScore;
			if (score / 0.5 % 2 == 1) {
				examScore = String.valueOf(ques.getScore());
			} else {
				int scoreInt = (int) ques.getScore();
				examScore = String.valueOf(scoreInt);
			}

			// Three title styles. Outside exam mode, the title is plain: numeral, name and
			// question count. In exam mode, teachers always get the count and score in colour.
			// Other users get the coloured form only when ExamPaperCache finds a matching type
			// group, and the plain form otherwise.
			if (AppPreferences.getInstance().getBoolean("isExam", false)) {
				if (!PageExtra.isTeacher()) {
					AppLog.logDebug(">] 答题卡 quesPart="+CommonUtils.formatForLog(ques));
					Map<String, String> map;
					// Once a paper is loaded, the cache key is the bare paper id; otherwise it is
					// prefixed with "GBExam" and the user id.
					if(ExamPaperCache.hasLoadedPaper){
						map = ExamPaperCache.getInstance()
								.findQuesTypeGroup(ExamPaperCache.paperId,
										null, ques.getName());	
					}else{
						map = ExamPaperCache.getInstance()
								.findQuesTypeGroup("GBExam"+PageExtra.getUid()+ExamPaperCache.paperId,
										null, ques.getName());
					}
					if(map!=null){
						
						// The group's "parent_quesTypeScore" overwrites the score on this QuesPart
						// object, so later readers of it see the new value. A missing or
						// non-numeric value throws, and the catch below leaves the title as it
						// was.
						float scoreFloat = Float.parseFloat(map.get("parent_quesTypeScore"));
						ques.setScore(scoreFloat);
						text = String
								.format("%1s、%2s（<font color= '#21c4ce'>%3s</font>题，<font color= '#21c4ce'>%4s</font>分)",
										QuestionTypeUtil
												.toChineseNumeral(index + 1),
										ques.getName(),
										ques.getQuestionCount() + "",
										CommonUtils.roundToTwoDecimals(ques
												.getScore())
												+ "");
					}else{
						// toChineseNumeral receives index + 1, so the first section (index 0) is
						// numbered one.
						text = QuestionTypeUtil.toChineseNumeral(index + 1)
								+ "、" + ques.getName() + "("
								+ ques.getQuestionCount() + "题)";
					}
					

				} else {
					text = String
							.format("%1s、%2s（<font color= '#21c4ce'>%3s题</font>，<font color= '#21c4ce'>%4s分</font>)",
									QuestionTypeUtil
											.toChineseNumeral(index + 1),
									ques.getName(), ques.getQuestionCount()
											+ "",
									CommonUtils.roundToTwoDecimals(ques
											.getScore()) + "");
				}
			} else {
				text = QuestionTypeUtil.toChineseNumeral(index + 1) + "、"
						+ ques.getName() + "(" + ques.getQuestionCount() + "题)";
			}

			if (!TextUtils.isEmpty(text)) {
				titleView.setText(Html.fromHtml(text));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void setDelegate(PanelDelegate delegate) {
		this.delegate = delegate;
	}

	private class PanelAnswerAdapter extends AnswerAdapter {

		/**
		 * Holds the section index, used only to ask the delegate for this section's question
		 * count.
		 */
		private final int startIndex;
		private final int offset;

		public PanelAnswerAdapter(Context context, int startIndex, int offset,
				int size) {
			super(context);
			this.startIndex = startIndex;
			this.offset = offset;
			this.size = size;
		}

		/**
		 * Example: with offset 5, position 2 in this section is question 7 of the paper.
		 */
		private int toQuestionIndex(int panelIdx) {// 将面板内的序号转换为整份试卷中的序号
			return offset + panelIdx;
		}

		@Override
		public AnswerItemView.BaseAnswerItem getItemView(int idx) {
			int panelOffset = toQuestionIndex(idx);
			return delegate.getItemView(panelOffset);
		}

		@Override
		public int getCount() {
			// The cell count comes from the delegate for this section, not from size.
			return delegate.getQuestionCount(startIndex);
		}

		private int size;

		@Override
		public int getSize() {
			return this.size;
		}

		@Override
		public void onItemClick(int idx) {
			int panelOffset = toQuestionIndex(idx);
			delegate.onItemClick(panelOffset);
		}

	}

	/**
	 * AnswerCardView supplies the implementation, which forwards to its own delegate. getItemView
	 * and onItemClick receive paper-wide question indices, while getQuestionCount and getQuestion
	 * receive section indices.
	 */
	public static abstract class PanelDelegate {

		/**
		 * 得到的是exam 这份卷子里面第index部分的题目数量
		 */
		public abstract int getQuestionCount(int index);

		public abstract AnswerItemView.BaseAnswerItem getItemView(int idx);

		public abstract void onItemClick(int panelOffset);

		/**
		 * 得到的是 exam这份卷子里面的index题目的part
		 */
		public abstract QuesPart getQuestion(int i);

		public void attachTo(PartAnswerCardPanel panel) {
			panel.setDelegate(this);
		}
	}
}

/*
 * Vertical stack of per-section answer-card panels driven by a caller-supplied AnswerCardDelegate.
 * fillPanels reuses, adds or removes panels to match the section count. It hands each panel an
 * internal PanelDelegate that forwards to the caller's delegate, together with the paper-wide
 * index of the panel's first question. The delegate must be set before fillPanels runs.
 */
package com.obdera.school.exam.newexam.view.answercard;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.obdera.school.exam.newexam.data.entity.QuesPart;

public class AnswerCardView extends LinearLayout {
	public AnswerCardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
	}

	public AnswerCardView(Context context) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
	}

	/**
	 * 将panelCount个答题卡填入AnswerCardView
	 */
	public void fillPanels(int panelCount, int count) {
		// A count of zero or less leaves the children as they are. Panels beyond the new count are
		// removed from the end.
		if (panelCount > 0) {
			for (int i = getChildCount() - 1; i >= panelCount; i--) {
				removeViewAt(i);
			}

			int offset = 0;
			for (int i = 0; i < panelCount; i++) {
				// Every child is assumed to be a PartAnswerCardPanel. getChildAt returns null past
				// the end, which triggers creating and adding a new one.
				PartAnswerCardPanel panel = (PartAnswerCardPanel) getChildAt(i);
				if (panel == null) {
					panel = new PartAnswerCardPanel(getContext());
					addView(panel);
				}
				panelDelegate.attachTo(panel);

				panel.bindPanel(getContext(), i, offset, count);

				// Running offset: sections of 5, 3 and 4 questions start at 0, 5 and 8.
				offset += delegate.getQuestionCount(i);
			}
		}
	}

	AnswerCardDelegate delegate;
	/**
	 * Forwards arguments unchanged. getItemView and onItemClick therefore reach the caller with
	 * paper-wide question indices, and getQuestionCount and getQuestion with section indices.
	 */
	private PartAnswerCardPanel.PanelDelegate panelDelegate = new PartAnswerCardPanel.PanelDelegate() {
		@Override
		public AnswerItemView.BaseAnswerItem getItemView(int panelIndex) {
			return delegate.getItemView(panelIndex);
		}

		@Override
		public int getQuestionCount(int panelIndex) {
			return delegate.getQuestionCount(panelIndex);
		}

		@Override
		public void onItemClick(int panelIndex) {
			delegate.onItemClick(panelIndex);
		}

		@Override
		public QuesPart getQuestion(int panelIndex) {
			return delegate.getQuestion(panelIndex);
		}
	};

	public void setDelegate(AnswerCardDelegate delegate) {

		this.delegate = delegate;
	}

	public static abstract class AnswerCardDelegate {
		public void attachTo(AnswerCardView gridView) {
			gridView.setDelegate(this);
		}

		/**
		 * 获取的是面板index题目的数量
		 */
		public abstract int getQuestionCount(int panelIndex);

		/**
		 * 获取的是exam这份paper的库中的第idx题
		 */
		public abstract AnswerItemView.BaseAnswerItem getItemView(int idx);

		public abstract void onItemClick(int panelIndex);

		/**
		 * 获取的是exam这份paper中第idx部分的题型信息
		 */
		public abstract QuesPart getQuestion(int idx);
	}
}

/*
 * Shows the question overview card with a title bar, done and not-done counts, a submit area, a
 * share button and, in some cases, a total score. The base class fills the card first, and then
 * bindViews reads these values from a QuestionAnswerCardAdapter. That adapter derives each
 * position's count, status and entity from one getEntities array. bindFragment installs it through
 * setAdapter, which has to happen before onActivityCreated for the card to load. The total score
 * appears only in exam mode for non-teachers, and only when the paper cache has a total for the
 * current paper id.
 */
package com.obdera.school.exam.newexam.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.school.R;
import com.obdera.school.exam.newexam.data.entity.QuesPart;
import com.obdera.school.exam.submit.ShareHelper;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.session.AppPreferences;
import com.obdera.school.util.AppLog;
import com.obdera.school.util.ExamPaperCache;

/**
 * 答题卡Fragment
 */
public class QuestionAnswerCardFragment extends BaseAnswerCardFragment {


	private TextView undoCountView;
	private TextView doCountView;
	private RelativeLayout submitLayout;

	@Override
	public void loadAnswerCard() {
		super.loadAnswerCard();
		AppLog.logDebug(">] 做题概况 做完题提交页面1 提交前");
		// bindViews runs after the card is filled and calls getView, so it needs the view
		// hierarchy that exists by onActivityCreated.
		bindViews();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_question_answercard;
	}
	@Override
	public void onResume() {
		super.onResume();
		AppLog.logDebug(">] QuestionAnswerCardFragment");
	}
	

	private void bindViews() {
		Button backButton = (Button) getView().findViewById(R.id.backButton);
		TextView cardTitle = (TextView) getView()
				.findViewById(R.id.titlebarTextView);
		cardTitle.setText("做题概况");
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (adapter != null) {
					// The back button only calls closeCard.
					adapter.closeCard();
				}
			}
		});
		undoCountView = (TextView) getView().findViewById(R.id.tv_undo_count);
		doCountView = (TextView) getView().findViewById(R.id.tv_do_count);
		submitLayout = (RelativeLayout) getView().findViewById(
				R.id.rl_bottom_submit);
		Button shareButton = (Button) getView().findViewById(R.id.actionButton);
		QuestionAnswerCardAdapter currAdapter = getAdapter();

		// Without a matching adapter the counts keep their layout text and the submit area keeps
		// its layout visibility. The share button also gets no listener. The submit click below is
		// still attached, and it checks the adapter again on every click.
		if (currAdapter != null) {
			undoCountView.setText(String.valueOf(currAdapter.getUndoCount()));
			doCountView.setText(String.valueOf(currAdapter.getDoCount()));
			boolean submitEnabled = currAdapter.isSubmitVisible();
			if (submitEnabled) {
				submitLayout.setVisibility(View.VISIBLE);
			} else {
				submitLayout.setVisibility(View.GONE);
			}
			boolean actionVisible = currAdapter.isActionVisible();
			if (actionVisible) {
				shareButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ShareHelper.shareScreenshot(getActivity());
					}
				});
			} else {
				shareButton.setVisibility(View.GONE);
			}
		}
		submitLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				QuestionAnswerCardAdapter currAdapter = getAdapter();
				if (currAdapter != null) {
					currAdapter.submit();
				}
			}
		});
		TextView zfTv = (TextView) getView().findViewById(R.id.tv_zf);
		// The score view is hidden first, so it appears only when every condition below holds and
		// the cached total is non-null.
		zfTv.setVisibility(View.GONE);// 先隐藏
		boolean isExam = AppPreferences.getInstance()
				.getBoolean("isExam", false);
		if (isExam && !PageExtra.isTeacher()) {
			String totalScore = ExamPaperCache.getInstance().getTotalScore(
					ExamPaperCache.paperId);
			if (totalScore != null) {
				zfTv.setVisibility(View.VISIBLE);
				zfTv.setText("总分:" + totalScore + "分");
			}
		}
	}

	private QuestionAnswerCardAdapter getAdapter() {
		QuestionAnswerCardAdapter currAdapter = null;
		try {
			// If the adapter is another AnswerCardAdapter subtype, the ClassCastException is
			// caught and null is returned. Callers treat that the same as having no adapter.
			currAdapter = (QuestionAnswerCardAdapter) adapter;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return currAdapter;
	}

	public static abstract class QuestionAnswerCardAdapter extends AnswerCardAdapter {

		/**
		 * 获取答题卡的全部条目实体
		 */
		public abstract QuesPart[] getEntities();

		public void bindFragment(QuestionAnswerCardFragment fragment) {
			fragment.setAdapter(this);
		}

		/**
		 * 获得完成的题数
		 */
		public abstract int getDoCount();

		public abstract int getUndoCount();

		public abstract void submit();

		public abstract boolean isSubmitVisible();

		public abstract boolean isActionVisible();

		/**
		 * Each of these overrides calls getEntities on every call, so the card reads whatever
		 * array the subclass returns at that moment. A position outside that array throws
		 * ArrayIndexOutOfBoundsException.
		 */
		@Override
		public int getCount() {
			return getEntities().length;
		}

		@Override
		public int getItemStatus(int position) {
			return getEntities()[position].getQuestionCount();
		}

		@Override
		public QuesPart getAnswerEntity(int position) {
			return getEntities()[position];
		}

	}
}

/*
 * Fills in the answer-card screen shown after questions are submitted: its title, total score,
 * result summary, analysis entry points, and the back and share buttons. All data and actions come
 * from an AnswerCardHost, which becomes the base fragment's adapter once AnswerCardHost.attach has
 * been called; getCardHost recovers it by casting. loadAnswerCard must run after the fragment's
 * view exists, because every lookup goes through getView().
 */
package com.obdera.school.exam.newexam.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.school.R;
import com.obdera.school.exam.newexam.data.entity.ExamResultBean;
import com.obdera.school.exam.newexam.data.entity.QuesPart;
import com.obdera.school.exam.newexam.view.answercard.AnswerCardExamResultView;
import com.obdera.school.exam.submit.ShareHelper;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.session.AppPreferences;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.util.AppLog;
import com.obdera.school.util.ExamPaperCache;

public class SolutionAnswerCardFragment extends BaseAnswerCardFragment {

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_solution_answercard;
	}

	@Override
	public void loadAnswerCard() {
		super.loadAnswerCard();
		findAnswerCardView();
		AppLog.logDebug(">] 做题概况 做完题提交页面2 提交后");
	}

	/*
	 * 答题卡视图控件赋值
	 */
	private void findAnswerCardView() {
		// The score line starts hidden. It is shown only for a logged-in, non-teacher user whose
		// "isExam" preference is true and whose cached total score for ExamPaperCache.paperId is
		// non-null.
		TextView zongfen = (TextView) getView().findViewById(R.id.tv_zongfen);
		zongfen.setVisibility(View.GONE);
		TextView backButton = (TextView) getView().findViewById(
				R.id.backButton);
		TextView titlebarTextView = (TextView) getView().findViewById(R.id.titlebarTextView);
		if (ModelApplication.isLogin) {
			titlebarTextView.setText("考试结果");
			if (AppPreferences.getInstance().getBoolean("isExam", false)
					&& !PageExtra.isTeacher()) {
				String zSocre = ExamPaperCache.getInstance().getTotalScore(
						ExamPaperCache.paperId);
				if (zSocre != null) {
					zongfen.setVisibility(View.VISIBLE);
					zongfen.setText("考试总分:" + zSocre + "分");
				}
			}

		} else {
			titlebarTextView.setText("做题概况");
			zongfen.setVisibility(View.GONE);
		}
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getCardHost().onBackPressed();
			}
		});
		// 错题解析
		getView().findViewById(R.id.wrapper_mistake_analysis).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AnswerCardHost host = getCardHost();
				// getCardHost returns null when the adapter is not an AnswerCardHost, so the click
				// is ignored in that case.
				if (host == null) {
					return;
				}
				ExamResultBean result = host.getExamResult();
				// Mistake analysis opens only when a result exists with at least one wrong answer.
				// A null result or a count of zero shows the "no wrong questions" toast instead.
				if (result != null && result.getWrongAnswerCount() > 0){
					host.openMistakeAnalysis();
				} else {
					Toast.makeText(getActivity(),"您没有错题",Toast.LENGTH_SHORT).show();
				}
			}
		});

		// 全部解析
		getView().findViewById(R.id.wrapper_all_analysis).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getCardHost().openAllAnalysis();
			}
		});

		//底部布局是否显示
		if (getCardHost() != null && !getCardHost().hasBottomLayout()) {
			getView().findViewById(R.id.bottomLayout).setVisibility(View.GONE);
		}

		//考试结果显示
		AnswerCardExamResultView examResultView = (AnswerCardExamResultView) getView().findViewById(R.id.view_result);
		// The result summary is filled only when the host supplies a result, but the
		// top-description flag is applied whenever a host exists.
		if (getCardHost() != null) {
			final ExamResultBean examResult = getCardHost().getExamResult();
			if (examResult != null) {
				examResultView.showResult(examResult);
			}
			examResultView.setIsShowTopDesc(getCardHost().isShowTopDesc());
		}

		//控制操作按钮是否显示
		Button actionButton = (Button) getView().findViewById(R.id.actionButton);
		// With no host, the action button keeps its layout visibility and gets no listener.
		// Otherwise it either shares a screenshot of the activity or is hidden.
		if (getCardHost() != null) {
			if (getCardHost().canShowAction()) {
				actionButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ShareHelper.shareScreenshot(getActivity());
					}
				});
			} else {
				actionButton.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Casts the inherited adapter field. A failed cast is printed and yields null, and a null
	 * adapter also gives null, so callers that dereference the result need a host to be attached.
	 */
	private AnswerCardHost getCardHost() {
		AnswerCardHost host = null;
		try {
			host = (AnswerCardHost) adapter;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return host;
	}

	/**
	 * Base for the object that hosts this card. Its count, per-item status and entities are all
	 * read from the array that getItems() returns, so getItems() must not return null.
	 */
	public static abstract class AnswerCardHost extends AnswerCardAdapter {

		public void attach(SolutionAnswerCardFragment f) {
			f.setAdapter(this);
		}
		public abstract void onBackPressed();
		public abstract boolean hasBottomLayout();
		public abstract boolean canShowAction();
		public abstract ExamResultBean getExamResult();
		public abstract QuesPart[] getItems();
		public abstract boolean isShowTopDesc();
		public abstract void openMistakeAnalysis();
		public abstract void openAllAnalysis();
		@Override
		public int getCount() {
			return getItems().length;
		}

		@Override
		public int getItemStatus(int i) {
			// An item's status is the number of questions in that part.
			return getItems()[i].getQuestionCount();
		}

		@Override
		public QuesPart getAnswerEntity(int i) {
			return getItems()[i];
		}
	}

}

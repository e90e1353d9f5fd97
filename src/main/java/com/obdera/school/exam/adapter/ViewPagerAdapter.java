/*
 * Pages come from the questions list when it is non-empty, and otherwise from ids, loading each
 * question through ExamDataAccess. Answer state lives in the activity, which must be an
 * ExamActivity: option choices go in optionAnswers, written answers are read from shortAnswers,
 * and page advances go through pageAdvanceHandler. setPrimaryItem sends the current part name to
 * handler whenever the shown page changes. getItemPosition forces every page to be rebuilt after
 * notifyDataSetChanged.
 */
package com.obdera.school.exam.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.school.R;
import com.obdera.school.exam.dao.ExamDataAccess;
import com.obdera.school.exam.ui.ExamActivity;
import com.obdera.school.homework.entity.HomeworkQuestion;
import com.obdera.school.homework.entity.QuestionOption2;
import com.obdera.school.homework.entity.QuestionPosition;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One page per question: the stem, its options and, for a question without options, the text box
 * the screen reads the written answer from. Chosen option sequences go into the screen's answer
 * map; a single choice moves on to the next page. Each page is tagged with its index.
 */
public class ViewPagerAdapter extends PagerAdapter {
	/**
	 * Read only when questions is null or empty.
	 */
	protected final ArrayList<String> ids;
	protected final Activity activity;
	/**
	 * Keyed by question id; only the part name is read from each entry.
	 */
	private final HashMap<String, QuestionPosition> positions;
	protected final Handler handler;
	private final ArrayList<HomeworkQuestion> questions;
	private View currentView;
	/**
	 * -1 means no page has been announced yet, so the first primary page always sends its part
	 * name.
	 */
	private int lastPrimary = -1;

	public ViewPagerAdapter(ArrayList<String> ids, Activity activity, HashMap<String, QuestionPosition> positions,
			String siteCourseId, String testId, Handler handler, ArrayList<HomeworkQuestion> questions) {
		this.ids = ids;
		this.activity = activity;
		this.positions = positions;
		this.handler = handler;
		this.questions = questions;
	}

	public View getCurrentView() {
		return currentView;
	}

	/**
	 * An empty questions list falls back to ids, the same as a null one.
	 */
	private boolean fromList() {
		return questions != null && !questions.isEmpty();
	}

	@Override
	public int getCount() {
		// For example, with questions empty and five ids the count is 5; with both null it is 0.
		return fromList() ? questions.size() : ids == null ? 0 : ids.size();
	}

	/**
	 * The cast throws ClassCastException if the activity is not an ExamActivity.
	 */
	protected HashMap<String, ArrayList<Integer>> answers() {
		return ((ExamActivity) activity).optionAnswers;
	}

	protected HashMap<String, String> shortAnswers() {
		return ((ExamActivity) activity).shortAnswers;
	}

	protected Handler pageHandler() {
		return ((ExamActivity) activity).pageAdvanceHandler;
	}

	/** The message that carries the part name to the screen's title. */
	protected int partNameMessage() {
		return 932;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// In ids mode, each instantiation loads the question again, including for a page that was
		// destroyed and is being rebuilt.
		final HomeworkQuestion q = fromList() ? questions.get(position) : ExamDataAccess.getQuestionDetail(ids.get(position));
		final String qid = fromList() ? q.getQuestionId() : ids.get(position);
		View page = View.inflate(activity, R.layout.exam_pager_question, null);
		page.setTag(position);
		((TextView) page.findViewById(R.id.pager_question_content)).setText(Html.fromHtml(String.valueOf(q.getContent())));
		final LinearLayout optionLayout = (LinearLayout) page.findViewById(R.id.pager_question_options);
		EditText input = (EditText) page.findViewById(R.id.inputAnswerEditText);
		boolean hasOptions = q.getOptions() != null && !q.getOptions().isEmpty();
		input.setVisibility(hasOptions ? View.GONE : View.VISIBLE);
		// Restores an earlier written answer. The adapter only reads this map; it never writes to
		// it.
		if (!hasOptions && shortAnswers().get(qid) != null) input.setText(shortAnswers().get(qid));
		if (hasOptions) {
			for (final QuestionOption2 option : q.getOptions()) {
				TextView optionView = new TextView(activity);
				optionView.setPadding(0, 16, 0, 16);
				optionView.setText(Html.fromHtml(option.getQuesOption() + ". " + option.getQuesValue()));
				// The sequence is boxed to an Integer tag, which showChosen matches with equals
				// against the saved list.
				optionView.setTag(option.getSequence());
				optionView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						choose(q, qid, option.getSequence(), optionLayout);
					}
				});
				optionLayout.addView(optionView);
			}
			// Marks the saved choices again whenever a page is rebuilt.
			showChosen(qid, optionLayout);
		}
		container.addView(page);
		return page;
	}

	/** Type 2 (multiple choice) toggles the option; any other type keeps only it and moves on. */
	private void choose(HomeworkQuestion q, String qid, int sequence, LinearLayout optionLayout) {
		// For type 2 with [1, 3] chosen, tapping 3 leaves [1] and tapping 2 gives [1, 2]. For any
		// other type, tapping 4 gives [4] and sends message 0 to the page handler after 300 ms,
		// even if 4 was already chosen.
		ArrayList<Integer> chosen = answers().get(qid);
		if (chosen == null) chosen = new ArrayList<Integer>();
		if (q.getQuesType() == 2) {
			// Integer.valueOf selects remove(Object); a plain int would call remove(int) and
			// remove by index.
			if (!chosen.remove(Integer.valueOf(sequence))) chosen.add(sequence);
		} else {
			chosen.clear();
			chosen.add(sequence);
			pageHandler().sendEmptyMessageDelayed(0, 300);
		}
		// An empty list is removed so that a missing key means the question is unanswered.
		if (chosen.isEmpty()) answers().remove(qid);
		else answers().put(qid, chosen);
		showChosen(qid, optionLayout);
	}

	private void showChosen(String qid, LinearLayout optionLayout) {
		ArrayList<Integer> chosen = answers().get(qid);
		for (int i = 0; i < optionLayout.getChildCount(); i++) {
			View v = optionLayout.getChildAt(i);
			v.setSelected(chosen != null && chosen.contains(v.getTag()));
			((TextView) v).setTextColor(v.isSelected() ? Color.rgb(0x1e, 0x88, 0xe5) : Color.DKGRAY);
		}
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		currentView = (View) object;
		// ViewPager calls setPrimaryItem repeatedly, so this guard sends the part name only once
		// per page change.
		if (position != lastPrimary) {
			lastPrimary = position;
			String qid = fromList() ? questions.get(position).getQuestionId() : ids.get(position);
			QuestionPosition p = positions == null ? null : positions.get(qid);
			// The positions entry takes precedence; the question's own part name is used only in
			// list mode.
			String name = p != null ? p.getPartName() : fromList() ? questions.get(position).getPartName() : null;
			if (name != null && handler != null) handler.obtainMessage(partNameMessage(), name).sendToTarget();
		}
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes ViewPager destroy and recreate every page after a data change, so
		// the pages show fresh questions and saved answers.
		return POSITION_NONE;
	}

	@Override
	public void notifyDataSetChanged() {
		// Resetting lastPrimary makes the part name go out again after a change, even if the same
		// position stays primary.
		lastPrimary = -1;
		super.notifyDataSetChanged();
	}
}

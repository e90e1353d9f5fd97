package com.obdera.school.homework.config;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;

import com.obdera.school.R;
import com.obdera.school.homework.adapter.QuestionListAdapter2;
import com.obdera.school.homework.entity.HomeworkQuestion;
import com.obdera.school.homework.entity.QuestionPosition;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Fills the homework answer card from the screen's extras: one cell per question of "questions",
 * numbered from 1 and marked right, wrong or done; a tapped cell returns its "questionId".
 */
public class HomeworkConfig {
	/** Height of one answer-card cell, kept once the first cell is laid out. */
	public static int itemHeight;

	@SuppressWarnings("unchecked")
	public HomeworkConfig(final Activity activity, int cmd, String partName) {
		Bundle extras = activity.getIntent().getExtras();
		final ArrayList<String> ids = new ArrayList<String>();
		HashMap<String, QuestionPosition> positions = new HashMap<String, QuestionPosition>();
		for (HomeworkQuestion question : (ArrayList<HomeworkQuestion>) extras.getSerializable("questions")) {
			QuestionPosition position = new QuestionPosition();
			position.setIndex(ids.size() + 1);
			ids.add(question.getQuestionId());
			positions.put(question.getQuestionId(), position);
		}
		GridView gridView = (GridView) activity.findViewById(R.id.homework_question_grid);
		gridView.setAdapter(new QuestionListAdapter2(ids, activity, list(extras, "rightQuestionIds"),
				list(extras, "errorQuestionIds"), list(extras, "doneQuestionIds"), positions));
		gridView.setOnItemClickListener((parent, view, index, id) -> {
			activity.setResult(Activity.RESULT_OK, new Intent().putExtra("questionId", ids.get(index)));
			activity.finish();
		});
	}

	private static ArrayList<String> list(Bundle extras, String key) {
		ArrayList<String> ids = extras.getStringArrayList(key);
		return ids != null ? ids : new ArrayList<String>();
	}
}

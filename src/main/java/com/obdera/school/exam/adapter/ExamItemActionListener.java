/*
 * Callback for a tap on an answer option, handing over the option adapter, its question and the
 * tapped position.
 */
package com.obdera.school.exam.adapter;

import com.obdera.school.homework.adapter.ExamOptionAdapter;
import com.obdera.school.homework.entity.HomeworkQuestion;

/**
 * 考试、作业选项click
 */
public interface ExamItemActionListener {
	void onExamItemAction(final ExamOptionAdapter adapter,
			final HomeworkQuestion question, int position);
}

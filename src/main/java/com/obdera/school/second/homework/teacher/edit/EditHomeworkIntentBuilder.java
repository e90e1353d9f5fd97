/*
 * Packs the edit screen's arguments into one Intent as extras and unpacks them into that screen's
 * fields, so the key strings must match between the setters and inject. The constructor puts the
 * values every edit needs. The optional setters chain on the same Intent, and build attaches the
 * target class.
 */
package com.obdera.school.second.homework.teacher.edit;

import android.content.Context;
import android.content.Intent;

import com.obdera.school.exam.entity.ExamTeaObj;

/** Builds the intent that opens EditHomeworkAndExamAct, and fills that screen's fields back from it. */
public class EditHomeworkIntentBuilder {

    /**
     * One Intent per builder: build returns this same instance, so later setter calls still change
     * it.
     */
    private final Intent intent = new Intent();

    public EditHomeworkIntentBuilder(int showAnswer, int questionStatus, String workName, String courseId, String cwareId, String paperId,
                                     int judgeType) {
        // Each putExtra returns the Intent, which lets the extras be chained.
        intent.putExtra("showAnswer", showAnswer).putExtra("questionStatus", questionStatus).putExtra("workName", workName)
                .putExtra("courseId", courseId).putExtra("cwareId", cwareId).putExtra("paperId", paperId).putExtra("judgeType", judgeType);
    }

    /** The exam paper being edited (teachers' exams). */
    public EditHomeworkIntentBuilder setExam(ExamTeaObj exam) {
        intent.putExtra("examObj", exam);
        return this;
    }

    /** The homework being edited (a non-empty work id marks homework rather than an exam). */
    public EditHomeworkIntentBuilder setWorkId(String workId) {
        intent.putExtra("workId", workId);
        return this;
    }

    public EditHomeworkIntentBuilder setClassId(String classId) {
        intent.putExtra("classId", classId);
        return this;
    }

    /** The homework's chapter, which the questions are grouped under. */
    public EditHomeworkIntentBuilder setChapterId(String chapterId) {
        // Stored under "groupId", the key that inject reads into the screen's groupId.
        intent.putExtra("groupId", chapterId);
        return this;
    }

    public EditHomeworkIntentBuilder setClassName(String className) {
        intent.putExtra("className", className);
        return this;
    }

    /** An unpublished draft, which the screen offers to save. */
    public EditHomeworkIntentBuilder setDraft(boolean draft) {
        // Stored under "hasChanges", which inject reads back into the screen's hasChanges.
        intent.putExtra("hasChanges", draft);
        return this;
    }

    public Intent build(Context context) {
        return intent.setClass(context, EditHomeworkAndExamAct.class);
    }

    public static void inject(Intent intent, EditHomeworkAndExamAct act) {
        // Absent extras fall back to 0 for the numbers, false for hasChanges, and null for the
        // strings and the exam. For example, an intent without workId leaves workId null.
        act.showAnswer = intent.getIntExtra("showAnswer", 0);
        act.questionStatus = intent.getIntExtra("questionStatus", 0);
        act.judgeType = intent.getIntExtra("judgeType", 0);
        act.workName = intent.getStringExtra("workName");
        act.classId = intent.getStringExtra("classId");
        act.cwareId = intent.getStringExtra("cwareId");
        act.courseId = intent.getStringExtra("courseId");
        act.groupId = intent.getStringExtra("groupId");
        act.paperId = intent.getStringExtra("paperId");
        act.workId = intent.getStringExtra("workId");
        act.className = intent.getStringExtra("className");
        // Cast of the serializable extra; a missing exam gives null.
        act.examObj = (ExamTeaObj) intent.getSerializableExtra("examObj");
        act.hasChanges = intent.getBooleanExtra("hasChanges", false);
    }
}

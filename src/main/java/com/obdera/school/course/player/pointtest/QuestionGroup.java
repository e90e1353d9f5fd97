package com.obdera.school.course.player.pointtest;

import java.util.ArrayList;

/** The options of one point-test question. */
public class QuestionGroup {
    private final ArrayList<QuestionAnswer> answers = new ArrayList<>();

    public ArrayList<QuestionAnswer> getAnswers() { return answers; }
}

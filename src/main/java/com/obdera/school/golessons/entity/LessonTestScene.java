/*
 * Carries a lesson test: reply code and message, the test's name, description and time as text,
 * and its questions, with getters only.
 */
package com.obdera.school.golessons.entity;

import java.util.List;

public class LessonTestScene {
    public String code;
    public String msg;
    public String sceneTeachName;
    public String scenTeacheDesc;
    public String sceneTeachTime;
    /**
     * Null until filled, so check it before iterating.
     */
    public List<Question> questionList;
    public String getCode() { return code; }
    public String getMsg() { return msg; }
    public String getSceneTeachName() { return sceneTeachName; }
    public String getScenTeacheDesc() { return scenTeacheDesc; }
    public String getSceneTeachTime() { return sceneTeachTime; }
    public List<Question> getQuestionList() { return questionList; }
}

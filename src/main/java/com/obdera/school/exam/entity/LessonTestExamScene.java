/*
 * Not Serializable. Seven fields have setters only, so they can be stored but not read back
 * through this class. Only currentTime, cwID, questionList and sceneTeachTime can be read.
 * showAnswer is a String here, while the other entities use an int.
 */
package com.obdera.school.exam.entity;

import com.obdera.school.homework.entity.HomeworkQuestion;

import java.util.List;

/**
 * 随堂考场景：服务器返回的场景信息和题目，加载后以事件发出。
 */
public class LessonTestExamScene {
    private String classIDs;
    private String courseID;
    /**
     * A long that defaults to 0, while sceneTeachTime is a String, so comparing the two needs
     * parsing.
     */
    private long currentTime;
    private String cwID;
    /**
     * ViewPagerAdapter takes an ArrayList of HomeworkQuestion, so this List has to be copied or
     * wrapped before it can be passed there.
     */
    private List<HomeworkQuestion> questionList;
    private String scenTeacheDesc;
    private String sceneTeachID;
    private String sceneTeachName;
    private String sceneTeachTime;
    private String showAnswer;
    private String type;

    public void setClassIDs(String classIDs) { this.classIDs = classIDs; }

    public void setCourseID(String courseID) { this.courseID = courseID; }

    public long getCurrentTime() { return currentTime; }

    public void setCurrentTime(long currentTime) { this.currentTime = currentTime; }

    public String getCwID() { return cwID; }

    public void setCwID(String cwID) { this.cwID = cwID; }

    public List<HomeworkQuestion> getQuestionList() { return questionList; }

    public void setQuestionList(List<HomeworkQuestion> questionList) { this.questionList = questionList; }

    public void setScenTeacheDesc(String scenTeacheDesc) { this.scenTeacheDesc = scenTeacheDesc; }

    public void setSceneTeachID(String sceneTeachID) { this.sceneTeachID = sceneTeachID; }

    public void setSceneTeachName(String sceneTeachName) { this.sceneTeachName = sceneTeachName; }

    public String getSceneTeachTime() { return sceneTeachTime; }

    public void setSceneTeachTime(String sceneTeachTime) { this.sceneTeachTime = sceneTeachTime; }

    public void setShowAnswer(String showAnswer) { this.showAnswer = showAnswer; }

    public void setType(String type) { this.type = type; }
}

/*
 * Reply listing all students' brainstorm answers with class-wide counts of scored, submitted and
 * total students, all as text. Each entry holds the record and student ids, name, answer text, top
 * and like marks, like count and two coin values.
 */
package com.obdera.school.golessons.entity.gson;

import java.util.List;

public class GsonBrainStormAllUserAnswer {
    public String code;
    public String msg;
    public String scoreStudentNum;
    public String subStudentNum;
    public String classStudentNum;
    public List<AnswerListEntity> answerList;
    public String getCode() { return code; }
    public String getMsg() { return msg; }
    public String getScoreStudentNum() { return scoreStudentNum; }
    public String getSubStudentNum() { return subStudentNum; }
    public String getClassStudentNum() { return classStudentNum; }
    public List<AnswerListEntity> getAnswerList() { return answerList; }
    public static class AnswerListEntity {
        public String recordID;
        public String studentID;
        public String fullname;
        public String userAnswer;
        /**
         * checkTop and checkLike are strings, not booleans, so their values are whatever text the
         * reply sends; compare them as text.
         */
        public String checkTop;
        public String checkLike;
        public String countLike;
        /**
         * getCoins is a field, so its getter is getGetCoins; setCoins is likewise a field read by
         * getSetCoins, not a setter.
         */
        public String getCoins;
        public String setCoins;
        public String getRecordID() { return recordID; }
        public String getStudentID() { return studentID; }
        public String getFullname() { return fullname; }
        public String getUserAnswer() { return userAnswer; }
        public String getCheckTop() { return checkTop; }
        public String getCheckLike() { return checkLike; }
        public String getCountLike() { return countLike; }
        public String getGetCoins() { return getCoins; }
        public String getSetCoins() { return setCoins; }
    }
}

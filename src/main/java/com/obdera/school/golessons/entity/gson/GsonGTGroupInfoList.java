/*
 * Reply describing a group task and its groups: theme, instructions, start and limit time,
 * scored-group and user counts, a rules type, task number, the teacher's score share as a float,
 * an attached file, and one entry per group.
 */
package com.obdera.school.golessons.entity.gson;

import java.util.List;

public class GsonGTGroupInfoList {
    public String code;
    public String msg;
    public String theme;
    public String instructions;
    public String beginTime;
    public String limitTime;
    public String groupScoreNum;
    public String groupUserNum;
    /**
     * rulesType and teacherScorePercent are the only numeric fields; when left unset they read 0
     * and 0.0f, so an absent value cannot be told from an explicit zero.
     */
    public int rulesType;
    public String taskNumber;
    public float teacherScorePercent;
    public String filePath;
    public String fileName;
    public String suffix;
    public List<ResultListEntity> resultList;
    public String getCode() { return code; }
    public String getMsg() { return msg; }
    public String getTheme() { return theme; }
    public String getInstructions() { return instructions; }
    public String getBeginTime() { return beginTime; }
    public String getLimitTime() { return limitTime; }
    public String getGroupScoreNum() { return groupScoreNum; }
    public String getGroupUserNum() { return groupUserNum; }
    public int getRulesType() { return rulesType; }
    public String getTaskNumber() { return taskNumber; }
    public float getTeacherScorePercent() { return teacherScorePercent; }
    public String getFilePath() { return filePath; }
    public String getFileName() { return fileName; }
    public String getSuffix() { return suffix; }
    public List<ResultListEntity> getResultList() { return resultList; }
    /**
     * One group: number, members, user count, score, coins, and whether it answered.
     */
    public static class ResultListEntity {
        public String groupNo;
        public String groupStudent;
        public String userNum;
        public String groupScore;
        public String setCoins;
        /**
         * isAnswer is text, not a boolean, and each group's score and coins are text too.
         */
        public String isAnswer;
        public String getGroupNo() { return groupNo; }
        public String getGroupStudent() { return groupStudent; }
        public String getUserNum() { return userNum; }
        public String getGroupScore() { return groupScore; }
        public String getSetCoins() { return setCoins; }
        public String getIsAnswer() { return isAnswer; }
    }
}

/*
 * Serializable snapshot of an answering session in progress: total question count, number of
 * answers, a command code, answers keyed by String, the index left at, time used, a timestamp and
 * a map of question objects. Several fields have only setters and are read back only through
 * toString. Because the class is Serializable, every UserAnswer and every value in homeWorkQues
 * must be serializable when it is written.
 */
package com.obdera.school.exam.newexam.data.entity;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;

public class RecordHistoryBean implements Serializable{
    private int totalQuesCount;
    private int userAnswerSize;
    private int recordCmd;
    /**
     * userAnswerSize is stored separately and is not computed from this map's size.
     */
    private HashMap<String, UserAnswer> userAnswerHashMap;
    private int leaveIndex;
    private int leaveUseTime;
    /**
     * Printed by toString using Date's default format, which uses the device's time zone.
     */
    private Date nowDate;
    /**
     * Values are typed as Object, so the compiler cannot check that they are serializable; a value
     * that is not fails only when the bean is written.
     */
    private HashMap<String, Object> homeWorkQues;

    public HashMap<String, Object> getHomeWorkQues() {
        return homeWorkQues;
    }

    public void setHomeWorkQues(HashMap<String, Object> homeWorkQues) {
        this.homeWorkQues = homeWorkQues;
    }

    public int getLeaveIndex() {
        return leaveIndex;
    }

    public void setLeaveIndex(int leaveIndex) {
        this.leaveIndex = leaveIndex;
    }

    public int getLeaveUseTime() {
        return leaveUseTime;
    }

    public void setLeaveUseTime(int leaveUseTime) {
        this.leaveUseTime = leaveUseTime;
    }

    public void setNowDate(Date nowDate) {
        this.nowDate = nowDate;
    }

    public int getRecordCmd() {
        return recordCmd;
    }

    public void setRecordCmd(int recordCmd) {
        this.recordCmd = recordCmd;
    }

    public void setTotalQuesCount(int totalQuesCount) {
        this.totalQuesCount = totalQuesCount;
    }

    public HashMap<String, UserAnswer> getUserAnswerHashMap() {
        return userAnswerHashMap;
    }

    public void setUserAnswerHashMap(HashMap<String, UserAnswer> userAnswerHashMap) {
        this.userAnswerHashMap = userAnswerHashMap;
    }

    public void setUserAnswerSize(int userAnswerSize) {
        this.userAnswerSize = userAnswerSize;
    }

    @Override
    public String toString() {
        return "RecordHistoryBean{" +
                "totalQuesCount=" + totalQuesCount +
                ", userAnswerSize=" + userAnswerSize +
                ", recordCmd=" + recordCmd +
                ", userAnswerHashMap=" + userAnswerHashMap +
                ", leaveIndex=" + leaveIndex +
                ", leaveUseTime=" + leaveUseTime +
                ", nowDate=" + nowDate +
                ", homeWorkQues=" + homeWorkQues +
                '}';
    }
}

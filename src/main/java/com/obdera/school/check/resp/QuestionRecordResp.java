/*
 * Reply for one answered paper record: question and option lists, the record id, scores, right
 * rate and time spent. Unlike the other replies it does not extend BaseResp. It declares its own
 * code as a String, so it cannot be passed where a BaseResp is expected and its code is compared
 * as text. Each field is public and also has a plain getter and setter.
 */
package com.obdera.school.check.resp;

import com.obdera.school.exam.entity.QuestionInfoListObj;
import com.obdera.school.exam.entity.QuestionOptionListObj;

import java.util.List;

public class QuestionRecordResp {


    public List<QuestionInfoListObj> questionInfoList;
    public List<QuestionOptionListObj> questionOptionList;
    public int paperRecordID;
    public String code;
    public String msg;
    /**
     * Scores and rate are floats and spendTime is a long; all default to 0 when unset, so a
     * missing value reads the same as a real zero.
     */
    public float mainScore;
    public float rightRate;
    public float secondScore;
    public float totalScore;
    public long spendTime;

    /**
     * Returns the stored list, not a copy, so edits through it change this record.
     */
    public List<QuestionInfoListObj> getQuestionInfoList() {
        return questionInfoList;
    }

    public void setQuestionInfoList(List<QuestionInfoListObj> questionInfoList) {
        this.questionInfoList = questionInfoList;
    }

    public List<QuestionOptionListObj> getQuestionOptionList() {
        return questionOptionList;
    }

    public void setQuestionOptionList(List<QuestionOptionListObj> questionOptionList) {
        this.questionOptionList = questionOptionList;
    }

    public int getPaperRecordID() {
        return paperRecordID;
    }

    public void setPaperRecordID(int paperRecordID) {
        this.paperRecordID = paperRecordID;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public float getMainScore() {
        return mainScore;
    }

    public void setMainScore(float mainScore) {
        this.mainScore = mainScore;
    }

    public float getRightRate() {
        return rightRate;
    }

    public void setRightRate(float rightRate) {
        this.rightRate = rightRate;
    }

    public float getSecondScore() {
        return secondScore;
    }

    public void setSecondScore(float secondScore) {
        this.secondScore = secondScore;
    }

    public float getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(float totalScore) {
        this.totalScore = totalScore;
    }

    public long getSpendTime() {
        return spendTime;
    }

    public void setSpendTime(long spendTime) {
        this.spendTime = spendTime;
    }

    @Override
    public String toString() {
        // Numbers print bare while code and msg are quoted, so a missing msg shows as msg='null'.
        return "QuestionRecordResp{" +
                "questionInfoList=" + questionInfoList +
                ", questionOptionList=" + questionOptionList +
                ", paperRecordID=" + paperRecordID +
                ", code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", mainScore=" + mainScore +
                ", rightRate=" + rightRate +
                ", secondScore=" + secondScore +
                ", totalScore=" + totalScore +
                ", spendTime=" + spendTime +
                '}';
    }
}

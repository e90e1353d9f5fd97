/*
 * Reply with one group's answer: record id, recorder, answer text, and score and record count as
 * text, plus a list of answer image addresses, which may be null.
 */
package com.obdera.school.golessons.entity.gson;

import java.util.List;

public class GsonGTGetGroupAnswerContent {
    public String code;
    public String msg;
    public String recordID;
    public String recorder;
    public String userAnswer;
    /**
     * Text, so parse it before comparing scores.
     */
    public String userScore;
    public String recordNum;
    public List<String> answerImg;
    public String getCode() { return code; }
    public String getMsg() { return msg; }
    public String getRecordID() { return recordID; }
    public String getRecorder() { return recorder; }
    public String getUserAnswer() { return userAnswer; }
    public String getUserScore() { return userScore; }
    public String getRecordNum() { return recordNum; }
    public List<String> getAnswerImg() { return answerImg; }
}

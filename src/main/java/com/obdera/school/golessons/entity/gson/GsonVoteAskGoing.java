/*
 * Progress of a running vote: start and current time, time limit in minutes, submit count and
 * student total, all text. Parse them before comparing counts or computing time left.
 */
package com.obdera.school.golessons.entity.gson;

public class GsonVoteAskGoing {
    public String code;
    public String startTime;
    public String currentTime;
    public String limitMinute;
    public String submitNum;
    public String studentTotal;
    public String getCode() { return code; }
    public String getStartTime() { return startTime; }
    public String getCurrentTime() { return currentTime; }
    public String getLimitMinute() { return limitMinute; }
    public String getSubmitNum() { return submitNum; }
    public String getStudentTotal() { return studentTotal; }
}

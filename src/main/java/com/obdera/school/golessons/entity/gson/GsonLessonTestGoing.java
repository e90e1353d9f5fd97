/*
 * Progress of a running lesson test: start time, current date, time limit in minutes, and joined
 * against total students. All are text that needs parsing before arithmetic.
 */
package com.obdera.school.golessons.entity.gson;

public class GsonLessonTestGoing {
    public String code;
    public String beginTime;
    public String currentDate;
    public String limitMinute;
    public String joinNum;
    public String totalNum;
    public String getCode() { return code; }
    public String getBeginTime() { return beginTime; }
    public String getCurrentDate() { return currentDate; }
    public String getLimitMinute() { return limitMinute; }
    public String getJoinNum() { return joinNum; }
    public String getTotalNum() { return totalNum; }
}

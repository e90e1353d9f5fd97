package com.obdera.school.webcast.bean;

/** One live lesson (LIVE_DETAIL): status (0 not started, 1 ended, 2 no replay, 3 live), bought or free, price. */
public class LiveDetailBean {
    public String code;
    public String msg;
    public String cwName;
    public String liveCourseID;
    public String roomID;
    public String liveName;
    public String liveTime;
    public String liveIntro;
    public String teacherName;
    public String price;
    public int liveStatus;
    public int isBuy;
    public int isFree;
}

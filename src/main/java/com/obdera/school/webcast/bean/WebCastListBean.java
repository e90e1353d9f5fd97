/*
 * Response holding one day's live lessons. WebCastListAdapter shows liveName, liveTime,
 * teacherName and liveStatus, and uses liveStatus to index its state words.
 */
package com.obdera.school.webcast.bean;

import java.util.List;

/** The live lessons of a day (liveList). */
public class WebCastListBean {
    public String code;
    public String msg;
    public List<Live> liveList;

    public static class Live {
        public String courseID;
        public String cwareID;
        public String liveRankID;
        public String imgUrl;
        public String liveName;
        public String liveTime;
        public String teacherName;
        public int liveStatus;
    }
}

package com.obdera.school.webcast.bean;

import java.util.ArrayList;
import java.util.List;

/** The chapters of a live course and their recorded lessons (COURSEWARE_INFO). */
public class WebCastChapterBean {
    public int code;
    public String msg;
    public List<Chapter> chapterList;

    public static class Chapter {
        public String chapterName;
        public ArrayList<CourseWare> videoList;
    }
}

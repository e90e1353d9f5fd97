package com.obdera.school.webcast.bean;

/** One recorded lesson of a live course: its files and whether (and how) it can be replayed. */
public class CourseWare {
    public String NodeID;
    public String vID;
    public int isBack;
    public int backType;
    public String videoname;
    public String length;
    public String videourl;
    public String videozipurl;
    public String videoHDurl;
    public String videoHDzipurl;
    public String audiourl;
    public String audiozipurl;
}

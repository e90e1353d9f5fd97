package com.obdera.school.student.bean;

/** A knowledge point of a chapter with how many questions the user got wrong or collected there. */
public class PointListEntity {
    private String pointID;
    private String pointName;
    private int quesCount;

    public String getPointID() { return pointID; }
    public String getPointName() { return pointName; }
    public int getQuesCount() { return quesCount; }
}

package com.obdera.school.syllabus.entity;

import java.util.List;

/** The teacher's courses and classes as loaded for the class filter. */
public class ClassInfoEvent {
    private int code;
    private String msg;
    private List<CourseInfo> data;

    public int getCode() { return code; }
    public void setCode(int code) { this.code = code; }
    public String getMsg() { return msg; }
    public void setMsg(String msg) { this.msg = msg; }
    public List<CourseInfo> getData() { return data; }
    public void setData(List<CourseInfo> data) { this.data = data; }
}

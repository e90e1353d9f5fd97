package com.obdera.school.syllabus.entity;

public class ClassInfoEvent {
    private int code;
    private String msg;
    public void setCode(int code) { this.code = code; }
    public void setMsg(String msg) { this.msg = msg; }
}

/*
 * Holds a response code and one content string, both public with getters.
 */
package com.obdera.school.prepare.entity.gson;

public class GsonTaskStudentAnswer {
    public String code;
    public String content;
    public String getCode() { return code; }
    public String getContent() { return content; }
}

/*
 * Reply with a code and the full student list of a class, each entry a Student.
 */
package com.obdera.school.golessons.entity.gson;

import java.util.List;

public class GsonClassStudent {
    public String code;
    public List<Student> allstudentList;
    public String getCode() { return code; }
    public List<Student> getAllstudentList() { return allstudentList; }
}

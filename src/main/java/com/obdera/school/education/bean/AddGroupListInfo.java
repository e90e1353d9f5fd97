package com.obdera.school.education.bean;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/** A group as submitted: name, order and its students' ids and leader flags. */
@Data
public class AddGroupListInfo implements Serializable {
    private String groupName;
    private int sequence;
    private List<StudentListInfo> studentList;

    @Data
    public static class StudentListInfo implements Serializable {
        private String stuID;
        private int isGrouper;
    }
}

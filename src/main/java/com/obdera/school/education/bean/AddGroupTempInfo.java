/*
 * Lombok generates the accessors, and isOk treats code 1 as success. Each group carries its
 * number, order and students. Each student has an isGrouper flag and a boolean select alongside
 * name, class and image.
 */
package com.obdera.school.education.bean;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/** A class's groups and their students while groups are being built. */
@Data
public class AddGroupTempInfo implements Serializable {
    private List<GroupListInfo> groupList;
    private int code;
    private String msg;

    public boolean isOk() {
        return code == 1;
    }

    @Data
    public static class GroupListInfo implements Serializable {
        private String groupName;
        private int groupNo;
        private int sequence;
        private List<StudentListInfo> studentList;

        @Data
        public static class StudentListInfo implements Serializable {
            private String stuID;
            private String fullname;
            private String className;
            private String stuImg;
            private int isGrouper;
            private boolean select;
        }
    }
}

/*
 * Holds a response giving a class's groups, each with its students, plus a list of extra group
 * scores. isOk is true only when code is 1.
 */
package com.obdera.school.education.bean;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/** A class's groups with their students and scores. */
@Data
public class StudentManagerInfo implements Serializable {
    /**
     * Boxed Integers, so an entry can be null where a primitive int could not be.
     */
    private List<Integer> extraGroupScore;
    private List<GroupListInfo> groupList;
    private int code;
    private String msg;

    public boolean isOk() {
        return code == 1;
    }

    @Data
    public static class GroupListInfo implements Serializable {
        private int groupNo;
        private String groupName;
        private String score;
        /**
         * Stored beside score as a separate String, so setting one never changes the other.
         */
        private String tempScore;
        private List<StudentListInfo> studentList;

        @Data
        public static class StudentListInfo implements Serializable {
            private String stuID;
            private String fullname;
            private String stuImg;
            private String className;
            /**
             * An int flag, for which Lombok generates getIsGrouper rather than an is-prefixed
             * getter.
             */
            private int isGrouper;
        }
    }
}

/*
 * Holds a code and the list of students for one task. Each student has a class, name, coins, icon
 * url, join flag and id, all private strings with getters only. Both levels implement
 * Serializable, so the list can be put into an Intent as one object.
 */
package com.obdera.school.prepare.entity.gson;

import java.io.Serializable;
import java.util.List;

/** Data of one item as the server sends it and the screens read it. */
public class GsonTaskStudentInfoList implements Serializable {

    private String code;
    private List<StudentListEntity> studentList;

    public String getCode() {
        return code;
    }

    public List<StudentListEntity> getStudentList() {
        return studentList;
    }

    public static class StudentListEntity implements Serializable {
        private String className;
        private String fullname;
        private String getCoins;
        private String iconurl;
        /**
         * A string flag, so it must be tested by text comparison.
         */
        private String isJoin;
        private String studentID;

        public String getClassName() {
            return className;
        }

        public String getFullname() {
            return fullname;
        }

        public String getGetCoins() {
            return getCoins;
        }

        public String getIconurl() {
            return iconurl;
        }

        public String getIsJoin() {
            return isJoin;
        }

        public String getStudentID() {
            return studentID;
        }
    }
}

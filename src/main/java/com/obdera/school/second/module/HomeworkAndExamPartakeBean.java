/*
 * Holds one row per student with ID, name, class, icon URL and two status flags, readable only
 * through getters.
 */
package com.obdera.school.second.module;

import com.obdera.school.second.api.BaseBean;

import java.util.List;

/** Students of a homework or paper with whether they joined and are graded (getHwStudentInfo). */
public class HomeworkAndExamPartakeBean extends BaseBean {
    private List<StudentListBean> studentList;

    public List<StudentListBean> getStudentList() { return studentList; }

    public static class StudentListBean {
        private String studentID;
        private String fullname;
        private String className;
        private String iconurl;
        /**
         * The graded and joined states are ints, not booleans, and are returned as given.
         */
        private int isGrade;
        private int isJoin;

        public String getStudentID() { return studentID; }
        public String getFullname() { return fullname; }
        public String getClassName() { return className; }
        public String getIconurl() { return iconurl; }
        public int getIsGrade() { return isGrade; }
        public int getIsJoin() { return isJoin; }
    }
}

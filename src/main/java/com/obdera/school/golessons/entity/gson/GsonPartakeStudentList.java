/*
 * Base of the partake-student replies GsonBrainJoinScoreStudent, GsonBrainStormPartakeStudent,
 * GsonLessonTestPartakeStudent and GsonVoteAskPartakeStudentList, which subclass it without adding
 * fields. It holds a code, a message and one entry per student.
 */
package com.obdera.school.golessons.entity.gson;

import java.util.List;

/** The list of students taking part in a lesson activity, as the partake-student answers give it. */
public class GsonPartakeStudentList {
    public String code;
    public String msg;
    public List<StudentListEntity> studentList;
    public String getCode() { return code; }
    public String getMsg() { return msg; }
    public List<StudentListEntity> getStudentList() { return studentList; }
    public static class StudentListEntity {
        /**
         * Name and icon each have two fields here (studentName and fullname, studentIcon and
         * iconurl). Nothing links them, so one can be null while the other is set.
         */
        public String studentUid;
        public String studentID;
        public String studentName;
        public String studentIcon;
        public String studentNo;
        public String fullname;
        public String className;
        public String iconurl;
        public String getCoins;
        /**
         * Text, not a boolean.
         */
        public String isJoin;
        public String getStudentUid() { return studentUid; }
        public String getStudentID() { return studentID; }
        public String getStudentName() { return studentName; }
        public String getStudentIcon() { return studentIcon; }
        public String getStudentNo() { return studentNo; }
        public String getFullname() { return fullname; }
        public String getClassName() { return className; }
        public String getIconurl() { return iconurl; }
        public String getGetCoins() { return getCoins; }
        public String getIsJoin() { return isJoin; }
    }
}

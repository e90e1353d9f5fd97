/*
 * Public-field data holder: a numeric code, a message, a course id and a list of Work entries,
 * each carrying its own dates, counts, flags and a list of Class entries with a name and id.
 */
package com.obdera.school.student.bean;

import java.util.List;

public class GBStudentHomeworkListBean {

    public int code;
    public String msg;
    public String siteCourseID;
    public List<Work> workList;

    public class Work {
        public int workID;
        public String workName;
        public int flag;
        public String rightRate;
        public int isRecord;
        public String spendTime;
        public int isRead;
        public String openDate;
        public String closeDate;
        public int quesNum;
        public int paperID;
        public String cwID;
        public String siteCourseID;
        public int showAnswer;
        public List<Class> classList;

        /**
         * Inside Work this name hides java.lang.Class.
         */
        public class Class {
            public String className;
            public int classID;
        }
    }
}

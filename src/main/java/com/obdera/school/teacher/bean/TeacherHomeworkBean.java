/*
 * Serializable holder for a teacher's homework list: BaseBean's reply fields plus a total count
 * and work items, each with dates, counts, status ints and its target classes. Work and its Class
 * are Serializable too, so a Work can be serialized together with its class list.
 */
package com.obdera.school.teacher.bean;

import com.obdera.school.second.api.BaseBean;

import java.io.Serializable;
import java.util.List;

public class TeacherHomeworkBean extends BaseBean implements Serializable {

    public String totalCnt;
    public List<Work> workList;

    public static class Work implements Serializable {

        public String cwID;
        public String siteCourseID;
        public String className;
        public String chapterID;
        public String pointCnt;
        /**
         * HomeworkTeacherActionDialog shows openDate and closeDate without their last three
         * characters, so a non-empty value needs at least three.
         */
        public String closeDate;
        public String openDate;
        public int submitNum;
        public int classID;
        public String workName;
        public int workID;
        public int paperID;
        public int quesNum;
        public int isRead;
        /**
         * HomeworkTeacherActionDialog shows "may view answers after submitting" for 1 and "may
         * not" for any other value.
         */
        public int showAnswer;
        public int isRecord;
        public String rightRate;
        /**
         * HomeworkTeacherActionDialog disables its send action when this is 1, 2 or 3.
         */
        public int flag;
        public int totalNum;
        public String spendTime;
        public int isIssue;

        public List<Class> classList;

        public class Class implements Serializable {
            public int classID;
            public String className;
        }
    }

}

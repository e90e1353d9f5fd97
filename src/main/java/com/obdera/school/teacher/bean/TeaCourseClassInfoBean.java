/*
 * Plain public-field holder for a reply with a code and message plus courseware items. Each item
 * has counts, IDs, a name and its list of classes, and each class has an ID, name, coin rate and
 * flag.
 */
package com.obdera.school.teacher.bean;

import java.util.List;

public class TeaCourseClassInfoBean {

    public String code;
    public String msg;
    public List<Ware> wareList;

    public class Ware {
        public String cwID;
        public int totalNum;
        public int classTotalNum;
        public String cwareID;
        public String cwareName;
        public String courseID;

        public List<Class> classList;

        public class Class {
            public int classID;
            public String className;
            public String coinRate;
            public int flag;
        }
    }
}

/*
 * Plain public-field holder for a reply with a code and message plus chapters. Each chapter has an
 * ID, name, text fields, a boolean G_CB and a list of points, and each point has a number, ID,
 * name, sequence, isSel and a boolean C_CB.
 */
package com.obdera.school.teacher.bean;

import java.util.List;

public class TeacherCreateKnowledgeBean {

    public String code;
    public String msg;
    public List<Chapter> chapterList;

    public class Chapter {
        public String chapterID;
        public String chapterName;
        public String seleteSonNum;
        public boolean G_CB;
        public String SmallListName;
        public List<Point> pointList;

        public class Point {
            public int num;
            public String pointID;
            public String pointName;
            public String sequence;
            public String isSel;
            public boolean C_CB;
        }
    }
}

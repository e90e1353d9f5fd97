/*
 * Holds one course and class's homework for the teacher, grouped into chapters. Each chapter has a
 * string ID, a numeric outChapterID, a noSetPointCnt count and its works. Each work has numeric
 * IDs, an issue state, open and close dates as strings, and the submitted and total counts. The
 * getters return the lists themselves.
 */
package com.obdera.school.second.module;

import com.obdera.school.second.api.BaseBean;

import java.util.List;

/** The teacher's homework of one course and class, by chapter (getHomeWorkList). */
public class TeacherHomeworkListBean extends BaseBean {
    private List<ChapterItem> chapterList;

    public List<ChapterItem> getChapterList() { return chapterList; }

    public static class ChapterItem {
        private String chapterID;
        private int outChapterID;
        private String chapterName;
        private int noSetPointCnt;
        private List<HomeworkItem> workList;
        /**
         * Transient, so Java serialization skips it. It is screen state only, and stays false
         * until setOpen changes it.
         */
        private transient boolean open;

        public String getChapterID() { return chapterID; }
        public int getOutChapterID() { return outChapterID; }
        public String getChapterName() { return chapterName; }
        public int getNoSetPointCnt() { return noSetPointCnt; }
        public List<HomeworkItem> getWorkList() { return workList; }
        public boolean isOpen() { return open; }
        public void setOpen(boolean open) { this.open = open; }
    }

    public static class HomeworkItem {
        /**
         * workID, paperID and classID are ints here, though the student's HomeworkItem keeps
         * workID and classID as strings.
         */
        private int workID;
        private int paperID;
        private int classID;
        private String className;
        private String workName;
        private int flag;
        private int isIssue;
        private String openDate;
        private String closeDate;
        /**
         * The two counts are kept apart; a screen that shows 18/30 has to join submitNum and
         * totalNum itself.
         */
        private int submitNum;
        private int totalNum;

        public int getWorkID() { return workID; }
        public int getPaperID() { return paperID; }
        public int getClassID() { return classID; }
        public String getClassName() { return className; }
        public String getWorkName() { return workName; }
        public int getFlag() { return flag; }
        public int getIsIssue() { return isIssue; }
        public String getOpenDate() { return openDate; }
        public String getCloseDate() { return closeDate; }
        public int getSubmitNum() { return submitNum; }
        public int getTotalNum() { return totalNum; }
    }
}

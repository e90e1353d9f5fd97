/*
 * Holds one course's homework for a student as a list of chapters, each with an ID, a name and its
 * works. Each work carries its own IDs, counts and status numbers as the server sends them;
 * nothing here interprets flag, isRecord or isRead. The getters return the lists themselves, not
 * copies.
 */
package com.obdera.school.second.module;

import com.obdera.school.second.api.BaseBean;

import java.util.List;

/** The student's homework of one course, by chapter (getStuHomeWorkList). */
public class StudentHomeworkListBean extends BaseBean {
    private List<ChapterItem> chapterList;

    public List<ChapterItem> getChapterList() { return chapterList; }

    public static class ChapterItem {
        private int chapterID;
        private String chapterName;
        private List<HomeworkItem> workList;
        /**
         * Marked transient, so Java serialization leaves it out. It is screen state, set and read
         * only through setOpen and isOpen, and it starts false.
         */
        private transient boolean open;

        public boolean isOpen() { return open; }
        public void setOpen(boolean open) { this.open = open; }
        public int getChapterID() { return chapterID; }
        public String getChapterName() { return chapterName; }
        public List<HomeworkItem> getWorkList() { return workList; }
    }

    public static class HomeworkItem {
        private String workID;
        private String workName;
        private int flag;
        private String showAnswer;
        private int isRecord;
        private int isRead;
        private String closeDate;
        private int quesNum;
        private String cwID;
        /**
         * Here chapterID is a String, while ChapterItem's chapterID is an int, so matching a work
         * to its chapter needs a conversion.
         */
        private String chapterID;
        private String classID;

        public String getWorkID() { return workID; }
        public String getWorkName() { return workName; }
        public int getFlag() { return flag; }
        public String getShowAnswer() { return showAnswer; }
        public int getIsRecord() { return isRecord; }
        public int getIsRead() { return isRead; }
        public String getCloseDate() { return closeDate; }
        public int getQuesNum() { return quesNum; }
        public String getCwID() { return cwID; }
        public String getChapterID() { return chapterID; }
        public String getClassID() { return classID; }
    }
}

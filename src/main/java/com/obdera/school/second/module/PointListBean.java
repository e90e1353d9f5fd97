/*
 * Holds a two-level tree from the server: each chapter has an ID, a name and its own list of
 * knowledge points, and each point has an ID and a name. The getters return the lists themselves,
 * not copies, so a change a caller makes to a list shows in the bean.
 */
package com.obdera.school.second.module;

import com.obdera.school.second.api.BaseBean;

import java.util.List;

/** A course's chapters and their knowledge points (getChapterPoint). */
public class PointListBean extends BaseBean {
    private List<ChapterBean> chapterList;

    public List<ChapterBean> getChapterList() { return chapterList; }

    public static class ChapterBean {
        private String chapterID;
        private String chapterName;
        private List<PointBean> pointList;

        public String getChapterID() { return chapterID; }
        public String getChapterName() { return chapterName; }
        public List<PointBean> getPointList() { return pointList; }
    }

    public static class PointBean {
        private String pointID;
        private String pointName;

        public String getPointID() { return pointID; }
        public String getPointName() { return pointName; }
    }
}

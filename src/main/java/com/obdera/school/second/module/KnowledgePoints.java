package com.obdera.school.second.module;

import com.obdera.school.second.api.BaseBean;

/** A knowledge point picked for new homework, with how many questions to draw from it. */
public class KnowledgePoints extends BaseBean {
    public static class PointListBean {
        private String pointID;
        private int selectedNum;

        public PointListBean(String pointID, int selectedNum) {
            this.pointID = pointID;
            this.selectedNum = selectedNum;
        }

        public String getPointID() { return pointID; }
        public int getSelectedNum() { return selectedNum; }
    }
}

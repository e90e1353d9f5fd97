/*
 * Models one question thread as a list of entries. Each entry has its board, point, title,
 * content, images and time, and when answered, the reply, its time and the replier. The collect
 * flag, the path and the image lists have setters, so they can change after loading. showPoint is
 * display state kept only on the client.
 */
package com.obdera.school.second.module;

import com.obdera.school.second.api.BaseBean;

import java.util.List;

/** A question thread: the question and its follow-ups with the teacher's replies (getFaqDetail). */
public class FaqItemBean extends BaseBean {
    private List<FaqListBean> faqList;

    public List<FaqListBean> getFaqList() { return faqList; }

    public static class FaqListBean {
        private int faqID;
        private int boardID;
        private int categoryID;
        private int majorID;
        private int topicID;
        private int questionID;
        private int faqFlag;
        private int pointID;
        /**
         * isAnswer and isCollect are ints, not booleans.
         */
        private int isAnswer;
        private int isCollect;
        private String pointName;
        private String boardName;
        private String title;
        private String content;
        private String createTime;
        private String armPath;
        /**
         * The question's and the answer's images are held as lists of strings.
         */
        private List<String> askImages;
        private String answer;
        private String answerTime;
        private String replyer;
        private List<String> answerImages;
        /**
         * Marked transient, so Java serialization skips it and Gson skips it by default. It starts
         * false and is set only by the client.
         */
        private transient boolean showPoint;

        public int getFaqID() { return faqID; }
        public int getBoardID() { return boardID; }
        public int getCategoryID() { return categoryID; }
        public int getMajorID() { return majorID; }
        public int getTopicID() { return topicID; }
        public int getQuestionID() { return questionID; }
        public int getFaqFlag() { return faqFlag; }
        public int getPointID() { return pointID; }
        public int getIsAnswer() { return isAnswer; }
        public int getIsCollect() { return isCollect; }
        /**
         * Lets the collect flag change on the loaded object without reloading.
         */
        public void setIsCollect(int isCollect) { this.isCollect = isCollect; }
        public String getPointName() { return pointName; }
        public String getBoardName() { return boardName; }
        public String getTitle() { return title; }
        public String getContent() { return content; }
        public String getCreateTime() { return createTime; }
        public String getArmPath() { return armPath; }
        public void setArmPath(String armPath) { this.armPath = armPath; }
        public List<String> getAskImages() { return askImages; }
        public void setAskImages(List<String> askImages) { this.askImages = askImages; }
        public String getAnswer() { return answer; }
        public String getAnswerTime() { return answerTime; }
        public String getReplyer() { return replyer; }
        public List<String> getAnswerImages() { return answerImages; }
        public void setAnswerImages(List<String> answerImages) { this.answerImages = answerImages; }
        public boolean isShowPoint() { return showPoint; }
        public void setShowPoint(boolean showPoint) { this.showPoint = showPoint; }
    }
}

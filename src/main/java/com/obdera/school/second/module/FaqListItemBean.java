/*
 * totalCnt counts all rows, while faqList holds only this page's rows.
 */
package com.obdera.school.second.module;

import com.obdera.school.second.api.BaseBean;

import java.util.List;

/** One page of the student's question board: total count and the rows (getStuFaqList). */
public class FaqListItemBean extends BaseBean {
    private int totalCnt;
    private List<FaqListBean> faqList;

    public int getTotalCnt() { return totalCnt; }
    public List<FaqListBean> getFaqList() { return faqList; }

    public static class FaqListBean {
        private int faqID;
        private int boardID;
        private int topicID;
        /**
         * faqFlag is an Integer and is null when absent, so check it before unboxing to int.
         */
        private Integer faqFlag;
        /**
         * questionID is a String here, while FaqItemBean keeps it as an int.
         */
        private String questionID;
        private int isAnswer;
        private String title;
        private String content;
        private String createTime;
        private String boardName;

        public int getFaqID() { return faqID; }
        public int getBoardID() { return boardID; }
        public int getTopicID() { return topicID; }
        public Integer getFaqFlag() { return faqFlag; }
        public String getQuestionID() { return questionID; }
        public int getIsAnswer() { return isAnswer; }
        public String getTitle() { return title; }
        public String getContent() { return content; }
        public String getCreateTime() { return createTime; }
        public String getBoardName() { return boardName; }
    }
}

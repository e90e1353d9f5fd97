/*
 * Holds the detail of the exercise a question was asked about: its type name, content, answer,
 * analysis, a count and a correct rate. Its options come as value and text pairs.
 */
package com.obdera.school.second.module;

import com.obdera.school.second.api.BaseBean;

import java.util.List;

/** The exercise a question was asked about, with its options (faq/getQuestionDetail). */
public class FaqQuestionBean extends BaseBean {
    private QuestionDetailBean questionDetail;
    private List<QzOptionListBean> qzOptionList;

    public QuestionDetailBean getQuestionDetail() { return questionDetail; }
    public List<QzOptionListBean> getQzOptionList() { return qzOptionList; }

    public static class QuestionDetailBean {
        private String viewTypeName;
        private String content;
        private String answer;
        private String analysis;
        private int questionIDCnt;
        /**
         * The correct rate comes as a string, not a number.
         */
        private String correctRate;

        public String getViewTypeName() { return viewTypeName; }
        public String getContent() { return content; }
        public String getAnswer() { return answer; }
        public String getAnalysis() { return analysis; }
        public int getQuestionIDCnt() { return questionIDCnt; }
        public String getCorrectRate() { return correctRate; }
    }

    public static class QzOptionListBean {
        /**
         * Each option keeps its value and its option text apart.
         */
        private String quesValue;
        private String quesOption;

        public String getQuesValue() { return quesValue; }
        public String getQuesOption() { return quesOption; }
    }
}

/*
 * Models a paper's questions. questionList holds the questions, any of which may nest child
 * questions. quesShowList gives each shown question's serial number, type and child IDs, and
 * quesTypeMap names each type ID. paperInfo carries the time limit and the score total. Most
 * fields have only getters; the question list and a few question fields have setters so they can
 * change after loading.
 */
package com.obdera.school.second.module;

import com.obdera.school.second.api.BaseBean;

import java.util.ArrayList;
import java.util.List;

/** A paper's questions, their order and types (autonomousPaper getPaperQuestion). */
public class ExamQuestionsBean extends BaseBean {
    private ArrayList<QuestionListBean> questionList;
    private List<QuesShowListBean> quesShowList;
    private QuesTypeMapBean quesTypeMap;
    private PaperInfoBean paperInfo;

    public PaperInfoBean getPaperInfo() { return paperInfo; }

    public static class PaperInfoBean {
        private int timeLimit;
        /**
         * The total score and the new and show-answer flags are kept as strings, unlike the int
         * time limit.
         */
        private String totalScore;
        private String isNew;
        private String showAnswer;

        public int getTimeLimit() { return timeLimit; }
        public String getTotalScore() { return totalScore; }
        public String getIsNew() { return isNew; }
        public String getShowAnswer() { return showAnswer; }
    }

    public ArrayList<QuestionListBean> getQuestionList() { return questionList; }
    public void setQuestionList(ArrayList<QuestionListBean> questionList) { this.questionList = questionList; }
    public List<QuesShowListBean> getQuesShowList() { return quesShowList; }
    public QuesTypeMapBean getQuesTypeMap() { return quesTypeMap; }

    public static class QuesShowListBean {
        /**
         * The field is spelt quesitonID, matching its getter; renaming it alone would change the
         * key it maps to.
         */
        private int quesitonID;
        /**
         * Child question IDs come as one string, not a list.
         */
        private String childQuesIDs;
        private int serialNum;
        private int quesTypeID;

        public int getQuesitonID() { return quesitonID; }
        public String getChildQuesIDs() { return childQuesIDs; }
        public int getSerialNum() { return serialNum; }
        public int getQuesTypeID() { return quesTypeID; }
    }

    public static class QuesTypeMapBean {
        private List<QuesTypeListBean> quesTypeList;

        public List<QuesTypeListBean> getQuesTypeList() { return quesTypeList; }

        public static class QuesTypeListBean {
            private int quesTypeID;
            private String viewTypeName;

            public int getQuesTypeID() { return quesTypeID; }
            public String getViewTypeName() { return viewTypeName; }
        }
    }

    /**
     * Keep these field names the same as in HomeworkQuestionsBean.QuestionListBean.
     * HomeworkQuestionAdapter2.bindResult copies this type into that one through a Gson JSON round
     * trip, which matches fields by name, so a renamed field would arrive as its default.
     */
    public static class QuestionListBean {
        private int questionID;
        private int parentID;
        private int quesType;
        private float score;
        private String content;
        private int showSerialNum;
        private boolean parentQuestion;
        private ArrayList<QuestionListBean> childrenQuestion;

        public int getQuestionID() { return questionID; }
        public int getParentID() { return parentID; }
        public int getQuesType() { return quesType; }
        public float getScore() { return score; }
        public void setScore(float score) { this.score = score; }
        public String getContent() { return content; }
        public int getShowSerialNum() { return showSerialNum; }
        public void setShowSerialNum(int showSerialNum) { this.showSerialNum = showSerialNum; }
        public boolean isParentQuestion() { return parentQuestion; }
        public void setParentQuestion(boolean parentQuestion) { this.parentQuestion = parentQuestion; }
        public ArrayList<QuestionListBean> getChildrenQuestion() { return childrenQuestion; }
        public void setChildrenQuestion(ArrayList<QuestionListBean> childrenQuestion) { this.childrenQuestion = childrenQuestion; }
    }
}

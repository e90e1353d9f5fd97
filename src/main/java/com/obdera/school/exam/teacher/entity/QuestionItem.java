/*
 * Wraps a HomeworkQuestion together with its question id and the number of times it has been set.
 * QuestionListAdapter prints that number as 出过 N 次.
 */
package com.obdera.school.exam.teacher.entity;

import com.obdera.school.homework.entity.HomeworkQuestion;

public class QuestionItem {
    private String questionId;
    private HomeworkQuestion question;

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public void setQuestion(HomeworkQuestion question) {
        this.question = question;
    }

    public HomeworkQuestion getQuestion() {
        return question;
    }

    /** 该题已被布置的次数（服务器 quesAlready） */
    private String quesAlready;

    public void setQuesAlready(String quesAlready) {
        this.quesAlready = quesAlready;
    }

    public String getQuesAlready() {
        return quesAlready;
    }

    /**
     * Equality and hashCode rest on the wrapped question alone, so items with different questionId
     * but equal questions match in lists and hash sets. The argument must not be null, and the
     * other item's question must not be null, because methods are called on both.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o.getClass() == QuestionItem.class) {
            return ((QuestionItem) o).getQuestion().equals(this.getQuestion());
        }
        return false;
    }

    @Override
    public int hashCode() {
        return question == null ? 0 : question.hashCode();
    }
}

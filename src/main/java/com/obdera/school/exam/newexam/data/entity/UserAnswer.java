/*
 * Holds one question's answer data: the user's answer, the correct answer, score, pictures, a
 * subjective-question flag, a stored result code and a list of ExamRecord results.
 * computeAnswerState reduces this to a state code; the pager filter, for one, keeps the questions
 * whose state is -1. Being Serializable, the lists and ExamRecord objects it holds are serialized
 * with it.
 */
package com.obdera.school.exam.newexam.data.entity;

import android.text.TextUtils;

import com.obdera.school.exam.fenluti.bean.ExamRecord;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserAnswer implements Serializable {
    @Override
    public String toString() {
        // The flag is labelled isZhuGuanQues here; noOption and answerList are not printed.
        return "UserAnswer{" +
                "userAnswer='" + userAnswer + '\'' +
                ", questionId='" + questionId + '\'' +
                ", rightAnswer='" + rightAnswer + '\'' +
                ", userScore=" + userScore +
                ", isZhuGuanQues=" + zhuGuanQues +
                ", answerResult=" + answerResult +
                ", fenluResults=" + fenluResults +
                ", userPics=" + userPics +
                ", answer=" + answer +
                '}';
    }

    private List<String> userPics;
    private float userScore;

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    private String answer;

    public List<String> getUserPics() {
        return userPics;
    }

    public void setUserPics(List<String> userPics) {
        this.userPics = userPics;
    }

    public float getUserScore() {
        return userScore;
    }

    public void setUserScore(float userScore) {
        this.userScore = userScore;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getRightAnswer() {
        return rightAnswer;
    }

    /**
     * Has a setter only; computeAnswerState does not read it.
     */
    private boolean noOption;

    public void setNoOption(boolean noOption) {
        this.noOption = noOption;
    }

    public void setRightAnswer(String rightAnswer) {
        this.rightAnswer = rightAnswer;
    }

    public String getUserAnswer() {
        return userAnswer;
    }

    public void setUserAnswer(String userAnswer) {
        this.userAnswer = userAnswer;
    }

    public List<String> getAnswerList() {
        return answerList;
    }

    public void setAnswerList(List<String> answerList) {
        this.answerList = answerList;
    }

    private String userAnswer;

    private String questionId;
    private String rightAnswer;
    private List<String> answerList;

    public UserAnswer() {
    }

    public UserAnswer(String questionId, String rightAnswer, String userAnswer, boolean isZhuGuanQues) {
        this.questionId = questionId;
        this.rightAnswer = rightAnswer;
        this.userAnswer = userAnswer;
        this.zhuGuanQues = isZhuGuanQues;
    }

    /**
     * False unless set by the four-argument constructor or the setter.
     */
    private boolean zhuGuanQues = false;

    public void setZhuGuanQues(boolean zhuGuanQues) {
        this.zhuGuanQues = zhuGuanQues;
    }

    public boolean isZhuGuanQues() {
        return zhuGuanQues;
    }

    /**
     * Zero means no stored result, which makes computeAnswerState derive one from the answers.
     */
    private int answerResult;

    public int getAnswerResult() {
        return answerResult;
    }

    public void setAnswerResult(int answerResult) {
        this.answerResult = answerResult;
    }

    // 已有结果时直接返回；否则按答案计算：1 正确，-1 错误或无正确答案，2 未作答，11 主观题
    public int computeAnswerState() {
        int i;
        // A nonzero stored result always wins, even one of the codes the computation below never
        // produces.
        if (answerResult != 0)
            return answerResult;

        if (TextUtils.isEmpty(rightAnswer)) {
            if (answerResult == 1)
                return 1;
            // With no correct answer to compare against, the state is -1.
            i = -1;
        } else {
            String answer = getUserAnswer();
            // An empty answer is checked before the subjective flag, so an unanswered subjective
            // question gives 2, not 11.
            if (TextUtils.isEmpty(answer)) {
                i = 2;
            } else if (zhuGuanQues) {
                i = 11;
            } else if (answer.equals(rightAnswer)) {
                i = 1;
            } else {
                i = -1;
            }
        }
        return i;

    }

    /**
     * Package-private, so classes in the same package can reach it without the getter.
     */
    ArrayList<ExamRecord> fenluResults;

    public ArrayList<ExamRecord> getFenluResults() {
        return fenluResults;
    }

    public void setFenluResults(ArrayList<ExamRecord> fenluResults) {
        this.fenluResults = fenluResults;
    }
}

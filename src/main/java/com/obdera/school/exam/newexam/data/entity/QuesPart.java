/*
 * Describes one section of a paper: its name, question count, score and the positions of its
 * questions. It is Serializable, so the questionArrays list is serialized with it and each
 * QuestionPosition in it must itself be serializable or writing fails. questionCount is stored
 * separately and is not derived from the list size.
 */
package com.obdera.school.exam.newexam.data.entity;

import com.obdera.school.homework.entity.QuestionPosition;

import java.io.Serializable;
import java.util.ArrayList;

public class QuesPart implements Serializable {
    private String name;
    private int questionCount;
    private ArrayList<QuestionPosition> questionArrays;
    private float score;

    public ArrayList<QuestionPosition> getQuestionArrays() {
        return questionArrays;
    }

    public void setQuestionArrays(ArrayList<QuestionPosition> questionArrays) {
        this.questionArrays = questionArrays;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getQuestionCount() {
        return questionCount;
    }

    public void setQuestionCount(int questionCount) {
        this.questionCount = questionCount;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    @Override
    public String toString() {
        // Prints the whole questionArrays list through each element's own toString.
        return "QuesPart{" +
                "name='" + name + '\'' +
                ", questionCount=" + questionCount +
                ", score=" + score +
                ", questionArrays=" + questionArrays +
                '}';
    }
}

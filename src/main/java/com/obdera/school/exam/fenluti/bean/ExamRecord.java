/*
 * Serializable holder for one exam result, with its name, score and date all kept as plain
 * strings, which ResultItemAdapter joins into a single row of text.
 */
package com.obdera.school.exam.fenluti.bean;

import java.io.Serializable;

public class ExamRecord implements Serializable{
    private String name;
    private String score;
    private String date;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

}

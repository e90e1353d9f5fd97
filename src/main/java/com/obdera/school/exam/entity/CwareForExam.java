/*
 * Holds a courseware's fields, its Paper list and a nested list of more CwareForExam entries, so
 * instances can form a tree. Every nested type is Serializable, so the whole tree can be
 * serialized. userID has a setter but no getter.
 */
package com.obdera.school.exam.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 可考试的课件：课件信息、其试卷，以及不在试卷系统里的课件。
 */
public class CwareForExam implements Serializable {
    private String cwID;
    private String cwShowName;
    private String cwareClassName;
    private String eduSubjectID;
    /**
     * An int, so it reads 0 when never set.
     */
    private int rownum;
    private String userID;
    private List<Paper> papers;
    /**
     * Same type as the outer object; null unless set.
     */
    private List<CwareForExam> noPaperSystemCwares;

    public String getCwID() { return cwID; }

    public void setCwID(String cwID) { this.cwID = cwID; }

    public String getCwShowName() { return cwShowName; }

    public void setCwShowName(String cwShowName) { this.cwShowName = cwShowName; }

    public String getCwareClassName() { return cwareClassName; }

    public void setCwareClassName(String cwareClassName) { this.cwareClassName = cwareClassName; }

    public String getEduSubjectID() { return eduSubjectID; }

    public void setEduSubjectID(String eduSubjectID) { this.eduSubjectID = eduSubjectID; }

    public int getRownum() { return rownum; }

    public void setRownum(int rownum) { this.rownum = rownum; }

    public void setUserID(String userID) { this.userID = userID; }

    public List<Paper> getPapers() { return papers; }

    public void setPapers(List<Paper> papers) { this.papers = papers; }

    public List<CwareForExam> getNoPaperSystemCwares() { return noPaperSystemCwares; }

    public void setNoPaperSystemCwares(List<CwareForExam> noPaperSystemCwares) { this.noPaperSystemCwares = noPaperSystemCwares; }
}

/*
 * Plain subject bean with a getter and a setter for each field. Unlike most entities here it is
 * not Serializable. dispOrder and orderNo are separate ints that default to 0, and nothing in this
 * class sorts by either.
 */
package com.obdera.school.exam.entity;

/**
 * 考试科目。
 */
public class EduSubject {
    private String boardID;
    private String courseEduID;
    private int dispOrder;
    private String eduSubjectID;
    private String eduSubjectName;
    private int orderNo;

    public String getBoardID() { return boardID; }

    public void setBoardID(String boardID) { this.boardID = boardID; }

    public String getCourseEduID() { return courseEduID; }

    public void setCourseEduID(String courseEduID) { this.courseEduID = courseEduID; }

    public int getDispOrder() { return dispOrder; }

    public void setDispOrder(int dispOrder) { this.dispOrder = dispOrder; }

    public String getEduSubjectID() { return eduSubjectID; }

    public void setEduSubjectID(String eduSubjectID) { this.eduSubjectID = eduSubjectID; }

    public String getEduSubjectName() { return eduSubjectName; }

    public void setEduSubjectName(String eduSubjectName) { this.eduSubjectName = eduSubjectName; }

    public int getOrderNo() { return orderNo; }

    public void setOrderNo(int orderNo) { this.orderNo = orderNo; }
}

/*
 * Describes one knowledge point: its id and name, a question total kept as a string, and arranged
 * and not-arranged counts as ints. ClassListAdapter shows the name, compares the id with its
 * static point selection, and prints both counts on every row except the first.
 */
package com.obdera.school.exam.teacher.entity;

public class PointData {
    private String pointID;
    private String pointName;
    /**
     * 知识点下的总题数
     */
    private String quesTotal;

    private int arrangedCount;
    private int noArrangedCount;
    /**
     * No accessor touches this field; only toString prints it.
     */
    private boolean checked;

    public int getArrangedCount() {
        return arrangedCount;
    }

    public void setArrangedCount(int arrangedCount) {
        this.arrangedCount = arrangedCount;
    }

    public int getNoArrangedCount() {
        return noArrangedCount;
    }

    public void setNoArrangedCount(int noArrangedCount) {
        this.noArrangedCount = noArrangedCount;
    }

    public String getPointID() {
        return pointID;
    }

    public void setPointID(String pointID) {
        this.pointID = pointID;
    }

    public String getPointName() {
        return pointName;
    }

    public void setPointName(String pointName) {
        this.pointName = pointName;
    }

    /**
     * quesTotal has a setter but no getter, so within this class only toString reads it.
     */
    public void setQuesTotal(String quesTotal) {
        this.quesTotal = quesTotal;
    }

    @Override
    public String toString() {
        return "PointData{" +
                "pointID='" + pointID + '\'' +
                ", pointName='" + pointName + '\'' +
                ", quesTotal='" + quesTotal + '\'' +
                ", arrangedCount=" + arrangedCount +
                ", noArrangedCount=" + noArrangedCount +
                ", isChecked=" + checked +
                '}';
    }
}

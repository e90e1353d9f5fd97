/*
 * Holds one group of a group task as plain mutable fields: its id and name, member count and
 * capacity as text, a mark score, coins as text, and whether it submitted.
 */
package com.obdera.school.golessons.entity;

public class GroupTaskBean {
    public String groupId;
    public String groupName;
    /**
     * Member counts are strings, so a caller comparing groupStudentNumber with
     * groupMaxStudentNumber must parse both, and either may be null when never set.
     */
    public String groupStudentNumber;
    public String groupMaxStudentNumber;
    public int markScore;
    public String getCoins;
    /**
     * Defaults to false, and markScore to 0, until set, so an untouched bean reads as an
     * unsubmitted, unmarked group.
     */
    public boolean submited;
    public String getGroupId() { return groupId; }
    public void setGroupId(String groupId) { this.groupId = groupId; }
    public String getGroupName() { return groupName; }
    public void setGroupName(String groupName) { this.groupName = groupName; }
    public String getGroupStudentNumber() { return groupStudentNumber; }
    public void setGroupStudentNumber(String groupStudentNumber) { this.groupStudentNumber = groupStudentNumber; }
    public String getGroupMaxStudentNumber() { return groupMaxStudentNumber; }
    public void setGroupMaxStudentNumber(String groupMaxStudentNumber) { this.groupMaxStudentNumber = groupMaxStudentNumber; }
    public int getMarkScore() { return markScore; }
    public void setMarkScore(int markScore) { this.markScore = markScore; }
    public String getGetCoins() { return getCoins; }
    public void setGetCoins(String getCoins) { this.getCoins = getCoins; }
    public boolean isSubmited() { return submited; }
    public void setSubmited(boolean submited) { this.submited = submited; }
}

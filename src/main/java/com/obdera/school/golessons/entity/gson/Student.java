/*
 * One student of a class: user id, username, full name, student number, icon address, class id and
 * name, coins as text, and an int grade flag, each with a getter and setter.
 */
package com.obdera.school.golessons.entity.gson;

public class Student {
    public String userID;
    public String username;
    public String fullname;
    public String userNo;
    public String iconurl;
    public String classID;
    public String className;
    /**
     * A field named getCoins, read by getGetCoins and written by setGetCoins.
     */
    public String getCoins;
    /**
     * An int, not a boolean, that reads 0 when unset; its getter is getIsGrade.
     */
    public int isGrade;
    public String getUserID() { return userID; }
    public void setUserID(String userID) { this.userID = userID; }
    public String getUsername() { return username; }
    public void setUsername(String username) { this.username = username; }
    public String getFullname() { return fullname; }
    public void setFullname(String fullname) { this.fullname = fullname; }
    public String getUserNo() { return userNo; }
    public void setUserNo(String userNo) { this.userNo = userNo; }
    public String getIconurl() { return iconurl; }
    public void setIconurl(String iconurl) { this.iconurl = iconurl; }
    public String getClassID() { return classID; }
    public void setClassID(String classID) { this.classID = classID; }
    public String getClassName() { return className; }
    public void setClassName(String className) { this.className = className; }
    public String getGetCoins() { return getCoins; }
    public void setGetCoins(String getCoins) { this.getCoins = getCoins; }
    public int getIsGrade() { return isGrade; }
    public void setIsGrade(int isGrade) { this.isGrade = isGrade; }
}

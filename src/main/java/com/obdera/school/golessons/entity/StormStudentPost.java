/*
 * One student's brainstorm post: record and student ids, name, text, heart count, three coin
 * amounts, praised and stick flags, and a picture list, with a getter and setter for each field.
 */
package com.obdera.school.golessons.entity;

import java.util.ArrayList;

public class StormStudentPost {
    public String recordID;
    public String studentId;
    public String studentName;
    public String postContent;
    public int heartNumber;
    public int coins;
    /**
     * moren_coins is used as it stands. coins, moren_coins and newMarkCoins are three separate
     * ints, and none is derived from another here, so a caller that changes one must update the
     * others itself.
     */
    public int moren_coins;
    public int newMarkCoins;
    /**
     * Both flags default to false until set.
     */
    public boolean praised;
    public boolean stick;
    /**
     * May be null when no pictures were set; unlike StormIdea, this class is not Serializable.
     */
    public ArrayList<String> picList;
    public String getRecordID() { return recordID; }
    public void setRecordID(String recordID) { this.recordID = recordID; }
    public String getStudentId() { return studentId; }
    public void setStudentId(String studentId) { this.studentId = studentId; }
    public String getStudentName() { return studentName; }
    public void setStudentName(String studentName) { this.studentName = studentName; }
    public String getPostContent() { return postContent; }
    public void setPostContent(String postContent) { this.postContent = postContent; }
    public int getHeartNumber() { return heartNumber; }
    public void setHeartNumber(int heartNumber) { this.heartNumber = heartNumber; }
    public int getCoins() { return coins; }
    public void setCoins(int coins) { this.coins = coins; }
    public int getMoren_coins() { return moren_coins; }
    public void setMoren_coins(int moren_coins) { this.moren_coins = moren_coins; }
    public int getNewMarkCoins() { return newMarkCoins; }
    public void setNewMarkCoins(int newMarkCoins) { this.newMarkCoins = newMarkCoins; }
    public boolean isPraised() { return praised; }
    public void setPraised(boolean praised) { this.praised = praised; }
    public boolean isStick() { return stick; }
    public void setStick(boolean stick) { this.stick = stick; }
    public ArrayList<String> getPicList() { return picList; }
    public void setPicList(ArrayList<String> picList) { this.picList = picList; }
}

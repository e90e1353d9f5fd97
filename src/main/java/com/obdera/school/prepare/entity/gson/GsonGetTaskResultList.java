/*
 * Holds a response made of a code, a message and a list of records, where each record is one
 * student's answer with name, class, date and coins. All fields are public. Only getCoins,
 * defaltCoin and num have setters.
 */
package com.obdera.school.prepare.entity.gson;

import java.util.List;

public class GsonGetTaskResultList {
    public String code;
    public String msg;
    public List<RecordListEntity> recordList;
    public String getCode() { return code; }
    public String getMsg() { return msg; }
    public List<RecordListEntity> getRecordList() { return recordList; }
    public static class RecordListEntity {
        public String studentID;
        public String fullname;
        public String className;
        public String userAnswer;
        public String recordDate;
        /**
         * Kept as a string, while defaltCoin and num are ints. Its accessors are named getGetCoins
         * and setGetCoins.
         */
        public String getCoins;
        public int defaltCoin;
        public int num;
        public String getStudentID() { return studentID; }
        public String getFullname() { return fullname; }
        public String getClassName() { return className; }
        public String getUserAnswer() { return userAnswer; }
        public String getRecordDate() { return recordDate; }
        public String getGetCoins() { return getCoins; }
        public void setGetCoins(String getCoins) { this.getCoins = getCoins; }
        public int getDefaltCoin() { return defaltCoin; }
        public void setDefaltCoin(int defaltCoin) { this.defaltCoin = defaltCoin; }
        public int getNum() { return num; }
        public void setNum(int num) { this.num = num; }
    }
}

/*
 * Holds a list of tasks parsed from a response, and the outer class exposes only that list through
 * a getter. Each task row is a flat set of public string fields covering ids, names, dates, file
 * and link paths, coins and flags, plus one int, isRead. Rows implement Serializable, so one task
 * can be passed whole inside an Intent. TaskListFragment gives TaskListAdapter the whole list and
 * passes a tapped row to TaskNavigator.openTask.
 */
package com.obdera.school.prepare.entity.gson;

import java.io.Serializable;
import java.util.List;

/** Data of one item as the server sends it and the screens read it. */
public class GsonMyTaskList implements Serializable {

    /**
     * Private with no setter, so only a parser that writes fields directly can fill it; otherwise
     * it stays null. TaskListFragment checks for that null before it builds its adapter.
     */
    private List<TaskListEntity> taskList;

    public List<TaskListEntity> getTaskList() {
        return taskList;
    }

    public static class TaskListEntity implements Serializable {
        // public: the prep and class screens parse these rows with fastjson, which sets public fields
        public String accessory;
        public String attrType;
        public String boardID;
        public String classNames;
        public String code;
        /**
         * coins and getCoins are separate fields. getCoins() returns coins and getGetCoins()
         * returns getCoins, so the accessor names are one word off from the values they return.
         */
        public String coins;
        public String courseID;
        public String curStatus;
        public String cwID;
        public String dailyTaskID;
        public String detailID;
        public String detailType;
        public String endDate;
        public String filePath;
        public String fileTypeName;
        public String getCoins;
        public String iboxTaskName;
        public String instructions;
        /**
         * The only int field, so it can be compared as a number. Every other flag, such as
         * isRecord, isScore and isStuScanTask, is a string and must be compared as text.
         */
        public int isRead;
        public String isRecord;
        public String isScore;
        public String isStuScanTask;
        public String itemType;
        /**
         * joinNum and totalNum are strings, so counts such as 3 joined out of 10 must be parsed
         * before any arithmetic.
         */
        public String joinNum;
        public String linkPath;
        public String operatType;
        public String rsc_type_id;
        public String startDate;
        public String submitContent;
        public String suffix;
        public String taskTypeID;
        public String taskTypeName;
        public String theme;
        public String totalNum;
        public String type;
        public String typeName;

        public String getAccessory() {
            return accessory;
        }

        public String getAttrType() {
            return attrType;
        }

        public String getBoardID() {
            return boardID;
        }

        /**
         * boardID, cwID, getCoins and isScore are the only fields with setters. The fields are
         * public, though, so any of them can be assigned directly.
         */
        public void setBoardID(String boardID) {
            this.boardID = boardID;
        }

        public String getClassNames() {
            return classNames;
        }

        public String getCode() {
            return code;
        }

        public String getCoins() {
            return coins;
        }

        public String getCourseID() {
            return courseID;
        }

        public String getCurStatus() {
            return curStatus;
        }

        public String getCwID() {
            return cwID;
        }

        public void setCwID(String cwID) {
            this.cwID = cwID;
        }

        public String getDailyTaskID() {
            return dailyTaskID;
        }

        public String getDetailID() {
            return detailID;
        }

        public String getDetailType() {
            return detailType;
        }

        public String getEndDate() {
            return endDate;
        }

        public String getFilePath() {
            return filePath;
        }

        public String getFileTypeName() {
            return fileTypeName;
        }

        public String getGetCoins() {
            return getCoins;
        }

        public void setGetCoins(String getCoins) {
            this.getCoins = getCoins;
        }

        public String getIboxTaskName() {
            return iboxTaskName;
        }

        public String getInstructions() {
            return instructions;
        }

        public int getIsRead() {
            return isRead;
        }

        public String getIsRecord() {
            return isRecord;
        }

        public String getIsScore() {
            return isScore;
        }

        public void setIsScore(String isScore) {
            this.isScore = isScore;
        }

        public String getIsStuScanTask() {
            return isStuScanTask;
        }

        public String getItemType() {
            return itemType;
        }

        public String getJoinNum() {
            return joinNum;
        }

        public String getLinkPath() {
            return linkPath;
        }

        public String getOperatType() {
            return operatType;
        }

        public String getRsc_type_id() {
            return rsc_type_id;
        }

        public String getStartDate() {
            return startDate;
        }

        public String getSubmitContent() {
            return submitContent;
        }

        public String getSuffix() {
            return suffix;
        }

        public String getTaskTypeID() {
            return taskTypeID;
        }

        public String getTaskTypeName() {
            return taskTypeName;
        }

        public String getTheme() {
            return theme;
        }

        public String getTotalNum() {
            return totalNum;
        }

        public String getType() {
            return type;
        }

        public String getTypeName() {
            return typeName;
        }
    }
}

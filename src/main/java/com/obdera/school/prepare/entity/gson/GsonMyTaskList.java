package com.obdera.school.prepare.entity.gson;

import java.io.Serializable;
import java.util.List;

/** Data of one item as the server sends it and the screens read it. */
public class GsonMyTaskList implements Serializable {

    private List<TaskListEntity> taskList;

    public List<TaskListEntity> getTaskList() {
        return taskList;
    }

    public static class TaskListEntity implements Serializable {
        private String accessory;
        private String attrType;
        private String boardID;
        private String classNames;
        private String code;
        private String coins;
        private String courseID;
        private String curStatus;
        private String cwID;
        private String dailyTaskID;
        private String detailID;
        private String detailType;
        private String endDate;
        private String filePath;
        private String fileTypeName;
        private String getCoins;
        private String iboxTaskName;
        private String instructions;
        private int isRead;
        private String isRecord;
        private String isScore;
        private String isStuScanTask;
        private String itemType;
        private String joinNum;
        private String linkPath;
        private String operatType;
        private String rsc_type_id;
        private String startDate;
        private String submitContent;
        private String suffix;
        private String taskTypeID;
        private String taskTypeName;
        private String theme;
        private String totalNum;
        private String type;
        private String typeName;

        public String getAccessory() {
            return accessory;
        }

        public String getAttrType() {
            return attrType;
        }

        public String getBoardID() {
            return boardID;
        }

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

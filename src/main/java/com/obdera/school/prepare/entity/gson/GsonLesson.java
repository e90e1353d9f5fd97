/*
 * Holds a lesson response: a code, a message, a class title and a list of activities. Each
 * activity entry carries ids, type and type name, theme, state, timing strings, counts, and
 * attachment paths and links, all as strings. Only joinNum and getCoins have setters. Both classes
 * implement Serializable, so a parsed lesson or a single activity can be put into an Intent or a
 * Bundle as one object.
 */
package com.obdera.school.prepare.entity.gson;

import java.io.Serializable;
import java.util.List;

public class GsonLesson implements Serializable {
    public String code;
    public String msg;
    public String classTitle;
    public List<ActivityListEntity> activityList;
    public String getCode() { return code; }
    public String getMsg() { return msg; }
    public String getClassTitle() { return classTitle; }
    public List<ActivityListEntity> getActivityList() { return activityList; }
    public static class ActivityListEntity implements Serializable {
        public String prepareID;
        public String detailID;
        public String detailType;
        public String type;
        public String typeName;
        public String theme;
        /**
         * beginTime, currentTime and limitMinute are strings like every field here, so the caller
         * must parse them before comparing or adding them.
         */
        public String curState;
        public String beginTime;
        public String currentTime;
        public String limitMinute;
        /**
         * joinNum and getCoins are strings, so an update through their setters passes the count as
         * text, for example String.valueOf(3).
         */
        public String joinNum;
        public String getCoins;
        public String accessory;
        public String filePath;
        public String linkPath;
        public String suffix;
        public String rsc_type_id;
        public String getPrepareID() { return prepareID; }
        public String getDetailID() { return detailID; }
        public String getDetailType() { return detailType; }
        public String getType() { return type; }
        public String getTypeName() { return typeName; }
        public String getTheme() { return theme; }
        public String getCurState() { return curState; }
        public String getBeginTime() { return beginTime; }
        public String getCurrentTime() { return currentTime; }
        public String getLimitMinute() { return limitMinute; }
        public String getJoinNum() { return joinNum; }
        public void setJoinNum(String joinNum) { this.joinNum = joinNum; }
        public String getGetCoins() { return getCoins; }
        public void setGetCoins(String getCoins) { this.getCoins = getCoins; }
        public String getAccessory() { return accessory; }
        public String getFilePath() { return filePath; }
        public String getLinkPath() { return linkPath; }
        public String getSuffix() { return suffix; }
        public String getRsc_type_id() { return rsc_type_id; }
    }
}

/*
 * Holds a parsed reply made of a message, a code and a list of per-course entries. Each entry
 * carries a class number, a name, a rank, three IDs, a coin total and a numeric update time. Every
 * field is set and read through plain getters and setters, with no checks or conversion, so
 * numeric-looking values such as rank and coins stay strings that callers must parse themselves.
 */
package com.obdera.school.phone.entity.gson;

import java.io.Serializable;
import java.util.List;

public class GsonStudentGradeBanner implements Serializable {

    private String msg;
    private String code;
    /**
     * Stays null until setCourseCoinsList is called or a deserializer fills it, so callers must
     * check for null before iterating.
     */
    private List<CourseCoinsListBean> courseCoinsList;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public List<CourseCoinsListBean> getCourseCoinsList() {
        return courseCoinsList;
    }

    public void setCourseCoinsList(List<CourseCoinsListBean> courseCoinsList) {
        this.courseCoinsList = courseCoinsList;
    }

    /**
     * One row of the course list. All fields are strings except updateTime, so a missing value
     * reads as null rather than a default.
     */
    public static class CourseCoinsListBean {

        private String classNum;
        private String cwName;
        private String classRank;
        private String courseID;
        /**
         * This is a primitive long, so an entry that never had it set reads 0 instead of null,
         * unlike the other fields.
         */
        private long updateTime;
        private String cwID;
        private String totalCoins;
        private String cwareID;

        public String getClassNum() {
            return classNum;
        }

        public void setClassNum(String classNum) {
            this.classNum = classNum;
        }

        public String getCwName() {
            return cwName;
        }

        public void setCwName(String cwName) {
            this.cwName = cwName;
        }
        public String getClassRank() {
            return classRank;
        }

        public void setClassRank(String classRank) {
            this.classRank = classRank;
        }

        public String getCourseID() {
            return courseID;
        }

        public void setCourseID(String courseID) {
            this.courseID = courseID;
        }

        public long getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(long updateTime) {
            this.updateTime = updateTime;
        }

        public String getCwID() {
            return cwID;
        }

        public void setCwID(String cwID) {
            this.cwID = cwID;
        }

        public String getTotalCoins() {
            return totalCoins;
        }

        public void setTotalCoins(String totalCoins) {
            this.totalCoins = totalCoins;
        }

        public String getCwareID() {
            return cwareID;
        }

        public void setCwareID(String cwareID) {
            this.cwareID = cwareID;
        }
    }
}

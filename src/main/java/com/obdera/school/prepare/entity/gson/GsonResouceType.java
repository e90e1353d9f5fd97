/*
 * Holds three lists from one response, next to a code and a message: courses, types and detail
 * types. Courses contain chapters and chapters contain points; each level has an id, a name and a
 * child list. Types and detail types are flat id-name pairs. Every field is public with both a
 * getter and a setter, so the tree can be built by a parser or assembled by hand. None of these
 * classes implements Serializable, so they cannot be passed as Serializable extras.
 */
package com.obdera.school.prepare.entity.gson;

import java.util.List;

public class GsonResouceType {
    public String code;
    public String msg;
    public List<CourseListEntity> courseList;
    public List<TypeListEntity> typeList;
    public List<DetailTypeListEntity> detailTypeList;
    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }
    public String getMsg() { return msg; }
    public void setMsg(String msg) { this.msg = msg; }
    public List<CourseListEntity> getCourseList() { return courseList; }
    public void setCourseList(List<CourseListEntity> courseList) { this.courseList = courseList; }
    public List<TypeListEntity> getTypeList() { return typeList; }
    public void setTypeList(List<TypeListEntity> typeList) { this.typeList = typeList; }
    public List<DetailTypeListEntity> getDetailTypeList() { return detailTypeList; }
    public void setDetailTypeList(List<DetailTypeListEntity> detailTypeList) { this.detailTypeList = detailTypeList; }
    /**
     * At the course level, courseID is paired with cwareName. GsonSimpleCourse pairs courseID with
     * courseName instead, so the two course lists are not interchangeable.
     */
    public static class CourseListEntity {
        public String courseID;
        public String cwareName;
        public List<ChapterListEntity> chapterList;
        public String getCourseID() { return courseID; }
        public void setCourseID(String courseID) { this.courseID = courseID; }
        public String getCwareName() { return cwareName; }
        public void setCwareName(String cwareName) { this.cwareName = cwareName; }
        public List<ChapterListEntity> getChapterList() { return chapterList; }
        public void setChapterList(List<ChapterListEntity> chapterList) { this.chapterList = chapterList; }
        public static class ChapterListEntity {
            public String chapterID;
            public String chapterName;
            public List<PointListEntity> pointList;
            public String getChapterID() { return chapterID; }
            public void setChapterID(String chapterID) { this.chapterID = chapterID; }
            public String getChapterName() { return chapterName; }
            public void setChapterName(String chapterName) { this.chapterName = chapterName; }
            public List<PointListEntity> getPointList() { return pointList; }
            public void setPointList(List<PointListEntity> pointList) { this.pointList = pointList; }
            public static class PointListEntity {
                public String pointID;
                public String pointName;
                public String getPointID() { return pointID; }
                public void setPointID(String pointID) { this.pointID = pointID; }
                public String getPointName() { return pointName; }
                public void setPointName(String pointName) { this.pointName = pointName; }
            }
        }
    }
    public static class TypeListEntity {
        /**
         * This field is spelled typeIdID, while DetailTypeListEntity uses typeID and TypeEntity
         * uses typeId. Any code that copies between these classes must map the names by hand.
         */
        public String typeIdID;
        public String typeName;
        public String getTypeIdID() { return typeIdID; }
        public void setTypeIdID(String typeIdID) { this.typeIdID = typeIdID; }
        public String getTypeName() { return typeName; }
        public void setTypeName(String typeName) { this.typeName = typeName; }
    }
    /**
     * Has the same shape as TypeListEntity, an id plus a name, but a different id field name, so
     * one cannot stand in for the other.
     */
    public static class DetailTypeListEntity {
        public String typeID;
        public String typeName;
        public String getTypeID() { return typeID; }
        public void setTypeID(String typeID) { this.typeID = typeID; }
        public String getTypeName() { return typeName; }
        public void setTypeName(String typeName) { this.typeName = typeName; }
    }
}

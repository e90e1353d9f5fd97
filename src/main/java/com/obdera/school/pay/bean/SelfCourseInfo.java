/*
 * Course-selection response model with a status code, message, allowSelect int and course entries;
 * Lombok's callSuper false makes equals compare only this class's own non-static fields.
 */
package com.obdera.school.pay.bean;

import java.util.List;
import java.util.logging.Logger;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * Describe: 自主选课课程列表类
 */
@EqualsAndHashCode(callSuper = false)
@ToString
@Data
public class SelfCourseInfo {

    private static final Logger log = Logger.getLogger(SelfCourseInfo.class.getName());

    private int code;
    private String msg;
    private int allowSelect;
    private List<CourseBean> courseList;

    /**
     * Because the boolean field is named isSelect, Lombok generates isSelect() and
     * setSelect(boolean); equals and hashCode include that flag, so toggling it changes an entry's
     * hash.
     */
    @ToString
    @EqualsAndHashCode(callSuper = false)
    @Data
    public static class CourseBean {
        private static final Logger log = Logger.getLogger(CourseBean.class.getName());
        private String courseID;
        private String courseName;
        private String coursePrice;
        private String closeDate;
        //选中状态
        private boolean isSelect;

    }
}

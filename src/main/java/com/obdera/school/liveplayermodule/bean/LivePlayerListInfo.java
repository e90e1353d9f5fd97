/*
 * Data holder for a course-list reply: a status code, a user id and course entries, each carrying
 * a URL, image, display name, teacher and availability flag.
 */
package com.obdera.school.liveplayermodule.bean;

import java.util.List;

import lombok.Data;
import lombok.extern.java.Log;

@Data
@Log
public class LivePlayerListInfo {

    private int code;
    private List<CourseListBean> cwList;
    private String uid;

    @Data
    @Log
    public static class CourseListBean {
        private String cwURL;
        private String cwImg;
        private String cwShowName;
        private String teacherName;
        private int useful;

    }
}

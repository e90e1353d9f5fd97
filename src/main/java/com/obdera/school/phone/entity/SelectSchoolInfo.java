package com.obdera.school.phone.entity;

import java.util.List;

import lombok.Data;

/**
 * 教师可登录的学校列表（GETSCHOOLLISTBYTEA 返回）
 */
@Data
public class SelectSchoolInfo {
    private String code;
    private String msg;
    private List<SchoolListBean> schoolList;

    @Data
    public static class SchoolListBean {
        private String schoolID;
        private String classID;
        private String schoolName;
    }
}

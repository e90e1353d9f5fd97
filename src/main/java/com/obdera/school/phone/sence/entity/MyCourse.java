package com.obdera.school.phone.sence.entity;

import lombok.Data;

/**
 * 场景记录中的课程
 */
@Data
public class MyCourse {
    private String cwareid;
    private String cwid;
    private String cwurl;
    private String teachername;
    private String cwshowname;
    private String flag;
    private String cwusername;
    private String openstate;
    private boolean readFlag;
}

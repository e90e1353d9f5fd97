/*
 * Reply with a homework list plus score type and total score, both as strings.
 */
package com.obdera.school.check.resp;

import com.obdera.school.education.bean.HomeworkPointListObj;

import java.util.List;

public class HomeworkPointListResp extends BaseResp{
    public String scoreType;
    public String totalScore;
    public List<HomeworkPointListObj> homeWorkList;
}

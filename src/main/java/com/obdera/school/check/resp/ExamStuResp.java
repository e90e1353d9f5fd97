/*
 * Reply with a student paper list plus two counts held as strings.
 */
package com.obdera.school.check.resp;

import com.obdera.school.exam.entity.ExamStuObj;

import java.util.List;

public class ExamStuResp extends BaseResp {
    public String endCnt;
    public List<ExamStuObj> paperList;
    public String doingCnt;

}

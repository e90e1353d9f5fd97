/*
 * Reply with a teacher paper list and its total count as a string.
 */
package com.obdera.school.check.resp;

import com.obdera.school.exam.entity.ExamTeaObj;

import java.util.List;

public class ExamTeaResp extends BaseResp {
    public String totalCnt;
    public List<ExamTeaObj> paperList;
}

/*
 * Reply carrying the question-type list on top of code and msg.
 */
package com.obdera.school.check.resp;

import com.obdera.school.exam.entity.QuestionTypeObj;

import java.util.List;

public class CreatePaperResp extends BaseResp {
    public List<QuestionTypeObj> quesTypeList;
}

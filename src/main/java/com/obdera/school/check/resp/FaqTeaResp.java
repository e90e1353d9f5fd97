/*
 * Like FaqTeaPersonResp, plus an unanswered count; both counts are strings.
 */
package com.obdera.school.check.resp;

import com.obdera.school.faq.entity.FaqTeaObj;

import java.util.List;

public class FaqTeaResp extends BaseResp {
    public String totalCnt;
    public String unansweredCnt;
    public List<FaqTeaObj> faqList;
}

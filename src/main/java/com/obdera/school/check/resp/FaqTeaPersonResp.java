/*
 * Reply with a FaqTeaObj list and a total count held as text.
 */
package com.obdera.school.check.resp;

import com.obdera.school.faq.entity.FaqTeaObj;

import java.util.List;

public class FaqTeaPersonResp extends BaseResp {
    public String totalCnt;
    public List<FaqTeaObj> faqList;
}

/*
 * Reply adding a single paper id, kept as text, to code and msg.
 */
package com.obdera.school.check.resp;

public class ExamNextResp extends BaseResp {
    public String paperID;
}

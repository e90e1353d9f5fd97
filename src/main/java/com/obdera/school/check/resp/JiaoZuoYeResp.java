/*
 * Reply carrying a JiaoZuoYeObj list in homeWorkList beside code and msg.
 */
package com.obdera.school.check.resp;

import com.obdera.school.education.bean.JiaoZuoYeObj;

import java.util.List;

public class JiaoZuoYeResp extends BaseResp{
    public List<JiaoZuoYeObj> homeWorkList;
}

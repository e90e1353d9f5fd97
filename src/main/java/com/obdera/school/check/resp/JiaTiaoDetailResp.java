/*
 * Reply with one LeaveInfoObj and four sign and attendance values kept as strings.
 */
package com.obdera.school.check.resp;

import com.obdera.school.education.bean.LeaveInfoObj;

public class JiaTiaoDetailResp extends BaseResp{
    public String attendance;
    public String signStatus;
    public String signPwd;
    public String signType;
    public LeaveInfoObj leaveInfo;
}

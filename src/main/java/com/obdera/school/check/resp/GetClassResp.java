/*
 * Reply carrying a list of PopupClassInfo entries beside code and msg.
 */
package com.obdera.school.check.resp;

import com.obdera.school.education.bean.PopupClassInfo;

import java.util.List;

public class GetClassResp extends BaseResp {
    public List<PopupClassInfo> classList;
}

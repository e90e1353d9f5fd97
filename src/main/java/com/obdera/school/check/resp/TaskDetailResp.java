/*
 * Reply carrying a single TaskDetailObj in taskInfo beside code and msg.
 */
package com.obdera.school.check.resp;

import com.obdera.school.education.bean.TaskDetailObj;

public class TaskDetailResp extends BaseResp{
    public TaskDetailObj taskInfo;

}

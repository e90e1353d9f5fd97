/*
 * Reply carrying a TaskListObj list in taskList beside code and msg.
 */
package com.obdera.school.check.resp;

import com.obdera.school.education.bean.TaskListObj;

import java.util.List;

public class TaskListResp extends BaseResp {
    public List<TaskListObj> taskList;
}

/*
 * Reply with one TaskInfoObj and four status values, all kept as strings.
 */
package com.obdera.school.check.resp;

import com.obdera.school.education.bean.TaskInfoObj;

public class YRTaskDetailResp extends BaseResp{
    public String isStop;
    public String isCando;
    public String isDoWork;
    public TaskInfoObj taskInfo;
    public String attendance;
}

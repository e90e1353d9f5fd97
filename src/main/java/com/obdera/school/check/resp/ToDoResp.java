package com.obdera.school.check.resp;

import com.obdera.school.education.bean.ToDoObj;

import java.util.List;

public class ToDoResp extends BaseResp {
    public List<ToDoObj> taskList;
}

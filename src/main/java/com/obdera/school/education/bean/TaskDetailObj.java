package com.obdera.school.education.bean;

import java.io.Serializable;

/** The task of TaskDetailResp; nothing reads its fields. */
public class TaskDetailObj implements Serializable {
}

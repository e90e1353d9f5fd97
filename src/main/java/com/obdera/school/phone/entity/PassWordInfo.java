package com.obdera.school.phone.entity;

import java.io.Serializable;

/**
 * 重置密码页的参数：标题、标题对齐方式、修改项序号
 */
public class PassWordInfo implements Serializable {
    public String content;
    public int gravity;
    public int index;
}

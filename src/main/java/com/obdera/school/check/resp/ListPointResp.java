/*
 * Reply with a user list and three score values, all held as strings.
 */
package com.obdera.school.check.resp;

import com.obdera.school.education.bean.ListPointObj;

import java.util.List;

public class ListPointResp extends BaseResp{
    public String score;
    public String scoreType;
    public String isScore;
    public List<ListPointObj> userList;
}

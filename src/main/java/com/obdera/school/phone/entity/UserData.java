package com.obdera.school.phone.entity;

import lombok.Data;

/**
 * 用户资料（USER_DATA 返回）；percent 为资料完整度百分比
 */
@Data
public class UserData {
    private String iconUrl;
    private String nickName;
    private String name;
    private String sex;
    private String address;
    private String birthday;
    private String phone;
    private String email;
    private String province;
    private String city;
    private String sign;
    private String memberid;
    private String unionID;
    private int percent;
    /** 修改请求用：省、市编号与新旧密码 */
    private String pid;
    private String cid;
    private String oldPw;
    private String newPw;
}

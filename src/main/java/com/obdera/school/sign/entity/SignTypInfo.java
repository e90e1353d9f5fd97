/*
 * Response shape holding a message, an int code and a list of sign types, each with a password and
 * an int selection flag.
 */
package com.obdera.school.sign.entity;

import java.util.List;

public class SignTypInfo {

    public String msg;
    public int code;
    public List<SignTypeListBean> signTypeList;

    public static class SignTypeListBean {

        public int signType;
        public String signPwd;
        public int isSelect;
    }
}

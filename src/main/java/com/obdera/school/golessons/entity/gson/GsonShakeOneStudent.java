/*
 * Reply naming one student: code, message, user id, username, full name, icon address and class
 * name, all as text.
 */
package com.obdera.school.golessons.entity.gson;

public class GsonShakeOneStudent {
    public String code;
    public String msg;
    public String userID;
    public String username;
    public String fullname;
    public String iconurl;
    public String className;
    public String getCode() { return code; }
    public String getMsg() { return msg; }
    public String getUserID() { return userID; }
    public String getUsername() { return username; }
    public String getFullname() { return fullname; }
    public String getIconurl() { return iconurl; }
    public String getClassName() { return className; }
}

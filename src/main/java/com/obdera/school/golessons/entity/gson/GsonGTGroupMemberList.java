/*
 * Reply listing a group's members: user id, name, icon address, class id and name, and coins, all
 * as text.
 */
package com.obdera.school.golessons.entity.gson;

import java.util.List;

public class GsonGTGroupMemberList {
    public String code;
    public String msg;
    /**
     * Null until filled.
     */
    public List<MemberListEntity> memberList;
    public String getCode() { return code; }
    public String getMsg() { return msg; }
    public List<MemberListEntity> getMemberList() { return memberList; }
    public static class MemberListEntity {
        public String userID;
        public String username;
        public String iconurl;
        public String classID;
        public String className;
        /**
         * A field named getCoins, so its getter is getGetCoins; the value is text and may be null.
         */
        public String getCoins;
        public String getUserID() { return userID; }
        public String getUsername() { return username; }
        public String getIconurl() { return iconurl; }
        public String getClassID() { return classID; }
        public String getClassName() { return className; }
        public String getGetCoins() { return getCoins; }
    }
}

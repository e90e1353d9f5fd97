/*
 * Reply listing comments on a group task, each with an id, text, author name and icon address.
 */
package com.obdera.school.golessons.entity.gson;

import java.util.List;

public class GsonGTCommentList {
    public String code;
    public String msg;
    public List<ResultListEntity> resultList;
    public String getCode() { return code; }
    public String getMsg() { return msg; }
    public List<ResultListEntity> getResultList() { return resultList; }
    public static class ResultListEntity {
        public String commentID;
        public String content;
        public String userName;
        public String iconurl;
        /**
         * Each comment holds its own list of the same type, so comments nest to any depth; a walk
         * over them must recurse and treat a null list as a leaf.
         */
        public List<ResultListEntity> commentList;
        public String getCommentID() { return commentID; }
        public String getContent() { return content; }
        public String getUserName() { return userName; }
        public String getIconurl() { return iconurl; }
        public List<ResultListEntity> getCommentList() { return commentList; }
    }
}

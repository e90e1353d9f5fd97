/*
 * Reply describing one brainstorm: code, message and an info block with the theme, instructions,
 * image address, attached file path, name and suffix, a resource id, start time and time limit in
 * minutes, all as text.
 */
package com.obdera.school.golessons.entity.gson;

public class GsonBrainStormDetail {
    public String code;
    public String msg;
    public BrainstromInfoEntity brainstromInfo;
    public String getCode() { return code; }
    public String getMsg() { return msg; }
    public BrainstromInfoEntity getBrainstromInfo() { return brainstromInfo; }
    /**
     * BrainstromInfoEntity is also the type of GsonVoteAskDetail's info block, so a change here
     * changes that reply too.
     */
    public static class BrainstromInfoEntity {
        public String theme;
        public String instructions;
        public String imgUrl;
        public String filePath;
        public String fileName;
        public String suffix;
        public String resourceID;
        public String beginTime;
        public String limitMinute;
        public String getBeginTime() { return beginTime; }
        public String getLimitMinute() { return limitMinute; }
        public String getTheme() { return theme; }
        public String getInstructions() { return instructions; }
        public String getImgUrl() { return imgUrl; }
        public String getFilePath() { return filePath; }
        public String getFileName() { return fileName; }
        public String getSuffix() { return suffix; }
        public String getResourceID() { return resourceID; }
    }
}

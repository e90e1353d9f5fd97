package com.obdera.school.education.bean;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/** One activity as the detail and edit screens show it; isTop is the pin state the edit screen sends back. */
@Data
public class ActivityDetailInfo implements Serializable {
    private String theme;
    private String instructions;
    private int isTop;
    private int isOver;
    private List<ClassListInfo> classList;
    private int code;
    private String msg;

    /** The activity id; the accessors keep the name the callers use. */
    private String mActID;

    public String getmActID() {
        return mActID;
    }

    public void setmActID(String mActID) {
        this.mActID = mActID;
    }

    /** The detail screen hands on its current pin state under this name: it is isTop. */
    public void setStickActivity(int stickActivity) {
        this.isTop = stickActivity;
    }

    public boolean isOk() {
        return code == 1;
    }

    @Data
    public static class ClassListInfo implements Serializable {
        private String classID;
        private String className;
    }
}

/*
 * Carries the IDs the server returns after saving homework; all three fields are read through
 * getters, and nothing here sets them.
 */
package com.obdera.school.second.module;

import com.obdera.school.second.api.BaseBean;

/** The homework the server made (saveHomeWork). */
public class MakeHomeworkResultBean extends BaseBean {
    private int workID;
    private int paperID;
    private int classID;

    public int getWorkID() { return workID; }
    public int getPaperID() { return paperID; }
    public int getClassID() { return classID; }
}

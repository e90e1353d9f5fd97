/*
 * Holds the classes a homework may be copied to, each as a string ID and a name, readable only
 * through getters.
 */
package com.obdera.school.second.module;

import com.obdera.school.second.api.BaseBean;

import java.util.List;

/** Classes a homework can be copied to (getHwCopyClass). */
public class ClassListForCopyBean extends BaseBean {
    private List<ClassListBean> classList;

    public List<ClassListBean> getClassList() { return classList; }

    public static class ClassListBean {
        private String classID;
        private String className;

        public String getClassID() { return classID; }
        public String getClassName() { return className; }
    }
}

/*
 * Serializable holder for one class group: its display name, school, school class, grade name,
 * class type, group id and the ClassBean entries in the group. ClassTitleAdapter reads the name,
 * school and schoolClass to fill its rows.
 */
package com.obdera.school.course.model;

import com.obdera.school.sign.entity.ClassBean;

import java.io.Serializable;
import java.util.List;

public class ClassGroup implements Serializable {

    private String schoolClass;
    private String school;
    private String gradeName;
    private String classType;
    private String name;
    private String groupId;
    /**
     * This list is serialized with the group, so the list and each ClassBean in it need to be
     * serializable for the group to be written out.
     */
    private List<ClassBean> beans;

    public String getSchoolClass() {
        return schoolClass;
    }

    public void setSchoolClass(String schoolClass) {
        this.schoolClass = schoolClass;
    }


    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }


    public String getGradeName() {
        return gradeName;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public String getClassType() {
        return classType;
    }

    public void setClassType(String classType) {
        this.classType = classType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<ClassBean> getClassBeans() {
        return beans;
    }

    public void setClassBeans(List<ClassBean> classList) {
        this.beans = classList;
    }

    /**
     * groupId has only a setter in this class; no getter is declared.
     */
    public void setGroupId(String groupId){
        this.groupId = groupId;
    }

}

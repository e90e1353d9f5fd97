/*
 * Bean for a teacher-side sign-in summary: the signed count, class count and code as strings, plus
 * separate lists of signed and unsigned SignStudent entries and a ClassBean list. Each getter
 * returns the stored list reference itself and each setter keeps the reference it is given, so
 * callers and this object share the same list.
 */
package com.obdera.school.sign.entity;

import java.util.List;

public class TeacherSignData {

    /**
     * Counts are text, so callers must parse them before doing arithmetic; a null or non-numeric
     * value is not checked here.
     */
    private String signCoun;
    private String code;
    private String classCoun;
    /**
     * Signed and unsigned students are held in separate lists; nothing here makes sure a student
     * appears in only one of them.
     */
    private List<SignStudent> signList;
    private List<SignStudent> unSignList;
    private List<ClassBean> classList;

    public String getSignCoun() {
        return signCoun;
    }

    public void setSignCoun(String signCoun) {
        this.signCoun = signCoun;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getClassCoun() {
        return classCoun;
    }

    public void setClassCoun(String classCoun) {
        this.classCoun = classCoun;
    }

    public List<SignStudent> getSignList() {
        return signList;
    }

    public void setSignList(List<SignStudent> signList) {
        this.signList = signList;
    }

    public List<SignStudent> getUnSignList() {
        return unSignList;
    }

    public void setUnSignList(List<SignStudent> unSignList) {
        this.unSignList = unSignList;
    }

    public List<ClassBean> getClassList() {
        return classList;
    }

    public void setClassList(List<ClassBean> classList) {
        this.classList = classList;
    }
}

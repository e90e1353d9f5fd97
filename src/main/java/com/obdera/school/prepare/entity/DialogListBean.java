package com.obdera.school.prepare.entity;

/** One choice of ListChooseDialog: shown name and its number (iBox items also carry two codes). */
public class DialogListBean {
    public String name;
    public String no;
    public String AttrType;
    public String OperatType;

    public DialogListBean(String name, String no) {
        this.name = name;
        this.no = no;
    }

    public DialogListBean(String name, String no, String attrType, String operatType) {
        this(name, no);
        this.AttrType = attrType;
        this.OperatType = operatType;
    }
}

package com.obdera.school.ts.bean;

/**
 * One home tile: icon resource id (as text), label and routing tag.
 */
public class TSEditHomeGrideViewBean {
    public String image;
    public String name;
    public String tag;

    public TSEditHomeGrideViewBean(String image, String name, String tag) {
        this.image = image;
        this.name = name;
        this.tag = tag;
    }
}

package com.obdera.school.ts.bean;

/**
 * One entry of the course tab popup: icon, label and routing tag ("1" to "9").
 */
public class TeaCoursePopBean {
    public String image;
    public String name;
    public String tag;

    public TeaCoursePopBean(String image, String name, String tag) {
        this.image = image;
        this.name = name;
        this.tag = tag;
    }
}

/*
 * Serializable record of one sign-in history entry, with every field, counts included, held as a
 * string.
 */
package com.obdera.school.sign.entity;

import java.io.Serializable;

@SuppressWarnings("serial")
public class SignHistory implements Serializable {


    public String syllabusID;
    public String LessonTitle;
    public String lessonNo;
    public String signtime;
    public String uidNum;


    public String classCoun;
    public String signedCoun;


}

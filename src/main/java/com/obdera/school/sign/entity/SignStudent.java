/*
 * Serializable record of one student's sign-in entry; every field, including signTime, is held as
 * a string.
 */
package com.obdera.school.sign.entity;

import java.io.Serializable;

@SuppressWarnings("serial")
public class SignStudent implements Serializable {
    public String rn;
    public String fullname;
    public String userID;
    public String signTime;
    public String syllabusID;
    public String classID;
    public String sex;
}

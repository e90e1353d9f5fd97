/*
 * Pairs a student id with a coin count, both strings; accessors just read and write the public
 * fields.
 */
package com.obdera.school.prepare.entity;

public class StudentCoinsEvent {
    public String studentId;
    public String coins;
    public String getStudentId() { return studentId; }
    public void setStudentId(String studentId) { this.studentId = studentId; }
    public String getCoins() { return coins; }
    public void setCoins(String coins) { this.coins = coins; }
}

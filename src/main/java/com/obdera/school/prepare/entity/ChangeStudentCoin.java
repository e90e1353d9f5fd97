/*
 * Pairs a student id with a new coin count, both strings; accessors just read and write the public
 * fields.
 */
package com.obdera.school.prepare.entity;

public class ChangeStudentCoin {
    public String studentId;
    public String newMarkCoins;
    public String getStudentId() { return studentId; }
    public void setStudentId(String studentId) { this.studentId = studentId; }
    public String getNewMarkCoins() { return newMarkCoins; }
    public void setNewMarkCoins(String newMarkCoins) { this.newMarkCoins = newMarkCoins; }
}

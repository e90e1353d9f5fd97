/*
 * Reply counting scored students against the class size, both as text, so a ratio needs parsing
 * first.
 */
package com.obdera.school.golessons.entity.gson;

public class GsonBrainStormScoreNumber {
    public String code;
    public String scoreStudentNum;
    public String classStudentNum;
    public String getCode() { return code; }
    public String getScoreStudentNum() { return scoreStudentNum; }
    public String getClassStudentNum() { return classStudentNum; }
}

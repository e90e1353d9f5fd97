/*
 * Adds no fields; it reads the same shape as GsonPartakeStudentList.
 */
package com.obdera.school.golessons.entity.gson;

public class GsonBrainJoinScoreStudent extends GsonPartakeStudentList {
}

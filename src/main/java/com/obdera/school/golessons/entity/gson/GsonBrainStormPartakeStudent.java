/*
 * Adds no fields; it keeps the shape of GsonPartakeStudentList.
 */
package com.obdera.school.golessons.entity.gson;

public class GsonBrainStormPartakeStudent extends GsonPartakeStudentList {
}

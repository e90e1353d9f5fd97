/*
 * Adds no fields; it reads the shape of GsonPartakeStudentList.
 */
package com.obdera.school.golessons.entity.gson;

public class GsonVoteAskPartakeStudentList extends GsonPartakeStudentList {
}

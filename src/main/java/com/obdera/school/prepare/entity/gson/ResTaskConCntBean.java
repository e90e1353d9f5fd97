/*
 * Holds one public int field, isUse, with no accessors.
 */
package com.obdera.school.prepare.entity.gson;

public class ResTaskConCntBean {
    public int isUse;
}

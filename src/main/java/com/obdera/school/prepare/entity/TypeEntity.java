/*
 * Holds a type as a pair of string fields, id and name, with public fields plus getters and
 * setters; it implements Serializable.
 */
package com.obdera.school.prepare.entity;

import java.io.Serializable;

public class TypeEntity implements Serializable {
    public String typeId;
    public String typeName;
    public String getTypeId() { return typeId; }
    public void setTypeId(String typeId) { this.typeId = typeId; }
    public String getTypeName() { return typeName; }
    public void setTypeName(String typeName) { this.typeName = typeName; }
}

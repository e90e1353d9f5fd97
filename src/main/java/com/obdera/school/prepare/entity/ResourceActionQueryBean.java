/*
 * Query for one resource or activity list tab, built from type and bankType.
 */
package com.obdera.school.prepare.entity;

import java.io.Serializable;

public class ResourceActionQueryBean implements Serializable {
    public String type;
    public String bankType;
    public String fromFlag;
    public String resourceTypeID; // the kind picked in the type filter (ResourcePopup), apart from the tab (type, fromFlag)

    public ResourceActionQueryBean(String type, String bankType) {
        this.type = type;
        this.bankType = bankType;
        // Example: bankType "2" and type "1" give fromFlag "2_1".
        this.fromFlag = bankType + "_" + type; // tells the list tabs' answers apart (ResourceAndActionListFragment)
    }

    /**
     * Copies through the constructor, then restores fromFlag, so a flag set by setFromFlag
     * survives; resourceTypeID is copied too.
     */
    public ResourceActionQueryBean diyClone() {
        ResourceActionQueryBean copy = new ResourceActionQueryBean(type, bankType);
        copy.fromFlag = fromFlag;
        copy.resourceTypeID = resourceTypeID;
        return copy;
    }
    public String getType() { return type; }
    /**
     * setType and setBankType leave fromFlag as it was.
     */
    public void setType(String type) { this.type = type; }
    public String getBankType() { return bankType; }
    public void setBankType(String bankType) { this.bankType = bankType; }
    public String getFromFlag() { return fromFlag; }
    public void setFromFlag(String fromFlag) { this.fromFlag = fromFlag; }
}

package com.obdera.school.prepare.entity;

import java.io.Serializable;

/** Data of one item as the server sends it and the screens read it. */
public class DetailEntity implements Serializable {

    private String detailID;
    private String detailType;
    private String type;

    public String getDetailID() {
        return detailID;
    }

    public String getDetailType() {
        return detailType;
    }

    public String getType() {
        return type;
    }

    public void setDetailID(String detailID) {
        this.detailID = detailID;
    }

    public void setDetailType(String detailType) {
        this.detailType = detailType;
    }

    public void setType(String type) {
        this.type = type;
    }
}

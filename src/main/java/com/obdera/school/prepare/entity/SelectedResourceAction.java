/*
 * Keeps the picked items and their comma-joined id string side by side; the two are updated
 * separately.
 */
package com.obdera.school.prepare.entity;

import com.obdera.school.prepare.entity.gson.GsonResourceItem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Resources and activities picked for a lesson: the items, and their ids joined by commas.
 */
public class SelectedResourceAction implements Serializable {
    /**
     * The getter returns this list itself, so callers add to it directly.
     */
    private ArrayList<GsonResourceItem.ResourceListEntity> chooseItems = new ArrayList<>();
    private String chooseItemIds = "";

    public ArrayList<GsonResourceItem.ResourceListEntity> getChooseItems() { return chooseItems; }
    public String getChooseItemIds() { return chooseItemIds; }
    public void setChooseItemIds(String chooseItemIds) { this.chooseItemIds = chooseItemIds; }

    public void addChoseItemId(String id) {
        // The first id stands alone and later ones get a leading comma: "a", then "a,b".
        chooseItemIds = chooseItemIds.isEmpty() ? id : chooseItemIds + "," + id;
    }
}

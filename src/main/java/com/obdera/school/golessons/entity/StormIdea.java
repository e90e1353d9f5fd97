/*
 * One brainstorm idea: its id, text, order and picture list. It is Serializable so that
 * GsonBrainStormRandomFiveItem, which is Serializable and holds a list of these, can be serialized
 * with its elements.
 */
package com.obdera.school.golessons.entity;

import java.util.ArrayList;

public class StormIdea implements java.io.Serializable {
    public String itemId;
    public String content;
    public int sequence;
    /**
     * Declared as ArrayList, a Serializable type, so the idea stays serializable; it may be null.
     */
    public ArrayList<String> picList;
    public String getItemId() { return itemId; }
    public void setItemId(String itemId) { this.itemId = itemId; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public int getSequence() { return sequence; }
    public void setSequence(int sequence) { this.sequence = sequence; }
    public ArrayList<String> getPicList() { return picList; }
    public void setPicList(ArrayList<String> picList) { this.picList = picList; }
}

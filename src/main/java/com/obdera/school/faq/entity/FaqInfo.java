/*
 * Holds one mode entry: its category ID and name, plus a mode ID, name, description and view
 * value.
 */
package com.obdera.school.faq.entity;

public class FaqInfo {
    private int modeView;
    private int categoryID;
    private String categoryName;
    private String modeDesc;
    private int modeID;
    private String modeName;
    /**
     * modeView is the only field with a getter; the others can be set but not read back through
     * this class.
     */
    public int getModeView() { return modeView; }
    public void setCategoryID(int categoryID) { this.categoryID = categoryID; }
    public void setCategoryName(String categoryName) { this.categoryName = categoryName; }
    public void setModeDesc(String modeDesc) { this.modeDesc = modeDesc; }
    public void setModeID(int modeID) { this.modeID = modeID; }
    public void setModeName(String modeName) { this.modeName = modeName; }
    public void setModeView(int modeView) { this.modeView = modeView; }
}

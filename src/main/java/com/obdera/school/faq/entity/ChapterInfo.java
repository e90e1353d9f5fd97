/*
 * Holds one chapter's ID, list ID and name; ChapterListAdapter shows the name.
 */
package com.obdera.school.faq.entity;

public class ChapterInfo {
    /**
     * The chapter ID is a string, while the list ID is an int.
     */
    private String chapterID;
    private int chapterListID;
    private String chapterName;
    public void setChapterID(String chapterID) { this.chapterID = chapterID; }
    public void setChapterListID(int chapterListID) { this.chapterListID = chapterListID; }
    public void setChapterName(String chapterName) { this.chapterName = chapterName; }
    public String getChapterName() { return chapterName; }
    public String getChapterID() { return chapterID; }
}

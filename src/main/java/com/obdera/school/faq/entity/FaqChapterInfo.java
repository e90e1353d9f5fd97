/*
 * Groups a chapter list, a list of FaqInfo entries and a code string in one object.
 */
package com.obdera.school.faq.entity;

import java.util.List;

public class FaqChapterInfo {
    private List<ChapterInfo> chapterInfolist;
    private String code;
    /**
     * Both lists stay null until set, so readers must handle null.
     */
    private List<FaqInfo> faqInfoList;
    public void setChapterInfolist(List<ChapterInfo> chapterInfolist) { this.chapterInfolist = chapterInfolist; }
    public void setCode(String code) { this.code = code; }
    public void setFaqInfoList(List<FaqInfo> faqInfoList) { this.faqInfoList = faqInfoList; }
    public List<ChapterInfo> getChapterInfolist() { return chapterInfolist; }
    public List<FaqInfo> getFaqInfoList() { return faqInfoList; }
    public String getCode() { return code; }
}

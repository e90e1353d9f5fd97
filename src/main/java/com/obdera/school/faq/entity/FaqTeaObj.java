/*
 * Holds one FAQ entry: its ids, author name, text, and answered and collected flags. Only content,
 * isAnswer and isCollect have setters, so the shown code never sets the other fields. It is
 * Serializable, so it can be passed as an Intent extra.
 */
package com.obdera.school.faq.entity;

public class FaqTeaObj implements java.io.Serializable {
    private int boardID;
    private String content;
    private int faqFlag;
    private int faqID;
    private String fullname;
    private int isAnswer;
    private int isCollect;
    /**
     * questionID is a String, while every other id here is an int.
     */
    private String questionID;
    private int topicID;
    private int userID;
    public int getBoardID() { return boardID; }
    public String getContent() { return content; }
    public int getFaqFlag() { return faqFlag; }
    public int getFaqID() { return faqID; }
    public String getFullname() { return fullname; }
    public int getIsAnswer() { return isAnswer; }
    public int getIsCollect() { return isCollect; }
    public String getQuestionID() { return questionID; }
    public int getTopicID() { return topicID; }
    public int getUserID() { return userID; }
    /**
     * ContentParser.parse replaces the content with its text-only form, with image markup removed.
     */
    public void setContent(String content) { this.content = content; }
    public void setIsAnswer(int isAnswer) { this.isAnswer = isAnswer; }
    public void setIsCollect(int isCollect) { this.isCollect = isCollect; }
}

/*
 * Holder for a pending question item: board, FAQ, question and topic ids, faqer, faqFlag and
 * isAnswer.
 */
package com.obdera.school.ts.bean;

public class TeaPendItemFaq {
    public String boardID;
    public String faqFlag;
    public String faqID;
    public String isAnswer;
    public String faqer;
    public String questionID;
    public String topicID;
}

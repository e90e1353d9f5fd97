/*
 * Reply describing a vote or question activity: code, message, theme, instructions, time limit and
 * submit count, an optional info block, and its questions, whose options carry both value and
 * tally.
 */
package com.obdera.school.golessons.entity.gson;

import java.util.List;

public class GsonVoteAskDetail {
    public String code;
    public String msg;
    public String theme;
    public String instructions;
    public String limitTime;
    public String submitNumber;
    /**
     * Typed as GsonBrainStormDetail.BrainstromInfoEntity, so this reply's info block shares that
     * shape.
     */
    public GsonBrainStormDetail.BrainstromInfoEntity brainstromInfo;
    public List<QuestionsEntity> questions;
    public String getCode() { return code; }
    public String getMsg() { return msg; }
    public String getTheme() { return theme; }
    public String getInstructions() { return instructions; }
    public String getLimitTime() { return limitTime; }
    public String getSubmitNumber() { return submitNumber; }
    public GsonBrainStormDetail.BrainstromInfoEntity getBrainstromInfo() { return brainstromInfo; }
    public List<QuestionsEntity> getQuestions() { return questions; }
    public static class QuestionsEntity {
        public String questionID;
        public String content;
        /**
         * Every question field is text here, including quesTypeID and sequence, unlike the int
         * fields of Question, so copying between the two needs parsing.
         */
        public String quesTypeID;
        public String quesTypeName;
        public String sequence;
        public List<OptionsEntity> options;
        public String getQuestionID() { return questionID; }
        public String getContent() { return content; }
        public String getQuesTypeID() { return quesTypeID; }
        public String getQuesTypeName() { return quesTypeName; }
        public String getSequence() { return sequence; }
        public List<OptionsEntity> getOptions() { return options; }
        /**
         * Each option joins content (label, value, order) with results (count and share), which
         * Option and VoteOptionResult keep in separate types.
         */
        public static class OptionsEntity {
            public String quesOption;
            public String quesValue;
            public String sequence;
            public String numberSelect;
            public String percentSelect;
            public String getQuesOption() { return quesOption; }
            public String getQuesValue() { return quesValue; }
            public String getSequence() { return sequence; }
            public String getNumberSelect() { return numberSelect; }
            public String getPercentSelect() { return percentSelect; }
        }
    }
}

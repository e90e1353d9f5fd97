/*
 * An answer option of a question: numeric id and display order, the option label and its value,
 * plus the vote tally it got, held in a VoteOptionResult.
 */
package com.obdera.school.golessons.entity;

public class Option {
    public int id;
    public int sequence;
    public String option;
    public String value;
    /**
     * Null until a result is attached, and the tally numbers inside it are text.
     */
    public VoteOptionResult optionResult;
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public int getSequence() { return sequence; }
    public void setSequence(int sequence) { this.sequence = sequence; }
    public String getOption() { return option; }
    public void setOption(String option) { this.option = option; }
    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
    public VoteOptionResult getOptionResult() { return optionResult; }
    public void setOptionResult(VoteOptionResult optionResult) { this.optionResult = optionResult; }
}

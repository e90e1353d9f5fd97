/*
 * The tally of one vote option: its option label, how many chose it and what share did. All are
 * kept as text, so counts need parsing before any arithmetic.
 */
package com.obdera.school.golessons.entity;

public class VoteOptionResult {
    public String quesOption;
    public String numberSelect;
    public String percentSelect;
    public String getQuesOption() { return quesOption; }
    public void setQuesOption(String quesOption) { this.quesOption = quesOption; }
    public String getNumberSelect() { return numberSelect; }
    public void setNumberSelect(String numberSelect) { this.numberSelect = numberSelect; }
    public String getPercentSelect() { return percentSelect; }
    public void setPercentSelect(String percentSelect) { this.percentSelect = percentSelect; }
}

/*
 * Holds a reply code and a list of StormIdea answers; it is Serializable, and so are its list
 * elements.
 */
package com.obdera.school.golessons.entity.gson;

import java.util.List;

public class GsonBrainStormRandomFiveItem implements java.io.Serializable {
    public String code;
    public List<com.obdera.school.golessons.entity.StormIdea> answerList;
    public String getCode() { return code; }
    public List<com.obdera.school.golessons.entity.StormIdea> getAnswerList() { return answerList; }
}

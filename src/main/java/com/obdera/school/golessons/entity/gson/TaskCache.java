/*
 * Caches a task answer's text and image list; only answer has a setter.
 */
package com.obdera.school.golessons.entity.gson;

import java.util.List;

public class TaskCache {
    public String answer;
    public List<String> image;
    public void setAnswer(String answer) { this.answer = answer; }
}

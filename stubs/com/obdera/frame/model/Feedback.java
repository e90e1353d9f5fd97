// Stand-in for the maker's framework library (com.obdera.frame), written from its callers.
package com.obdera.frame.model;

public class Feedback {
    public final String content;

    /** The phone number is not kept: nothing sends it. */
    public Feedback(String content, String phone) { this.content = content; }
}

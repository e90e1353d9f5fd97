// Stand-in for the maker's framework library (com.obdera.frame), written from its callers.
package com.obdera.frame.analysis;

import android.content.Context;

import com.obdera.frame.log.DebugLog;
import com.obdera.frame.model.Feedback;

/** Feedback through the statistics service: a plain stand-in that only logs it. */
public class FeedbackSender {
    public FeedbackSender(Context context) {}

    public void send(Feedback feedback) { DebugLog.info("FeedbackSender", feedback.content); }
}

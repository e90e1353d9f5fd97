// Stand-in for the maker's framework library (com.obdera.frame), written from its callers.
package com.obdera.frame.analysis;

/** The usage-statistics timer: a plain stand-in, no statistics are gathered or sent. */
public class AnalysisTask {
    public void setInterval(long millis) {}

    public void start() {}
}

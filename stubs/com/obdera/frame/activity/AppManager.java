// Stand-in for the maker's framework library (com.obdera.frame), written from its callers.
package com.obdera.frame.activity;

public class AppManager {
    public static ActivityStack getInstance() { return ActivityStack.getInstance(); }
}

// Stand-in for the maker's framework library (com.obdera.frame), written from its callers.
package com.obdera.frame.extra;

/** Another name under which callers reach ExtraPreferences. */
public class ExtraManager {
    public static ExtraPreferences getInstance() { return ExtraPreferences.getInstance(); }
}

// Stand-in for the maker's framework library (com.obdera.frame), written from its callers.
package com.obdera.frame.extra;

/** ExtraPreferences under the singular name. */
public class ExtraPreference {
    public static ExtraPreferences getInstance() { return ExtraPreferences.getInstance(); }
}

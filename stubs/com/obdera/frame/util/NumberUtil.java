// Stand-in for the maker's framework library (com.obdera.frame), written from its callers.
package com.obdera.frame.util;

public class NumberUtil {
    /** 0 for text that is not a whole number. */
    public static int parseInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}

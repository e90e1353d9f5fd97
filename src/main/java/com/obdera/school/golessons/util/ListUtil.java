/*
 * Emptiness checks for collections that treat null as empty, plus a test for any non-zero numeric
 * element.
 */
package com.obdera.school.golessons.util;

import java.util.Collection;

public class ListUtil {

    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> list) {
        return !isEmpty(list);
    }

    /** True when some element, read as a number, is not zero. */
    public static boolean containsNonZero(Collection<?> list) {
        if (list != null) {
            for (Object o : list) {
                try {
                    // Null elements and zeros such as "0.0" are skipped.
                    if (o != null && Double.parseDouble(String.valueOf(o)) != 0) return true;
                } catch (NumberFormatException e) {
                    // An element that is not a number counts as non-zero, so ["0", "abc"] gives
                    // true.
                    return true;
                }
            }
        }
        // Null, empty and all-zero lists all give false.
        return false;
    }
}

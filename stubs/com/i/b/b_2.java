// Stand-in for an analytics agent (com.i.b, under the shortened name its callers use): plain, records nothing; written from its callers.
package com.i.b;

import android.content.Context;

public class b_2 {
    /** Turns error reporting on or off. */
    public static void a(boolean enabled) {
    }

    /** Counts an event. */
    public static void a(Context context, String eventId) {
    }

    /** A page is shown. */
    public static void b(Context context) {
    }

    /** A page is left. */
    public static void a(Context context) {
    }
}

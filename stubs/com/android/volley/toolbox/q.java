// Stand-in for a constant of the app's Volley build that served Volley lacks (kept under the shortened name its callers use), written from its callers.
package com.android.volley.toolbox;

public class q {
    /** The User-Agent the app's downloads send. */
    public static final String a = "volley/0";
}

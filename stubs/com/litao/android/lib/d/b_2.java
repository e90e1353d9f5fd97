// Stand-in for the photo picker's photo entry (com.litao.android.lib, under the shortened name its callers use), written from its callers.
package com.litao.android.lib.d;

import java.io.Serializable;

/** A picked photo. */
public class b_2 implements Serializable {
    private String path;

    public b_2() {
    }

    public b_2(String path) {
        this.path = path;
    }

    /** The photo's file path. */
    public String c() {
        return path;
    }
}

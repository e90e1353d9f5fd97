// Stand-in for the maker's framework library (com.obdera.frame), written from its callers.
package com.obdera.frame.analysis;

import android.content.Context;

/** Packs and sends the statistics logs: a plain stand-in that does nothing. */
public class ZipTask {
    public ZipTask(Context context) {}

    public void execute(String uid) {}
}

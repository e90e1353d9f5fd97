// Stand-in for the maker's framework library (com.obdera.frame), written from its callers.
package com.obdera.frame.analysis;

import android.content.Context;

/** Sign-in statistics: a plain stand-in that sends nothing. */
public class LoginAnalysis {
    public LoginAnalysis(Context context) {}

    public void upload(String uid) {}

    public void submit(String uid) {}
}

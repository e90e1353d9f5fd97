// Stand-in for TakePhoto's constants class (com.jph.takephoto, under the shortened name its callers use), written from its callers.
package com.jph.takephoto.d;

import android.content.Context;

public class c_2 {
    /** The FileProvider authority: the package name plus ".fileprovider". */
    public static String a(Context context) {
        return context.getPackageName() + ".fileprovider";
    }
}

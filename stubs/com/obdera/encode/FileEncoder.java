// Stand-in for the maker's video-file encryption library (com.obdera.encode): plain, no decrypting proxy. Written from its callers.
package com.obdera.encode;

import android.content.Context;

/** The local proxy that would decrypt a file while it plays; files play directly here. */
public class FileEncoder {
    public FileEncoder(Context context) {
    }

    public void setEncrypted(boolean encrypted) {
    }

    public void setEncryptedKey(String key) {
    }

    public void setKey(String key) {
    }

    public void start() {
    }

    public void stop() {
    }
}

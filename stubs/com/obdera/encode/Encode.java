// Stand-in for the maker's video-file encryption library (com.obdera.encode): plain; files stay as they are. Written from its callers.
package com.obdera.encode;

public class Encode {
    /** 1: the local play proxy runs. Files are played directly here, so it counts as running. */
    public static int isRun() {
        return 1;
    }

    /** 1 when the file is encrypted; this stand-in writes none, so 0. */
    public static int isEncode(String path) {
        return 0;
    }

    /** Encrypts the file for this device; 0, the stand-in leaves it as it is. */
    public static int Encodefile4self(String path, String key) {
        return 0;
    }

    /** Decrypts the file in place; 0, the stand-in leaves it as it is. */
    public static int Decodefile(String path, String key) {
        return 0;
    }
}

// Stand-in for the X5 document reader (tbssdk's com.tencent.smtt.sdk.TbsReaderView): plain. The reader
// is a component of the X5 host this machine lacks (the served tbssdk 44286 throws from its
// constructor), so this one opens nothing: preOpen answers false and the caller takes its own path.
// It shadows the jar's class (the app's classes come first on the class path) and keeps the
// members the jar's other classes use.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

public class TbsReaderView extends FrameLayout {
    public static String gReaderPackName = "", gReaderPackVersion = "";

    public TbsReaderView(Context context, ReaderCallback callback) {
        super(context);
    }

    /** Whether the reader is installed: never here. */
    static boolean a(Context context) {
        return false;
    }

    public static boolean isSupportExt(Context context, String ext) {
        return false;
    }

    /** No file type can be shown. */
    public boolean preOpen(String ext, boolean download) {
        return false;
    }

    public void openFile(Bundle bundle) {
    }

    public void onStop() {
    }

    public interface ReaderCallback {
        void onCallBackAction(Integer action, Object arg1, Object arg2);
    }
}

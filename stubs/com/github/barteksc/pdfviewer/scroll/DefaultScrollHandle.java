// Stand-in for android-pdf-viewer (com.github.barteksc.pdfviewer), handing on to pdfium; written from its callers.
package com.github.barteksc.pdfviewer.scroll;

import android.content.Context;

/** The page-number handle shown while scrolling; this stand-in draws none. */
public class DefaultScrollHandle {
    public DefaultScrollHandle(Context context) {
    }
}

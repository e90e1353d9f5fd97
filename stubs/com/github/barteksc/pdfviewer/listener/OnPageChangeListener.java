// Stand-in for android-pdf-viewer (com.github.barteksc.pdfviewer), handing on to pdfium; written from its callers.
package com.github.barteksc.pdfviewer.listener;

public interface OnPageChangeListener {
    void onPageChanged(int page, int pageCount);
}

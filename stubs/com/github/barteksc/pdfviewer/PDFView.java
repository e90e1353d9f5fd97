// Stand-in for android-pdf-viewer (com.github.barteksc.pdfviewer), handing on to pdfium; written from its callers.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import java.util.Collections;
import java.util.List;

/** Shows a PDF's pages one below the other, each drawn by pdfium to the view's width. */
public class PDFView extends ScrollView {
    private final LinearLayout pages;
    private PdfiumCore core;
    private PdfDocument document;
    private OnPageChangeListener pageChangeListener;
    private int currentPage = -1;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pages = new LinearLayout(context);
        pages.setOrientation(LinearLayout.VERTICAL);
        addView(pages);
    }

    public Configurator fromUri(Uri uri) {
        return new Configurator(uri);
    }

    public PdfDocument.Meta getDocumentMeta() {
        return document == null ? null : core.getDocumentMeta(document);
    }

    public List<PdfDocument.Bookmark> getTableOfContents() {
        return document == null ? Collections.<PdfDocument.Bookmark>emptyList() : core.getTableOfContents(document);
    }

    public class Configurator {
        private final Uri uri;
        private int defaultPage;
        private int spacing;
        private boolean annotations;
        private OnLoadCompleteListener onLoad;
        private OnPageChangeListener onPageChange;

        Configurator(Uri uri) {
            this.uri = uri;
        }

        public Configurator defaultPage(int page) {
            this.defaultPage = page;
            return this;
        }

        public Configurator enableAnnotationRendering(boolean enable) {
            this.annotations = enable;
            return this;
        }

        public Configurator spacing(int dp) {
            this.spacing = dp;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            this.onLoad = listener;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            this.onPageChange = listener;
            return this;
        }

        /**
         * The handle is ignored, so no page-number handle appears, unlike the library, which
         * attaches it to the view.
         */
        public Configurator scrollHandle(DefaultScrollHandle handle) {
            return this;
        }

        /**
         * Opens and draws every page at once on the calling thread, each into a full-width bitmap;
         * the library decodes in the background and renders only visible parts, in tiles, as the
         * user scrolls and zooms.
         */
        public void load() {
            pages.removeAllViews();
            pageChangeListener = onPageChange;
            currentPage = -1;
            try {
                ParcelFileDescriptor fd = getContext().getContentResolver().openFileDescriptor(uri, "r");
                core = new PdfiumCore(getContext());
                document = core.newDocument(fd);
                int count = core.getPageCount(document);
                int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
                int gap = (int) (spacing * getResources().getDisplayMetrics().density);
                for (int i = 0; i < count; i++) {
                    core.openPage(document, i);
                    int height = Math.max(1, width * core.getPageHeightPoint(document, i) / Math.max(1, core.getPageWidthPoint(document, i)));
                    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    core.renderPageBitmap(document, bitmap, i, 0, 0, width, height, annotations);
                    ImageView page = new ImageView(getContext());
                    page.setImageBitmap(bitmap);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
                    lp.bottomMargin = gap;
                    pages.addView(page, lp);
                }
                if (onLoad != null) onLoad.loadComplete(count);
                final int first = Math.max(0, Math.min(defaultPage, count - 1));
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (first < pages.getChildCount()) scrollTo(0, pages.getChildAt(first).getTop());
                        pageChanged();
                    }
                });
            } catch (Throwable e) {
                // A failure is only logged, with no error callback, unlike the library, which
                // offers onError.
                Log.e("PDFView", "cannot load " + uri, e);
            }
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        pageChanged();
    }

    private void pageChanged() {
        int page = 0;
        for (int i = 0; i < pages.getChildCount(); i++) {
            if (pages.getChildAt(i).getTop() <= getScrollY()) page = i;
        }
        if (page != currentPage && pages.getChildCount() > 0) {
            currentPage = page;
            if (pageChangeListener != null) pageChangeListener.onPageChanged(page, pages.getChildCount());
        }
    }
}

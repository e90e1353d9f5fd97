/*
 * Downloads the PDF named by the "fileUrl" and "fileName" intent extras and shows it in a PDFView.
 * initParams reads the extras, and initView shows a loading dialog and calls downloadPdf.
 * downloadPdf rebuilds the URL with a signed expiry query and hands it to FileDownloader, whose
 * completion listener opens the saved file in the viewer. The activity is its own load and page
 * listener: loading closes the dialog and logs the outline, and each page change updates the title
 * and pageIndex.
 */
package com.obdera.school.expandmodule.view.activity;

import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import butterknife.BindView;

import com.obdera.download.listener.DownloadErrorListener;
import com.obdera.download.listener.DownloadListener2;
import com.obdera.frame.crypto.Base64Util;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.R;
import com.obdera.school.base.log.LogUtil;
import com.obdera.school.base.util.SignUtil;
import com.obdera.school.base.view.activity.MyBaseActivity;
import com.obdera.school.prepare.util.FileDownloader;
import com.obdera.school.prepare.util.ResourceOpener;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.shockwave.pdfium.PdfDocument;

import java.io.File;
import java.util.List;

public class OpenPdfActivity extends MyBaseActivity implements OnPageChangeListener,OnLoadCompleteListener {
    @BindView(R.id.pv_pdf_open)
    PDFView pdfOpenPv;

    private String fileUrl;
    private String fileName;
    /**
     * Zero-based page the viewer opens on in openPdfFile, kept current by onPageChanged.
     */
    private int pageIndex = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_openpdf;
    }

    @Override
    protected void initParams() {
        super.initParams();
        fileUrl = getIntent().getStringExtra("fileUrl");
        fileName = getIntent().getStringExtra("fileName");
    }

    @Override
    protected void initView() {
        super.initView();
        LoadingDialog.show(this, "加载中。。。");
        downloadPdf(fileUrl);
    }

    @Override
    public void onPageChanged(int page, int pageCount) {
        pageIndex = page;
        // page is zero-based, so page 0 of 12 shows as "name 1 / 12".
        setTitle(String.format("%s %s / %s", fileName, page + 1, pageCount));
    }

    @Override
    public void loadComplete(int nbPages) {
        LoadingDialog.dismiss(this);
        pdfOpenPv.getDocumentMeta();
        // The outline walk starts with a single dash as its indent.
        printOutline(pdfOpenPv.getTableOfContents(), "-");

    }



    /**
     * Logs every bookmark depth first, and each nested level adds one dash to the indent: a
     * chapter logs with "-" and its sections with "--". An empty list logs nothing.
     */
    public void printOutline(List<PdfDocument.Bookmark> outline, String indent) {
        for (PdfDocument.Bookmark bookmark : outline) {
            LogUtil.log("PDFViewActivity ", String.format("%s %s, p %d", indent, bookmark.getTitle(), bookmark.getPageIdx()));
            if (bookmark.hasChildren()) {
                printOutline(bookmark.getChildren(), indent + "-");
            }
        }
    }

    private void openPdfFile(File fileFromAssets) {
        Uri photoURI;
        // From Android N on, the file is addressed through a FileProvider content URI whose
        // authority is the second argument; earlier versions use a plain file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            photoURI = FileProvider.getUriForFile(this, com.jph.takephoto.d.c_2.a(this), fileFromAssets);
        } else {
            photoURI = Uri.fromFile(fileFromAssets);
        }
        // defaultPage reopens at pageIndex, and passing this as both listeners makes loadComplete
        // and onPageChanged fire.
        pdfOpenPv.fromUri(photoURI)
                .defaultPage(pageIndex)
                .onLoad(this)
                .enableAnnotationRendering(true)
                .onPageChange(this)
                .scrollHandle(new DefaultScrollHandle(this))
                .spacing(10)
                .load();

    }



    /* &&&&&&&&&&&&&下载pdf start*/
    private void downloadPdf(String path) {
        // Everything after the first "?" in path is dropped and replaced by e (the expiry in Unix
        // seconds), st (a URL-safe Base64 signature over the literal joined with that expiry) and
        // key (a signature of the literal alone).
        String pKey = SignUtil.sign("your_sign_secret");
        // the signed link expires 180 seconds from now
        int seconds = (int) (System.currentTimeMillis() / 1000 + 180);
        // The replacements turn standard Base64 into its URL-safe form: "+" becomes "-", "/"
        // becomes "_", and the "=" padding is removed.
        String et64base = Base64Util.encode(SignUtil.signRaw("your_sign_secret" + seconds)).replace("+", "-").replace("/", "_").replace("=", "");
        String[] paths = path.split("[?]");
        if (paths.length > 0) {
            String downloadUrl = paths[0] + "?e=" + seconds + "&st=" + et64base + "&key=" + pKey;
            startDownload(downloadUrl);
        } else {
            ToastUtil.show(this, "无法获取下载路径！");
        }
    }

    private void startDownload(String downloadUrl) {
        // The file is saved in getDownloadDir() under fileName, and onComplete reopens that same
        // path, so the two must stay in step.
        FileDownloader fileDownloader = new FileDownloader(this,downloadUrl, getDownloadDir(), fileName);
        fileDownloader.setErrorListener(new DownloadErrorListener() {
            @Override
            public void onError(String message) {
                // On error the dialog is closed and the user is told to leave and download again;
                // nothing is retried here.
                LoadingDialog.dismiss(getCurrent());
                ToastUtil.show(getCurrent(),"下载失败，请退出当前页面重新下载");
            }
        });
        fileDownloader.setListener(new DownloadListener2() {
            @Override
            public void onComplete(String... msg) {
                LoadingDialog.dismiss(getCurrent());
                File fileFromAssets = new File(getDownloadDir(), fileName);
                openPdfFile(fileFromAssets);
            }
        });
        fileDownloader.startDownload();
    }

    private String getDownloadDir() {
        // The trailing slash lets callers append a file name directly.
        return ResourceOpener.getDownloadDir() + "/";
    }
    /* &&&&&&&&&&&&&下载pdf end*/
}

/*
 * Frame layout that shows a local document inside a TbsReaderView. openFile makes sure a temp
 * folder exists, derives the file extension, asks the reader to preOpen that type, and then opens
 * the file with a bundle of the file path and temp path. If preOpen returns false, the listener's
 * onOpenFailed is called instead. notifyPathReady hands this view to the listener, and stopReader
 * stops the reader.
 */
package com.obdera.school.phone.ui.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.obdera.frame.log.DebugLog;
import com.tencent.smtt.sdk.TbsReaderView;

import java.io.File;

public class SuperFileView2 extends FrameLayout implements TbsReaderView.ReaderCallback

{
	private static String TAG = "SuperFileView";
	private Context context;
	/**
	 * Computed once per instance from the external storage root.
	 */
	private String tempPath = Environment.getExternalStorageDirectory()
			+ "/TbsReaderTemp";// 定义一个缓存目录
	private OnGetFilePathListener pathListener;
	private TbsReaderView readerView;

	private int defaultType = -1;

	public SuperFileView2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The reader is created and added at full size during construction.
		readerView = new TbsReaderView(context, this);
		addView(readerView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		this.context = context;
	}

	public SuperFileView2(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SuperFileView2(Context context) {
		this(context, null);
	}

	public void setOnGetFilePathListener(OnGetFilePathListener pathListener) {
		this.pathListener = pathListener;
	}

	private TbsReaderView createReaderView(Context context) {
		return new TbsReaderView(context, this);
	}

	public void openFile(File file) {
		// A null file or empty path returns without calling the listener.
		if (null == file || TextUtils.isEmpty(file.toString())) {
			return;
		}
		File mFile = new File(tempPath);
		if (!mFile.exists()) {// 如果/sdcard/TbsReaderTemp不存在
			DebugLog.info("print", "准备创建/TbsReaderTemp！！");
			// mkdir creates only the last folder; a failure is only logged and opening goes on.
			if (!mFile.mkdir()) {// 创建文件夹TbsReaderTemp
				DebugLog.info("print", "创建/TbsReaderTemp失败！！！！！");
			}
		}

		// 加载文件
		Bundle bundle = new Bundle();
		// Keys read by TbsReaderView.openFile.
		bundle.putString("filePath", file.toString());
		bundle.putString("tempPath", tempPath);
		if (readerView == null)
			readerView = createReaderView(context);
		boolean result = readerView.preOpen(
				this.extractExtension(file.toString()), false);
		if (result) {
			readerView.openFile(bundle);
		} else if (pathListener != null) {
			pathListener.onOpenFailed();
		}
	}

	private String extractExtension(String filaPath) {
		String extension = "";
		if (TextUtils.isEmpty(filaPath))
			return extension;
		// Takes the text after the last dot, e.g. "/files/report.pdf" gives "pdf"; with no dot i
		// is -1 and the result stays "".
		int i = filaPath.lastIndexOf('.');
		if (i > -1)
			extension = filaPath.substring(i + 1);
		return extension;
	}

	public void notifyPathReady() {
		// Gives the listener this view, so it can call openFile.
		if (pathListener != null)
			this.pathListener.onFilePathReady(this);
	}

	@Override
	public void onCallBackAction(Integer action, Object obj1, Object obj2) {

	}

	public static abstract interface OnGetFilePathListener {
		public abstract void onFilePathReady(SuperFileView2 superFileView);

		public abstract void onOpenFailed();
	}

	public void stopReader() {
		if (readerView != null)
			readerView.onStop();
	}
}

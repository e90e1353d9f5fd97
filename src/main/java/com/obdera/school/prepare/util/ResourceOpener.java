/*
 * Opens a teaching resource according to its type code. Codes "5" and "8" fetch an HLS playback
 * path from the server and start the video screen, "12" hands the path to LinkOpener, and any
 * other code is treated as a file. Image files go to a picture viewer for a result; other files
 * open from a local copy under getDownloadDir, or are first fetched by downloadAndOpen when no
 * copy exists. The two openResource families differ only in where the courseware id for the HLS
 * request comes from: a parameter or CourseDetailStore. The class also holds small UI helpers for
 * a type-picker dialog, the soft keyboard, popup placement and ListView height.
 */
package com.obdera.school.prepare.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.obdera.download.listener.DownloadErrorListener;
import com.obdera.download.listener.DownloadListener2;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.log.DebugLog;
import com.obdera.frame.util.FileUtils;
import com.obdera.frame.util.SDCardUtil;
import com.obdera.frame.util.StringUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.expandmodule.view.activity.StudentsExpandVideoActivity;
import com.obdera.school.faq.widget.TipToast;
import com.obdera.school.golessons.ui.golesson.LessonsDetailListAct;
import com.obdera.school.golessons.util.GsonParser;
import com.obdera.school.golessons.util.ListUtil;
import com.obdera.school.golessons.util.RequestHelper;
import com.obdera.school.exam.newexam.util.ScaleUtil;
import com.obdera.school.prepare.entity.TypeEntity;
import com.obdera.school.prepare.entity.gson.GsonHLSPath;
import com.obdera.school.prepare.entity.gson.GsonResourceItem;
import com.obdera.school.prepare.ui.ShowPictureFormatActivity;
import com.obdera.school.prepare.view.SelectItemDialog;
import com.obdera.school.ts.bean.LessonListBean;
import com.obdera.school.ts.lesson.CourseDetailStore;
import com.obdera.school.util.LinkOpener;
import com.obdera.simplelib.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 打开与下载资料及文档
 */
public class ResourceOpener {
	/**
	 * Holds the opener most recently made by getInstance until release clears it.
	 */
	public static ResourceOpener instance;

	public static ResourceOpener getInstance() {
		// Each call builds a fresh opener and overwrites the static field, so successive calls
		// return different objects.
		instance = new ResourceOpener();
		return instance;
	}

	/*******
	 * 构建类型列表
	 */
	/** Lets go of the shared opener when the screen that used it closes. */
	public void release(Activity activity) {
		// Clears the static reference set by getInstance.
		instance = null;
	}

	public List<TypeEntity> createTypeList() {
		// Builds 100 numbered choices whose ids are zero-based and names one-based: id "0" shows
		// as "1", and id "99" as "100".
		List<TypeEntity> types = new ArrayList<TypeEntity>();
		for (int i = 0; i < 100; i++) {
			TypeEntity entity = new TypeEntity();
			entity.setTypeName("" + (i + 1));
			entity.setTypeId("" + i);
			types.add(entity);
		}
		return types;
	}

	/** 展示活动选择类型窗口 */
	public SelectItemDialog showTypeDialog(Context context,
			List<TypeEntity> types, Handler handler, int requestCode,
			String title) {
		// Passes the handler and requestCode through to SelectItemDialog together with the list
		// and title, and returns the dialog after it has been shown.
		SelectItemDialog typeSelectDialog = new SelectItemDialog(context,
				types, null, null, null, handler, requestCode, title);
		typeSelectDialog.show();
		return typeSelectDialog;
	}

	/**
	 * 隐藏键盘
	 * 
	 * @param activity
	 */
	public void hideKeyboard(Activity activity) {
		// Hides the soft keyboard using the window token of the activity's decor view; nothing
		// happens if the input method service is unavailable.
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(activity.getWindow().getDecorView()
					.getWindowToken(), 0);
		}
	}

	/**
	 * 打开文档
	 * 
	 * @param type
	 *            文件类型
	 * @param server
	 *            服务器(Hls播放时用)
	 * @param path
	 *            打开的地址
	 * @param extrName
	 *            打开的文件附属名
	 * @param resourceID
	 *            打开的资源id
	 * @param activity
	 */
	public void openResource(String cwareID, String type, String server,
			String path, String extrName, String resourceID, Activity activity) {
		// Convenience form with no selection state: isChoosed is false and no list entity is
		// forwarded.
		openResource(cwareID, type, server, path, extrName, resourceID,
				activity, false, null);
	}

	public void openResource(final String cwareID, final String type,
			final String server, final String path, final String extrName,
			final String resourceID, final Activity activity,
			final boolean isChoosed, final GsonResourceItem.ResourceListEntity listEntiry) {
		// Every branch runs inside this try, so any exception, including one thrown by
		// startActivity when no app can handle the intent, is printed and swallowed rather than
		// reaching the caller.
		try {
			// Types "5" and "8" are streamed: a loading dialog covers the request for the HLS
			// path, and each callback dismisses it before reporting.
			if ("5".equals(type) || "8".equals(type)) {
				DebugLog.log(LessonsDetailListAct.TAG, "cwareID::" + cwareID);
				LoadingDialog.show(activity);
				// hls
				RequestHelper.request(new PrepareRequest().buildHlsRequest(cwareID
						+ "", resourceID), new RequestHelper.HttpCallback() {
					@Override
					public void onSuccess(String response) {
						LoadingDialog.dismiss();
						if (TextUtils.isEmpty(response)) {
							ToastUtil.showToast(activity, "播放地址为空");
						} else {
							GsonParser parser = new GsonParser();
							GsonHLSPath hlsPath = parser.parse(response,
									GsonHLSPath.class);
							// Playback starts only when the response code is 1 and a path is
							// present. The final URL is the server prefix joined to pathForHLS,
							// and rsc_source is passed along to the player.
							if (hlsPath.code == 1
									&& !TextUtils.isEmpty(hlsPath.pathForHLS)) {
								String url = server + hlsPath.pathForHLS;
								Intent intent = new Intent(activity,
										StudentsExpandVideoActivity.class);
								intent.putExtra("rsc_source",
										hlsPath.rsc_source);
								intent.putExtra("url", url);
								activity.startActivity(intent);
							} else {
								ToastUtil.showToast(activity, "播放地址获取失败");
							}
						}
					}

					@Override
					public void onFailure() {
						LoadingDialog.dismiss();
						ToastUtil.showToast(activity, "数据获取失败");
					}
				}, 10000);

			} else if ("12".equals(type)) {
				// Type "12" is a web link and is opened as it stands, without the extension checks
				// below.
				LinkOpener.openLink(path);
			} else {
				// Any other type needs both an extension and a path; otherwise nothing happens.
				if (!StringUtils.isNotEmpty(extrName) || !StringUtils.isNotEmpty(path)) {
					return;
				}
				String fileRealExt = "";
				String afterPrettifyPath = "";
				// Normalises the extension: "pdf" becomes ".pdf", and realExt is the text after
				// the last dot, so "a.docx" yields "docx". An extension of just "." splits into an
				// empty array, which gives an empty realExt.
				if (!extrName.contains(".")) {
					fileRealExt = "." + extrName;
				} else {
					fileRealExt = extrName;
				}
				String[] extrNames = fileRealExt.split("\\.");
				String realExt;
				if (extrNames.length > 0) {
					realExt = extrNames[extrNames.length - 1];
				} else {
					realExt = fileRealExt.replace(".", "");
				}

				// 替换下path，下载的文件名默认还是zip，这里替换下
				if (StringUtils.isNotEmpty(path) && path.contains(".zip")) {
					// Replaces the last ".zip" in the path with the real extension, keeping the
					// dot and anything after it: "x/abc.zip?t=1" with "pdf" becomes
					// "x/abc.pdf?t=1".
					afterPrettifyPath = path.substring(0, path.lastIndexOf(".zip") + 1) + realExt
							+ path.substring(path.lastIndexOf(".zip") + 4);
				} else {
					afterPrettifyPath = path;
				}

				// Images open in the picture viewer with request code 300; only all-upper or
				// all-lower spellings of jpg, jpeg and png match here.
				if (fileRealExt.contains("JPG") || fileRealExt.contains("JPEG")
						|| fileRealExt.contains("PNG") || fileRealExt.contains("jpg")
						|| fileRealExt.contains("jpeg") || fileRealExt.contains("png")) {
					Intent intent = new Intent(activity,
							ShowPictureFormatActivity.class);
					intent.putExtra("filepath", afterPrettifyPath);
					intent.putExtra("resourceID", resourceID);
					intent.putExtra("isChoosed", isChoosed);
					if (listEntiry != null) {
						intent.putExtra("listEntity", listEntiry);
					}
					activity.startActivityForResult(intent, 300);
				} else {
					String saveDir = getDownloadDir() + "/";
					FileUtils.createDir(saveDir);
					String extre = fileRealExt;
					// Local copies are named resourceID plus the extension inside the download
					// directory, for example "42.pdf", which is the same name downloadAndOpen
					// saves under.
					File file = new File(saveDir + resourceID + extre);
					if (file.exists()) {
						Intent intent = FileIntentUtil
								.getFileIntent(file, activity);
						try {
							List<ResolveInfo> list = activity
									.getPackageManager()
									.queryIntentActivities(intent,
											PackageManager.MATCH_DEFAULT_ONLY);
							// When no app can handle the file, a tip is shown, but the intent is
							// still started.
							if (ListUtil.isEmpty(list)) {
								TipToast.show(activity, "请安装相应的程序用来打开附件");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// The file intent carries the same extras as the image branch.
						intent.putExtra("filepath", afterPrettifyPath);
						intent.putExtra("resourceID", resourceID);
						intent.putExtra("isChoosed", isChoosed);
						if (listEntiry != null) {
							intent.putExtra("listEntity", listEntiry);
						}
						activity.startActivity(intent);
					} else {
						// With no local copy yet, the prettified path is downloaded and the file
						// is opened once the download completes.
						downloadAndOpen(activity, afterPrettifyPath, resourceID
								+ extre, resourceID, isChoosed, listEntiry);
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 打开文档
	 * 
	 * @param type
	 *            文件类型
	 * @param server
	 *            服务器(Hls播放时用)
	 * @param path
	 *            打开的地址
	 * @param extrName
	 *            打开的文件附属名
	 * @param resourceID
	 *            打开的资源id
	 * @param activity
	 */
	public void openResource(String type, String server, String path,
			String extrName, String resourceID, Activity activity) {
		// Convenience form without a courseware id: isChoosed is false and no entity is forwarded.
		openResource(type, server, path, extrName, resourceID, activity, false,
				null);
	}

	/**
	 * Same flow as the overload that takes cwareID, except that the courseware id for the HLS
	 * request comes from the lesson held by CourseDetailStore.
	 */
	public void openResource(final String type, final String server,
			final String path, final String extrName, final String resourceID,
			final Activity activity, final boolean isChoosed,
			final GsonResourceItem.ResourceListEntity listEntiry) {
		try {
			if ("5".equals(type) || "8".equals(type)) {
				LoadingDialog.show(activity);
				// hls
				LessonListBean.LessonDetail lessonDetail = CourseDetailStore.getCourseDetail();
				// The courseware id is read from the current lesson detail at call time rather
				// than passed in.
				RequestHelper.request(new PrepareRequest().buildHlsRequest(""
						+ lessonDetail.cwareId, resourceID), new RequestHelper.HttpCallback() {
					@Override
					public void onSuccess(String response) {
						LoadingDialog.dismiss();
						if (TextUtils.isEmpty(response)) {
							ToastUtil.showToast(activity, "播放地址为空");
						} else {
							GsonParser parser = new GsonParser();
							GsonHLSPath hlsPath = parser.parse(response,
									GsonHLSPath.class);
							if (hlsPath.code == 1
									&& !TextUtils.isEmpty(hlsPath.pathForHLS)) {
								String url = server + hlsPath.pathForHLS;
								Intent intent = new Intent(activity,
										StudentsExpandVideoActivity.class);
								intent.putExtra("rsc_source",
										hlsPath.rsc_source);
								intent.putExtra("url", url);
								activity.startActivity(intent);
							} else {
								ToastUtil.showToast(activity, "播放地址获取失败");
							}
						}
					}

					@Override
					public void onFailure() {
						LoadingDialog.dismiss();
						ToastUtil.showToast(activity, "数据获取失败");
					}
				}, 10000);

			} else if ("12".equals(type)) {
				LinkOpener.openLink(path);
			} else {
				if (!StringUtils.isNotEmpty(extrName) || !StringUtils.isNotEmpty(path)) {
					return;
				}
				String fileRealExt = "";
				String afterPrettifyPath = "";
				if (!extrName.contains(".")) {
					fileRealExt = "." + extrName;
				} else {
					fileRealExt = extrName;
				}
				String[] extrNames = fileRealExt.split("\\.");
				String realExt;
				if (extrNames.length > 0) {
					realExt = extrNames[extrNames.length - 1];
				} else {
					realExt = fileRealExt.replace(".", "");
				}

				// 替换下path，下载的文件名默认还是zip，这里替换下
				if (StringUtils.isNotEmpty(path) && path.contains(".zip")) {
					afterPrettifyPath = path.substring(0, path.lastIndexOf(".zip") + 1) + realExt
							+ path.substring(path.lastIndexOf(".zip") + 4);
				} else {
					afterPrettifyPath = path;
				}

				if (fileRealExt.contains("JPG") || fileRealExt.contains("JPEG")
						|| fileRealExt.contains("PNG") || fileRealExt.contains("jpg")
						|| fileRealExt.contains("jpeg") || fileRealExt.contains("png")) {
					Intent intent = new Intent(activity,
							ShowPictureFormatActivity.class);
					intent.putExtra("filepath", afterPrettifyPath);
					intent.putExtra("resourceID", resourceID);
					intent.putExtra("isChoosed", isChoosed);
					if (listEntiry != null) {
						intent.putExtra("listEntity", listEntiry);
					}
					activity.startActivityForResult(intent, 300);
				} else {
					String saveDir = getDownloadDir() + "/";
					FileUtils.createDir(saveDir);
					String extre = fileRealExt;
					// The cache lookup uses the same naming as the first overload, so a copy
					// downloaded through either form is found by both.
					File file = new File(saveDir + resourceID + extre);
					if (file.exists()) {
						Intent intent = FileIntentUtil
								.getFileIntent(file, activity);
						try {
							List<ResolveInfo> list = activity
									.getPackageManager()
									.queryIntentActivities(intent,
											PackageManager.MATCH_DEFAULT_ONLY);
							if (ListUtil.isEmpty(list)) {
								TipToast.show(activity, "请安装相应的程序用来打开附件");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						intent.putExtra("filepath", afterPrettifyPath);
						intent.putExtra("resourceID", resourceID);
						intent.putExtra("isChoosed", isChoosed);
						if (listEntiry != null) {
							intent.putExtra("listEntity", listEntiry);
						}
						activity.startActivity(intent);
					} else {
						downloadAndOpen(activity, afterPrettifyPath, resourceID
								+ extre, resourceID, isChoosed, listEntiry);
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 播放视频
	 * 
	 * @param url
	 *            播放地址
	 * @param activity
	 */
	public void playVideo(String url, Activity activity, int requestCode) {
		// An empty url does nothing; otherwise the player opens with only the url extra, without
		// rsc_source.
		if (StringUtils.isNotEmpty(url)) {
			Intent intent = new Intent(activity, StudentsExpandVideoActivity.class);
			intent.putExtra("url", url);
			activity.startActivity(intent);
		}

	}

	/**
	 * Returns an on-screen x,y that puts view flush with the right screen edge, just below
	 * anchorView.
	 */
	public static int[] calculatePopupPosition(View anchorView, View view) {
		int[] position = new int[2];
		int[] anchorLocation = new int[2];
		anchorView.getLocationOnScreen(anchorLocation);
		int anchorHeight = anchorView.getHeight();
		int screenHeight = ScaleUtil
				.getScreenSize(anchorView.getContext())[1];
		int screenWidth = ScaleUtil.getScreenSize(anchorView.getContext())[0];
		// Measuring with UNSPECIFIED gives the view's natural size before it is attached, which
		// the placement needs.
		view.measure(View.MeasureSpec.UNSPECIFIED,
				View.MeasureSpec.UNSPECIFIED);
		int viewHeight = view.getMeasuredHeight();
		int viewWidth = view.getMeasuredWidth();
		int availableHeight = screenHeight - anchorLocation[1] - anchorHeight;
		if (availableHeight < viewHeight) {

		}
		// Right-aligns to the screen: a 1080 px wide screen and a 300 px view give x = 780. y is
		// the anchor's bottom edge, so an anchor at 200 with height 50 gives 250.
		position[0] = screenWidth - viewWidth;
		position[1] = anchorLocation[1] + anchorHeight;
		return position;
	}

	/** 动态设置ListView的高度 */
	public static void setListViewHeight(ListView listView) {
		// 如果没有设置数据适配器，则ListView没有子项，返回。
		ListAdapter listAdapter = listView.getAdapter();
		// Without an adapter the height is left unchanged.
		if (listAdapter == null) {
			// pre-condition
			return;
		}

		int totalHeight = 0;
		// Builds and measures every item, so the cost grows with the adapter size; each getView
		// call gets a null convertView.
		for (int i = 0; i < listAdapter.getCount(); i++) {
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Adds one divider between each pair of items: three 100 px items with 2 px dividers give
		// 304, and an empty adapter gives 0.
		params.height = totalHeight
				+ (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}

	/**
	 * 下载附件并打开
	 */
	public void downloadAndOpen(final Activity activity, final String path,
			final String extre, final String resourceID,
			final boolean isChoosed, final GsonResourceItem.ResourceListEntity listEntiry) {
		try {
			// dir matches getDownloadDir at the time of the call. extre is the full file name,
			// resourceID plus extension, not just the extension.
			final String dir = ResourceOpener.getDownloadDir() + "/";
			if (StringUtil.isNotEmpty(path)) {
				FileDownloader dl = new FileDownloader(activity, path, dir,
						extre);
				dl.setErrorListener(new DownloadErrorListener() {

					@Override
					public void onError(String errorTip) {
						ToastUtil.showToast(activity, "下载附件失败");
						// A failed download deletes any partial file under the same name, so a
						// later openResource does not take it for a cached copy.
						ResourceOpener.this.deleteFile(dir + extre);
						DebugLog.log("AAA", errorTip);
					}
				});
				dl.setListener(new DownloadListener2() {

					@Override
					public void onComplete(String... t) {
						ToastUtil.showToast(activity, "下载附件成功");
						// On completion the saved file is opened with the same extras openResource
						// uses; filepath carries the download URL, not the local path.
						String saveDir = getDownloadDir() + "/";
						FileUtils.createDir(saveDir);
						File file = new File(saveDir + extre);
						Intent intent = FileIntentUtil.getFileIntent(file,
								activity);
						intent.putExtra("filepath", path);
						intent.putExtra("resourceID", resourceID);
						intent.putExtra("isChoosed", isChoosed);
						if (listEntiry != null) {
							intent.putExtra("listEntity", listEntiry);
						}
						activity.startActivity(intent);
					}
				});
				dl.startDownload();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean deleteFile(String path) {
		boolean falg = false;
		File file = new File(path);
		// Deletes only an existing regular file; directories are left alone.
		if (file.isFile() && file.exists()) {
			file.delete();
		}
		return falg;
	}

	public static String getDownloadDir() {
		// 判断是否有SDCard
		if (!SDCardUtil.isSDCardEnable()) {
			return "";
		}
		// The folder name comes from the downloadpath property in BaseConfig and is appended to
		// the external storage root.
		String downloadPath = BaseConfig.getInstance().getProperties()
				.getProperty("downloadpath");
		String savePath = Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ File.separator
				+ downloadPath;
		return savePath;
	}
}

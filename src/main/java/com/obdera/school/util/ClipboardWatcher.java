/*
 * Watches the system clipboard and reacts when a teacher copies URL-like text while the app is in
 * the foreground with link collection enabled. In that case it opens TeaLinkCollectActivity with
 * the text and then empties the clipboard. init creates the single instance, binds it to the
 * application and registers the listener; each clip change stores the text in copiedText and runs
 * checkClipboardLink with the top activity's simple name. Opening the screen sets app.isLinkRun to
 * false, so no further screen opens until that flag is true again. trackActivity and closeActivity
 * keep and finish the collect screen.
 */
package com.obdera.school.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.teacher.activity.TeaLinkCollectActivity;

public class ClipboardWatcher {
	Context context;

	public String copiedText;
	ModelApplication app;

	private static ClipboardWatcher instance;

	/**
	 * Calling init again rebinds the application but also adds another clipboard listener, so each
	 * clip change then runs the check once per registration.
	 */
	public static ClipboardWatcher init(ModelApplication app) {
		if (instance == null) {
			instance = new ClipboardWatcher();
		}
		instance.app = app;
		instance.context = app.getApplicationContext();
		instance.registerClipboardListener();
		return instance;
	}

	/**
	 * Returns null until init has run.
	 */
	public static ClipboardWatcher getInstance() {
		return instance;
	}

	private void registerClipboardListener() {

		final ClipboardManager clipboardManager = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);

		clipboardManager
				.addPrimaryClipChangedListener(new ClipboardManager.OnPrimaryClipChangedListener() {
					@Override
					public void onPrimaryClipChanged() {
						try {
							if (clipboardManager.hasPrimaryClip()
									&& clipboardManager
											.getPrimaryClip()
											.getItemCount() > 0) {
								CharSequence copiedText = clipboardManager
										.getPrimaryClip().getItemAt(0)
										.getText();
								AppLog.logDebug(">] zt copied text: "
										+ copiedText);

								if (copiedText != null) {
									ClipboardWatcher.this.copiedText = copiedText
											.toString();

									checkClipboardLink(CommonUtils.getTopActivityName(context));

								}
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	public void checkClipboardLink(String activityName) {
		try {
			// 排除链接页面和登陆页面
			if ("SplashActivity".equals(activityName)
					|| "LoginActivity".equals(activityName)
					|| "TeaLinkCollectActivity".equals(activityName)
					|| "TeaAddLinkCollectActivity".equals(activityName)) {
				return;
			}
			if (app.isLinkRun && app.isForeground && PageExtra.isTeacher()) {
				ClipboardManager clipboardManager = (ClipboardManager) context
						.getSystemService(Context.CLIPBOARD_SERVICE);
				if (clipboardManager.hasPrimaryClip()
						&& clipboardManager.getPrimaryClip().getItemCount() > 0) {
					CharSequence jtb = clipboardManager.getPrimaryClip()
							.getItemAt(0).getText();
					if (jtb != null) {
						ClipboardWatcher.this.copiedText = jtb.toString();
					}
				}

				if (copiedText != null && !"".equals(copiedText)) {
					AppLog.logDebug(">] jtb=" + copiedText);

					boolean wz = CommonUtils.isUrl(copiedText);
					AppLog.logDebug(">] wz=" + wz + "--isLinkRun="
							+ app.isLinkRun);
					// 判断剪切内容是否是网址
					if (app.isLinkRun && wz) {

						app.isLinkRun = false;

						Intent it = new Intent(context,
								TeaLinkCollectActivity.class);
						it.putExtra("jtb", copiedText);
						it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // started from the application context
						context.startActivity(it);
						copiedText = null;
						// Setting an empty clip fires the listener again. The empty text reaches
						// checkClipboardLink, fails the non-empty check and does nothing.
						clipboardManager.setPrimaryClip(ClipData.newPlainText(
								"", ""));
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 清空剪贴板
	 */
	public static void clearClipboard(Context context) {
		ClipboardManager clipboardManager = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboardManager.setPrimaryClip(ClipData.newPlainText("", ""));

	}

	/**
	 * Only a TeaLinkCollectActivity is kept; any other activity leaves the stored reference
	 * unchanged.
	 */
	public void trackActivity(Activity activity) {
		if ("TeaLinkCollectActivity".equals(activity.getClass()
				.getSimpleName()))
			this.activity = activity;
	}

	Activity activity;

	public void closeActivity() {
		if (activity != null) {
			activity.finish();
		}
	}
}

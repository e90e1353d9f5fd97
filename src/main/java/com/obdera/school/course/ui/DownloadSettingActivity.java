/*
 * Shows and edits download preferences: three check boxes, a video/audio mode picker and a
 * download-folder picker, each writing to DownloadHideSetting as soon as the user changes it.
 * initLayout looks up the views, initListeners attaches the handlers, and initData loads the
 * stored values into the views and calls updateStorageInfo. The folder picker shares the
 * storagePaths field with addRootStoragePath and with a Handler. The field is filled from
 * StorageUtil and extended with the root that holds the app's external files. A background scan
 * can replace it, with the result posted back through the Handler to the UI thread.
 */
package com.obdera.school.course.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.chinaacc.lplayer.utils.CPUUtils;
import com.obdera.classroom.cwarepackage.download.DownloadHideSetting;
import com.obdera.classroom.cwarepackage.download.DownloadPathHelper;
import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.util.FileUtil;
import com.obdera.frame.util.StorageUtil;
import com.obdera.frame.util.StringUtil;
import com.obdera.frame.util.ViewUtil;
import com.obdera.frame.widget.CustomToast;
import com.obdera.school.R;
import com.obdera.school.course.utils.StorageCardScanner;
import com.obdera.frame.widget.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Properties;

public class DownloadSettingActivity extends BaseActivity implements
		View.OnClickListener {
	private CheckBox downloadCheck;
	private CheckBox highQualityCheck;
	private CheckBox threadCheck;// 支持多线程下载
	private TextView downloadModeText;
	private RelativeLayout defaultModeLayout;

	private RelativeLayout defaultPathLayout;
	private TextView defaultSizeText;
	private TextView totalSizeText;
	private TextView defaultPathText;

	private TextView barTitleText; // 顶部标题
	private TextView barLeftText;// 顶部返回
	private TextView barRightText;// 顶部右侧按钮
	/**
	 * Candidate storage roots shown in the folder dialog; null until the folder row is first
	 * clicked, then kept, so added roots and scan results carry over to later clicks.
	 */
	private String[] storagePaths;

	@Override
	protected void initContentView() {
		setContentView(R.layout.course_download_setting_layout);
	}

	@Override
	protected void initParams() {

	}

	@Override
	protected void initLayout() { // the views are found before initData fills them
		barTitleText = (TextView) findViewById(R.id.bar_title);
		barLeftText = (TextView) findViewById(R.id.bar_left);
		barRightText = (TextView) findViewById(R.id.bar_right);
		ViewUtil.expandTouchArea(barLeftText, 80, 80, 80, 80);
		// 隐藏右侧按钮
		barRightText.setVisibility(View.GONE);
		downloadCheck = (CheckBox) findViewById(R.id.download_check);
		highQualityCheck = (CheckBox) findViewById(R.id.download_video_isType);
		threadCheck = (CheckBox) findViewById(R.id.download_thread);
		downloadModeText = (TextView) findViewById(R.id.download_setting);
		defaultModeLayout = (RelativeLayout) findViewById(R.id.download_default);
		defaultPathLayout = (RelativeLayout) findViewById(R.id.download_path_default);
		defaultSizeText = (TextView) findViewById(R.id.defaultDownloadSizeTextView);
		totalSizeText = (TextView) findViewById(R.id.defaultDownloadSizeTextView_total);
		defaultPathText = (TextView) findViewById(R.id.defaultDownloadPathTextView);

	}

	@Override
	protected void initListeners() {

		barRightText.setOnClickListener(this);
		barLeftText.setOnClickListener(this);
		downloadCheck
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							DownloadHideSetting
									.setDownloadEnabled(true);
						} else {
							DownloadHideSetting
									.setDownloadEnabled(false);
						}

					}
				});
		highQualityCheck
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							// A missing CPU feature only shows a warning; the high-quality flag is
							// still stored as "1".
							if (!CPUUtils.checkFeature()) {
								ToastUtil
										.showToast(context,
												ToastUtil.ToastType.WARNING,
														"您的手机不支持高清视频,建议使用标清视频");

							}
							// Stored as the string "1" or "0"; initData checks only for "1", so
							// any other stored value shows as unchecked.
							DownloadHideSetting.setHighQuality("1");
						} else {
							DownloadHideSetting.setHighQuality("0");

						}
					}
				});

		// 支持多线程下载
		threadCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					DownloadHideSetting.setThreadEnabled(true);
				} else {
					DownloadHideSetting.setThreadEnabled(false);
				}
			}
		});

		defaultModeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				// The stored mode is the preselected index, with 0 for 视频 and 1 for 音频; any other
				// choice saves mode 1.
				builder.setTitle("请选择默认下载模式").setIcon(
						android.R.drawable.ic_dialog_info)
						.setSingleChoiceItems(new String[] { "视频", "音频" },
								DownloadHideSetting.getDownloadMode(),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										if (which == 0) {
											DownloadHideSetting
													.setDownloadMode(0);
											downloadModeText.setText("视频");
										} else {
											DownloadHideSetting
													.setDownloadMode(1);
											downloadModeText.setText("音频");
										}
										dialog.dismiss();
									}
								}).setNegativeButton("取消", null).show();
			}
		});

		defaultPathLayout.setOnClickListener(new View.OnClickListener() {

			// Kept across the scan so the Handler can close it when the result arrives.
			ProgressDialog progressDialog;
			// A Handler built without a Looper uses the looper of the thread that creates it, here
			// the one running initListeners, so handleMessage can show dialogs.
			Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if (progressDialog != null && progressDialog.isShowing())
						progressDialog.cancel();
					ArrayList storageCards = (ArrayList) msg.obj;
					// A scan that finds zero or one card keeps the earlier paths; only two or more
					// replace them. Example: the scan finds [a, b] and the app root r is added,
					// giving three entries and the choice dialog.
					if (storageCards.size() > 1) {
						storagePaths = (String[]) storageCards
								.toArray(new String[0]);
					}
					addRootStoragePath();
					if (storagePaths.length < 2)
						CustomToast.showError(context, "未能识别其他存储卡！");
					else {
						try {
							showPathChoiceDialog();
						} catch (WindowManager.BadTokenException e) {
							e.printStackTrace();
						}

					}
				}
			};

			@Override
			public void onClick(View v) {
				// Loaded only on the first click; later clicks reuse the list, including entries
				// added by a scan.
				if (storagePaths == null) {
					storagePaths = StorageUtil.getStoragePaths();
				}
				// If StorageUtil returns null, the click does nothing.
				if (storagePaths != null) {
					addRootStoragePath();
					// With a single candidate, the user is offered a scan instead of a one-item
					// list.
					if (storagePaths.length == 1) {
						// Showing a dialog for a window that is no longer valid throws
						// BadTokenException; it is caught so the click just shows nothing.
						try {
							showSingleCardDialog();
						} catch (WindowManager.BadTokenException e) {
							e.printStackTrace();
						}
					} else {

						try {
							showPathChoiceDialog();
						} catch (WindowManager.BadTokenException e) {
							e.printStackTrace();
						}
					}
				}
			}

			private void showSingleCardDialog() {
				new AlertDialog.Builder(context).setTitle("只识别了一张存储卡")
						.setMessage("是否继续查找其他存储卡")
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						})
						.setPositiveButton("查找", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
								searchStorageCards();
							}
						}).show();
			}

			// The scan runs on a new thread, and its list comes back to the handler as msg.obj
			// with what 0.
			private void searchStorageCards() {
				progressDialog = new ProgressDialog(context);
				progressDialog.setMessage("正在查找...");
				progressDialog.show();
				new Thread() {
					@Override
					public void run() {
						ArrayList storageCards = StorageCardScanner
								.scanStorageCards();
						handler.sendMessage(handler.obtainMessage(0, storageCards));
					}
				}.start();
			}

			private void showPathChoiceDialog() {
				// Index -1 leaves no item preselected.
				new AlertDialog.Builder(context).setTitle("请选择默认下载路径")
						.setIcon(android.R.drawable.ic_dialog_info)
						.setSingleChoiceItems(storagePaths, -1,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// Both folders are built under the chosen root from the
										// config keys "downloadpath" and "downloadnomediapath",
										// for example root "/storage/sdcard1" plus that key's
										// value.
										Properties props = BaseConfig.getInstance().getConfig();
										String basePath = storagePaths[which];
										String defaultPath = basePath
												+ File.separator
												+ props.getProperty("downloadpath");
										String noMediaPath = basePath
												+ File.separator
												+ props.getProperty("downloadnomediapath");
										FileUtil.createDir(defaultPath);
										FileUtil.createDir(noMediaPath);

										// 目录不可用时改用应用自身的外部存储目录
										if (!new File(defaultPath).exists()
												|| !StorageCardScanner
														.canWrite(defaultPath
																+ "/test")
												&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
											// Otherwise, on a pre-19 device with a usable external
											// files dir, defaultPath becomes null, which leads to
											// the failure toast below.
											if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
													|| context.getExternalFilesDir(null) == null) {
												File path = context
														.getExternalFilesDir(null);
												// With no external files dir, the first path is kept
												// and the existence check below decides whether the
												// manual-creation toast appears.
												if (path == null)
													CustomToast.show(context, "未获取到下载路径");
												else {

													// Falls back to <root>/Android/data/<package>/files/
													// on the chosen root.
													defaultPath = basePath
															+ File.separator
															+ "Android/data/"
															+ context.getPackageName()
															+ "/files/";
													path.mkdirs();
													FileUtil
															.createDir(defaultPath);
												}
												// Even if the folder is still missing, the path
												// stays non-null and is saved below; the toast asks
												// the user to create it.
												if (!new File(defaultPath)
														.exists())
													CustomToast
														.showLong(context,
																"因Android 4.4限制须手动创建"
																		+ defaultPath);

												}else{
													defaultPath = null;
												}
											
										}

										// The path is saved and the size labels refreshed only
										// when the path is non-empty.
										if (StringUtil
												.isNotNull(defaultPath)) {
											DownloadHideSetting
													.setDownloadPath(defaultPath);
											updateStorageInfo();
										} else
											CustomToast.showError(context,
													"修改下载路径失败！");
										
										dialog.dismiss();
									}
								}).setNeutralButton("查找",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// Closes the list and rescans; the handler reopens the
										// list once two or more paths are known.
										dialog.cancel();
										searchStorageCards();

									}
								}).setNegativeButton("取消", null).show();
			}
		});
	}

	@Override
	protected void initData() {
		barTitleText.setText("下载设置");

		if (DownloadHideSetting.isDownloadEnabled()) {
			downloadCheck.setChecked(true);
		} else {
			downloadCheck.setChecked(false);
		}

		String highQualityStatus = DownloadHideSetting.getHighQuality();
		if ("1".equals(highQualityStatus)) {
			highQualityCheck.setChecked(true);
		} else {
			highQualityCheck.setChecked(false);
		}
		// 支持多线程下载
		if (DownloadHideSetting.isThreadEnabled()) {
			threadCheck.setChecked(true);
		} else {
			threadCheck.setChecked(false);
		}

		if (DownloadHideSetting.getDownloadMode() == 0) {
			downloadModeText.setText("视频");
		} else {
			downloadModeText.setText("音频");
		}
		updateStorageInfo();
	}

	@Override
	public void onClick(View v) {
		// bar_right is also registered but falls through to default; it is hidden in initLayout
		// anyway.
		switch (v.getId()) {
		case R.id.bar_left:
			finish();
			// Called right after finish so the closing uses these animations.
			overridePendingTransition(R.anim.course_major_anim,
					R.anim.course_activity_left_out);
			break;
		default:
			break;
		}
	}

	public void updateStorageInfo() {
		// The path is read back through DownloadPathHelper rather than from what was just saved;
		// if it is empty or missing on disk, the old labels stay.
		String basePath = DownloadPathHelper.getDownloadPath();
		if (StringUtil
				.isNotNull(basePath) && new File(basePath).exists()) {
			defaultPathText.setText(basePath);
			defaultSizeText.setText(StorageUtil.getFreeSize(context,
					basePath));
			totalSizeText.setText(StorageUtil.getTotalSize(context,
					basePath));
		}
	}


	@Override
	protected void release() {
		
	}

	// 将应用外部存储目录所在的根路径加入可选路径
	private void addRootStoragePath() {
		try {
			if (storagePaths != null) {
				context.getExternalFilesDir(null)
						.mkdirs();
				// Example: files dir /storage/emulated/0/Android/data/pkg/files; three
				// getParentFile calls reach /storage/emulated/0/Android, and getParent gives
				// /storage/emulated/0.
				File parent = context.getExternalFilesDir(null)
					 	 	.getParentFile().getParentFile()
					 	  	.getParentFile();
				String rootPath = parent.getParent();

				ArrayList arrayList = new ArrayList();
				// The match is an exact string comparison, so the same root with a trailing slash
				// counts as new; a new root is appended last.
				if (!containsPath(storagePaths,
						rootPath)) {
					for (int i = 0; i < storagePaths.length; i++) {
						arrayList.add(storagePaths[i]);
					}
					arrayList.add(rootPath);
					storagePaths = (String[]) arrayList.toArray(arrayList
							.toArray(new String[0]));
				}
			}
		} catch (Exception e) {
			// Any failure, such as getExternalFilesDir returning null, leaves storagePaths as it
			// was.
			e.printStackTrace();
		}
	}

	/**
	 * Linear exact-equals search; an empty array gives false, and a null array or element throws
	 * NullPointerException.
	 */
	public static boolean containsPath(String[] paths, String rootPath) {
		boolean result = false;
		for (int i = 0; i < paths.length; i++) {
			if (paths[i].equals(rootPath)) {
				result = true;
				break;
			}
		}
		return result;
	}
}

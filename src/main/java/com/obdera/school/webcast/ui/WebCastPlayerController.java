/*
 * Runs a replay player screen that plays a playlist of course videos beside a synced lecture-notes
 * page, with speed control, downloads, checkpoint quizzes and study-time logging. init wires
 * everything in a fixed order: first the services and the PlayParams playlist, then the list,
 * paper and track views and the PlayerListener, and last the concrete player (Vitamio or the
 * system player), which reports back through that listener. Each playback progress callback runs
 * onPlayTick, which moves the seek bar, turns the note page, checks for a due checkpoint test and
 * counts watchedSeconds. flushWatchRecord, saveCurrentPaper and savePlayPosition turn that shared
 * state into stored records on every seek, speed change, video switch, pause and exit. A Handler
 * keyed by integer message codes carries delayed UI work such as auto-hiding controls, and local
 * broadcasts report download and add-on progress.
 */
package com.obdera.school.webcast.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.stats.event.ClickLogger;
import com.obdera.analysis.StatisticsAgent;
import com.obdera.analysis.type.AnalysisAction;
import com.obdera.baseplayer.BasePlayer;
import com.obdera.baseplayer.BasePlayerActivity;
import com.obdera.baseplayer.listener.PlayerListener;
import com.obdera.classroom.cdelplayer.BaseVideoPlayer;
import com.obdera.classroom.cdelplayer.PlayerHideSetting;
import com.obdera.classroom.cdelplayer.paper.PaperListener;
import com.obdera.classroom.cdelplayer.paper.PlayRecord;
import com.obdera.classroom.cdelplayer.paper.PaperUrlHelper;
import com.obdera.classroom.cdelplayer.paper.PaperView;
import com.obdera.classroom.cwarepackage.download.DownloadHideSetting;
import com.obdera.classroom.cwarepackage.download.DownloadPathHelper;
import com.obdera.classroom.cwarepackage.download.DownloadUrlHelper;
import com.obdera.download.down.DownloadKey;
import com.obdera.download.down.DownloadManager;
import com.obdera.download.down.DownloadManagerProvider;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.log.DebugLog;
import com.obdera.frame.session.SessionInfo;
import com.obdera.frame.util.AppInfo;
import com.obdera.frame.util.DateUtils;
import com.obdera.frame.util.DensityUtil;
import com.obdera.frame.util.NetworkUtil;
import com.obdera.frame.util.NetworkUtils;
import com.obdera.frame.util.StringUtil;
import com.obdera.frame.util.TimeUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.R;
import com.obdera.school.course.adapter.PlayerVideoListAdapter;
import com.obdera.school.course.adapter.TimeTrackAdapter;
import com.obdera.school.course.data.CourseVideoDao;
import com.obdera.school.course.data.PointTestDao;
import com.obdera.school.course.model.StudyRecord;
import com.obdera.school.course.model.VideoChapter;
import com.obdera.school.course.model.VideoInfo;
import com.obdera.school.course.player.PlayerSettingActivity;
import com.obdera.school.course.player.SystemMediaPlayer;
import com.obdera.school.course.player.VitamioPlayer;
import com.obdera.school.course.player.params.PlayParams;
import com.obdera.school.course.player.pointtest.PointTestController;
import com.obdera.school.course.player.pointtest.PointTestInfo;
import com.obdera.school.course.player.pointtest.PointTestListener;
import com.obdera.school.course.player.popup.ExitPopup;
import com.obdera.school.course.player.popup.FontPopup;
import com.obdera.school.course.player.popup.SpeedPopup;
import com.obdera.school.course.player.popup.ColorPopup;
import com.obdera.school.course.player.service.CwareProgressHelper;
import com.obdera.school.course.player.service.StudyActionDao;
import com.obdera.school.course.player.service.SyncService;
import com.obdera.school.course.player.utils.Buffer;
import com.obdera.school.course.player.utils.DownloadCallback;
import com.obdera.school.course.player.utils.DownloadTipDialog;
import com.obdera.school.course.player.utils.SlideAnimator;
import com.obdera.school.faq.ui.FaqAskLandscapeNewActivity;
import com.obdera.school.faq.widget.TipToast;
import com.obdera.school.phone.session.AppPreferences;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.ui.SplashActivity;
import com.obdera.school.question.GBDoQuestionActivity;
import com.obdera.frame.crypto.DigestUtil;

import io.vov.vitamio.Vitamio;
import io.vov.vitamio.utils.CPUUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 直播回放界面
 */
public class WebCastPlayerController extends BasePlayerActivity {

	// 定义播放监听器
	private PlayerListener playerListener;
	/**
	 * Overlay for the horizontal seek gesture. adjustSeekByGesture makes it visible on the first
	 * move of a gesture, and resetGestureState hides it again when the touch ends.
	 */
	private View volumeBrightnessView;

	private ImageView operationBgImage;
	/**
	 * Seek target in milliseconds chosen by the seek gesture. onTouchEnd commits it only when it
	 * is greater than 0 and then sets it back to 0, so a target of exactly 0 is treated as no
	 * seek.
	 */
	private int seekTargetPosition;
	private TextView fastTextView;

	// 进度条layout
	private RelativeLayout timeTrackLayout;
	/**
	 * Lists the unwatched gaps as "start,end" second strings built by updateTimeTrack. Tapping a
	 * row seeks to its start second.
	 */
	private ListView timeTrackListView;
	private TimeTrackAdapter timeTrackAdapter;

	/**
	 * Created in initServices with 2 or 4 download threads. It is then replaced by the shared
	 * DownloadManagerProvider instance on every onResume and on every download broadcast.
	 */
	private DownloadManager downloadManager;
	private LocalBroadcastManager localBroadcastManager;

	/**
	 * Both receivers are built in registerDownloadReceivers on each onResume and nulled in
	 * unregisterDownloadReceivers on each onPause.
	 */
	private AddonDownloadReceiver addonDownloadReceiver;
	private DownloadReceiver downloadReceiver;
	private Button jiangyiSettingButton, fontSizeButton;
	// ------------------------------------------电量

	private TextView sysTimeText, sysBatteryText;
	private ImageView sysBatteryImage;
	private BatteryReceiver batteryReceiver;
	private LinearLayout videoLayout;
	private ImageView videoFullImage;
	private Button videoSettingButton;
	private ColorPopup videoSettingPanel;
	private FontPopup fontSizePanel;
	/**
	 * Raw list taken from the "videos" intent extra. Code that walks it checks each element with
	 * instanceof VideoInfo before casting.
	 */
	protected ArrayList videoList;
	private PlayerVideoListAdapter videoListAdapter;
	private ImageView helpImage;

	private RelativeLayout titleLayout;
	private LinearLayout controlLayout;
	private LinearLayout toolsLayout;

	private TextView videoListTab, downloadTab, faqTab;
	private ListView videoListView;
	private LinearLayout videoListLayout;
	private TextView translucentMask;
	private ExitPopup exitDialog;
	/**
	 * Playlist with the current index, media type and play URL. It is built in initServices from
	 * videoIndex and videoList, so their values at that moment decide which video plays first.
	 */
	private PlayParams videoPlaylist;
	private SlideAnimator controlsHelper;
	private Button paperButton;
	private String courseName;
	private TextView titleText;
	private TextView listenText;
	private RelativeLayout paperLayout;
	private FrameLayout noteLayout;

	/**
	 * Stores the playback position in milliseconds per video id for this user and cware. It is
	 * written by savePlayPosition and read back in onPrepared to resume.
	 */
	private CwareProgressHelper syncHelper;
	private boolean useVitamio;
	private String boardId;
	private BaseVideoPlayer player;
	private PaperView paperView;
	private StudyRecord studyRecord;
	private String cwId, cwareId, cwareUrl, cwName;
	private Buffer loadingView;
	private FrameLayout volumeBrightnessFrame;
	private TextView operationInfoText;
	private TextView operationValueText;
	/**
	 * Two-slot ranges holding the first and the latest percentage seen during one volume or
	 * brightness gesture. A -1 in slot 0 marks that this gesture has not recorded a value yet.
	 */
	private int[] volumeRange = new int[] { -1, -1 };
	private int[] brightnessRange = new int[] { -1, -1 };
	private double[] speedRange = new double[] { -1, -1 };

	/**
	 * Shared with timeTrackAdapter. updateTimeTrack clears and refills it and then hands it back
	 * to the adapter.
	 */
	private ArrayList<String> timeTrackItems = new ArrayList<String>();

	/**
	 * Set to null whenever the current video completes or changes. initPointTest then builds a
	 * fresh controller for the next video when the player reports it is prepared.
	 */
	private PointTestController pointTestManager;
	private String pointInfo, playPercent = "0";
	/**
	 * Offline checkpoint prompt. While it is showing, togglePlayPause and onPause only pause
	 * playback instead of resuming it or saving records.
	 */
	private Dialog pointDialog = null;
	private SpeedPopup speedPanel;

	/**
	 * Builds the play-type tag sent with every statistics event. It starts with "video_" for media
	 * type 0 and "audio_" for any other type, then adds the play URL when the player is online or
	 * "local" when it is not. Example: media type 1 played from a download gives "audio_local".
	 * Any exception, such as a null player, returns the empty string.
	 */
	protected String getPlayType() {
		String mediaType = "";
		try {
			mediaType = (videoPlaylist.getMediaType() == 0 ? "video_" : "audio_")
					+ (player.isOnline() ? videoPlaylist.getPlayUrl() : "local");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mediaType;
	}

	/**
	 * Order matters here. initServices creates videoPlaylist, syncHelper, controlsHelper and the
	 * broadcast manager that the later steps use. restorePlayPosition picks video or paper mode
	 * before the player exists. initPlayerCallbacks must run before initPlayer, because initPlayer
	 * hands playerListener to the new player.
	 */
	@Override
	protected void init() {
		// studyRecord must exist before any callback runs, because saveStudyRecord and
		// flushWatchRecord write into it without creating it.
		studyRecord = new StudyRecord();
		initServices();
		bindListeners();
		startClock();
		initHelpImage();
		initHandler();
		initPaperView();
		initVideoList();

		// The title is set only when the playlist, its current video and that video's name are all
		// non-null.
		if (videoPlaylist != null && videoPlaylist.getCurrentVideo() != null
				&& videoPlaylist.getCurrentVideo().getName() != null) {
			setTitleText(videoPlaylist.getCurrentVideo().getName());
		}
		initTrackList();
		initListenMode();

		restorePlayPosition();
		initPlayerCallbacks();

		initAutoHide();
		initPlayer();
	}

	/**
	 * Registers the title, tools and control panels that SlideAnimator slides out in hidePanels
	 * and back in with showPanels.
	 */
	private void initAutoHide() {
		controlsHelper.setViews(titleLayout, toolsLayout, controlLayout);
	}

	/**
	 * Only builds the listener object. initPlayer attaches it to the player, and onSurfaceCreated
	 * and onSurfaceDestroyed also call its onError directly.
	 */
	private void initPlayerCallbacks() {
		playerListener = new PlayerListener() {
			@Override
			public boolean onProgress() {
				// Every progress callback from the player drives onPlayTick, which does nothing
				// while the player is not playing.
				onPlayTick();
				return false;
			}

			@Override
			public void onSeekComplete() {
				// After a seek, playback resumes through togglePlayPause, which still pauses if a
				// checkpoint test or its dialog is open. The study record start point then moves
				// to the new second at the player's current speed.
				togglePlayPause();
				int seconds = player.getCurrentPosition() / 1000;
				saveStudyRecord(seconds, "" + player.getSpeed());
			}

			@Override
			public void onPrepared() {
				// The stored speedIndex is applied first, so the speed text that gets logged and
				// written into the study record matches the speed the player actually uses.
				String speedText = applySpeedToButton(speedButton, player);
				hideLoading();
				if (videoPlaylist != null && syncHelper != null) {
					// A progress entry is stored only if none exists for this video. The stored
					// position in milliseconds is then read back and becomes the resume point for
					// startAt and for the logged start events.
					syncHelper.saveProgressIfAbsent(videoPlaylist.getCurrentVideoId());
					int position = syncHelper.getProgress(videoPlaylist.getCurrentVideoId());
					saveSpeedRecord(speedText, position);
					// The note page is reset and its URLs are reloaded for the current video
					// before playback starts.
					if (paperView != null) {
						paperView.reset();
						loadPaperUrls();
					}
					player.startAt(position);
					saveStudyRecord(position / 1000, speedText);
					playButton.setBackgroundResource(R.drawable.player_pause_button);
					videoListAdapter.setSelectedPosition(videoPlaylist.getCurrentIndex());
					player.getDisplayView().invalidate();
					// A checkpoint controller is created only when no test is running, so a
					// re-prepare during a test keeps the active one.
					if (!isPointTesting()) {
						initPointTest();
					}
					updateTimeTrack(videoPlaylist.getCurrentVideo().getTimebaseTrack());
				}
			}

			@Override
			public boolean onError(int code) {
				// Codes -2 and -3 are sent by onSurfaceDestroyed and onSurfaceCreated and only
				// save the position of a prepared player. Codes -5 and -6 show a toast and then
				// reload the current video online through reloadVideo. Code -1 hides the loading
				// view and still loads the note page.
				if (code == -1) {
					ToastUtil.show(activityContext, R.string.player_no_url);
					hideLoading();
					loadPaperUrls();
				} else if (code == -2) {
					if (player != null && player.isPrepared()) {
						savePlayPosition();
					}
				} else if (code == -3) {
					if (player != null && player.isPrepared()) {
						savePlayPosition();
					}
				} else if (code == -4) {
					ToastUtil.show(activityContext, R.string.player_error_file);
				} else if (code == -5) {
					ToastUtil.show(activityContext, R.string.player_sdcard_notexists);
					reloadVideo();
				} else if (code == -6) {
					ToastUtil.show(activityContext, R.string.player_file_notexists);
					reloadVideo();
				} else if (code == 4099) {
					ToastUtil.show(activityContext, R.string.player_no_video);
					hideLoading();
				} else if (code == 4097) {
					ToastUtil.show(getApplicationContext(), R.string.global_no_internet);
					hideLoading();
				} else if (code == 4099) {
					ToastUtil.show(getApplicationContext(), R.string.player_error_connection);
					hideLoading();
				} else {
					if (videoPlaylist.getSourceType() == 1 && !player.isSwitchSource()) {
						ToastUtil.show(WebCastPlayerController.this, R.string.player_error_file);
					} else {
						ToastUtil.show(WebCastPlayerController.this, R.string.player_error_connection);
					}
					savePlayPosition();
				}
				return false;
			}

			@Override
			public void onCompletion() {
				// The duration is read before savePlayPosition and stop, so that the auto-next
				// statistics event can carry it.
				int duration = player.getDuration();
				// The position, the watch record and the page record are all flushed before
				// switching videos. savePlayPosition stores 0 for a completed video, so the next
				// visit starts from the beginning.
				savePlayPosition();
				flushWatchRecord(currentSecond);
				saveCurrentPaper();
				// Dropping the checkpoint controller lets onPrepared build a new one for the next
				// video.
				pointTestManager = null;
				syncStudyData();
				// On the last video a locked screen is unlocked and the controls are shown, so the
				// user is not left stuck behind the lock.
				if (videoPlaylist.isLast()) {
					if (isVideoLocked()) {
						lockImage.setImageResource(R.drawable.player_lock_selector);
						setVideoLocked(false);
						showControls();
					}
					ToastUtil.show(activityContext, R.string.player_last_video);
				} else {
					hideTimeTrack();
					// moveToNext can refuse; then the index is moved back and a "not open yet"
					// toast is shown. If the move succeeds but preparePlayback fails, the index is
					// also rolled back, so the playlist stays on the video that just ended.
					if (videoPlaylist.moveToNext()) {
						if (player != null) {
							player.stop();
						}
						reportAutoNextLecture(duration);
						if (!preparePlayback(0)) {
							videoPlaylist.moveToPrevious();
						}
						// The paper view is pointed at whichever video is current after the move,
						// which after a rollback is the original one.
						if (paperView != null && videoPlaylist != null && videoPlaylist.getCurrentVideo() != null) {
							paperView.setCwareID(cwareId);
							paperView.setCwareUrl(cwareUrl);
							paperView.setVideoid(videoPlaylist.getCurrentVideo().getVideoId());
						}
					} else {
						videoPlaylist.moveToPrevious();
						ToastUtil.showMessage(activityContext, "暂未开通");
					}
				}
			}

			@Override
			public void onBufferingChanged(int state) {
				// State 0 posts message 998, which shows the loading view and starts its
				// animation. Any other state posts 997, which hides it. A null handler after
				// onDestroy drops the event.
				if (handler != null) {
					if (state == 0) {
						handler.sendEmptyMessage(998);
					} else {
						handler.sendEmptyMessage(997);
					}
				}
			}
		};
	}

	/**
	 * Reports the automatic move to the next lecture, carrying the duration value read before the
	 * stop. It is called after moveToNext, so the video id it sends belongs to the new video.
	 */
	private void reportAutoNextLecture(int seconds) {
		try {
			StatisticsAgent.onEvent(PageExtra.getUid(), cwareId, videoPlaylist.getCurrentVideo().getVideoId(), AnalysisAction.NEXT_LECTURE_AUTO, seconds + "", "", "",
					"", "", getPlayType());
		} catch (Exception e) {
			DebugLog.error(logTag, e.toString());
		}

	}

	/**
	 * Acts only when the exam-check preference is on, and at most once per video, because the
	 * field is cleared on every video change. It requests the test times that checkPointTestAt
	 * later scans.
	 */
	private void initPointTest() {
		if (AppPreferences.getInstance().isUseExamCheck()) {
			if (pointTestManager == null) {
				pointTestManager = new PointTestController(WebCastPlayerController.this, cwId);
				pointTestManager.loadPointTestTimes(cwareId, videoPlaylist.getCurrentVideoId());
			}
		}
	}

	/**
	 * Sends three events at the resume position in whole seconds: the current speed, a play-start
	 * record that includes the purchase flag, and a start-play action. A failure in any of them
	 * skips the rest and is only logged.
	 */
	private void saveSpeedRecord(String speedText, int position) {
		try {
			StatisticsAgent.onEvent(PageExtra.getUid(), cwareId, videoPlaylist.getCurrentVideo().getVideoId(), AnalysisAction.CHANGE_SPEED, (position / 1000) + "", "",
					speedText, "", "", getPlayType());
			StatisticsAgent.onPlayStart(PageExtra.getUid(), cwareId, videoPlaylist.getCurrentVideoId(), PageExtra.isBuy(), (position / 1000) + "", getPlayType());
			StatisticsAgent.onEvent(PageExtra.getUid(), cwareId, videoPlaylist.getCurrentVideo().getVideoId(), AnalysisAction.START_PLAY_VIDEO, (position / 1000) + "", "",
					"", "", "", getPlayType());
		} catch (Exception e) {
			DebugLog.error(logTag, e.toString());
		}

	}

	/**
	 * Shows the stored speedIndex on the button and applies it to the player. An index outside 1
	 * to 7 leaves the button and player untouched and returns "1.0". With a null
	 * player the text is still set, but "1.0" is returned.
	 */
	private String applySpeedToButton(View speedButton, BasePlayer player) {
		String speedText = "1.0";
		Button speedBtn = (Button) speedButton;
		// Index mapping: 1 is 1.0, 2 is 1.2, 3 is 1.5, 4 is 1.8, 5 is 1.3, 6 is 2.0 and 7 is 0.8.
		// saveCurrentPaper, the speed panel and handler message 131077 use the same mapping, so
		// the indices are not in speed order.
		switch (speedIndex) {
		case 1:
			speedBtn.setText("1.0X");
			if (null != player) {
				player.setSpeed(1.0f);
				speedText = "1.0";
			}
			break;

		case 2:
			speedBtn.setText("1.2X");
			if (null != player) {
				player.setSpeed(1.2f);
				speedText = "1.2";
			}
			break;
		case 3:
			speedBtn.setText("1.5X");
			if (null != player) {
				player.setSpeed(1.5f);
				speedText = "1.5";
			}
			break;
		case 4:
			speedBtn.setText("1.8X");
			if (null != player) {
				player.setSpeed(1.8f);
				speedText = "1.8";
			}
			break;
		case 5:
			speedBtn.setText("1.3X");
			if (null != player) {
				player.setSpeed(1.3f);
				speedText = "1.3";
			}
			break;
		case 6:
			speedBtn.setText("2.0X");
			if (null != player) {
				player.setSpeed(2.0f);
				speedText = "2.0";
			}
			break;
		case 7:
			speedBtn.setText("0.8X");
			if (null != player) {
				player.setSpeed(0.8f);
				speedText = "0.8";
			}
			break;
		}
		return speedText;
	}

	/**
	 * 第一次打开播放器时按已下载的类型切换模式
	 */
	private void restorePlayPosition() {
		try {

			if (this.videoPlaylist != null) {
				// The download media type of the current video is passed to setPlayInfo with a
				// start seek of 0. Afterwards, media type 0 selects video mode and any other type
				// selects paper mode. Any exception is printed and leaves the current mode as it
				// was.
				int downType = CourseVideoDao.getDownloadMediaType(cwareId, this.videoPlaylist.getCurrentVideoId());
				this.videoPlaylist.setPlayInfo(downType, 0);
				if (this.videoPlaylist.getMediaType() == 0) {
					this.switchToLectureMode();
				} else {
					this.switchToPaperMode();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 听版
	 */
	private void initListenMode() {
		// The listen prompt appears only when three things hold: this video already has a stored
		// progress entry, its time-base track is non-empty, and its learn progress is not "100".
		// playPercent starts at "0" and is replaced by the video's learn progress.
		boolean isListened = (videoPlaylist != null && syncHelper != null) ? syncHelper.exists(videoPlaylist.getCurrentVideoId()) : false;
		if (videoPlaylist != null && videoPlaylist.getCurrentVideo() != null && videoPlaylist.getCurrentVideo().getTimebaseTrack() != null) {
			pointInfo = videoPlaylist.getCurrentVideo().getTimebaseTrack();
		}
		if (videoPlaylist != null && videoPlaylist.getCurrentVideo() != null) {
			playPercent = videoPlaylist.getCurrentVideo().getLearnProgress();
		}
		if (!"100".equals(playPercent) && pointInfo != null && pointInfo.length() > 0 && isListened) {
			listenText.setVisibility(View.VISIBLE);
		}
	}

	private void setTitleText(String title) {
		if (titleText != null) {
			titleText.setText(title);
		}
	}

	private void initTrackList() {
		// The adapter shares timeTrackItems, so updateTimeTrack refills this same list before
		// calling setItems.
		timeTrackAdapter = new TimeTrackAdapter(activityContext, timeTrackItems);
		timeTrackListView.setAdapter(timeTrackAdapter);
	}

	private void initVideoList() {
		// The list shows videoPlaylist's videos. onPrepared highlights the playing row through
		// setSelectedPosition.
		videoListAdapter = new PlayerVideoListAdapter(activityContext, videoPlaylist.getVideos());
		videoListView.setAdapter(videoListAdapter);
	}

	private void initPaperView() {
		// Needs videoPlaylist from initServices. The view is added into paperContainer, which
		// findViews looks up, and note time taps come back through paperListener.
		paperView = new PaperView(activityContext, cwareId, cwareUrl, videoPlaylist.getCurrentVideoId());
		paperView.setBasePaperListener(paperListener);
		this.paperContainer.addView(paperView);
	}

	private void initPlayer() {

		// A "hasVitamio" property equal to "false" forces the system player and hides the speed
		// button. The property must be present, because equals is called on its value.
		if (properties.getProperty("hasVitamio").equals("false")) {
			useVitamio = false;
			// Below Honeycomb the system player path sets SURFACE_TYPE_PUSH_BUFFERS on the holder.
			// Each of the three system-player branches repeats this step.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			}
			player = new SystemMediaPlayer(activityContext, 0, videoPlaylist);
			speedButton.setVisibility(View.GONE);
		} else {
			setVitamioSupported(CPUUtils.isVitamioSupport());
			if (AppPreferences.getInstance().isUseSysMediaPlayer()) {
				useVitamio = false;
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
					surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
				}
				player = new SystemMediaPlayer(activityContext, 0, videoPlaylist);
			} else {
				if (isVitamioSupported()) {
					useVitamio = true;
					// A negative chrominance preference lets CPUUtils pick the pixel format. A
					// value of 1 selects RGBA_8888, and any other value selects RGB_565.
					if (AppPreferences.getInstance().getChrominance() < 0) {
						CPUUtils.setPixelFormat(surfaceHolder);
					} else {
						surfaceHolder.setFormat(AppPreferences.getInstance().getChrominance() == 1 ? PixelFormat.RGBA_8888 : PixelFormat.RGB_565);
					}
					player = new VitamioPlayer(activityContext, 0, videoPlaylist);
					Vitamio.isInitialized(this);
					// Only the Vitamio path reads the saved speed into speedIndex. With the system
					// player, speedIndex keeps whatever value it already had.
					speedIndex = AppPreferences.getInstance().getPlaySpeed();
				} else {
					useVitamio = false;
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
						surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
					}
					player = new SystemMediaPlayer(activityContext, 0, videoPlaylist);
				}
			}
		}
		// The base activity keeps its own player reference, so both references are set to the same
		// instance before the listener and ids are attached.
		super.player = player;
		player.setListener(playerListener);
		player.setSchoolId(PageExtra.getSchoolId());
		player.setUid(PageExtra.getUid());
	}

	/**
	 * Fills the shared studyRecord with the start second, cware and video ids, user id, speed text
	 * and the current time. flushWatchRecord later overwrites the start and end points before
	 * inserting it. A start below 3 seconds becomes 0, so 2 is stored as 0 while 3 stays 3.
	 */
	protected void saveStudyRecord(int time, String speed) {
		int time2 = time;
		if (time < 3) {
			time2 = 0;
		}
		studyRecord.setStartPoint(time2 + "");

		studyRecord.setCwareId(this.cwareId);
		studyRecord.setVideoId(this.videoPlaylist.getCurrentVideo().getVideoId());
		studyRecord.setUid(PageExtra.getUid());
		studyRecord.setSpeed("" + speed);
		studyRecord.setStudyTime(DateUtils.format(new Date()));
	}

	@Override
	protected void setContentLayout() {
		setContentView(R.layout.player_layout_back_play);
	}

	@Override
	protected void onStart() {
		DebugLog.info(logTag, "onStart");
		// playAndHideControls acts only on a prepared player, so the first start after launch does
		// nothing here.
		playAndHideControls();
		super.onStart();
	}

	@Override
	protected void onResume() {
		DebugLog.info(logTag, "onResume");
		// The time-track popup is closed and the download manager is refreshed from the shared
		// provider before the receivers are registered again.
		hideTimeTrack();
		downloadManager = DownloadManagerProvider.getInstance();
		registerBatteryReceiver();
		registerDownloadReceivers();
		super.onResume();
	}

	private void hideTimeTrack() {
		if (timeTrackLayout.getVisibility() == View.VISIBLE) {
			timeTrackLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		DebugLog.info(logTag, "onPause");
		// While a checkpoint test or its offline dialog is active, playback is only paused, so the
		// quiz position is not recorded as watched time. Otherwise the position, the page record
		// and the watch record are all saved.
		if (player != null && player.isPrepared()) {
			if (isPointTesting()) {
				pausePlayback();
			} else {
				if (pointDialog != null && pointDialog.isShowing()) {
					pausePlayback();
				} else {
					savePlayPosition();
					saveCurrentPaper();
					flushWatchRecord(currentSecond);
				}
			}
		}
		// Sync and receiver removal run whether or not the player was prepared. This keeps the
		// register calls in onResume balanced with these unregister calls.
		syncStudyData();
		unregisterDownloadReceivers();
		unregisterBatteryReceiver();
	}

	private boolean isPointTesting() {
		// A test counts as active only when the controller, its callback and the callback's active
		// flag are all present and set.
		return pointTestManager != null && pointTestManager.callback != null && pointTestManager.callback.active;
	}

	@Override
	protected void onStop() {
		DebugLog.info(logTag, "onStop");
		super.onStop();
	}

	private void syncStudyData() {
		// Starts SyncService with "isNew" true only when a network is available; otherwise nothing
		// is started.
		if (NetworkUtil.isAvailable(this)) {
			Intent service = new Intent(this, SyncService.class);
			service.putExtra("isNew", true);
			this.startService(service);
		}
	}

	@Override
	protected void onDestroy() {
		DebugLog.info(logTag, "onDestroy");
		// Records are saved before super.onDestroy and before the player is released, because
		// saveCurrentPaper and flushWatchRecord read paperView, currentSecond and studyRecord.
		saveCurrentPaper();
		flushWatchRecord(currentSecond);
		super.onDestroy();
		BaseApplication.getInstance().cancelRequests(logTag);
		if (clockTimer != null) {
			clockTimer.cancel();
		}
		if (paperView != null) {
			paperView.destroy();
		}
		if (player != null) {
			player.release();
			player.destroy();
		}
		// Pending handler messages are removed before the handler is nulled, so delayed hide and
		// loading messages are dropped.
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		handler = null;
		pointTestManager = null;
		videoPlaylist = null;
		downloadManager = null;
		player = null;
		paperView = null;
		clockTimer = null;
		playerListener = null;
		localBroadcastManager = null;
		controlsHelper = null;
	}

	/**
	 * 选择点播视频
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 0 with result 1 returns a position in milliseconds. Playback seeks there, moves
		// the seek bar, resumes and shows the controls.
		if (requestCode == 0 && resultCode == 1) {
			DebugLog.error(logTag, "position=" + data.getIntExtra("position", 0));
			player.seekTo(data.getIntExtra("position", 0));
			updateProgressBar(data.getIntExtra("position", 0));
			togglePlayPause();
			showControls();
		}
		// 4097 is the request code used by openFaq. Returning from it clears the player's
		// interrupted flag, whatever the result code.
		if (requestCode == 4097 && this.player != null) {
			this.player.setInterrupted(false);
		}

		// Request 0x20002 with result 0x20003 closes the player through the overridden finish.
		if (requestCode == 0x20002 && resultCode == 0x20003) {
			this.finish();
		}

	}

	/**
	 * Both receivers are registered on the LocalBroadcastManager, so only in-process local
	 * broadcasts reach them. unregisterDownloadReceivers nulls both fields, so each onResume
	 * builds fresh receivers.
	 */
	private void registerDownloadReceivers() {
		addonDownloadReceiver = new AddonDownloadReceiver();
		IntentFilter addonFilter = new IntentFilter();
		addonFilter.addAction("com.obdera.libarm.downlaod");
		localBroadcastManager.registerReceiver(addonDownloadReceiver, addonFilter);
		if (downloadReceiver == null) {
			downloadReceiver = new DownloadReceiver();
			addonFilter = new IntentFilter();
			addonFilter.addAction("com.obdera.frame.downloadUpdate");
		}
		localBroadcastManager.registerReceiver(downloadReceiver, addonFilter);
	}

	private void unregisterDownloadReceivers() {
		if (addonDownloadReceiver != null) {
			localBroadcastManager.unregisterReceiver(addonDownloadReceiver);
		}
		if (downloadReceiver != null) {
			localBroadcastManager.unregisterReceiver(downloadReceiver);
		}
		addonDownloadReceiver = null;
		downloadReceiver = null;
	}

	/**
	 * 保存视频学习行为数据
	 */
	private void flushWatchRecord(int time) {
		// Turns watchedSeconds into a played range that ends at time. The start is time minus
		// watched seconds times speed, minus 3, floored at 0; the end is time plus 5. Example:
		// time 100, watchedSeconds 20 and speed "1.5" give a start of 100 - 30 - 3 = 67 and an end
		// of 105. A speed that cannot be parsed counts as 1.
		try {
			if (studyRecord != null) {

				if (watchedSeconds > 0) {
					double number = 1;
					try {
						number = Double.valueOf(studyRecord.getSpeed());
					} catch (Exception e) {
						e.printStackTrace();
					}
					int startTime = time - (int) (watchedSeconds * number) - 3;
					if (startTime < 0) {
						startTime = 0;
					}
					time += 5;
					if (time > startTime) {
						studyRecord.setStartPoint(startTime + "");
						studyRecord.setEndPoint(time + "");
						studyRecord.setLastPoint(time + "");
						StudyActionDao.insertStudyActionNew(studyRecord);

					}
				}
				// The counter is reset even when nothing was inserted, so each flush begins a new
				// range at the next tick.
				watchedSeconds = 0;
			}
		} catch (Exception e) {
			DebugLog.error(logTag, e.toString());
		}

	}

	/**
	 * 保存当前讲义页的学习记录
	 */
	private void saveCurrentPaper() {
		PlayRecord pr = paperView.createRecord(currentSecond, PageExtra.getUid(), getPlayType());
		if (pr != null) {
			float times = 1.0F;
			// Uses the same index mapping as applySpeedToButton. Index 1 and any unknown index
			// keep 1.0.
			switch (speedIndex) {
			case 2:
				times = 1.2f;
				break;
			case 3:
				times = 1.5f;
				break;
			case 4:
				times = 1.8f;
				break;
			case 5:
				times = 1.3f;
				break;
			case 6:
				times = 2f;
				break;
			case 7:
				times = 0.8f;
				break;
			}
			// The page's stay time is scaled by the current speed, padded by 3 seconds and
			// truncated. Example: duration "20" at speedIndex 3 (1.5) gives (int)(30 + 3) = 33.
			// duration must be a decimal integer string, or Integer.valueOf throws.
			pr.duration = ((int) (times * Integer.valueOf(pr.duration) + 3.0F)) + "";
			StudyActionDao.saveStudyAction(pr);
		}
	}

	private void initServices() {
		// Built first because registerDownloadReceivers and unregisterDownloadReceivers use it
		// without a null check.
		localBroadcastManager = LocalBroadcastManager.getInstance(activityContext);
		syncHelper = new CwareProgressHelper(activityContext, PageExtra.getUid(), this.cwareId);
		controlsHelper = new SlideAnimator();
		videoPlaylist = new PlayParams(videoIndex, videoList);
		// The multi-thread download setting picks 4 download threads instead of 2.
		boolean xlThread = DownloadHideSetting.isMultiThread();
		int threadCount = 2;
		if (xlThread) {
			threadCount = 4;
		}
		downloadManager = new DownloadManager(activityContext.getApplicationContext(), threadCount, SplashActivity.class, new DownloadCallback(getApplicationContext()));
		courseName = getIntent().getStringExtra("cName");
	}

	protected void initHandler() {
		// All delayed UI work goes through this handler by message code. Posting the same code
		// again after removeMessages restarts a timer such as the 10-second auto-hide. onDestroy
		// clears all pending messages.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// 999 is posted 3000 ms after locking and hides the lock icon.
				case 999:
					lockImage.setVisibility(View.GONE);
					break;

				// 131072 is the auto-hide message. It hides the controls and closes the setting,
				// speed and font panels, and it also hides the lock icon, but only in video mode.
				case 131072:
					hideControls();
					dismissSettingPanel();
					dismissSpeedPanel();
					dismissFontPanel();

					if (lockImage.getVisibility() == View.VISIBLE && isVideoMode) {
						lockImage.setVisibility(View.GONE);
					}
					break;
				// 997 hides the loading view and 998 shows it and starts its animation;
				// onBufferingChanged posts both.
				case 997:
					loadingView.setVisibility(View.GONE);
					break;
				case 998:
					loadingView.setVisibility(View.VISIBLE);
					loadingView.startLoading();
					break;

				case 131076:
					if (lockImage != null && isVideoMode) {
						lockImage.setVisibility(View.GONE);
					}
					break;

				// 996 is posted 5000 ms after the time-track list opens and closes it again.
				case 996:
					hideTimeTrack();

					break;
				// 131077 steps the speed down one level: 6 (2.0) to 4 (1.8), 4 to 3 (1.5), 3 to 5
				// (1.3), 5 to 2 (1.2) and 2 to 1 (1.0). Indices 1 and 7 stay as they are. The
				// watch record is flushed first, so the old speed applies to time already played,
				// and the saved preference follows the new index.
				case 131077:
					flushWatchRecord(currentSecond);
					Button speedBtn = (Button) speedButton;
					if (speedIndex == 2) {
						AppPreferences.getInstance().setPlaySpeed(1);
						speedIndex = 1;
						player.setSpeed(1.0F);
						speedBtn.setText("1.0x");
					} else if (speedIndex == 5) {
						AppPreferences.getInstance().setPlaySpeed(2);
						speedIndex = 2;
						player.setSpeed(1.2F);
						speedBtn.setText("1.2X");
					} else if (speedIndex == 3) {
						AppPreferences.getInstance().setPlaySpeed(5);
						speedIndex = 5;
						player.setSpeed(1.3F);
						speedBtn.setText("1.3X");
					} else if (speedIndex == 4) {
						AppPreferences.getInstance().setPlaySpeed(3);
						speedIndex = 3;
						player.setSpeed(1.5F);
						speedBtn.setText("1.5X");
					} else if (speedIndex == 6) {
						AppPreferences.getInstance().setPlaySpeed(4);
						speedIndex = 4;
						player.setSpeed(1.8F);
						speedBtn.setText("1.8X");
					}
					saveStudyRecord(currentSecond, "" + player.getSpeed());
					break;
				// 4101 carries a new time-base track string. It is stored on the current video and
				// the gap list is rebuilt from it.
				case 4101:
					// [111,111][234,234][444,444]
					String timeTrack = (String) msg.obj;
					if (timeTrack != null && timeTrack.length() > 0 && videoPlaylist != null && videoPlaylist.getCurrentVideo() != null) {
						videoPlaylist.getCurrentVideo().setTimebaseTrack(timeTrack);
						updateTimeTrack(timeTrack);
					}
					break;
				// 4099 asks the checkpoint controller to load this video's study history,
				// reporting back through the same handler.
				case 4099:
					if (pointTestManager != null && videoPlaylist != null) {
						pointTestManager.loadVideoStudyHistory(cwareId, videoPlaylist.getCurrentVideo().getVideoId(), handler);
					}
					break;
				}
				super.handleMessage(msg);
			}

		};
	}

	@Override
	protected void findViews() {
		// The surface holder is taken here; onSurfaceCreated later replaces it and hands both the
		// view and the holder to the player.
		surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
		surfaceHolder = surfaceView.getHolder();
		paperButton = (Button) findViewById(R.id.paper_btn);
		paperLayout = (RelativeLayout) findViewById(R.id.paperLayout);
		noteLayout = (FrameLayout) findViewById(R.id.noteRelative);
		paperContainer = (LinearLayout) findViewById(R.id.paperView);
		videoListTab = (TextView) findViewById(R.id.videolist_btn);
		downloadTab = (TextView) findViewById(R.id.download_btn);
		faqTab = (TextView) findViewById(R.id.faq_btn);
		seekBar = (SeekBar) findViewById(R.id.trackSeekbar);
		progressText = (TextView) findViewById(R.id.progressTextView);
		videoListLayout = (LinearLayout) findViewById(R.id.videoListLayout);
		translucentMask = (TextView) findViewById(R.id.translucentButton);
		videoListView = (ListView) findViewById(R.id.videoListView);
		titleLayout = (RelativeLayout) findViewById(R.id.title_layout);
		controlLayout = (LinearLayout) findViewById(R.id.controlLayout);
		toolsLayout = (LinearLayout) findViewById(R.id.tools_layout);
		helpImage = (ImageView) findViewById(R.id.helpImageView);
		volumeBrightnessView = findViewById(R.id.operation_volume_brightness);
		operationBgImage = (ImageView) findViewById(R.id.operation_bg);
		fastTextView = (TextView) findViewById(R.id.fast_textview);
		loadingView = (Buffer) findViewById(R.id.loadingView2);

		speedButton = findViewById(R.id.speed_btn);

		playButton = findViewById(R.id.playButton);
		previousButton = findViewById(R.id.previousButton);
		nextButton = findViewById(R.id.nextButton);
		backButton = findViewById(R.id.backButton);
		// Back button and listen prompt get a larger touch area of 80 on each side through
		// DensityUtil.
		DensityUtil.expandTouchArea(backButton, 80, 80, 80, 80);
		showToolButton = findViewById(R.id.player_show_tool);
		titleText = (TextView) findViewById(R.id.titleTextView);
		listenText = (TextView) findViewById(R.id.linsten_tview);
		DensityUtil.expandTouchArea(listenText, 80, 80, 80, 80);
		// -------------------------------电量
		sysTimeText = (TextView) findViewById(R.id.sysTimeText);
		sysBatteryText = (TextView) findViewById(R.id.sysBatteryText);
		sysBatteryImage = (ImageView) findViewById(R.id.sysBatteryImageView);
		videoLayout = (LinearLayout) findViewById(R.id.video_layout);
		videoFullImage = (ImageView) findViewById(R.id.video_full);
		videoSettingButton = (Button) findViewById(R.id.video_setting);
		lockImage = (ImageView) findViewById(R.id.imageLock);
		volumeBrightnessFrame = (FrameLayout) findViewById(R.id.player_operation_volume_brightness);
		operationInfoText = (TextView) findViewById(R.id.player_txt_info);
		operationValueText = (TextView) findViewById(R.id.player_txt_value);
		jiangyiSettingButton = (Button) findViewById(R.id.jiangyi_setting);
		fontSizeButton = (Button) findViewById(R.id.zihao_setting);
		timeTrackLayout = (RelativeLayout) findViewById(R.id.timetracklayout);
		timeTrackListView = (ListView) findViewById(R.id.timetrackview);
	}

	private void initHelpImage() {
		// A help state of 0 shows the overlay. Tapping the overlay records it as shown and hides
		// it, so it does not appear again.
		int opt = AppPreferences.getInstance().getHelpState();
		if (opt == 0) {
			helpImage.setVisibility(View.VISIBLE);
		}
	}

	protected void bindListeners() {
		// paperButton uses playButtonListener, which switches between paper and video modes. It
		// does not start or stop plain playback.
		paperButton.setOnClickListener(this.playButtonListener);
		videoListTab.setOnClickListener(this.videoListToggleListener);
		faqTab.setOnClickListener(this.faqListener);
		downloadTab.setOnClickListener(this.downloadListener);
		videoListView.setOnItemClickListener(this.videoItemListener);
		translucentMask.setOnClickListener(maskListener);
		showToolButton.setOnClickListener(pointMaskListener);
		videoFullImage.setOnClickListener(this.fullscreenListener);
		videoSettingButton.setOnClickListener(this.settingsListener);
		lockImage.setOnClickListener(this.lockButtonListener);

		jiangyiSettingButton.setOnClickListener(this.videoSettingListener);
		fontSizeButton.setOnClickListener(this.fontSizeListener);
		timeTrackListView.setOnItemClickListener(this.timeTrackItemListener);
		listenText.setOnClickListener(this.networkCheckListener);
		helpImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				AppPreferences.getInstance().setHelpShown();
				helpImage.setVisibility(View.GONE);
			}
		});
	}

	protected void loadPaperUrls() {
		// The three note URLs share one parameter map. pkey is a DigestUtil hash of the video id,
		// cware id, platform source, app version, formatted current time and the PERSONAL_KEY
		// property, joined in that order. Changing the order or any of these fields changes pkey.
		String videoId = StringUtil.toSafeId(videoPlaylist.getCurrentVideoId());
		String currtime = DateUtils.format(new Date());
		String personalKey = properties.getProperty("PERSONAL_KEY");
		String platformSource = "1";
		String version = AppInfo.getVersionName(this);
		String pkey = DigestUtil.hash(videoId + cwareId + platformSource + version + currtime + personalKey);
		Map<String, String> params = new HashMap<String, String>();
		params.put("cwareID", cwareId);
		params.put("videoId", videoId);
		params.put("time", currtime);
		params.put("platformSource", platformSource);
		params.put("version", version);
		params.put("pkey", pkey);

		String newNoteUrl = StringUtil.buildUrl(BaseConfig.getInstance().getConfig().getProperty("courseapi") + "/mobile/course/getNewKcjy.shtm", params);

		String oldNoteUrl = StringUtil.buildUrl(BaseConfig.getInstance().getConfig().getProperty("courseapi") + "/mobile/course/getKcjy.shtm", params);
		String oldJumpUrl = StringUtil.buildUrl(BaseConfig.getInstance().getConfig().getProperty("courseapi") + "/mobile/course/getTime.shtm", params);

		// The page is loaded from the playlist's paper path for the current video, with the
		// session user id and the video's cwId.
		if (paperView != null) {
			paperView.setNewUrl(newNoteUrl);
			paperView.setOldUrl(oldNoteUrl);
			paperView.setOldTimeUrl(oldJumpUrl);
			paperView.setSchool(true);
			paperView.load(videoPlaylist.getPaperPath(), SessionInfo.getUserId(), videoPlaylist.getCurrentVideo().getCwId(), videoPlaylist.getCurrentVideoId());
		}
		applyFontSize();
		PlayerHideSetting.getBackgroundColor();
	}

	private void applyFontSize() {
		// Maps the stored text size to the button label and the paper font. 40 is raised to 70 and
		// written back, and a size outside 40, 70, 100, 130 and 160 leaves the button and the
		// paper untouched.
		int fontSize = PlayerHideSetting.getTextSize();
		switch (fontSize) {
		case 40:
			fontSizeButton.setText("小");
			paperView.setFontSize(70);
			PlayerHideSetting.setTextSize(70);
			break;
		case 70:
			fontSizeButton.setText("小");
			paperView.setFontSize(70);
			PlayerHideSetting.setTextSize(70);
			break;
		case 100:
			fontSizeButton.setText("中");
			paperView.setFontSize(100);
			PlayerHideSetting.setTextSize(100);
			break;
		case 130:
			fontSizeButton.setText("大");
			paperView.setFontSize(130);
			PlayerHideSetting.setTextSize(130);
			break;
		case 160:
			fontSizeButton.setText("超大");
			paperView.setFontSize(160);
			PlayerHideSetting.setTextSize(160);
			break;
		}
	}

	private void updateTimeTrack(String timeTrack) {
		// The listen prompt shows when the learn progress is not "100" and a track is present, and
		// it is hidden otherwise.
		this.playPercent = videoPlaylist.getCurrentVideo().getLearnProgress();
		if (!"100".equals(playPercent) && (timeTrack != null && timeTrack.length() > 0)) {
			listenText.setVisibility(View.VISIBLE);
		} else {
			listenText.setVisibility(View.GONE);
		}
		// Duration in whole seconds closes the last gap. It stays 0 while the player is not
		// prepared, so no trailing gap is added then.
		int position = 0;
		if (player != null && player.isPrepared()) {
			position = player.getDuration() / 1000;
		}
		if (timeTrack != null && timeTrack.length() > 0) {
			// Builds the unwatched gaps between watched ranges. Example: "[10,20][30,40]" with a
			// duration of 60 becomes "10,20;30,40;", which splits into two items. The first adds
			// "0,10" and remembers 20; the last adds "20,30" and then "40,60" because 40 is less
			// than 60. Each item must contain a comma and numeric ends, or substring and
			// Integer.valueOf throw.
			String[] times = timeTrack.replace("[", "").replace("]", ";").split(";");
			timeTrackItems.clear();
			String lastOne = null;
			for (int i = 0; i < times.length; i++) {
				String item = times[i];
				String start = item.substring(0, item.indexOf(","));
				if (i == 0) {
					lastOne = item.substring(item.indexOf(",") + 1);
					if (!"0".equals(start)) {
						timeTrackItems.add("0," + start);
					}
					// A single range such as "[0,30]" with a duration of 60 skips the leading gap
					// because it starts at "0" and adds only "30,60".
					if (i == times.length - 1) {
						if (Integer.valueOf(lastOne) < position) {
							timeTrackItems.add(lastOne + "," + position);
						}
					}
				} else if (i > 0 && i < times.length - 1) {
					timeTrackItems.add(lastOne + "," + start);
					lastOne = item.substring(item.indexOf(",") + 1);
				} else if (i == times.length - 1) {
					timeTrackItems.add(lastOne + "," + start);
					int lastTime = Integer.valueOf(item.substring(item.indexOf(",") + 1));
					if (lastTime < position) {
						timeTrackItems.add(lastTime + "," + position);
					}
				}
			}
			timeTrackAdapter.setItems(timeTrackItems);
		}
	}

	private void showFontPanel() {
		// The panel is created lazily and anchored bottom-left of fl_player_layout.
		// dismissFontPanel nulls it, so each reopening builds a new panel.
		if (fontSizePanel == null) {
			fontSizePanel = new FontPopup(activityContext, fontPanelListener);
		}
		if (!fontSizePanel.isShowing()) {
			View playerLayout = findViewById(R.id.fl_player_layout);
			fontSizePanel.showAtLocation(playerLayout, Gravity.LEFT | Gravity.BOTTOM, 0, 0);
		}

	}

	private void dismissFontPanel() {
		try {
			if (fontSizePanel != null && fontSizePanel.isShowing()) {
				fontSizePanel.dismiss();
				fontSizePanel = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void showSettingPanel() {
		// Same lazy pattern as the font panel. dismissSettingPanel nulls the field after
		// dismissing, and IllegalArgumentException from dismiss is swallowed.
		if (videoSettingPanel == null) {
			videoSettingPanel = new ColorPopup(activityContext, videoSettingPanelListener);
		}
		if (!videoSettingPanel.isShowing()) {
			View playerLayout = findViewById(R.id.fl_player_layout);
			videoSettingPanel.showAtLocation(playerLayout, Gravity.LEFT | Gravity.BOTTOM, 0, 0);
		}
	}

	private void dismissSettingPanel() {
		try {
			if (videoSettingPanel != null && videoSettingPanel.isShowing()) {
				videoSettingPanel.dismiss();
				videoSettingPanel = null;
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}

	}

	public void resetBackgroundButtons() {
		// 重置所有控件背景,响应后的view背景由各自地方设置
		videoSettingPanel.findView(R.id.video_backSecond).setBackgroundResource(R.drawable.second);
		videoSettingPanel.findView(R.id.video_backFourth).setBackgroundResource(R.drawable.fourth);
		videoSettingPanel.findView(R.id.video_backThrid).setBackgroundResource(R.drawable.third);
		videoSettingPanel.findView(R.id.video_backDefault).setBackgroundResource(R.drawable.defaut);
	}

	private OnClickListener lockButtonListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// In video mode the lock works only on a prepared player. In paper mode it uses the
			// separate paper lock flag.
			if (isVideoMode) {
				if (player.isPrepared()) {
					if (player.isPlaying()) {
						if (isVideoLocked()) {
							TipToast.show(activityContext, "已解锁");
							lockImage.setImageResource(R.drawable.player_lock_selector);
							setVideoLocked(false);
							// 恢复隐藏控制栏
							showControls();
						} else {
							// Locking while playing hides the controls through hideControls and
							// posts 999 to hide the lock icon 3000 ms later.
							TipToast.show(activityContext, "已锁屏");
							lockImage.setImageResource(R.drawable.player_unlock_selector);
							setVideoLocked(true);
							// 恢复隐藏控制栏
							hideControls();
							// 恢复隐藏解锁按钮
							handler.sendEmptyMessageDelayed(999, 3000);
						}
					} else {
						if (isVideoLocked()) {
							TipToast.show(activityContext, "已解锁");
							lockImage.setImageResource(R.drawable.player_lock_selector);
							setVideoLocked(false);
							// 恢复隐藏控制栏
							showControls();

						} else {
							// While paused, locking uses hideControlsWhenLocked, because
							// hideControls only re-arms its timer when the player is not playing
							// and would leave the controls on screen.
							TipToast.show(activityContext, "已锁屏");
							lockImage.setImageResource(R.drawable.player_unlock_selector);
							setVideoLocked(true);
							// 恢复隐藏控制栏
							hideControlsWhenLocked();
							// 恢复隐藏解锁按钮
							handler.sendEmptyMessageDelayed(999, 3000);
						}
					}
				}
			} else {
				// In paper mode the lock is set only while the controls are showing. If they are
				// hidden, a tap only shows them.
				if (isPaperLocked()) {
					TipToast.show(activityContext, "已解锁");
					lockImage.setImageResource(R.drawable.player_lock_selector);
					setPaperLocked(false);
					showControls();
				} else if (controlsShowing) {
					TipToast.show(activityContext, "已锁屏");
					lockImage.setImageResource(R.drawable.player_unlock_selector);
					setPaperLocked(true);
					hideControls();
				} else {
					showControls();
				}
			}
		}
	};

	/**
	 * 全屏按钮
	 */
	private OnClickListener fullscreenListener = new OnClickListener() {
		// Only hides the controls; it makes no layout or orientation change.
		@Override
		public void onClick(View v) {
			hideControls();
		}
	};

	/**
	 * 视频设置按钮listener
	 */
	private OnClickListener videoSettingListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Toggles the color panel: closes it if it is showing, otherwise creates and shows it.
			if (videoSettingPanel != null && videoSettingPanel.isShowing()) {
				dismissSettingPanel();
			} else {
				showSettingPanel();
			}
		}
	};

	private OnClickListener fontSizeListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (fontSizePanel != null && fontSizePanel.isShowing()) {
				dismissFontPanel();
			} else {
				showFontPanel();
			}
		}
	};

	/**
	 * 提示点击进度条
	 */
	private OnClickListener networkCheckListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Offline: the track list is kept hidden and a no-network toast is shown. Online: the
			// list is toggled, and opening it arms message 996 to close it after 5000 ms.
			if (!NetworkUtil.isAvailable(activityContext)) {
				ToastUtil.show(getApplicationContext(), R.string.global_no_internet);
				// 不要进度条
				timeTrackLayout.setVisibility(View.GONE);
			} else {
				// 有网
				if (timeTrackLayout.getVisibility() != View.VISIBLE) {
					timeTrackLayout.setVisibility(View.VISIBLE);
					handler.removeMessages(996);
					handler.sendEmptyMessageDelayed(996, 5000);
				} else {
					timeTrackLayout.setVisibility(View.GONE);
				}
				// 学习行为同步
				String playRanges = StudyActionDao.getPlayRanges(PageExtra.getUid(), cwareId, videoPlaylist.getCurrentVideo().getVideoId());
				// Unsynced local play ranges are uploaded first. With no ranges pending, the
				// watched history is fetched instead, and the track update arrives later through
				// the handler.
				if (pointTestManager != null && !"".equals(playRanges)) {
					DebugLog.debug(logTag, "开始同步学习行为数据");
					pointTestManager.uploadStudyRecords(true, handler);
				} else {
					if (pointTestManager != null && videoPlaylist != null) {
						pointTestManager.loadVideoStudyHistory(cwareId, videoPlaylist.getCurrentVideo().getVideoId(), handler);
					}
				}

			}
		}
	};

	/**
	 * 进度条选择的具体回调
	 */
	private OnItemClickListener timeTrackItemListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			timeTrackLayout.setVisibility(View.GONE);
			if (!NetworkUtil.isAvailable(activityContext)) {
				ToastUtil.show(getApplicationContext(), R.string.global_no_internet);
			} else {
				String timeTrack = (String) adapterView.getItemAtPosition(position);
				if (timeTrack != null && timeTrack.length() > 0) {
					// 从"0,10"取出0
					int start = Integer.valueOf(timeTrack.substring(0, timeTrack.indexOf(",")));
					// A row such as "30,60" yields start 30, so playback seeks to 30000 ms and the
					// seek bar follows.
					if (player != null) {
						player.seekTo(start * 1000);
						updateProgressBar((start * 1000));
					}
				}
			}
		}
	};

	/**
	 * 打开设置界面
	 */
	private OnClickListener settingsListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Playback is paused before the settings screen opens; nothing here resumes it on
			// return.
			pausePlayback();
			Intent settingIntent = new Intent(activityContext, PlayerSettingActivity.class);
			startActivity(settingIntent);
		}
	};
	private OnClickListener videoSettingPanelListener = new OnClickListener() {
		@Override
		public void onClick(View v) {

			// Each color option applies the color to the paper and stores it, resets all four
			// option backgrounds, and marks the tapped one as pressed. After any click, closing
			// included, a CHANGE_VIDEO_EFFECT event logs "size_color" at the current second.
			switch (v.getId()) {
			case R.id.video_setting_lin:
				dismissSettingPanel();
				break;

			case R.id.video_backSecond:
				// 第二件衣服
				paperView.setIBackgroundColor("#ffdbbd");
				PlayerHideSetting.setBackgroundColor("#ffdbbd");
				resetBackgroundButtons();
				v.setBackgroundResource(R.drawable.second_pressed);
				break;
			case R.id.video_backThrid:
				paperView.setIBackgroundColor("#e5ffae");
				// 第三件衣服
				resetBackgroundButtons();
				v.setBackgroundResource(R.drawable.third_pressed);
				PlayerHideSetting.setBackgroundColor("#e5ffae");
				break;
			case R.id.video_backDefault:
				paperView.setIBackgroundColor("#ecedee");
				PlayerHideSetting.setBackgroundColor("#ecedee");
				// 第0件衣服
				resetBackgroundButtons();
				v.setBackgroundResource(R.drawable.default_press);
				break;
			case R.id.video_backFourth:
				paperView.setIBackgroundColor("#baffee");
				// 第四件衣服
				PlayerHideSetting.setBackgroundColor("#baffee");
				resetBackgroundButtons();
				v.setBackgroundResource(R.drawable.fourth_pressed);
				break;
			}
			String color = PlayerHideSetting.getBackgroundColor();
			String size = "" + paperView.getFontSize();
			try {
				StatisticsAgent.onEvent(PageExtra.getUid(), cwareId, videoPlaylist.getCurrentVideo().getVideoId(), AnalysisAction.CHANGE_VIDEO_EFFECT, player.getCurrentPosition() / 1000 + "",
						"", "", size + "_" + color, "", getPlayType());
			} catch (Exception e) {
				DebugLog.error(logTag, e.toString());
			}
		}
	};

	private OnClickListener fontPanelListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Each size option updates the button label, the paper font and the stored size, and
			// these four sizes match the values applyFontSize accepts. The panel stays open until
			// its background is tapped or auto-hide closes it.
			switch (v.getId()) {
			case R.id.video_setting_lin:
				dismissFontPanel();
				break;
			case R.id.player_txt_subiger:
				fontSizeButton.setText("超大");
				paperView.setFontSize(160);
				PlayerHideSetting.setTextSize(160);
				break;
			case R.id.player_txt_biger:
				fontSizeButton.setText("大");
				paperView.setFontSize(130);
				PlayerHideSetting.setTextSize(130);
				break;
			case R.id.player_txt_middle:
				fontSizeButton.setText("中");
				paperView.setFontSize(100);
				PlayerHideSetting.setTextSize(100);
				break;
			case R.id.player_txt_smaller:
				fontSizeButton.setText("小");
				paperView.setFontSize(70);
				PlayerHideSetting.setTextSize(70);
				break;
			}

		}

	};

	/**
	 * 播放列表的切换
	 */
	private OnClickListener videoListToggleListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Opening the list also shows the translucent mask behind it and scrolls to the
			// playing index. The mask's own listener closes both.
			if (videoListLayout.getVisibility() == View.GONE) {
				videoListLayout.setVisibility(View.VISIBLE);
				translucentMask.setVisibility(View.VISIBLE);
				videoListView.smoothScrollToPosition(videoPlaylist.getCurrentIndex());
			} else {
				videoListLayout.setVisibility(View.GONE);
				translucentMask.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * 播放器的提问按钮
	 */
	private OnClickListener faqListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The board id comes from preferences rather than the intent. When it is empty, a
			// toast is shown and nothing is paused.
			ClickLogger.onEvent(activityContext, "212");
			boardId = AppPreferences.getInstance().readString("boardID", "");
			// 当前课程无板块ID，不提供提问功能
			if (TextUtils.isEmpty(boardId)) {
				ToastUtil.showTip(activityContext, "该章节不支持提问");
			} else {
				pausePlayback();
				openFaq();
			}
		}
	};

	/**
	 * 下载当前视频
	 */
	private OnClickListener downloadListener = new OnClickListener() {
		@Override
		public void onClick(View v) {

			// The download key is built from cwId and videoId and stored on the video, so that
			// download broadcasts can match it back through findDownloadItem.
			final VideoInfo videoInfo = videoPlaylist.getCurrentVideo();
			DownloadKey key = new DownloadKey(videoInfo.getCwId(), videoInfo.getVideoId());
			final int defT = DownloadPathHelper.getDefaultMediaType(videoInfo);
			videoInfo.setDownloadKey(key);
			// A key already downloading only shows a toast. Otherwise status 0 starts a new
			// download, 1 shows a toast and 4 resumes; any other status does nothing.
			if (downloadManager.getDownloadingKeys().contains(key)) {
				ToastUtil.showMessage(activityContext, "正在下载中");
			} else {
				if (videoInfo.getDownloadStatus() == 0) {
					// Wi-Fi starts at once. On a mobile network, the Wi-Fi-only setting shows a
					// tip and stops, and otherwise the download waits for a confirm dialog.
					boolean isWifi = NetworkUtil.isWifi(activityContext);
					if (isWifi) {
						startDownloadWithPath(videoInfo, defT);
					} else {
						boolean wifiOnly = DownloadHideSetting.isWifiOnly();
						if (wifiOnly) {
							DownloadTipDialog.showMobileTip(activityContext);
						} else {
							OnClickListener posListener = new OnClickListener() {
								@Override
								public void onClick(View v) {
									startDownloadWithPath(videoInfo, defT);
								}
							};
							DownloadTipDialog.showConfirm(activityContext, posListener);
						}
					}

				} else if (videoInfo.getDownloadStatus() == 1) {
					ToastUtil.showMessage(activityContext, "已下载");
				} else if (videoInfo.getDownloadStatus() == 4) {
					boolean isWifi = NetworkUtil.isWifi(activityContext);
					if (isWifi) {
						startDownload(videoInfo);
					} else {
						boolean wifiOnly = DownloadHideSetting.isWifiOnly();
						if (wifiOnly) {
							DownloadTipDialog.showMobileTip(activityContext);
						} else {
							OnClickListener posListener = new OnClickListener() {
								@Override
								public void onClick(View v) {
									startDownload(videoInfo);
								}
							};
							DownloadTipDialog.showConfirm(activityContext, posListener);
						}
					}
				}
			}
		}
	};

	/**
	 * 视频选取的具体回调
	 */
	private OnItemClickListener videoItemListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			// The chosen index is stored under "video_index", and all three records are flushed
			// before any switch, even if the switch is then refused.
			AppPreferences.getInstance().putInt("video_index", position);
			savePlayPosition();
			flushWatchRecord(currentSecond);
			saveCurrentPaper();
			Object object = adapterView.getItemAtPosition(position);
			// Chapter rows are not playable; a chapter whose open flag is not "1" also shows a
			// not-open toast.
			if (object instanceof VideoChapter) {
				VideoChapter chapter = (VideoChapter) object;
				if (!"1".equals(chapter.getOpenStart())) {
					ToastUtil.showMessage(activityContext, "暂未开通");
				}
			} else if (!NetworkUtil.isAvailable(activityContext)
					&& (videoPlaylist.getVideo(position) == null || videoPlaylist.getVideo(position).getDownloadStatus() != 1)) {
				ToastUtil.show(getApplicationContext(), R.string.global_no_internet);
			} else {
				if (player != null) {
					player.stop();
				}
				pointTestManager = null;
				int originIndex = videoPlaylist.getCurrentIndex();
				// select returns false when the index does not change, and then nothing new is
				// prepared. If preparePlayback fails, the original index is restored and the list
				// stays open.
				boolean changed = videoPlaylist.select(position);
				if (changed) {
					boolean started = preparePlayback(0);
					if (!started) {
						videoPlaylist.select(originIndex);
					} else {
						videoListLayout.setVisibility(View.GONE);
						translucentMask.setVisibility(View.GONE);
					}
				}
			}
		}
	};

	/**
	 * 讲义/视频切换按钮
	 */
	private OnClickListener playButtonListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			ClickLogger.onEvent(activityContext, "214");
			// Works only on a prepared player. Offline with a media type other than 0, the switch
			// is refused.
			if (player.isPrepared()) {
				if (!NetworkUtil.isAvailable(activityContext) && videoPlaylist.getMediaType() != 0) {
					ToastUtil.show(getApplicationContext(), R.string.global_no_internet);
				} else if (isVideoMode) {
					switchToPaperMode();
					progressText.setTextColor(getResources().getColor(R.color.player_paper_time_text));
					loadPaperUrls();
				} else if (videoPlaylist.getMediaType() == 1) {
					if (player.isPrepared()) {
						savePlayPosition();
						pausePlayback();
						player.stop();
					}
					if (NetworkUtil.isAvailable(activityContext)) {
						if (NetworkUtil.isWifi(activityContext) || !AppPreferences.getInstance().isPlayCheck()) {
							player.setSwitchSource(true);
							try {
								StatisticsAgent.onEvent(PageExtra.getUid(), cwareId, videoPlaylist.getCurrentVideo().getVideoId(), AnalysisAction.CHANGE_VIDEO_EFFECT,
										player.getCurrentPosition() / 1000 + "", "", "", "flash_b", "", getPlayType());
							} catch (Exception e) {
								DebugLog.error(logTag, e.toString());
							}
							preparePlayback(3);
						}
					} else {
						if (player.isPrepared()) {
							togglePlayPause();
						}
						ToastUtil.show(activityContext.getApplicationContext(), R.string.global_no_internet);
					}
					player.setInterrupted(false);
				} else {
					switchToLectureMode();
				}
			}
		}
	};

	/**
	 * 播放列表的透明遮罩的点击监听
	 */
	private OnClickListener maskListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			videoListLayout.setVisibility(View.GONE);
			translucentMask.setVisibility(View.GONE);
		}
	};
	private OnClickListener pointMaskListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// showControls toggles, so a tap while the controls are showing hides them.
			showControls();
		}
	};

	/**
	 * 响应课件上点播事件
	 */
	private PaperListener paperListener = new PaperListener() {
		@Override
		public void onTimeClick(String time) {
			flushWatchRecord(currentSecond);
			int jumpTo = paperView.getTimelist().getSeconds(time) * 1000;
			player.seekTo(jumpTo);
			updateProgressBar(jumpTo);
		}
	};
	private OnClickListener exitDialogListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The popup is dismissed before acting. Exit runs exitPlayer, and cancel resumes
			// through togglePlayPause.
			dismissExitDialog();
			int i = v.getId();
			if (i == R.id.bt_exit) {
				exitPlayer();
			} else if (i == R.id.bt_cancel) {
				togglePlayPause();
			}
		}
	};
	/**
	 * 考点检测回调
	 */
	private PointTestListener pointTestListener = new PointTestListener() {
		@Override
		public void onContinue() {
			// 开始播放点播
			togglePlayPause();
		}

		@Override
		public void onJump() {

			// Seeks back to the page that was showing when the test opened, using the lastVideoId
			// stored by checkPointTestAt or by the dialog. If none is stored, it uses the current
			// page. Errors only print.
			try {
				// 跳转到测试前的讲义位置
				String id = pointTestManager.lastVideoId;
				if (id == null) {
					id = paperView.getDivID();
				}
				int jumpTo = paperView.getTimelist().getSeconds(id) * 1000;
				player.seekTo(jumpTo);
				updateProgressBar(jumpTo);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private OnClickListener speedPanelListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Both records are flushed before the speed changes, so time already played is logged
			// at the old speed.
			saveCurrentPaper();
			flushWatchRecord(currentSecond);
			Button speedBtn = (Button) speedButton;
			String old = "1.0";
			switch (v.getId()) {
			case R.id.speed_btn_one: // 1.0
				AppPreferences.getInstance().setPlaySpeed(1);
				player.setSpeed(1.0F);
				speedBtn.setText("1.0x");
				speedIndex = 1;
				old = "1.0";
				dismissSpeedPanel();
				break;
			case R.id.speed_btn_two: // 1.2
				AppPreferences.getInstance().setPlaySpeed(2);
				player.setSpeed(1.2F);
				speedBtn.setText("1.2x");
				speedIndex = 2;
				old = "1.2";
				dismissSpeedPanel();
				break;
			case R.id.speed_btn_three: // 1.3
				AppPreferences.getInstance().setPlaySpeed(5);
				player.setSpeed(1.3F);
				speedIndex = 5;
				speedBtn.setText("1.3x");
				old = "1.3";
				dismissSpeedPanel();
				break;
			case R.id.speed_btn_five: // 1.8
				AppPreferences.getInstance().setPlaySpeed(4);
				player.setSpeed(1.8F);
				speedBtn.setText("1.8x");
				speedIndex = 4;
				old = "1.8";
				dismissSpeedPanel();
				break;
			case R.id.speed_btn_four: // 1.5
				AppPreferences.getInstance().setPlaySpeed(3);
				player.setSpeed(1.5F);
				speedBtn.setText("1.5x");
				speedIndex = 3;
				old = "1.5";
				dismissSpeedPanel();
				break;
			case R.id.speed_btn_half: // 0.8
				AppPreferences.getInstance().setPlaySpeed(7);
				player.setSpeed(0.8F);
				speedBtn.setText("0.8x");
				speedIndex = 7;
				old = "0.8";
				dismissSpeedPanel();
				break;
			case R.id.speedbutton_layout:
				dismissSpeedPanel();
				break;
			}
			saveStudyRecord(currentSecond, old);

			try {
				StatisticsAgent.onEvent(PageExtra.getUid(), cwareId, videoPlaylist.getCurrentVideo().getVideoId(), AnalysisAction.CHANGE_SPEED, player.getCurrentPosition() / 1000 + "", "", old,
						"", "", getPlayType());
			} catch (Exception e) {
				DebugLog.error(logTag, e.toString());
			}
		}
	};

	/**
	 * Ticks the on-screen clock once per second; onDestroy cancels it.
	 */
	Timer clockTimer = new Timer();

	/**
	 * The last playback second seen by syncTimelinePaper. Every flush of the watch and page
	 * records uses it as the end point.
	 */
	public int currentSecond = 0;
	private boolean addonInstalling = false;
	protected boolean needsRefresh = true;
	/**
	 * Position in milliseconds where the current seek gesture began. -1 means no gesture is in
	 * progress, and resetGestureState restores it.
	 */
	private int seekStartPosition = -1;
	private String logTag = "PlayController";
	// 播放期间累计的秒数，保存学习行为时使用
	private int watchedSeconds = 0;
	// 初始化视频序号和url
	protected int videoIndex = 1;
	protected String videoUrl = "";
	private boolean uiFlag = false;

	class BatteryReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Percent is level times 100 divided by scale, using integer division. Example: level
			// 45 with scale 100 gives 45, which picks icon 50. A missing level or scale leaves -1,
			// so the text reads "-1%" and the icon is unchanged; 0 also leaves the icon unchanged.
			int level = intent.getIntExtra("level", -1);
			int scale = intent.getIntExtra("scale", -1);
			int status = intent.getIntExtra("status", -1);
			int per = -1;
			if (level >= 0 && scale > 0) {
				per = level * 100 / scale;
			}
			switch (status) {
			case BatteryManager.BATTERY_STATUS_CHARGING: // 充电
			case BatteryManager.BATTERY_STATUS_DISCHARGING: // 放电
			case BatteryManager.BATTERY_STATUS_NOT_CHARGING: // 未充满
			case BatteryManager.BATTERY_STATUS_FULL: // 充满

				if (per > 0 && per <= 10) {
					sysBatteryImage.setBackgroundResource(R.drawable.icon_electricity10);
				} else if (10 < per && per <= 20) {
					sysBatteryImage.setBackgroundResource(R.drawable.icon_electricity20);
				} else if (20 < per && per <= 30) {
					sysBatteryImage.setBackgroundResource(R.drawable.icon_electricity30);
				} else if (30 < per && per <= 40) {
					sysBatteryImage.setBackgroundResource(R.drawable.icon_electricity40);
				} else if (40 < per && per <= 50) {
					sysBatteryImage.setBackgroundResource(R.drawable.icon_electricity50);
				} else if (50 < per && per <= 60) {
					sysBatteryImage.setBackgroundResource(R.drawable.icon_electricity60);
				} else if (60 < per && per <= 75) {
					sysBatteryImage.setBackgroundResource(R.drawable.icon_electricity70);
				} else if (75 < per && per <= 85) {
					sysBatteryImage.setBackgroundResource(R.drawable.icon_electricity80);
				} else if (85 < per && per <= 99) {
					sysBatteryImage.setBackgroundResource(R.drawable.icon_electricity90);
				} else if (per == 100) {
					sysBatteryImage.setBackgroundResource(R.drawable.icon_electricity100);
				}
				break;
			}
			// The text is written for every status, while the icon changes only for the four
			// listed statuses.
			sysBatteryText.setText(per + "%");
		}
	}

	/**
	 * 提问
	 */
	private void openFaq() {
		// The question screen gets the board id, the safe video id, an image URL of the note page
		// at the current second, a "from" label of the course name in double angle brackets plus
		// the video name, and a display name. It is opened with request code 4097, which
		// onActivityResult handles.
		needsRefresh = false;
		Intent faqIntent = new Intent(activityContext, FaqAskLandscapeNewActivity.class);
		faqIntent.putExtra("siteCourseID", boardId);
		faqIntent.putExtra("QNo", StringUtil.toSafeId(videoPlaylist.getCurrentVideoId()));
		String imageapi = BaseConfig.getInstance().getConfig().getProperty("imageapi");
		String divId = paperView.getTimelist().getDivId(player.getCurrentPosition() / 1000);
		faqIntent.putExtra("url",
				PaperUrlHelper.buildImageUrl(paperView.getPaperPath(), imageapi, this.cwareUrl, divId, this.cwareId,
						videoPlaylist.getCurrentVideoId()));
		faqIntent.putExtra("type", 3);
		faqIntent.putExtra("from", "<<" + courseName + ">>" + videoPlaylist.getCurrentVideo().getName());
		if (StringUtil.isNotNull(courseName)) {
			faqIntent.putExtra("qNoName", courseName + " " + videoPlaylist.getCurrentVideo().getName());
		} else {
			faqIntent.putExtra("qNoName", videoPlaylist.getCurrentVideo().getName());
		}
		startActivityForResult(faqIntent, 4097);
	}

	/**
	 * Resumes with the video's existing media type and save path. An empty download directory does
	 * nothing.
	 */
	private void startDownload(final VideoInfo videoInfo) {
		String path = DownloadPathHelper.getDownloadPath(activityContext);
		if (StringUtil.isNotNull(path)) {
			resumeDownload(videoInfo, path);
		}
	}

	private void startDownloadWithPath(final VideoInfo videoInfo, final int defT) {
		// Starts a new download at the default media type chosen by the caller. An empty download
		// directory does nothing.
		String path = DownloadPathHelper.getDownloadPath(activityContext);
		if (StringUtil.isNotNull(path)) {
			downloadVideo(videoInfo, path, defT);
		}
	}

	private void downloadVideo(VideoInfo videoInfo, String path, int quality) {
		// The media type is set on the video before the URL is built, so the download entry
		// records the chosen quality.
		videoInfo.setMediaType(quality);
		String dnUrl = DownloadUrlHelper.getDownloadUrl(videoInfo, quality, PageExtra.getSid());
		if (StringUtil.isEmpty(dnUrl)) {
			// 下载文件为空时提示用
			ToastUtil.showMessage(activityContext, "您要下载的文件正在制作中，暂不提供下载！");
		} else {
			// A URL containing ".zip" gets a ".zip" file name; any other URL uses the bare video
			// name.
			if (dnUrl.contains(".zip")) {
				videoInfo.setFileName(videoInfo.getName() + ".zip");
			} else {
				videoInfo.setFileName(videoInfo.getName());
			}

			fillDownloadInfo(videoInfo);
			boolean proxy = DownloadHideSetting.isProxy();
			if (proxy) {
				videoInfo.setDownloadUrl(StringUtil.toProxyUrl(dnUrl));
			} else {
				videoInfo.setDownloadUrl(dnUrl);
			}

			// The save path is set and stored in CourseVideoDao only when the video has none, so a
			// repeat download keeps its first path. The layout is download directory, then cwId,
			// then safe video id.
			if (StringUtil.isEmpty(videoInfo.getSavePath())) {
				String suff = File.separator;

				String savePath = path + suff + videoInfo.getCwId() + suff + StringUtil.toSafeId(videoInfo.getVideoId());
				CourseVideoDao.insertDownload(cwareId, videoInfo.getVideoId(), quality, PageExtra.getUid(),
						savePath);
				videoInfo.setSavePath(savePath);
			}
			try {
				StatisticsAgent.onDownload(PageExtra.getUid(), cwareId, videoInfo.getVideoId());
			} catch (Exception e) {
				DebugLog.error(logTag, e.toString());
			}
			downloadManager.addDownload(videoInfo);
			ToastUtil.showMessage(activityContext, "开始下载");
		}
	}

	private void fillDownloadInfo(VideoInfo videoInfo) {
		videoInfo.setSchoolFlag(true);
		videoInfo.setSchoolId(PageExtra.getSchoolId());
		videoInfo.setUserId(SessionInfo.getUserId());
	}

	private void resumeDownload(VideoInfo video, String path) {
		// Uses the video's stored media type, unlike downloadVideo, which is given a quality.
		String dnUrl = DownloadUrlHelper.getDownloadUrl(video, video.getMediaType(), PageExtra.getSid());
		if (StringUtil.isEmpty(dnUrl)) {
			// 下载文件为空时提示用
			ToastUtil.showMessage(activityContext, "您要下载的文件正在制作中，暂不提供下载！");
			DebugLog.info(logTag, "启动继续下载时downloadUrl=" + dnUrl);
		} else {
			if (dnUrl.contains(".zip")) {
				video.setFileName(video.getName() + ".zip");
			} else {
				video.setFileName(video.getName());
			}

			fillDownloadInfo(video);
			String pathStr = video.getSavePath();
			// Expects a non-null save path containing "/". If its parent directory fails the
			// check, a new path is built under the current download directory and written to
			// CourseVideoDao.
			String parentPath = pathStr.substring(0, pathStr.lastIndexOf("/"));
			boolean ex = NetworkUtils.checkPath(parentPath, 300);
			if (!ex) {
				// 原路径不可用时换路径
				String suff = File.separator;
				String savePath = path + suff + video.getCwId() + suff + StringUtil.toSafeId(video.getVideoId());
				CourseVideoDao.updateDownloadPath(cwareId, video.getVideoId(), PageExtra.getUid(),
						savePath);
				video.setSavePath(savePath);
			}
			boolean proxy = DownloadHideSetting.isProxy();
			if (proxy) {
				video.setDownloadUrl(StringUtil.toProxyUrl(dnUrl));
			} else {
				video.setDownloadUrl(dnUrl);
			}
			downloadManager.addDownload(video);
			ToastUtil.showMessage(activityContext, "继续下载");
		}
	}

	private VideoInfo findDownloadItem(DownloadKey downloadKey) {
		// Linear search of videoList for the VideoInfo whose cwId and videoId key equals the
		// broadcast key. It returns null when there is no match.
		VideoInfo findVideo = null;
		int foundPosition = -1;
		for (int i = 0, count = videoList.size(); i < count; i++) {
			Object obj = videoList.get(i);
			if (obj != null && obj instanceof VideoInfo) {
				VideoInfo videoInfo = (VideoInfo) obj;
				DownloadKey key = new DownloadKey(videoInfo.getCwId(), videoInfo.getVideoId());
				if (key.equals(downloadKey)) {
					foundPosition = i;
					break;
				}
			}
		}
		if (foundPosition != -1) {
			Object obj = videoList.get(foundPosition);
			if (obj != null && obj instanceof VideoInfo) {
				return (VideoInfo) obj;
			}
		}
		return findVideo;
	}

	/**
	 * 播放完成或手动停止时保存播放记录
	 */
	private void savePlayPosition() {
		try {
			// Saves only for a prepared or completed player with a current video. A completed
			// video saves 0, so it restarts from the beginning next time. A live position of 0 or
			// less saves nothing.
			if (videoPlaylist.getCurrentVideo() != null && (player.isPrepared() || player.isCompleted())) {
				int stopPos = 0;
				if (!player.isCompleted()) {
					stopPos = player.getCurrentPosition();
					if (stopPos <= 0) {// 最小时间
						return;
					}
				}

				syncHelper.saveProgress(videoPlaylist.getCurrentVideoId(), stopPos);

			}
		} catch (Exception e) {
			DebugLog.info(logTag, String.valueOf(e.getMessage()));
		}

	}

	/**
	 * 播放前的准备工作
	 */
	private boolean preparePlayback(int startSeek) {
		// Returns false when there is no current video, when an undownloaded video (media type -1)
		// has no network, or when startPlayback fails; callers then roll back the playlist index.
		// The Wi-Fi-only block returns true, so the new index is kept even though nothing plays.
		VideoInfo playingVideo = videoPlaylist.getCurrentVideo();
		if (playingVideo != null) {
			int mediaType = CourseVideoDao.getDownloadMediaType(cwareId, videoPlaylist.getCurrentVideoId());
			if (mediaType == -1 && !NetworkUtil.isAvailable(activityContext)) {
				ToastUtil.show(getApplicationContext(), R.string.global_no_internet);
				return false;
			}
			if (mediaType == -1 && AppPreferences.getInstance().isPlayCheck()
					&& !NetworkUtil.isWifi(activityContext)) {
				ToastUtil.show(getApplicationContext(), R.string.global_open_only_wifi);
				return true;
			}

			setTitleText(playingVideo.getName());
			// The download media type and the start seek are handed to the playlist before
			// startPlayback reads its command and URL.
			videoPlaylist.setPlayInfo(mediaType, startSeek);
			boolean started = startPlayback();
			if (started) {
				if (playingVideo.getMediaType() == 0) {
					switchToLectureMode();
				} else {
					switchToPaperMode();
				}
			} else {
				return false;
			}
		} else {
			return false;
		}
		return true;
	}

	/**
	 * 切换到视频模式
	 */
	private void switchToLectureMode() {
		// Video mode hides the paper layout, its toggle button and the paper tools, and shows the
		// video setting button. Note the toggle's label is still set here for the next mode
		// change.
		isVideoMode = true;
		paperLayout.setVisibility(View.GONE);
		paperButton.setVisibility(View.GONE);
		paperButton.setText("讲义");
		progressText.setTextColor(getResources().getColor(R.color.player_time_text));
		showToolButton.setVisibility(View.GONE);
		jiangyiSettingButton.setVisibility(View.GONE);
		fontSizeButton.setVisibility(View.GONE);
		videoSettingButton.setVisibility(View.VISIBLE);
	}

	/**
	 * 切换到讲义模式
	 */
	private void switchToPaperMode() {
		// Paper mode shows the notes, the lock and the paper tools, and hides the video setting
		// button. Text colors switch to the paper palette.
		isVideoMode = false;
		paperLayout.setVisibility(View.VISIBLE);
		paperButton.setVisibility(View.VISIBLE);
		paperButton.setText("视频");
		progressText.setTextColor(getResources().getColor(R.color.player_paper_time_text));
		showToolButton.setVisibility(View.VISIBLE);
		lockImage.setVisibility(View.VISIBLE);
		videoSettingButton.setVisibility(View.GONE);
		jiangyiSettingButton.setVisibility(View.VISIBLE);
		fontSizeButton.setVisibility(View.VISIBLE);
	}

	@Override
	public void hideControls() {
		// Hides only while playing and not buffering. Otherwise it re-arms message 131072 for 10
		// seconds and tries again then.
		if (controlsShowing) {
			if (player.isPlaying() && !player.isBuffering()) {
				if (!isVideoMode) {
					if (isPaperLocked()) {
						showToolButton.setVisibility(View.GONE);
					} else {
						showToolButton.setVisibility(View.VISIBLE);
					}
				}
				controlsShowing = false;
				controlsHelper.hidePanels();
				videoListLayout.setVisibility(View.GONE);
				translucentMask.setVisibility(View.GONE);
			} else {
				handler.removeMessages(131072);
				handler.sendEmptyMessageDelayed(131072, 10000);
			}
		}
	}

	private void hideControlsWhenLocked() {
		// Hides at once even when paused or buffering, and then arms 131072 so the auto-hide
		// panels close later as well.
		if (controlsShowing) {
			if (!player.isPlaying() || player.isBuffering()) {
				handler.removeMessages(131072);
				handler.sendEmptyMessageDelayed(131072, 10000);
			}
			controlsShowing = false;
			controlsHelper.hidePanels();
			videoListLayout.setVisibility(View.GONE);
			translucentMask.setVisibility(View.GONE);
		}
	}

	@Override
	public void showControls() {
		// Acts as a toggle: when hidden, it shows the panels and arms auto-hide in 10 seconds;
		// when showing, it cancels that timer and hides them.
		if (!controlsShowing) {

			controlsShowing = true;
			if (!isVideoMode) {
				if (isPaperLocked()) {
					showToolButton.setVisibility(View.GONE);
				} else {
					showToolButton.setVisibility(View.VISIBLE);
				}
			}
			controlsHelper.showPanels();
			if (isVideoMode) {
				lockImage.setVisibility(View.VISIBLE);
			}
			handler.removeMessages(131072);
			handler.sendEmptyMessageDelayed(131072, 10000);
		} else {
			handler.removeMessages(131072);
			hideControls();
		}
	}

	/**
	 * 退出播放器
	 */
	private void exitPlayer() {
		// The stop event is sent first, then the page, watch and position records are saved before
		// finish. Any failure is logged and the activity stays open.
		try {
			try {
				StatisticsAgent.onEvent(PageExtra.getUid(), cwareId, videoPlaylist.getCurrentVideo().getVideoId(), AnalysisAction.STOP_PLAY_VIDEO, player.getCurrentPosition() / 1000 + "", "",
						"", "", "", getPlayType());
			} catch (Exception e) {
				DebugLog.error(logTag, e.toString());
			}
			saveCurrentPaper();
			flushWatchRecord(currentSecond);
			savePlayPosition();
			finish();
		} catch (Exception e) {
			DebugLog.error(logTag, e.toString());
		}
	}

	private void updateProgressBar(int pos) {
		// A duration of 0 gives the bar a 180000 ms (three minute) range. A position below 0 or at
		// or past the maximum leaves the progress unchanged.
		int total = player.getDuration();
		if (total == 0) {
			total = 3 * 60 * 1000;
		}
		seekBar.setMax(total);
		if (pos >= 0 && pos < seekBar.getMax()) {
			seekBar.setProgress(pos);
		}
	}

	/**
	 * 继续播放
	 */
	private void togglePlayPause() {
		// Online playback without a network shows a toast and leaves the state alone. An active
		// checkpoint test or dialog pauses instead of starting, yet the button still shows the
		// pause image.
		if (player.isOnline()) {
			if (NetworkUtil.isAvailable(activityContext)) {
				if (isPointTesting() || pointDialog != null && pointDialog.isShowing()) {
					pausePlayback();
				} else {
					player.start();
				}
				playButton.setBackgroundResource(R.drawable.player_pause_button);
			} else {
				ToastUtil.show(activityContext, R.string.global_no_internet);
			}
		} else {
			if (isPointTesting() || pointDialog != null && pointDialog.isShowing()) {
				pausePlayback();
			} else {
				player.start();
			}
			playButton.setBackgroundResource(R.drawable.player_pause_button);
		}
	}

	private void pausePlayback() {
		// Pauses the player when one exists, and always switches the button to the play image.
		if (player != null) {
			player.pause();
		}
		playButton.setBackgroundResource(R.drawable.play_button);
	}

	private void adjustSeekByGesture(float delta) {
		// The first call of a gesture stores the start position. delta is a fraction of the
		// duration: with a duration of 600000 ms, a delta of 0.1 moves the target 60000 ms past
		// the start. The target is clamped to the range from 0 to the duration.
		if (seekStartPosition == -1) {
			seekStartPosition = player.getCurrentPosition();
			if (seekStartPosition < 0) {
				seekStartPosition = 0;
			}
			volumeBrightnessView.setVisibility(View.VISIBLE);
		}
		try {
			if (player.getDuration() * delta > 0) {
				operationBgImage.setImageResource(R.drawable.fast_foward);
			} else {
				operationBgImage.setImageResource(R.drawable.fast_rewind);
			}

		} catch (OutOfMemoryError ignore) {
			ignore.printStackTrace();
		}
		seekTargetPosition = (int) (player.getDuration() * delta) + seekStartPosition;
		if (seekTargetPosition > player.getDuration()) {
			seekTargetPosition = player.getDuration();
		} else if (seekTargetPosition < 0) {
			seekTargetPosition = 0;
		}
		updateProgressBar(seekTargetPosition);
		progressText.setText(TimeUtil.formatSeconds(seekTargetPosition / 1000) + "/" + TimeUtil.formatSeconds(player.getDuration() / 1000));
		progressText.invalidate();
		fastTextView.setText(
				Html.fromHtml("<font color='#0E85C5'>" + TimeUtil.formatSeconds(seekTargetPosition / 1000) + "</font>" + "/" + TimeUtil.formatSeconds(player.getDuration() / 1000)));
		fastTextView.invalidate();
	}

	private void commitSeek() {
		// 存储时间，以便跳转
		flushWatchRecord(currentSecond);
		try {
			StatisticsAgent.onEvent(PageExtra.getUid(), cwareId, videoPlaylist.getCurrentVideo().getVideoId(), AnalysisAction.DRAG, player.getCurrentPosition() / 1000 + "",
					seekTargetPosition / 1000 + "", "", "", "", getPlayType());
		} catch (Exception e) {
			DebugLog.error(logTag, e.toString());
		}
		player.seekTo(seekTargetPosition);
	}

	private void resetGestureState() {
		// Clears the gesture mode, the seek start and both range arrays back to -1, so the next
		// gesture records fresh values.
		gestureMode = -1;
		seekStartPosition = -1;
		volumeRange[0] = -1;
		volumeRange[1] = -1;
		brightnessRange[0] = -1;
		brightnessRange[1] = -1;
		volumeBrightnessView.setVisibility(View.INVISIBLE);
	}

	private void onPlayTick() {
		// Runs only while playing. watchedSeconds grows by one per progress callback, and
		// syncTimelinePaper updates currentSecond before the checkpoint check reads the current
		// second.
		if (player.isPlaying()) {
			// 进行笔记跳转和切页
			watchedSeconds++;
			updateProgressBar(player.getCurrentPosition());
			syncTimelinePaper();
			int nowTime = player.getCurrentPosition() / 1000;
			String timeStr = TimeUtil.formatSeconds(nowTime);
			String totalTime = TimeUtil.formatSeconds(player.getDuration() / 1000);
			progressText.setText(timeStr + "/" + totalTime);
			// 进行测试
			checkPointTestAt(nowTime);
		}
	}

	/**
	 * 检测是否需要考点测试
	 */
	private void checkPointTestAt(int time) {
		// A test is due when the current second falls in its time to time plus 3 and the test is
		// not done. The controller's currentPosition acts as a countdown that is decremented on
		// each tick and must reach 0 or below before a test opens.
		boolean isOpenPointTest = AppPreferences.getInstance().isUseExamCheck();
		if (isOpenPointTest && pointTestManager != null && pointTestManager.testTimes != null && !pointTestManager.testTimes.isEmpty()) {
			if (pointTestManager.currentPosition > 0) {
				pointTestManager.currentPosition--;
			}
			boolean isPointTime = false;
			int isPass = -1;
			// testTimes and pointTests are read by the same index, so both lists must stay
			// aligned. When no time matches, isPointTime stays false.
			for (Integer pointTestTime : pointTestManager.testTimes) {
				isPass++;
				PointTestInfo pointTestInfo = pointTestManager.pointTests.get(isPass);
				if (!pointTestInfo.isDone() && time >= pointTestTime && time <= pointTestTime + 3) {
					isPointTime = true;
					break;
				}
			}
			if (pointTestManager.currentPosition <= 0 && isPointTime) {
				final PointTestInfo pointTest = pointTestManager.pointTests.get(isPass);
				if (!pointTest.isDone()) {
					// Online, the quiz opens at once and is marked done. Offline, a dialog pauses
					// playback instead, and the test stays not done.
					if (NetworkUtil.isAvailable(activityContext)) {
						pointTestManager.setListener(pointTestListener);
						openPointQuestion(pointTest);
						pointTestManager.lastVideoId = paperView.getDivID();
						pointTestManager.pointTests.get(isPass).setDone(true);
					} else {
						showPointDialog(pointTest);
					}
				}
			}
		}
	}

	private void openPointQuestion(PointTestInfo pointTest) {
		Intent pointQuestion = new Intent(this, GBDoQuestionActivity.class);
		// The quiz is given this cware's questions from PointTestDao and opened with "cmd" 6.
		pointTest.setQuestions(PointTestDao.getQuestions(pointTestManager.getCourseWareId()));
		pointTest.setCwareId(pointTestManager.getCourseWareId());
		pointQuestion.putExtra("pointTest", pointTest);
		pointQuestion.putExtra("cmd", 6);
		startActivity(pointQuestion);
	}

	/**
	 * 显示测试对话框
	 */
	private void showPointDialog(final PointTestInfo pointTest) {
		// Pausing comes first. An existing dialog that is already showing is left as it is, so
		// repeated ticks in the window do not stack prompts.
		pausePlayback();
		if (pointDialog == null) {
			pointDialog = new Dialog(activityContext, R.style.ShopDialogStyle);
		} else if (pointDialog.isShowing()) {
			return;
		}
		pointDialog.setContentView(R.layout.custom_point_dialog);
		pointDialog.setCancelable(false);
		pointDialog.findViewById(R.id.dailog_dowork).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// "Do the test" needs a network and then opens the quiz as checkPointTestAt does.
				// "Listen" closes the dialog and resumes.
				if (NetworkUtil.isAvailable(activityContext)) {
					pointDialog.dismiss();
					pointTestManager.setListener(pointTestListener);
					openPointQuestion(pointTest);
					pointTestManager.lastVideoId = paperView.getDivID();
					pointTest.setDone(true);
				} else {
					ToastUtil.show(activityContext, R.string.global_no_internet);
				}
			}
		});
		pointDialog.findViewById(R.id.dailog_listen).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pointDialog.dismiss();
				togglePlayPause();

			}
		});
		pointDialog.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Menu is ignored while locked and otherwise toggles the controls.
		DebugLog.info(logTag, "onKeyDown");

		// 菜单按键 锁屏
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (isVideoLocked()) {
				TipToast.show(activityContext, "已锁屏");
				return false;
			} else {
				showControls();
			}
		} else if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (isVideoLocked()) {
				// Back is refused while locked, unless the last video has completed.
				if (!videoPlaylist.isLast() || !player.isCompleted()) {
					// 已锁屏
					TipToast.show(activityContext, "已锁屏");
					return false;
				}
			}
			// Back during a checkpoint test closes the test and resumes, without leaving the
			// screen.
			if (isPointTesting()) {
				pointTestManager.callback.close();
				togglePlayPause();
				return true;
			}
			// On a prepared player, the first back pauses and shows the exit popup, and a second
			// back while it is showing exits. An unprepared player exits at once.
			if (player.isPrepared()) {
				pausePlayback();
				boolean dialogShowing = (exitDialog != null && exitDialog.isShowing());
				if (dialogShowing) {
					exitPlayer();
				} else {
					showExitDialog();
				}
			} else {
				exitPlayer();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 退出对话框
	 */
	private void showExitDialog() {
		DebugLog.info("", "打开关闭对话");
		// Created lazily and shown bottom-center of fl_player_layout. dismissExitDialog nulls it.
		if (exitDialog == null) {
			exitDialog = new ExitPopup(activityContext, exitDialogListener);
		}

		if (!exitDialog.isShowing()) {
			View playerLayout = findViewById(R.id.fl_player_layout);
			exitDialog.showAtLocation(playerLayout, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
		}
	}

	private void dismissExitDialog() {
		if (exitDialog != null && exitDialog.isShowing()) {
			exitDialog.dismiss();
			exitDialog = null;
		}
	}

	/**
	 * 根据视频切换课件
	 */
	private void syncTimelinePaper() {
		// When the time list maps the current second to a different page, the old page's record is
		// saved before the switch; otherwise the page's stay count grows by one. currentSecond is
		// updated on every call.
		int now = player.getCurrentPosition() / 1000;
		String timeline = paperView.getTimelist().getDivId(now);
		if (StringUtil.isNotNull(timeline) && !timeline.equals(paperView.getDivID())) {
			saveCurrentPaper();
			paperView.showPage(timeline);
		} else {
			paperView.stayCount++;
		}
		currentSecond = now;
	}

	@Override
	protected void playAndHideControls() {
		// Only a prepared player is resumed and has its controls hidden.
		if (player.isPrepared()) {
			togglePlayPause();
			hideControls();
		}
	}

	@Override
	protected void pauseAndShowControls() {
		if (player.isPrepared()) {
			pausePlayback();
			showControls();
		}
	}

	private void onAddonInstalled() {

	}

	@Override
	protected void resumeOnlinePlayback() {
		// Only online playback is resumed or paused here; local playback is left as it is.
		if (player != null && player.isOnline()) {
			togglePlayPause();
		}
	}

	@Override
	protected void pauseOnlinePlayback() {
		if (player != null && player.isOnline()) {
			pausePlayback();
		}
	}

	private void startClock() {
		// One Calendar is reused across ticks. Each second the time is read off the UI thread and
		// the text is set through post. The minute is zero-padded and the hour is not, so 9:05
		// shows as "9:05".
		final Calendar calendar = Calendar.getInstance();
		clockTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				long current = System.currentTimeMillis();
				calendar.setTimeInMillis(current);
				sysTimeText.post(new Runnable() {
					@Override
					public void run() {
						if (calendar.get(Calendar.MINUTE) < 10) {
							sysTimeText.setText(calendar.get(Calendar.HOUR_OF_DAY) + ":" + "0" + calendar.get(Calendar.MINUTE));
						} else {
							sysTimeText.setText(calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE));
						}
					}
				});
			}
		}, 0, 1000);
	}

	private void registerBatteryReceiver() {
		// ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current battery
		// state as soon as it is registered.
		batteryReceiver = new BatteryReceiver();
		IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		registerReceiver(batteryReceiver, filter);
	}

	private void unregisterBatteryReceiver() {
		if (batteryReceiver != null) {
			unregisterReceiver(batteryReceiver);
		}
		batteryReceiver = null;
	}

	/**
	 * 获取传入的值
	 */
	@Override
	protected void readIntentExtras() {
		// Reads the cwID, cwareID, cwareUrl, cName, index, videos and url extras. When there are
		// no extras the fields keep their defaults, such as videoIndex 1.
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			cwId = bundle.getString("cwID");
			cwareId = bundle.getString("cwareID");
			cwareUrl = bundle.getString("cwareUrl");
			cwName = bundle.getString("cName");
			videoIndex = bundle.getInt("index");
			videoList = (ArrayList) bundle.getSerializable("videos");
			videoUrl = bundle.getString("url");
		}
		DebugLog.info(logTag, "cwID=" + cwId + " cwareID=" + cwareId + " cwareUrl=" + cwareUrl + " videoIndex=" + videoIndex + " url=" + videoUrl);
	}

	/********************************** 控件事件 *******************************************/

	@Override
	protected void onPlayClick() {
		// On a prepared player this toggles pause and resume and logs a PAUSE or CONTINUE event.
		// Resuming also arms auto-hide for 10 seconds.
		if (player.isPrepared()) {
			if (player.isPlaying()) {
				pausePlayback();
				try {
					StatisticsAgent.onEvent(PageExtra.getUid(), cwareId, videoPlaylist.getCurrentVideo().getVideoId(), AnalysisAction.PAUSE, player.getCurrentPosition() / 1000 + "", "",
							"", "", "", getPlayType());
				} catch (Exception e) {
					DebugLog.error(logTag, e.toString());
				}
			} else {
				togglePlayPause();
				try {
					StatisticsAgent.onEvent(PageExtra.getUid(), cwareId, videoPlaylist.getCurrentVideo().getVideoId(), AnalysisAction.CONTINUE, player.getCurrentPosition() / 1000 + "", "",
							"", "", "", getPlayType());
				} catch (Exception e) {
					DebugLog.error(logTag, e.toString());
				}
				handler.sendEmptyMessageDelayed(131072, 10000);
			}
		}
	}

	@Override
	protected void onPreviousClick() {
		// Records are flushed and sync starts before any check, and the checkpoint controller is
		// dropped even if the move is then refused.
		saveCurrentPaper();
		flushWatchRecord(currentSecond);
		syncStudyData();
		pointTestManager = null;

		// The move is allowed online, or offline when the previous video is downloaded (status 1).
		boolean netReady = NetworkUtil.isAvailable(activityContext)
				|| (videoPlaylist.getPreviousVideo() != null && videoPlaylist.getPreviousVideo().getDownloadStatus() == 1);
		if (!netReady) {
			if (videoPlaylist.getPreviousVideo() == null) {
				ToastUtil.show(getApplicationContext(), R.string.player_first_video);
			} else {
				ToastUtil.show(getApplicationContext(), R.string.global_no_internet);
			}
		} else {
			savePlayPosition();
			if (videoPlaylist.isFirst()) {
				ToastUtil.show(activityContext, R.string.player_first_video);
			} else {
				hideTimeTrack();
				boolean changed = videoPlaylist.moveToPrevious();
				if (changed) {
					if (player != null) {
						player.stop();
					}
					try {
						StatisticsAgent.onEvent(PageExtra.getUid(), cwareId, videoPlaylist.getCurrentVideo().getVideoId(), AnalysisAction.LAST_LECTURE, player.getCurrentPosition() / 1000 + "",
								"", "", "", "", getPlayType());
					} catch (Exception e) {
						DebugLog.error(logTag, e.toString());
					}
					// If preparePlayback fails, moveToNext returns the index to the video that was
					// playing.
					boolean started = preparePlayback(0);
					if (!started) {
						videoPlaylist.moveToNext();
					}
					if (paperView != null && videoPlaylist != null && videoPlaylist.getCurrentVideo() != null) {
						paperView.setCwareID(this.cwareId);
						paperView.setCwareUrl(cwareUrl);
						paperView.setVideoid(videoPlaylist.getCurrentVideo().getVideoId());
					}
				}
			}
		}
	}

	@Override
	protected void onNextClick() {
		saveCurrentPaper();
		flushWatchRecord(currentSecond);
		syncStudyData();
		pointTestManager = null;

		// Mirrors onPreviousClick: online, or offline with a downloaded next video.
		boolean netReady = NetworkUtil.isAvailable(activityContext) || (videoPlaylist.getNextVideo() != null && videoPlaylist.getNextVideo().getDownloadStatus() == 1);
		if (!netReady) {
			if (videoPlaylist.getNextVideo() == null) {
				ToastUtil.show(activityContext, R.string.player_last_video);
			} else {
				ToastUtil.show(getApplicationContext(), R.string.global_no_internet);
			}
		} else {
			savePlayPosition();
			if (videoPlaylist.isLast()) {
				ToastUtil.show(activityContext, R.string.player_last_video);
			} else {
				hideTimeTrack();
				boolean changed = videoPlaylist.moveToNext();
				if (changed) {
					if (player != null) {
						player.stop();
					}
					try {
						StatisticsAgent.onEvent(PageExtra.getUid(), cwareId, videoPlaylist.getCurrentVideo().getVideoId(), AnalysisAction.NEXT_LECTURE, player.getCurrentPosition() / 1000 + "",
								"", "", "", "", getPlayType());
					} catch (Exception e) {
						DebugLog.error(logTag, e.toString());
					}
					// A switched source is cleared before preparing, so the next video picks its
					// source from its own download state.
					if (player != null && player.isSwitchSource()) {
						player.setSwitchSource(false);
					}
					boolean started = preparePlayback(0);
					if (!started) {
						videoPlaylist.moveToPrevious();
					}
					if (paperView != null && videoPlaylist != null && videoPlaylist.getCurrentVideo() != null) {
						paperView.setCwareID(this.cwareId);
						paperView.setCwareUrl(this.cwareUrl);
						paperView.setVideoid(videoPlaylist.getCurrentVideo().getVideoId());
					}
				} else {
					videoPlaylist.moveToPrevious();
					ToastUtil.showMessage(activityContext, "暂未开通");
				}
			}
		}
	}

	/**
	 * 加载并播放视频
	 */
	protected void reloadVideo() {
		// Always plays the current video online with the playlist URL, or hides the loading view
		// when there is no network.
		if (!NetworkUtil.isAvailable(activityContext)) {
			ToastUtil.show(getApplicationContext(), R.string.global_no_internet);
			hideLoading();
		} else {
			player.play(videoPlaylist.getCurrentVideo(), true, videoPlaylist.getPlayUrl(), PageExtra.getSid());
		}
	}

	protected boolean startPlayback() {
		try {
			// Returns false after each early exit with a toast; otherwise it calls play and
			// returns true. A Resources.NotFoundException is printed and still returns true.
			boolean status = false;
			showLoading(getResources().getString(R.string.player_load_rtsp));
			int cmd = videoPlaylist.getCommand();
			boolean isOnline;
			if (NetworkUtil.isAvailable(activityContext)) {
				// Online, command 1 with a switched source always plays online. A downloaded video
				// (status 1) plays locally, and any other video needs a non-empty play URL.
				if (cmd == 1 && player.isSwitchSource()) {
					isOnline = true;
				} else {
					if (videoPlaylist.getCurrentVideo() == null) {
						finish();
						hideLoading();
						return status;
					}
					if (videoPlaylist.getCurrentVideo().getDownloadStatus() == 1) {
						isOnline = false;
					} else {
						if (StringUtil.isNotNull(videoPlaylist.getPlayUrl())) {
							isOnline = true;
						} else {
							ToastUtil.show(getApplicationContext(), R.string.player_no_url);
							hideLoading();
							return status;
						}
					}
				}
			} else {
				// Offline, command -1 fails with a toast, and every other command plays locally.
				if (cmd == -1) {
					ToastUtil.show(getApplicationContext(), R.string.global_no_internet);
					hideLoading();
					return status;
				} else {
					isOnline = false;
				}
			}
			// Online playback is blocked on mobile data when the play-check preference is on.
			boolean wifiOnlyBlocked = isOnline && AppPreferences.getInstance().isPlayCheck() && !NetworkUtil.isWifi(activityContext);
			if (wifiOnlyBlocked) {
				ToastUtil.show(getApplicationContext(), R.string.global_open_only_wifi);
				hideLoading();
				return status;
			} else {
				player.play(videoPlaylist.getCurrentVideo(), isOnline, videoPlaylist.getPlayUrl(), PageExtra.getSid());
			}
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
		return true;
	}

	@Override
	protected void onBackClick() {
		// The back control pauses and shows the exit popup, without the lock and test checks that
		// onKeyDown makes.
		pausePlayback();
		showExitDialog();
	}

	@Override
	protected void onSpeedClick() {
		// Checks run in order: no device support, then a system player chosen without the
		// preference, then a system player by preference, and finally the Vitamio support flag.
		// Only the last case opens or closes the speed panel.
		ClickLogger.onEvent(activityContext, "215");
		if (player.isPrepared()) {
			if (!CPUUtils.isVitamioSupport()) {
				ToastUtil.show(getApplicationContext(), R.string.player_device_not_support_speed);
			} else if (player.getClass().equals(SystemMediaPlayer.class)
					&& !AppPreferences.getInstance().isUseSysMediaPlayer()) {
				ToastUtil.show(getApplicationContext(), R.string.player_download_speed_off);
			} else if (player.getClass().equals(SystemMediaPlayer.class)) {
				ToastUtil.show(getApplicationContext(), R.string.player_not_support_speed);
			} else if (isVitamioSupported()) {
				if (speedPanel != null && speedPanel.isShowing()) {
					dismissSpeedPanel();
				} else {
					showSpeedPanel();
				}
			} else {
				ToastUtil.show(getApplicationContext(), R.string.player_device_not_support_speed);
			}
		}
	}

	private void showSpeedPanel() {
		// Anchored bottom-right of fl_player_layout. dismissSpeedPanel nulls it, so each opening
		// builds a new panel.
		if (speedPanel == null) {
			speedPanel = new SpeedPopup(activityContext, speedPanelListener);
		}
		if (!speedPanel.isShowing()) {
			View playerLayout = findViewById(R.id.fl_player_layout);
			speedPanel.showAtLocation(playerLayout, Gravity.RIGHT | Gravity.BOTTOM, 0, 0);
		}
	}

	private void dismissSpeedPanel() {
		try {
			if (speedPanel != null && speedPanel.isShowing()) {
				speedPanel.dismiss();
				speedPanel = null;
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onTouchEnd(BasePlayerActivity.TouchType event) {
		// Ending any touch hides the overlay and the track list. A volume or brightness gesture
		// logs its "first-last" percentage range.
		volumeBrightnessFrame.setVisibility(View.GONE);
		timeTrackLayout.setVisibility(View.GONE);
		if (event == BasePlayerActivity.TouchType.VolumeTouch) {

			String range = volumeRange[0] + "-" + volumeRange[1];
			try {
				StatisticsAgent.onEvent(PageExtra.getUid(), cwareId, videoPlaylist.getCurrentVideo().getVideoId(), AnalysisAction.VOLUME, player.getCurrentPosition() / 1000 + "", "", "",
						range, "", getPlayType());
			} catch (Exception e) {
				DebugLog.error(logTag, e.toString());
			}
		} else if (event == BasePlayerActivity.TouchType.BrightTouch) {
			String range = brightnessRange[0] + "-" + brightnessRange[1];
			try {
				StatisticsAgent.onEvent(PageExtra.getUid(), cwareId, videoPlaylist.getCurrentVideo().getVideoId(), AnalysisAction.SET_COLOR, player.getCurrentPosition() / 1000 + "", "", "", "",
						range, getPlayType());
			} catch (Exception e) {
				DebugLog.error(logTag, e.toString());
			}
		}
		// A seek target above 0 is committed and cleared, and resetGestureState then readies the
		// next gesture.
		if (seekTargetPosition > 0) {
			commitSeek();
			seekTargetPosition = 0;
		}
		resetGestureState();
	}

	@Override
	protected void onSeekGesture(float percent) {
		hideTimeTrack();
		// The swipe percentage is scaled down by 5 before use, so a full-width swipe reported as
		// 1.0 moves a fifth of the duration.
		adjustSeekByGesture(percent / 5);
	}

	@Override
	protected void onVolumeChanged(int index, int maxVolume) {
		hideTimeTrack();
		volumeBrightnessFrame.setVisibility(View.VISIBLE);
		operationInfoText.setText("声音");
		operationValueText.setText(index + "/" + maxVolume);
		// Percentages use integer division: index 7 of 15 gives 46. The first value of a gesture
		// fills both slots, and later values update only slot 1.
		if (volumeRange[0] == -1) {
			volumeRange[0] = index * 100 / maxVolume;
			volumeRange[1] = index * 100 / maxVolume;
		} else {
			volumeRange[1] = index * 100 / maxVolume;
		}
	}

	@Override
	protected void onBrightnessChanged(int brightness, int maxBrightness) {
		hideTimeTrack();
		volumeBrightnessFrame.setVisibility(View.VISIBLE);
		operationInfoText.setText("亮度");
		operationValueText.setText(brightness + "/" + maxBrightness);
		if (brightnessRange[0] == -1) {
			brightnessRange[0] = brightness * 100 / maxBrightness;
			brightnessRange[1] = brightness * 100 / maxBrightness;
		} else {
			brightnessRange[1] = brightness * 100 / maxBrightness;
		}
	}

	@Override
	protected void onSeekBarStopTracking(SeekBar bar) {
		// Acts only on a prepared player. A DRAG event is logged with the old and new seconds, the
		// watch record is flushed, and playback seeks to the bar's millisecond position.
		if (player.isPrepared()) {
			// 拖动进度条 进行相关进度位置映射 只有在播放状态时执行

			try {
				StatisticsAgent.onEvent(PageExtra.getUid(), cwareId, videoPlaylist.getCurrentVideo().getVideoId(), AnalysisAction.DRAG, player.getCurrentPosition() / 1000 + "",
						(bar.getProgress() / 1000) + "", "", "", "", getPlayType());
			} catch (Exception e) {
				DebugLog.error(logTag, e.toString());
			}
			// 存储时间，以便跳转
			flushWatchRecord(currentSecond);
			player.seekTo(bar.getProgress());
			if (!"100".equals(this.playPercent)) {
				listenText.setVisibility(View.VISIBLE);
			}
			timeTrackLayout.setVisibility(View.GONE);

		}
	}

	@Override
	protected void onSeekBarStartTracking(SeekBar bar) {
		// The watch record is flushed as soon as dragging starts, so the range closes at the
		// position before the drag.
		flushWatchRecord(currentSecond);

	}

	@Override
	protected void onSeekBarProgressChanged(SeekBar bar, int i, boolean fromUser) {
		// Shows the dragged position over the duration while dragging, and any formatting failure
		// is ignored.
		try {

			progressText.setText(TimeUtil.formatSeconds(i / 1000) + "/" + TimeUtil.formatSeconds(player.getDuration() / 1000));
			progressText.invalidate();
		} catch (Exception e) {
		}
	}

	@Override
	protected void onSurfaceChanged(SurfaceHolder sh, int arg1, int arg2, int arg3) {
	}

	@Override
	protected void onSurfaceCreated(SurfaceHolder sh) {
		// The player gets the new surface, then onError(-3) saves a prepared player's position
		// before startPlayback plays again.
		surfaceHolder = sh;
		player.setSurfaceView(surfaceView);
		player.setSurfaceHolder(surfaceHolder);
		DebugLog.info(logTag, "surfaceCreated............");
		if (playerListener != null) {
			playerListener.onError(-3);
		}
		startPlayback();
	}

	@Override
	protected void onSurfaceDestroyed(SurfaceHolder arg0) {
		// onError(-2) saves a prepared player's position before the player is stopped.
		DebugLog.info(logTag, "surfaceDestroyed..........");
		if (playerListener != null) {
			playerListener.onError(-2);
		}
		if (player != null) {
			player.stop();
		}
	}

	/********************************** 视频下载回调 *******************************************/

	/**
	 * 插件RECEIVER
	 */
	public class AddonDownloadReceiver extends BroadcastReceiver {
		/**
		 * Handles local "cmd" values about the speed add-on. 8 and 13 clear the installing and
		 * required flags. 12 clears installing, deletes libarm.so from the add-on path and shows a
		 * failure toast. 11 only shows a toast, and -1 clears installing with a storage toast.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			int cmd = intent.getIntExtra("cmd", -1);
			switch (cmd) {
			case 8:
				addonInstalling = false;
				AppPreferences.getInstance().setAddonInstalling(addonInstalling);
				AppPreferences.getInstance().setAddonRequired(false);
				onAddonInstalled();
				break;
			case 12:
				try {
					addonInstalling = false;
					AppPreferences.getInstance().setAddonInstalling(addonInstalling);
					File libArm = new File(DownloadPathHelper.getAddonPath(activityContext) + File.separator + "libarm.so");
					if (libArm.exists()) {
						libArm.delete();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				ToastUtil.showMessage(activityContext, "安装变速插件失败，请重试！");
				break;
			case 11:
				ToastUtil.showMessage(activityContext, "正在安装变速插件");
				break;
			case -1:
				addonInstalling = false;
				AppPreferences.getInstance().setAddonInstalling(addonInstalling);
				ToastUtil.showMessage(activityContext, "存储空间不足，下载失败");
				break;
			case 13:
				addonInstalling = false;
				AppPreferences.getInstance().setAddonInstalling(addonInstalling);
				AppPreferences.getInstance().setAddonRequired(false);
				ToastUtil.showMessage(activityContext, "已安装变速插件");
				break;
			}
		}
	}

	/**
	 * 下载回调
	 */
	public class DownloadReceiver extends BroadcastReceiver {

		/**
		 * Commands other than 0 need a key that matches a VideoInfo in videoList, or the broadcast
		 * is ignored. Every exception is printed and swallowed.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				int cmd = intent.getIntExtra("cmd", -1);
				DownloadKey key = (DownloadKey) intent.getSerializableExtra("downloadIndex");
				downloadManager = DownloadManagerProvider.getInstance();
				VideoInfo downloadItem = null;
				if (cmd != 0) {
					if (key == null || videoList == null || videoList.isEmpty()) {
						return;
					}
					downloadItem = findDownloadItem(key);
					if (downloadItem == null) {
						return;
					}
				}
				switch (cmd) {
				// Command 0 marks each video with a status above 1 as status 4, and shows a toast
				// when the network is down.
				case 0:
					if (!NetworkUtil.isAvailable(context)) {
						ToastUtil.showMessage(context, "网络异常，取消全部下载");
					}
					if (videoList != null) {
						for (Object o : videoList) {
							if (o instanceof VideoInfo && ((VideoInfo) o).getDownloadStatus() > 1) {
								((VideoInfo) o).setDownloadStatus(4);
							}
						}
					}

					break;
				case 8:
					// Command 8 marks the download done: the size becomes the file size, the
					// status becomes 1, and the save path is read back from CourseVideoDao.
					downloadItem.setDownloadSize(downloadItem.getFileSize());
					downloadItem.setDownloadStatus(1);
					downloadItem.setSavePath(CourseVideoDao.getDownloadPath(cwareId, downloadItem.getVideoId()));

					break;
				case -1:
					// Command -1 reads "errorType". Error 12 sets status 3, and every other error
					// type sets status 4, most with a toast.
					int errorType = (Integer) intent.getSerializableExtra("errorType");
					switch (errorType) {
					case 12:
						ToastUtil.showMessage(context, "下载超时");
						downloadItem.setDownloadStatus(3);
						break;
					case 15:
						ToastUtil.showMessage(context, "默认下载路径所在SD卡空间不足");
						downloadItem.setDownloadStatus(4);
						break;
					case 13:
						ToastUtil.showMessage(context, "下载失败");
						downloadItem.setDownloadStatus(4);
						break;
					case 14:
						ToastUtil.showMessage(context, "下载地址或存储路径为空");
						downloadItem.setDownloadStatus(4);
						break;
					case 11:
						ToastUtil.showMessage(context, "下载完成处理异常");
						downloadItem.setDownloadStatus(4);
						break;
					default:
						downloadItem.setDownloadStatus(4);
						break;

					}

					break;
				}

			} catch (Exception e) {
				e.printStackTrace();

			}

		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		exitActivity();
	}

	/**
	 * Asks the application's activity manager to return home from this activity.
	 */
	public void exitActivity() {
		((BaseApplication) getApplication()).getActivityManager().returnHome(this);
	}

	@Override
	public void finish() {
		// When the activity manager says to return home, finish goes through exitActivity instead
		// of the plain finish, so exitPlayer and the result-code path both end up there.
		if (((BaseApplication) getApplication()).getActivityManager().shouldReturnHome(this)) {
			exitActivity();
		} else {
			super.finish();
		}
	}

}

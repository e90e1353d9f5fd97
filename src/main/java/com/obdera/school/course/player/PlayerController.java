/*
 * Runs course playback as an activity that pairs a media player with a lecture paper view kept in
 * step with the video, and also handles downloads, questions, point tests and study records. init
 * builds the playlist, adapters, paper view, listener and player in order; playback starts from
 * onSurfaceCreated through preparePlay, and the PlayerListener callbacks then resume saved
 * progress, open study segments and advance to the next video. Each player tick moves the seek
 * bar, switches paper sections and checks point-test times, while currentSecond and playTicks
 * carry what saveStudyAction needs. Lifecycle callbacks save position, paper and study actions and
 * start SyncService. A Handler keyed by integer codes performs delayed hides, and local broadcasts
 * update download states in videoList.
 */
package com.obdera.school.course.player;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.PixelFormat;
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
import android.widget.AdapterView;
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
import com.obdera.baseplayer.BaseMediaPlayer;
import com.obdera.baseplayer.BasePlayerActivity;
import com.obdera.baseplayer.listener.PlayerListener;
import com.obdera.classroom.cdelplayer.CdelMediaPlayer;
import com.obdera.classroom.cdelplayer.PlayerHideSetting;
import com.obdera.classroom.cdelplayer.paper.PlayRecord;
import com.obdera.classroom.cdelplayer.paper.PaperListener;
import com.obdera.classroom.cdelplayer.paper.PaperUrlHelper;
import com.obdera.classroom.cdelplayer.paper.PaperView;
import com.obdera.classroom.cwarepackage.download.DownloadHideSetting;
import com.obdera.classroom.cwarepackage.download.DownloadPathHelper;
import com.obdera.classroom.cwarepackage.download.DownloadUrlHelper;
import com.obdera.download.down.DownloadKey;
import com.obdera.download.down.DownloadManager;
import com.obdera.download.down.DownloadManagerHolder;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.config.FrameConfig;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.log.DebugLog;
import com.obdera.frame.util.AppInfo;
import com.obdera.frame.util.CdelTimeUtils;
import com.obdera.frame.util.DateUtils;
import com.obdera.frame.util.DensityUtil;
import com.obdera.frame.util.NetworkUtil;
import com.obdera.frame.util.NetworkUtils;
import com.obdera.frame.util.StringUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.R;
import com.obdera.school.course.adapter.PlayerVideoListAdapter;
import com.obdera.school.course.adapter.TimeTrackAdapter;
import com.obdera.school.course.data.CourseVideoDao;
import com.obdera.school.course.data.PointTestDao;
import com.obdera.school.course.model.StudyRecord;
import com.obdera.school.course.model.VideoChapter;
import com.obdera.school.course.model.VideoInfo;
import com.obdera.school.course.player.params.PlayParams;
import com.obdera.school.course.player.pointtest.PointTestInfo;
import com.obdera.school.course.player.pointtest.PointTestListener;
import com.obdera.school.course.player.pointtest.PointTestController;
import com.obdera.school.course.player.popup.ColorPopup;
import com.obdera.school.course.player.popup.ExitPopup;
import com.obdera.school.course.player.popup.FontPopup;
import com.obdera.school.course.player.dialog.MobileNetDialog;
import com.obdera.school.course.player.popup.SpeedPopup;
import com.obdera.school.course.player.service.CwareProgressHelper;
import com.obdera.school.course.player.service.StudyActionDao;
import com.obdera.school.course.player.service.SyncService;
import com.obdera.school.course.player.utils.Buffer;
import com.obdera.school.course.player.utils.DownloadCallback;
import com.obdera.school.course.player.utils.DownloadTipDialog;
import com.obdera.school.course.player.utils.SlideAnimator;
import com.obdera.school.course.ui.StoragePathHolder;
import com.obdera.school.faq.ui.FaqAskLandscapeNewActivity;
import com.obdera.school.faq.widget.CenterToast;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.session.AppPreferences;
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
 * 视频播放控制
 */
public class PlayerController extends BasePlayerActivity {

    // 是否使用Vitamio
    private boolean usingVitamio;

    // 视频监听
    private PlayerListener playerListener;

    // 视频明亮度布局
    private View volumeBrightnessView;
    // 视频快进快退图片
    private ImageView operationBgImage;
    // 视频快进快退时间设置
    private TextView fastSeekText;
    // 时间轴
    private RelativeLayout timeTrackLayout;
    // 时间轴listView
    private ListView timeTrackListView;
    // 时间轴适配器
    private TimeTrackAdapter timeTrackAdapter;
    // 变速插件下载广播
    private AddonDownloadReceiver addonDownloadReceiver;
    /**
     * initManagers first builds this with path type 4 when saving to the phone and 2 otherwise.
     * onResume and each download broadcast then replace it with the DownloadManagerHolder
     * instance, and onDestroy sets it to null.
     */
    private DownloadManager downloadManager;
    // 包内广播
    private LocalBroadcastManager localBroadcastManager;
    // 下载广播
    private DownloadReceiver downloadReceiver;
    // 讲义设置
    private Button lectureSettingButton;
    // 讲义字号设置
    private Button fontSizeButton;
    // 系统时间
    private TextView sysTimeText;
    // 电池电量
    private TextView batteryText;
    // 电池图片
    private ImageView batteryImage;
    // 电池广播
    private BatteryReceiver batteryReceiver;
    private LinearLayout videoLayout;
    // 视频全屏
    private ImageView videoFullImage;
    // 视频设置
    private Button videoSettingButton;
    // 讲义背景色彩窗口
    private ColorPopup colorPopup;
    // 字体大小窗口
    private FontPopup fontPopup;

    // 视频列表
    protected ArrayList videoList;
    // 视频列表适配器
    private PlayerVideoListAdapter videoAdapter;
    // 视频帮助按钮
    private ImageView helpImage;
    // 标题布局
    private RelativeLayout titleLayout;
    // 控制层
    private LinearLayout controlLayout;
    // 工具层
    private LinearLayout toolsLayout;
    // 视频列表按钮
    private TextView videoListButton;
    // 下载按钮
    private TextView downloadButton;
    // 提问按钮
    private TextView faqButton;
    // 视频列表显示
    private ListView videoListView;
    // 视频列表布局
    private LinearLayout videoListLayout;
    // 半透明背景按钮
    private TextView translucentButton;
    /**
     * Created lazily by showExitPopup and set back to null when dismissed, so each showing builds
     * a fresh popup. onKeyDown treats a back press while it is showing as a request to exit.
     */
    private ExitPopup exitPopup;

    /**
     * Holds the current index into the video list. All navigation (moveToNext, moveToPrevious,
     * moveTo) goes through it, and callers move it back when playVideo refuses the new item.
     * onDestroy sets it to null.
     */
    private PlayParams playList;

    /**
     * Slides the title, tools and control panels together. Every showPanels or hidePanels call is
     * paired with a change to the inherited controlsShowing flag.
     */
    private SlideAnimator controlsHelper;
    private Button paperButton;
    private String courseName;
    private TextView titleText;
    private TextView listenText;
    private RelativeLayout paperLayout;
    private FrameLayout noteLayout;
    /**
     * Keeps per-video playback progress in milliseconds for this cware. onPrepared reads it to
     * resume, and savePlayPosition writes to it.
     */
    private CwareProgressHelper syncManager;
    /**
     * Re-read from preferences on each question tap. An empty value blocks the question screen.
     */
    private String boardId;
    /**
     * Either a SystemMediaPlayer or a VitamioPlayer, chosen in initMediaPlayer and also stored in
     * the inherited player field.
     */
    private CdelMediaPlayer mediaPlayer;
    private PaperView paperView;
    /**
     * One record reused for every study segment. startStudyRecord fills the ids, speed, time and
     * start point, and saveStudyAction overwrites the start and end points before inserting it.
     */
    private StudyRecord studyRecord;
    private String courseId;
    private String cwareId;
    private String cwareUrl;
    private String cwareName;
    // 加载视频loading框
    private Buffer loadingView;
    // 音量、亮度提示
    private FrameLayout gestureLayout;
    private TextView gestureInfoText;
    private TextView gestureValueText;
    /**
     * Created only by initPointTest, and only when exam checking is on. It is set to null whenever
     * the video changes, so the next onPrepared loads test times for the new video.
     */
    private PointTestController pointTestManager;
    private String lastStartTime;
    private SpeedPopup speedPopup;

    // 当前播放到的秒数
    public int currentSecond = 0;
    private boolean pendingResume = false;
    /**
     * Cleared by openQuestion before the question screen opens.
     */
    protected boolean needsResume = true;
    // 手势拖动开始时的播放位置
    private int seekStartMs = -1;
    /**
     * Every change made by AddonDownloadReceiver is copied into AppPreferences straight away.
     */
    private boolean isAddonInstalling = false;
    /**
     * Runs the once-a-second clock task from startClock. onDestroy cancels it and sets it to null.
     */
    Timer timer = new Timer();
    private String logTag = "PlayController";
    // 本次播放经过的进度回调次数
    private int playTicks = 0;
    /**
     * Starting position taken from the intent's index extra. initManagers builds PlayParams from
     * it.
     */
    protected int videoIndex = 1;
    protected String videoUrl = "";
    /**
     * Holds the first and the latest volume percent of one gesture, or -1 when no gesture is
     * running. onGestureEnd reports the pair as first-last, and resetGesture clears it.
     */
    private int[] volumeRange = {-1, -1};
    /**
     * Same scheme as volumeRange, but for brightness percent. The pair is reported with the
     * SET_COLOR event.
     */
    private int[] brightnessRange = {-1, -1};
    private double[] touchRatios = {-1.0, -1.0};
    /**
     * Intervals given as start,end strings in seconds. updateTimeTrack rebuilds the list, and
     * timeTrackAdapter shows the same list.
     */
    private ArrayList<String> timeTrackItems = new ArrayList<>();
    private String videoFormat = "0";
    /**
     * Offline point-test prompt, created once and reused. While it shows, resumePlay and onPause
     * keep the player paused.
     */
    private Dialog pointDialog = null;

    // 手势拖动的目标位置
    private int seekTargetMs;

    /**
     * 播放类型标识，用于统计
     */
    protected String getPlayTypeTag() {
        // The tag is video_ or audio_ by media type, followed by the play URL when playing online
        // or local otherwise, e.g. video_local. Any exception, such as playList not yet built,
        // returns an empty tag.
        String tag = "";
        try {
            tag = new StringBuilder().append(playList.getMediaType() == 0 ? "video_" : "audio_")
                    .append(mediaPlayer.isOnline() ? playList.getPlayUrl() : "local").toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tag;
    }

    /**
     * 初始化
     */
    @Override
    protected void init() {
        // The order matters. initManagers creates playList, which initPaperView and initVideoList
        // read. initHandler runs before anything posts messages. initPlayerListener runs before
        // initMediaPlayer, which attaches that listener to the new player.
        studyRecord = new StudyRecord();
        initManagers();
        setListeners();
        startClock();
        showHelpIfNeeded();
        initHandler();
        initPaperView();
        initVideoList();

        // The title is set here only when the current video and its name exist; playVideo sets it
        // again on every video change.
        if (playList != null && playList.getCurrentVideo() != null
                && playList.getCurrentVideo().getVideoName() != null) {
            setTitleText(playList.getCurrentVideo().getVideoName());
        }

        initTimeTrack();
        initSyncInfo();
        initPlayMode();
        initPlayerListener();
        initControlsHelper();
        initMediaPlayer();
    }

    /**
     * Registers the three panels that showPanels and hidePanels move as one group.
     */
    private void initControlsHelper() {
        controlsHelper.setViews(titleLayout, toolsLayout, controlLayout);
    }

    /**
     * This listener carries everything the player reports back to the activity: ticks, restarts,
     * preparation, errors, completion and buffering.
     */
    private void initPlayerListener() {
        playerListener = new PlayerListener() {
            @Override
            public boolean onTick() {
                // Each tick goes to onPlayTick, which acts only while the player is playing.
                onPlayTick();
                return false;
            }

            @Override
            public void onPlayRestart() {
                // Resumes playback, then opens a new study segment at the current second with the
                // player's current speed.
                resumePlay();
                int seconds = mediaPlayer.getCurrentPosition() / 1000;
                startStudyRecord(seconds, "" + mediaPlayer.getSpeed());
            }

            @Override
            public void onPrepared() {
                // applySpeed runs first so that the speed text logged and stored below matches the
                // rate just set on the player.
                String speedText = applySpeed(speedButton, mediaPlayer);
                hideLoading();
                // Without a playlist and a progress helper nothing below runs, so the player is
                // never started from the saved position.
                if (playList != null && syncManager != null) {
                    // Makes sure a progress entry exists before it is read, so a first play gets a
                    // stored value.
                    syncManager.saveProgressIfAbsent(playList.getCurrentVideoId());
                    // 设置播放位置
                    int savedMs = syncManager.getProgress(playList.getCurrentVideoId());
                    trackPlayStart(speedText, savedMs);
                    // The paper view is reloaded, and its URLs are rebuilt for the current video,
                    // before playback starts.
                    if (paperView != null) {
                        paperView.reload();
                        loadPaper();
                    }
                    // startFrom takes milliseconds while startStudyRecord takes seconds, e.g. a
                    // saved 95000 ms starts the segment at second 95.
                    mediaPlayer.startFrom(savedMs);
                    startStudyRecord(savedMs / 1000, speedText);
                    playButton.setBackgroundResource(R.drawable.player_pause_button);
                    videoAdapter.setSelectedPosition(playList.getCurrentIndex());
                    mediaPlayer.getVideoView().invalidate();
                    // Point tests are loaded only when no test is on screen, so a prepare during a
                    // test keeps the current controller.
                    if (!isPointTestShowing()) {
                        initPointTest();
                    }
                    // Builds the time track from the video's stored track string. This runs after
                    // startFrom, so the duration used for the tail interval is the prepared one.
                    updateTimeTrack(playList.getCurrentVideo().getTimebaseTrack());
                }
            }

            @Override
            public boolean onError(int arg) {
                // -2 and -3 are also sent by onSurfaceDestroyed and onSurfaceCreated, and they
                // only save the position when the player is prepared. -5 and -6 report missing
                // storage or a missing file and fall back to playOnline.
                if (arg == -1) {
                    ToastUtil.showResource(context, R.string.player_no_url);
                    hideLoading();
                    loadPaper();
                } else if (arg == -2) {
                    if (mediaPlayer != null && mediaPlayer.isPrepared()) {
                        savePlayPosition();
                    }
                } else if (arg == -3) {
                    if (mediaPlayer != null && mediaPlayer.isPrepared()) {
                        savePlayPosition();
                    }
                } else if (arg == -4) {
                    ToastUtil.showResource(context, R.string.player_error_file);
                } else if (arg == -5) {// sdcard不存在
                    ToastUtil.showResource(context, R.string.player_sdcard_notexists);
                    playOnline();
                } else if (arg == -6) {// 视频文件不存在
                    ToastUtil.showResource(context, R.string.player_file_notexists);
                    playOnline();
                } else if (arg == 4099) {
                    ToastUtil.showResource(context, R.string.player_no_video);
                    hideLoading();
                } else if (arg == 4097) {
                    ToastUtil.showResource(getApplicationContext(), R.string.global_no_internet);
                    hideLoading();
                } else if (arg == 4099) {
                    ToastUtil.showResource(getApplicationContext(), R.string.player_error_connection);
                    hideLoading();
                } else {
                    // For any other code, a file type 1 that cannot be played locally is reported
                    // as a file error and anything else as a connection error. The position is
                    // saved in both cases.
                    if (playList.getFileType() == 1 && !mediaPlayer.isLocalPlayable()) {
                        ToastUtil.showResource(PlayerController.this, R.string.player_error_file);
                    } else {
                        ToastUtil.showResource(PlayerController.this, R.string.player_error_connection);
                    }
                    savePlayPosition();
                }
                return false;
            }

            @Override
            public void onCompletion() {
                // The duration is read before the saves so the auto-next event can report where
                // the finished video ended.
                int time = mediaPlayer.getDuration();
                // 保存同步信息
                savePlayPosition();
                // 保存行为
                saveStudyAction(currentSecond);
                savePaperAction();
                // Clearing the controller makes the next onPrepared load point tests for the next
                // video.
                pointTestManager = null;

                // 保存播放记录
                startSync();

                // On the last video any screen lock is released and the controls are shown.
                // Playback stops there.
                if (playList.isLast()) {
                    if (isVideoLocked()) {// 如果锁屏就解锁
                        lockImage.setImageResource(R.drawable.player_lock_selector);
                        setVideoLocked(false);
                        toggleControls();
                    }
                    ToastUtil.showResource(context, R.string.player_last_video);
                } else {
                    hideTimeTrack();
                    // When moveToNext returns false the index is moved back and a not-open toast
                    // is shown instead of playing.
                    if (playList.moveToNext()) {
                        if (mediaPlayer != null) {
                            mediaPlayer.stop();
                        }
                        trackAutoNext(time);
                        // 获取视频播放信息
                        if (!playVideo(0)) {
                            // playVideo refuses when there is no network, when Wi-Fi-only is set
                            // on mobile, or when there is no URL. The list then points back at the
                            // finished video.
                            playList.moveToPrevious();
                        }
                        // Points the paper view at the new current video so the next loadPaper
                        // fetches its paper.
                        if (paperView != null && playList != null && playList.getCurrentVideo() != null) {
                            paperView.setCwareID(cwareId);
                            paperView.setCwareUrl(cwareUrl);
                            paperView.setVideoid(playList.getCurrentVideo().getVideoId());
                        }
                    } else {
                        playList.moveToPrevious();
                        ToastUtil.showShort(context, "暂未开通");
                    }
                }
            }

            @Override
            public void onBuffering(int arg) {
                // A buffering value of 0 shows the loading view through message 998; any other
                // value hides it through 997. The change goes through the handler rather than
                // touching the view here.
                if (handler != null) {
                    if (arg == 0) {
                        handler.sendEmptyMessage(998);
                    } else {
                        handler.sendEmptyMessage(997);
                    }
                }
            }
        };
    }

    /**
     * 自动播放下一课时数据统计
     */
    private void trackAutoNext(int position) {
        // position is the finished video's duration in milliseconds. It is logged against the new
        // current video, because moveToNext ran before this call.
        try {
            StatisticsAgent.onEvent(PageExtra.getUid(), cwareId, playList.getCurrentVideo().getVideoId(),
                    AnalysisAction.NEXT_LECTURE_AUTO, "" + position, "", "", "", "", getPlayTypeTag());
        } catch (Exception e) {
            DebugLog.error(logTag, e.toString());
        }
    }

    private void initPointTest() {
        // Skipped when exam checking is off or a controller already exists. Otherwise the
        // controller loads the test times for this cware and video.
        if (AppPreferences.getInstance().isUseExamCheck() && pointTestManager == null) {
            pointTestManager = new PointTestController(this, courseId);
            pointTestManager.loadPointTestTimes(cwareId, playList.getCurrentVideoId());
        }
    }

    /**
     * 开始播放统计
     */
    private void trackPlayStart(String speed, int position) {
        // Logs three start events: the speed, the play start with the buy flag, and start-play.
        // All positions are whole seconds, e.g. 125400 ms is sent as 125.
        try {
            StatisticsAgent.onEvent(PageExtra.getUid(), cwareId, playList.getCurrentVideo().getVideoId(),
                    AnalysisAction.CHANGE_SPEED, "" + position / 1000, "", speed, "", "", getPlayTypeTag());
            StatisticsAgent.onPlayStart(PageExtra.getUid(), cwareId, playList.getCurrentVideoId(), PageExtra.isBuy(),
                    "" + position / 1000, getPlayTypeTag());
            StatisticsAgent.onEvent(PageExtra.getUid(), cwareId, playList.getCurrentVideo().getVideoId(),
                    AnalysisAction.START_PLAY_VIDEO, "" + position / 1000, "", "", "", "", getPlayTypeTag());
        } catch (Exception e) {
            DebugLog.error(logTag, e.toString());
        }
    }

    /**
     * 按保存的速度等级设置播放速度，返回速度文字
     */
    private String applySpeed(View view, BaseMediaPlayer speedPlayer) {
        // Maps the level to a rate: 1 is 1.0, 2 is 1.2, 3 is 1.5, 4 is 1.8, 5 is 1.3 and 6 is 2.0.
        // Level order is not rate order. Any other level, such as 7, changes nothing and returns
        // 1.0. With a null player the button text still changes but 1.0 is returned.
        Button button = (Button) view;
        String speed = "1.0";
        switch (speedLevel) {
            case 1:
                button.setText("1.0X");
                if (speedPlayer != null) {
                    speedPlayer.setSpeed(1.0F);
                    speed = "1.0";
                }
                break;
            case 2:
                button.setText("1.2X");
                if (speedPlayer != null) {
                    speedPlayer.setSpeed(1.2F);
                    speed = "1.2";
                }
                break;
            case 3:
                button.setText("1.5X");
                if (speedPlayer != null) {
                    speedPlayer.setSpeed(1.5F);
                    speed = "1.5";
                }
                break;
            case 4:
                button.setText("1.8X");
                if (speedPlayer != null) {
                    speedPlayer.setSpeed(1.8F);
                    speed = "1.8";
                }
                break;
            case 5:
                button.setText("1.3X");
                if (speedPlayer != null) {
                    speedPlayer.setSpeed(1.3F);
                    speed = "1.3";
                }
                break;
            case 6:
                button.setText("2.0X");
                if (speedPlayer != null) {
                    speedPlayer.setSpeed(2.0F);
                    speed = "2.0";
                }
                break;
            default:
                break;
        }
        return speed;
    }

    /**
     * Asks CourseVideoDao for the download media type, stores it on the playlist with time 0, and
     * shows video for media type 0 or paper otherwise. An exception leaves the layout unchanged.
     */
    private void initPlayMode() {
        try {
            if (playList != null) {
                int playType = CourseVideoDao.getDownloadMediaType(cwareId, playList.getCurrentVideoId());
                playList.setPlayType(playType, 0);
                if (playList.getMediaType() == 0) {
                    switchToVideo();
                } else {
                    switchToPaper();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initSyncInfo() {
        // Creates a progress entry for the current video if it has none, then copies its track
        // string and video type into fields.
        if (playList != null && syncManager != null) {
            // 设置视频播放id
            syncManager.saveProgressIfAbsent(playList.getCurrentVideoId());
        }

        if (playList != null && playList.getCurrentVideo() != null
                && playList.getCurrentVideo().getTimebaseTrack() != null) {
            this.lastStartTime = playList.getCurrentVideo().getTimebaseTrack();
        }

        if (playList != null && playList.getCurrentVideo() != null) {
            videoFormat = playList.getCurrentVideo().getVideoType();
        }
    }

    private void setTitleText(String title) {
        if (titleText != null) {
            titleText.setText(title);
        }
    }

    private void initTimeTrack() {
        // The adapter and timeTrackItems share one list, which updateTimeTrack refills.
        timeTrackAdapter = new TimeTrackAdapter(context, timeTrackItems);
        timeTrackListView.setAdapter(timeTrackAdapter);
    }

    private void initVideoList() {
        // Rows may be VideoChapter headers or VideoInfo videos; videoItemListener tells them
        // apart.
        videoAdapter = new PlayerVideoListAdapter(context, playList.getVideoList());
        videoListView.setAdapter(videoAdapter);
    }

    private void initPaperView() {
        // paperContainer is inherited and found in findViews, so that must run first.
        // paperListener turns taps on paper times into seeks.
        paperView = new PaperView(context, cwareId, cwareUrl, playList.getCurrentVideoId());
        paperView.setBasePaperListener(paperListener);
        paperContainer.addView(paperView);
    }

    private void initMediaPlayer() {
        // A hasVitamio value of false forces the system player and hides the speed button.
        // Otherwise the user's system-player preference wins, then Vitamio is used if the CPU
        // supports it, and the system player is the last choice.
        if (properties.getProperty("hasVitamio").equals("false")) {// 默认使用系统播放器
            usingVitamio = false;
            // SURFACE_TYPE_PUSH_BUFFERS is set only below Honeycomb, because later Android
            // releases set the surface type themselves.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            }
            mediaPlayer = new SystemMediaPlayer(context, 0, playList);
            speedButton.setVisibility(View.GONE);
        } else {
            setVitamioSupported(CPUUtils.isVitamioSupport());
            if (AppPreferences.getInstance().isUseSysMediaPlayer()) {
                usingVitamio = false;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
                }
                mediaPlayer = new SystemMediaPlayer(context, 0, playList);
            } else if (isVitamioSupported()) {
                usingVitamio = true;
                // A chrominance below 0 lets CPUUtils choose the pixel format. A value of 1
                // selects RGBA_8888, and any other non-negative value selects RGB_565.
                if (AppPreferences.getInstance().getChrominance() < 0) {
                    CPUUtils.setPixelFormat(surfaceHolder);
                } else {
                    surfaceHolder.setFormat(AppPreferences.getInstance().getChrominance() != 1
                            ? PixelFormat.RGB_565 : PixelFormat.RGBA_8888);
                }
                mediaPlayer = new VitamioPlayer(context, 0, playList);
                Vitamio.isInitialized(this);
                // Only the Vitamio path restores the saved speed level; the other paths keep
                // whatever speedLevel already holds.
                speedLevel = AppPreferences.getInstance().getPlaySpeed();
            } else {
                usingVitamio = false;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
                }
                mediaPlayer = new SystemMediaPlayer(context, 0, playList);
            }
        }
        // The inherited player field gets the same object, so base-class code works with the
        // player chosen here.
        player = mediaPlayer;
        mediaPlayer.setPlayerListener(playerListener);
        mediaPlayer.setSchoolId(PageExtra.getSchoolId());
        mediaPlayer.setUserId(PageExtra.getUid());
    }

    /**
     * 开始播放时记录学习行为
     */
    protected void startStudyRecord(int position, String speed) {
        // 一开始播放就停止行为取的是播放开始的时间
        int startPosition = position < 3 ? 0 : position;
        // Positions below 3 seconds start the segment at 0, e.g. 2 gives 0 and 3 gives 3.
        // saveStudyAction later replaces this start point with one estimated from ticks.
        studyRecord.setStartPoint("" + startPosition);
        studyRecord.setCwareId(cwareId);
        studyRecord.setVideoId(playList.getCurrentVideo().getVideoId());
        studyRecord.setUid(PageExtra.getUid());
        studyRecord.setSpeed("" + speed);
        studyRecord.setStudyTime(DateUtils.format(new Date()));
    }

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.player_layout);
    }

    @Override
    protected void onStart() {
        DebugLog.info(logTag, "onStart");
        // onForeground runs before super.onStart and resumes only a prepared player, so the first
        // start does nothing there.
        onForeground();
        super.onStart();
    }

    @Override
    protected void onResume() {
        DebugLog.info(logTag, "onResume");
        hideTimeTrack();
        // The manager is fetched from the holder again on every resume. The receivers registered
        // below are unregistered in onPause, which keeps the registrations paired.
        downloadManager = DownloadManagerHolder.getInstance();
        registerBatteryReceiver();
        // 注册下载广播接收
        registerReceivers();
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
        // While a point test or the offline test dialog is up, the player is only paused and
        // nothing is saved, so the open segment continues after the test. Otherwise position,
        // paper action and study action are stored before startSync.
        if (mediaPlayer != null && mediaPlayer.isPrepared()) {
            if (isPointTestShowing()) {
                pausePlay();
            } else if (pointDialog != null && pointDialog.isShowing()) {
                pausePlay();
            } else {
                // 保存播放位置
                savePlayPosition();
                // 保存播放行为
                savePaperAction();
                saveStudyAction(currentSecond);
            }
        }
        // 启动同步
        startSync();
        // 解除下载广播接收
        unregisterReceivers();
        // 解除电池广播接收
        unregisterBatteryReceiver();
    }

    private boolean isPointTestShowing() {
        // True only when the controller, its callback and the callback's active flag are all
        // present and set.
        return pointTestManager != null && pointTestManager.callback != null && pointTestManager.callback.active;
    }

    @Override
    protected void onStop() {
        DebugLog.info(logTag, "onStop");
        super.onStop();
    }

    /**
     * 有网络时启动同步服务
     */
    private void startSync() {
        if (NetworkUtil.isConnected(this)) {
            // Runs only when connected, and always passes isNew true to SyncService.
            Intent intent = new Intent(this, SyncService.class);
            intent.putExtra("isNew", true);
            startService(intent);
        }
    }

    @Override
    protected void onDestroy() {
        DebugLog.info(logTag, "onDestroy");
        // 保存播放行为
        savePaperAction();
        // 保存学习行为
        saveStudyAction(currentSecond);
        // The actions above are saved before super.onDestroy and before paperView is released,
        // because savePaperAction reads paperView.
        super.onDestroy();
        // 从栈中移除
        BaseApplication.getActivityStack().removeByTag(logTag);
        if (timer != null) {
            timer.cancel();
        }
        if (paperView != null) {
            paperView.release();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer.destroy();
        }
        if (handler != null) {
            // Removing pending messages keeps delayed hides, such as 131072 and 999, from running
            // after teardown.
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;
        pointTestManager = null;
        playList = null;
        downloadManager = null;
        mediaPlayer = null;
        paperView = null;
        timer = null;
        playerListener = null;
        localBroadcastManager = null;
        controlsHelper = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 0 with result 1 carries a millisecond position to seek to, resume from and show
        // controls at. 4097 is the question screen from openQuestion, after which auto resume is
        // turned off. Request 131074 with result 131075 finishes the player.
        if (requestCode == 0 && resultCode == 1) {
            DebugLog.error(logTag, "position=" + data.getIntExtra("position", 0));
            mediaPlayer.seekTo(data.getIntExtra("position", 0));
            updateSeekBar(data.getIntExtra("position", 0));
            resumePlay();
            toggleControls();
        }
        if (requestCode == 4097 && mediaPlayer != null) {
            mediaPlayer.setAutoResume(false);
        }
        if (requestCode == 131074 && resultCode == 131075) {
            finish();
        }
    }

    private void registerReceivers() {
        // A new addon receiver is created on each call. The download receiver is created only when
        // none exists, and unregisterReceivers sets both to null so onResume creates them again.
        addonDownloadReceiver = new AddonDownloadReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.obdera.libarm.downlaod");
        localBroadcastManager.registerReceiver(addonDownloadReceiver, filter);
        if (downloadReceiver == null) {
            downloadReceiver = new DownloadReceiver();
            filter = new IntentFilter();
            filter.addAction("com.obdera.frame.downloadUpdate");
        }
        localBroadcastManager.registerReceiver(downloadReceiver, filter);
    }

    private void unregisterReceivers() {
        // Each receiver is unregistered only if present, then both fields are set to null so the
        // next registerReceivers starts fresh.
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
     * 保存播放行为
     */
    private void saveStudyAction(int position) {
        // Builds a segment that ends 5 s after position and starts where playback began, estimated
        // as ticks times speed plus 3 s. Example: position 100 with 40 ticks at 1.5 gives start
        // 100 - 60 - 3 = 37 and end 105. Nothing is saved with zero ticks.
        try {
            if (studyRecord != null) {
                if (playTicks > 0) {
                    Double rate = 1.0;
                    try {
                        // A speed string that does not parse keeps rate 1.0.
                        rate = Double.valueOf(studyRecord.getSpeed());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    int startPoint = position - (int) (playTicks * rate) - 3;
                    // A start below 0 is clamped to 0, e.g. position 10 with 20 ticks at 1.0 gives
                    // -13, so the segment runs 0 to 15.
                    if (startPoint < 0) {
                        startPoint = 0;
                    }
                    int endPoint = position + 5;
                    if (endPoint > startPoint) {
                        studyRecord.setStartPoint("" + startPoint);
                        studyRecord.setEndPoint("" + endPoint);
                        studyRecord.setLastPoint("" + endPoint);
                        StudyActionDao.insertStudyActionNew(studyRecord);
                    }
                }
                // Ticks are reset whether or not a record was saved, so the next segment counts
                // from here.
                playTicks = 0;
            }
        } catch (Exception e) {
            DebugLog.error(logTag, e.toString());
        }
    }

    /**
     * 保存讲义片段的播放行为，时长按播放速度换算
     */
    private void savePaperAction() {
        float factor = 1.0F;
        // paperView is dereferenced directly, so every caller relies on initPaperView having run.
        // Only a non-null record is scaled and stored.
        PlayRecord record = paperView.createRecord(currentSecond, PageExtra.getUid(), getPlayTypeTag());
        if (record != null) {
            // The factors follow the same levels as applySpeed, plus level 7 at 0.8, which the
            // 0.8x speed option sets.
            switch (speedLevel) {
                case 2:
                    factor = 1.2F;
                    break;
                case 3:
                    factor = 1.5F;
                    break;
                case 4:
                    factor = 1.8F;
                    break;
                case 5:
                    factor = 1.3F;
                    break;
                case 6:
                    factor = 2.0F;
                    break;
                case 7:
                    factor = 0.8F;
                    break;
                default:
                    break;
            }
            // Scales the time spent on the paper section by the playback speed and adds 3, then
            // truncates. Example: duration "40" at speedLevel 3 gives (int)(1.5 * 40 + 3) = 63.
            // duration must hold an integer string or Integer.valueOf throws here.
            record.duration = "" + (int) (factor * Integer.valueOf(record.duration).intValue() + 3.0F);
            StudyActionDao.saveStudyAction(record);
        }
    }

    private void initManagers() {
        // 包内广播
        localBroadcastManager = LocalBroadcastManager.getInstance(context);
        syncManager = new CwareProgressHelper(context, PageExtra.getUid(), cwareId);
        controlsHelper = new SlideAnimator();
        // PlayParams starts at videoIndex within videoList; initData sets both.
        playList = new PlayParams(videoIndex, videoList);

        // With no current video the user sees a toast and the activity is asked to finish.
        if (playList == null || playList.getCurrentVideo() == null) {
            ToastUtil.showLong(this, "未获取到视频信息");
            finish();
        }
        // Path type 4 is used when DownloadHideSetting saves to the phone and 2 otherwise;
        // onResume replaces the manager later.
        int pathType = DownloadHideSetting.isSaveToPhone() ? 4 : 2;
        downloadManager = new DownloadManager(context.getApplicationContext(), pathType, SplashActivity.class,
                new DownloadCallback(getApplicationContext()));
        // The course name is kept for the question screen's titles in openQuestion.
        courseName = getIntent().getStringExtra("cName");
    }

    /**
     * 消息
     */
    protected void initHandler() {
        // Delayed messages drive hiding: 131072 is sent 10 s after controls appear, 999 3 s after
        // locking, and 996 5 s after the time track opens. The same handler is passed to
        // pointTestManager in loadVideoStudyHistory and uploadStudyRecords.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // 隐藏时间轴
                    case 996:
                        hideTimeTrack();
                        break;
                    // 隐藏加载框
                    case 997:
                        loadingView.setVisibility(View.GONE);
                        break;
                    // 显示加载框
                    case 998:
                        loadingView.setVisibility(View.VISIBLE);
                        loadingView.startLoading();
                        break;
                    // 隐藏锁图标
                    case 999:
                        lockImage.setVisibility(View.GONE);
                        break;
                    case 4099:
                        // Reloads study history for the current video only when both a controller
                        // and a playlist exist.
                        if (pointTestManager != null && playList != null) {
                            // 检测是否有弹题
                            pointTestManager.loadVideoStudyHistory(cwareId, playList.getCurrentVideo().getVideoId(), handler);
                        }
                        break;
                    // 更新时间轴
                    case 4101: {
                        // msg.obj must be the track string. An empty one is ignored; otherwise it
                        // is stored on the video, so later onPrepared calls rebuild the same
                        // intervals.
                        String obj = (String) msg.obj;
                        if (obj != null && obj.length() > 0 && playList != null
                                && playList.getCurrentVideo() != null) {
                            playList.getCurrentVideo().setTimebaseTrack(obj);
                            updateTimeTrack(obj);
                        }
                        break;
                    }
                    // 隐藏工具条
                    case 131072:
                        hideControls();
                        dismissColorPopup();
                        dismissSpeedPopup();
                        dismissFontPopup();
                        // In paper mode the lock icon stays visible, because videoMode is false.
                        if (lockImage.getVisibility() == View.VISIBLE && videoMode) {
                            lockImage.setVisibility(View.GONE);
                        }
                        break;
                    case 131076:
                        if (lockImage != null && videoMode) {
                            lockImage.setVisibility(View.GONE);
                        }
                        break;
                    // 降低一档播放速度
                    case 131077: {
                        // Saves the segment at the old speed, then steps one level down the rate
                        // order 2.0, 1.8, 1.5, 1.3, 1.2, 1.0 and stores the new level. At level 1
                        // or 7 nothing changes, yet a new segment is still started.
                        saveStudyAction(currentSecond);
                        Button button = (Button) speedButton;
                        if (speedLevel == 2) {
                            AppPreferences.getInstance().setPlaySpeed(1);
                            speedLevel = 1;
                            mediaPlayer.setSpeed(1.0F);
                            button.setText("1.0x");
                        } else if (speedLevel == 5) {
                            AppPreferences.getInstance().setPlaySpeed(2);
                            speedLevel = 2;
                            mediaPlayer.setSpeed(1.2F);
                            button.setText("1.2X");
                        } else if (speedLevel == 3) {
                            AppPreferences.getInstance().setPlaySpeed(5);
                            speedLevel = 5;
                            mediaPlayer.setSpeed(1.3F);
                            button.setText("1.3X");
                        } else if (speedLevel == 4) {
                            AppPreferences.getInstance().setPlaySpeed(3);
                            speedLevel = 3;
                            mediaPlayer.setSpeed(1.5F);
                            button.setText("1.5X");
                        } else if (speedLevel == 6) {
                            AppPreferences.getInstance().setPlaySpeed(4);
                            speedLevel = 4;
                            mediaPlayer.setSpeed(1.8F);
                            button.setText("1.8X");
                        }
                        startStudyRecord(currentSecond, "" + mediaPlayer.getSpeed());
                        break;
                    }
                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        };
    }

    /**
     * 找Id
     */
    @Override
    protected void findViews() {
        // surfaceView, surfaceHolder, seekBar, progressText, the buttons and lockImage are
        // inherited fields filled here. init and setListeners read them, so they must be found
        // first.
        surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
        surfaceHolder = surfaceView.getHolder();
        paperButton = (Button) findViewById(R.id.paper_btn);
        paperLayout = (RelativeLayout) findViewById(R.id.paperLayout);
        noteLayout = (FrameLayout) findViewById(R.id.noteRelative);
        paperContainer = (LinearLayout) findViewById(R.id.paperView);

        videoListButton = (TextView) findViewById(R.id.videolist_btn);
        downloadButton = (TextView) findViewById(R.id.download_btn);
        faqButton = (TextView) findViewById(R.id.faq_btn);
        seekBar = (SeekBar) findViewById(R.id.trackSeekbar);
        progressText = (TextView) findViewById(R.id.progressTextView);

        videoListLayout = (LinearLayout) findViewById(R.id.videoListLayout);
        translucentButton = (TextView) findViewById(R.id.translucentButton);
        videoListView = (ListView) findViewById(R.id.videoListView);

        // 标题
        titleLayout = (RelativeLayout) findViewById(R.id.title_layout);
        controlLayout = (LinearLayout) findViewById(R.id.controlLayout);
        // 工具层
        toolsLayout = (LinearLayout) findViewById(R.id.tools_layout);
        helpImage = (ImageView) findViewById(R.id.helpImageView);

        volumeBrightnessView = findViewById(R.id.operation_volume_brightness);
        operationBgImage = (ImageView) findViewById(R.id.operation_bg);
        fastSeekText = (TextView) findViewById(R.id.fast_textview);

        // 加载视频loading框
        loadingView = (Buffer) findViewById(R.id.loadingView2);
        // 速度切换按钮
        speedButton = findViewById(R.id.speed_btn);

        // 播放暂停
        playButton = findViewById(R.id.playButton);
        // 上一节
        previousButton = findViewById(R.id.previousButton);
        // 下一节
        nextButton = findViewById(R.id.nextButton);
        // 返回
        backButton = findViewById(R.id.backButton);
        // DensityUtil widens the back button's touch area by 80 on each side; the listen text gets
        // the same below.
        DensityUtil.expandTouchArea(backButton, 80, 80, 80, 80);

        showToolButton = findViewById(R.id.player_show_tool);
        // 标题
        titleText = (TextView) findViewById(R.id.titleTextView);

        // 记录
        listenText = (TextView) findViewById(R.id.linsten_tview);
        DensityUtil.expandTouchArea(listenText, 80, 80, 80, 80);

        sysTimeText = (TextView) findViewById(R.id.sysTimeText);
        batteryText = (TextView) findViewById(R.id.sysBatteryText);
        batteryImage = (ImageView) findViewById(R.id.sysBatteryImageView);
        videoLayout = (LinearLayout) findViewById(R.id.video_layout);
        videoFullImage = (ImageView) findViewById(R.id.video_full);
        videoSettingButton = (Button) findViewById(R.id.video_setting);
        lockImage = (ImageView) findViewById(R.id.imageLock);
        gestureLayout = (FrameLayout) findViewById(R.id.player_operation_volume_brightness);
        gestureInfoText = (TextView) findViewById(R.id.player_txt_info);
        gestureValueText = (TextView) findViewById(R.id.player_txt_value);

        // 讲义设置
        lectureSettingButton = (Button) findViewById(R.id.jiangyi_setting);
        fontSizeButton = (Button) findViewById(R.id.zihao_setting);
        timeTrackLayout = (RelativeLayout) findViewById(R.id.timetracklayout);
        timeTrackListView = (ListView) findViewById(R.id.timetrackview);
    }

    private void showHelpIfNeeded() {
        if (AppPreferences.getInstance().getHelpState() == 0) {// 默认为零,显示帮助图
            helpImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 添加监听事件
     */
    protected void setListeners() {
        // 讲义
        paperButton.setOnClickListener(paperClickListener);
        // 视频列表按钮
        videoListButton.setOnClickListener(videoListToggleListener);
        // 提问
        faqButton.setOnClickListener(questionClickListener);
        // 下载按钮
        downloadButton.setOnClickListener(downloadClickListener);
        videoListView.setOnItemClickListener(videoItemListener);
        // 透明半透背景
        translucentButton.setOnClickListener(videoListHideListener);
        // showToolButton is inherited; in paper mode it brings back the hidden controls through
        // toggleControls.
        showToolButton.setOnClickListener(toolsClickListener);
        // 视频全屏按钮
        videoFullImage.setOnClickListener(fullscreenClickListener);
        // 视频设置按钮
        videoSettingButton.setOnClickListener(settingsOpenListener);
        // 锁定按钮
        lockImage.setOnClickListener(lockClickListener);
        // 讲义设置
        lectureSettingButton.setOnClickListener(settingClickListener);
        // 讲义字号
        fontSizeButton.setOnClickListener(fontClickListener);
        // 时间轴
        timeTrackListView.setOnItemClickListener(timeTrackItemListener);
        // 记录
        listenText.setOnClickListener(noteClickListener);

        // 第一次播放视频，初始化帮助图层触摸事件
        helpImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The help overlay hides on its first tap, and the preference records that it was
                // shown.
                AppPreferences.getInstance().setHelpShown();
                helpImage.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 讲义与视频切换
     */
    private View.OnClickListener paperClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ClickLogger.onEvent(context, "214");
            // Taps are ignored until the player is prepared.
            if (mediaPlayer.isPrepared()) {
                // Offline with a media type other than 0, the switch is refused with a no-internet
                // toast.
                if (!NetworkUtil.isConnected(context) && playList.getMediaType() != 0) {
                    ToastUtil.showResource(getApplicationContext(), R.string.global_no_internet);
                } else if (videoMode) {
                    switchToPaper();
                    progressText.setTextColor(getResources().getColor(R.color.player_paper_time_text));
                    loadPaper();
                } else if (playList.getMediaType() == 1) {
                    // 切换到音频时,保存视频播放位置,暂停视频播放
                    if (mediaPlayer.isPrepared()) {
                        savePlayPosition();
                        pausePlay();
                        // 停止播放
                        mediaPlayer.stop();
                    }
                    if (NetworkUtil.isConnected(context)) {
                        // The audio restart happens only on Wi-Fi or when the mobile play check is
                        // off; otherwise the video stays stopped with no message.
                        if (NetworkUtil.isWifi(context) || !AppPreferences.getInstance().isPlayCheck()) {
                            mediaPlayer.setAudioMode(true);
                            try {
                                StatisticsAgent.onEvent(PageExtra.getUid(), cwareId,
                                        playList.getCurrentVideo().getVideoId(), AnalysisAction.CHANGE_VIDEO_EFFECT,
                                        "" + mediaPlayer.getCurrentPosition() / 1000, "", "", "flash_b", "",
                                        getPlayTypeTag());
                            } catch (Exception e) {
                                DebugLog.error(logTag, e.toString());
                            }
                            playVideo(3);
                        }
                    } else {
                        if (mediaPlayer.isPrepared()) {
                            // 继续播放
                            resumePlay();
                        }
                        ToastUtil.showResource(context.getApplicationContext(), R.string.global_no_internet);
                    }
                    // Auto resume is turned off after every paper-to-audio attempt, whatever its
                    // outcome.
                    mediaPlayer.setAutoResume(false);
                } else {
                    switchToVideo();
                }
            }
        }
    };

    /**
     * 弹出视频列表
     */
    private View.OnClickListener videoListToggleListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The translucent button is shown with the list so that tapping outside the list
            // closes it through videoListHideListener.
            if (videoListLayout.getVisibility() == View.GONE) {
                videoListLayout.setVisibility(View.VISIBLE);
                translucentButton.setVisibility(View.VISIBLE);
                videoListView.smoothScrollToPosition(playList.getCurrentIndex());// 滚动到当前播放视频
            } else {
                videoListLayout.setVisibility(View.GONE);
                translucentButton.setVisibility(View.GONE);
            }
        }
    };

    /**
     * 在播放的视频界面点击提问，跳转到提问界面
     */
    private View.OnClickListener questionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ClickLogger.onEvent(context, "212");
            // The board id is read from preferences each time, so a change made elsewhere takes
            // effect on the next tap.
            boardId = AppPreferences.getInstance().readString("boardID", "");
            if (TextUtils.isEmpty(boardId)) {
                ToastUtil.showLong(context, "该章节不支持提问");
            } else {
                pausePlay();
                openQuestion();
            }
        }
    };

    private View.OnClickListener downloadClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Download states used here: 0 starts a download, 1 reports that the video is
            // downloaded, and 4 continues a download. Any other state does nothing. A key already
            // being downloaded only shows a toast.
            final VideoInfo video = playList.getCurrentVideo();
            final DownloadKey key = new DownloadKey(video.getCwareId(), video.getVideoId());
            final int pathType = DownloadPathHelper.getPathType(video);
            // The key is stored on the video so DownloadReceiver can match broadcasts back to it
            // through findVideo.
            video.setDownloadKey(key);
            if (downloadManager.getDownloadingKeys().contains(key)) {
                ToastUtil.showShort(context, "正在下载中");
            } else if (video.getDownloadState() == 0) {// 开始下载
                // On Wi-Fi the download starts at once. On mobile with the tip enabled, a dialog
                // asks first and starts only on confirm. Otherwise it starts directly.
                if (NetworkUtil.isWifi(context)) {
                    startDownload(video, pathType);
                } else if (DownloadHideSetting.isMobileTipEnabled()) {
                    final MobileNetDialog dialog = new MobileNetDialog(context);
                    dialog.show();
                    // 设置Content
                    MobileNetDialog.MobileNetDialogViews views = dialog.getViews();
                    views.messageText.setText("当前在移动网络下，可能会产生流量费用");
                    views.confirmButton.setText("继续用流量下载");
                    // 绑定按钮
                    dialog.setOnConfirmClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            startDownload(video, pathType);
                        }
                    });
                    dialog.setOnCancelClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    dialog.setCancelable(true);
                } else {
                    startDownload(video, pathType);
                }
            } else if (video.getDownloadState() == 1) {// 已下载
                ToastUtil.showShort(context, "已下载");
            } else if (video.getDownloadState() == 4) {// 继续下载
                // On Wi-Fi a download continues at once. On mobile with the tip enabled, only a
                // tip is shown. On mobile without the tip, a confirm dialog continues on accept.
                if (NetworkUtil.isWifi(context)) {
                    continueDownload(video);
                } else if (DownloadHideSetting.isMobileTipEnabled()) {
                    DownloadTipDialog.showMobileTip(context);
                } else {
                    DownloadTipDialog.showConfirm(context, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            continueDownload(video);
                        }
                    });
                }
            }
        }
    };

    /**
     * 视频列表点击事件
     */
    private AdapterView.OnItemClickListener videoItemListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The chosen index is stored before any check, even when the row turns out not to be
            // playable.
            AppPreferences.getInstance().putInt("video_index", position);
            // The current video's position, study action and paper action are saved before
            // anything changes.
            savePlayPosition();
            saveStudyAction(currentSecond);
            savePaperAction();
            Object obj = parent.getItemAtPosition(position);
            // Chapter rows are headers and never start playback; a chapter that is not open also
            // shows a toast.
            if (obj instanceof VideoChapter) {
                if (!"1".equals(((VideoChapter) obj).getOpenStart())) {
                    ToastUtil.showShort(context, "暂未开通");
                }
            } else if (!NetworkUtil.isConnected(context)
                    && (playList.getVideo(position) == null || playList.getVideo(position).getDownloadState() != 1)) {
                // Offline, only a video whose download state is 1 can be chosen.
                ToastUtil.showResource(getApplicationContext(), R.string.global_no_internet);
            } else {
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                }
                // Clearing the controller makes onPrepared load point tests for the chosen video.
                pointTestManager = null;

                // The old index is kept so that a refused playVideo can restore it with moveTo.
                int currentIndex = playList.getCurrentIndex();
                if (playList.moveTo(position)) {
                    if (!playVideo(0)) {
                        playList.moveTo(currentIndex);
                    } else {
                        // 点击视频列表之后，隐藏视频列表
                        videoListLayout.setVisibility(View.GONE);
                        translucentButton.setVisibility(View.GONE);
                    }
                }
            }
        }
    };

    /**
     * 视频列表隐藏
     */
    private View.OnClickListener videoListHideListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            videoListLayout.setVisibility(View.GONE);
            translucentButton.setVisibility(View.GONE);
        }
    };

    private View.OnClickListener toolsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            toggleControls();
        }
    };

    /**
     * 点击讲义片段时跳到对应时间
     */
    private PaperListener paperListener = new PaperListener() {
        @Override
        public void onTimeClick(String time) {
            // 保存播放行为
            saveStudyAction(currentSecond);
            // 拖动到指定的位置
            int position = paperView.getTimelist().getSeconds(time) * 1000;
            mediaPlayer.seekTo(position);
            updateSeekBar(position);
        }
    };

    private PointTestListener pointTestListener = new PointTestListener() {
        @Override
        public void onContinue() {
            // 继续视频
            resumePlay();
        }

        @Override
        public void onRollback() {
            // 回滚视频
            try {
                // Seeks back to the start of the paper section recorded when the test opened, or
                // to the current section when none was recorded. Any exception leaves the position
                // unchanged.
                String divId = pointTestManager.lastVideoId;
                String currentDiv = divId == null ? paperView.getDivID() : divId;
                int time = paperView.getTimelist().getSeconds(currentDiv) * 1000;
                mediaPlayer.seekTo(time);
                updateSeekBar(time);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 退出对话框监听
     */
    private View.OnClickListener exitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismissExitPopup();
            int id = v.getId();
            // The popup is dismissed first, so both buttons close it; exit finishes through
            // exitPlayer, cancel resumes playback.
            if (id == R.id.bt_exit) {// 退出当前界面
                exitPlayer();
            } else if (id == R.id.bt_cancel) {// 继续播放
                resumePlay();
            }
        }
    };

    /**
     * 调速监听
     */
    private View.OnClickListener speedClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Paper and study actions are saved at the old speed before the rate changes, and a
            // new segment starts below with the new speed.
            savePaperAction();
            saveStudyAction(currentSecond);
            Button button = (Button) speedButton;
            String speed = "1.0";
            switch (v.getId()) {
                // Tapping the popup's own button closes it and keeps the player's current speed
                // for the new segment.
                case R.id.speedbutton_layout:// 播放速度按钮
                    speed = "" + mediaPlayer.getSpeed();
                    dismissSpeedPopup();
                    break;
                // 0.8x is level 7. applySpeed has no case for level 7, so onPrepared leaves the
                // player's rate and the button unchanged and reports 1.0.
                case R.id.speed_btn_half:// 0.8倍速
                    AppPreferences.getInstance().setPlaySpeed(7);
                    mediaPlayer.setSpeed(0.8F);
                    button.setText("0.8x");
                    speedLevel = 7;
                    speed = "0.8";
                    dismissSpeedPopup();
                    break;
                case R.id.speed_btn_one:// 一倍速
                    AppPreferences.getInstance().setPlaySpeed(1);
                    mediaPlayer.setSpeed(1.0F);
                    button.setText("1.0x");
                    speedLevel = 1;
                    speed = "1.0";
                    dismissSpeedPopup();
                    break;
                case R.id.speed_btn_two:// 1.2倍速
                    AppPreferences.getInstance().setPlaySpeed(2);
                    mediaPlayer.setSpeed(1.2F);
                    button.setText("1.2x");
                    speedLevel = 2;
                    speed = "1.2";
                    dismissSpeedPopup();
                    break;
                case R.id.speed_btn_three:// 1.3倍速
                    AppPreferences.getInstance().setPlaySpeed(5);
                    mediaPlayer.setSpeed(1.3F);
                    speedLevel = 5;
                    button.setText("1.3x");
                    speed = "1.3";
                    dismissSpeedPopup();
                    break;
                case R.id.speed_btn_four:// 1.5倍速
                    AppPreferences.getInstance().setPlaySpeed(3);
                    mediaPlayer.setSpeed(1.5F);
                    button.setText("1.5x");
                    speedLevel = 3;
                    speed = "1.5";
                    dismissSpeedPopup();
                    break;
                case R.id.speed_btn_five:// 1.8倍速
                    AppPreferences.getInstance().setPlaySpeed(4);
                    mediaPlayer.setSpeed(1.8F);
                    button.setText("1.8x");
                    speedLevel = 4;
                    speed = "1.8";
                    dismissSpeedPopup();
                    break;
                default:
                    break;
            }

            // For an unknown view id the new segment records speed 1.0 while the player's rate
            // stays as it was.
            startStudyRecord(currentSecond, speed);
            try {
                if (mediaPlayer != null) {
                    StatisticsAgent.onEvent(PageExtra.getUid(), cwareId, playList.getCurrentVideo().getVideoId(),
                            AnalysisAction.CHANGE_SPEED, "" + mediaPlayer.getCurrentPosition() / 1000, "", speed, "", "",
                            getPlayTypeTag());
                }
            } catch (Exception e) {
                DebugLog.error(logTag, e.toString());
            }
        }
    };

    @Override
    protected void onForeground() {
        // Only a prepared player is resumed and its controls hidden; otherwise nothing happens.
        if (mediaPlayer.isPrepared()) {
            resumePlay();
            hideControls();
        }
    }

    @Override
    protected void onBackground() {
        // Pausing on background also shows the controls, so they are visible when the user
        // returns.
        if (mediaPlayer.isPrepared()) {
            pausePlay();
            toggleControls();
        }
    }

    private void onAddonInstalled() {
    }

    @Override
    protected void resumeOnlinePlayback() {
        // Acts only on online playback; a local file keeps its current state.
        if (mediaPlayer != null && mediaPlayer.isOnline()) {
            resumePlay();
        }
    }

    @Override
    protected void pauseOnlinePlayback() {
        if (mediaPlayer != null && mediaPlayer.isOnline()) {
            pausePlay();
        }
    }

    /**
     * 系统时间实现方法
     */
    private void startClock() {
        // The task runs every 1000 ms on the Timer thread, and the text change is posted to
        // sysTimeText. Minutes below 10 get a leading zero but hours do not, e.g. 9:05 and 14:30.
        final Calendar calendar = Calendar.getInstance();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                long datetime = System.currentTimeMillis();
                calendar.setTimeInMillis(datetime);
                sysTimeText.post(new Runnable() {
                    @Override
                    public void run() {
                        if (calendar.get(Calendar.MINUTE) < 10) {
                            sysTimeText.setText(calendar.get(Calendar.HOUR_OF_DAY)
                                    + ":0" + calendar.get(Calendar.MINUTE));
                        } else {
                            sysTimeText.setText(calendar.get(Calendar.HOUR_OF_DAY)
                                    + ":" + calendar.get(Calendar.MINUTE));
                        }
                    }
                });
            }
        }, 0L, 1000L);
    }

    /**
     * 电池广播方法
     */
    private void registerBatteryReceiver() {
        batteryReceiver = new BatteryReceiver();
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current level
        // right after registering.
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(batteryReceiver, filter);
    }

    class BatteryReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Percent is level * 100 / scale in integer division, e.g. 37 of 50 gives 74. It stays
            // -1 when either extra is missing or scale is 0.
            int current = intent.getIntExtra("level", -1);// 获得当前电量
            int total = intent.getIntExtra("scale", -1);// 获得手机总电量
            int status = intent.getIntExtra("status", -1);

            int percent = -1;
            if (current >= 0 && total > 0) {
                percent = current * 100 / total;
            }
            // Only the four listed statuses change the icon; an unknown status keeps the previous
            // one.
            switch (status) {
                case android.os.BatteryManager.BATTERY_STATUS_CHARGING:// 充电
                case android.os.BatteryManager.BATTERY_STATUS_DISCHARGING:// 放电
                case android.os.BatteryManager.BATTERY_STATUS_NOT_CHARGING:// 没充满
                case android.os.BatteryManager.BATTERY_STATUS_FULL:// 满电
                    // The buckets are uneven near the top: 61 to 75 uses the 70 icon, 76 to 85 the
                    // 80 icon and 86 to 99 the 90 icon. A percent of 0 or below sets no icon.
                    if (percent > 0 && percent <= 10) {
                        batteryImage.setBackgroundResource(R.drawable.icon_electricity10);
                    } else if (10 < percent && percent <= 20) {
                        batteryImage.setBackgroundResource(R.drawable.icon_electricity20);
                    } else if (20 < percent && percent <= 30) {
                        batteryImage.setBackgroundResource(R.drawable.icon_electricity30);
                    } else if (30 < percent && percent <= 40) {
                        batteryImage.setBackgroundResource(R.drawable.icon_electricity40);
                    } else if (40 < percent && percent <= 50) {
                        batteryImage.setBackgroundResource(R.drawable.icon_electricity50);
                    } else if (50 < percent && percent <= 60) {
                        batteryImage.setBackgroundResource(R.drawable.icon_electricity60);
                    } else if (60 < percent && percent <= 75) {
                        batteryImage.setBackgroundResource(R.drawable.icon_electricity70);
                    } else if (75 < percent && percent <= 85) {
                        batteryImage.setBackgroundResource(R.drawable.icon_electricity80);
                    } else if (85 < percent && percent <= 99) {
                        batteryImage.setBackgroundResource(R.drawable.icon_electricity90);
                    } else if (percent == 100) {
                        batteryImage.setBackgroundResource(R.drawable.icon_electricity100);
                    }
                    break;
                default:
                    break;
            }
            // The text is always updated, so an unknown level shows -1%.
            batteryText.setText(percent + "%");
        }
    }

    private void unregisterBatteryReceiver() {
        // 解除电池广播接收
        if (batteryReceiver != null) {
            unregisterReceiver(batteryReceiver);
        }
        batteryReceiver = null;
    }

    @Override
    protected void initData() {
        // Without extras every field keeps its default and videoList stays null for initManagers.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            courseId = extras.getString("cwID");
            cwareId = extras.getString("cwareID");
            cwareUrl = extras.getString("cwareUrl");
            cwareName = extras.getString("cName");
            videoIndex = extras.getInt("index");
            // The video list comes from StoragePathHolder, not from the intent.
            videoList = StoragePathHolder.getInstance().getPaths();
            videoUrl = extras.getString("url");
        }
        DebugLog.info(logTag, "cwID=" + courseId + " cwareID=" + cwareId
                + " cwareUrl=" + cwareUrl + " videoIndex=" + videoIndex + " url=" + videoUrl);
    }

    /**
     * 播放，暂停按钮
     */
    @Override
    protected void onPlayClick() {
        if (mediaPlayer.isPrepared()) {
            if (mediaPlayer.isPlaying()) {
                pausePlay();
                // 记录暂停行为
                try {
                    StatisticsAgent.onEvent(PageExtra.getUid(), cwareId, playList.getCurrentVideo().getVideoId(),
                            AnalysisAction.PAUSE, "" + mediaPlayer.getCurrentPosition() / 1000, "", "", "", "",
                            getPlayTypeTag());
                } catch (Exception e) {
                    DebugLog.error(logTag, e.toString());
                }
            } else {
                resumePlay();
                // 记录播放行为
                try {
                    StatisticsAgent.onEvent(PageExtra.getUid(), cwareId, playList.getCurrentVideo().getVideoId(),
                            AnalysisAction.CONTINUE, "" + mediaPlayer.getCurrentPosition() / 1000, "", "", "", "",
                            getPlayTypeTag());
                } catch (Exception e) {
                    DebugLog.error(logTag, e.toString());
                }
                // Resuming schedules hiding the controls 10 s later, as toggleControls does.
                handler.sendEmptyMessageDelayed(131072, 10000L);
            }
        }
    }

    /**
     * 上一节
     */
    @Override
    protected void onPreviousClick() {
        // 保存播放行为
        savePaperAction();
        // Actions are saved and sync is started before any checks, so they are stored even when
        // the move is refused.
        saveStudyAction(currentSecond);
        startSync();
        pointTestManager = null;

        // 如果播放的是本地文件,关掉网络也可以上一节下一节
        if (!NetworkUtil.isConnected(context)
                && (playList.getPreviousVideo() == null || playList.getPreviousVideo().getDownloadState() != 1)) {
            // Reached offline when the previous video is missing or not downloaded (state 1): a
            // first-video toast when there is none, a no-internet toast otherwise.
            if (playList.getPreviousVideo() == null) {
                ToastUtil.showResource(getApplicationContext(), R.string.player_first_video);
            } else {
                ToastUtil.showResource(getApplicationContext(), R.string.global_no_internet);
            }
        } else {
            // The position is saved before moving, so returning to this video later resumes here.
            savePlayPosition();
            if (playList.isFirst()) {
                ToastUtil.showResource(context, R.string.player_first_video);
            } else {
                hideTimeTrack();
                // The player is stopped only after moveToPrevious succeeds, so a refused move
                // leaves playback running.
                if (playList.moveToPrevious()) {
                    if (mediaPlayer != null) {
                        mediaPlayer.stop();
                    }
                    try {
                        StatisticsAgent.onEvent(PageExtra.getUid(), cwareId, playList.getCurrentVideo().getVideoId(),
                                AnalysisAction.LAST_LECTURE, "" + mediaPlayer.getCurrentPosition() / 1000, "", "", "", "",
                                getPlayTypeTag());
                    } catch (Exception e) {
                        DebugLog.error(logTag, e.toString());
                    }
                    // 获取视频播放信息
                    if (!playVideo(0)) {
                        // playVideo refused the previous video, so the index moves forward again
                        // to the one still held.
                        playList.moveToNext();
                    }
                    if (paperView != null && playList != null && playList.getCurrentVideo() != null) {
                        paperView.setCwareID(cwareId);
                        paperView.setCwareUrl(cwareUrl);
                        paperView.setVideoid(playList.getCurrentVideo().getVideoId());
                    }
                }
            }
        }
    }

    /**
     * 下一节
     */
    @Override
    protected void onNextClick() {
        // 保存播放行为
        savePaperAction();
        saveStudyAction(currentSecond);
        startSync();
        pointTestManager = null;

        // 如果播放的是本地文件,关掉网络也可以上一节下一节
        if (!NetworkUtil.isConnected(context)
                && (playList.getNextVideo() == null || playList.getNextVideo().getDownloadState() != 1)) {
            if (playList.getNextVideo() == null) {
                ToastUtil.showResource(context, R.string.player_last_video);
            } else {
                ToastUtil.showResource(getApplicationContext(), R.string.global_no_internet);
            }
        } else {
            savePlayPosition();
            // isLast is checked again because, when online, the offline check above lets a missing
            // next video through.
            if (playList.isLast()) {
                ToastUtil.showResource(context, R.string.player_last_video);
            } else {
                hideTimeTrack();
                if (playList.moveToNext()) {
                    if (mediaPlayer != null) {
                        mediaPlayer.stop();
                    }
                    try {
                        StatisticsAgent.onEvent(PageExtra.getUid(), cwareId, playList.getCurrentVideo().getVideoId(),
                                AnalysisAction.NEXT_LECTURE, "" + mediaPlayer.getCurrentPosition() / 1000, "", "", "", "",
                                getPlayTypeTag());
                    } catch (Exception e) {
                        DebugLog.error(logTag, e.toString());
                    }
                    // When the player can play locally, audio mode is turned off so the next video
                    // starts as video.
                    if (mediaPlayer != null && mediaPlayer.isLocalPlayable()) {
                        mediaPlayer.setAudioMode(false);
                    }
                    // 获取视频播放信息
                    if (!playVideo(0)) {
                        // playVideo refused the next video, so the index moves back to match the
                        // player.
                        playList.moveToPrevious();
                    }
                    if (paperView != null && playList != null && playList.getCurrentVideo() != null) {
                        paperView.setCwareID(cwareId);
                        paperView.setCwareUrl(cwareUrl);
                        paperView.setVideoid(playList.getCurrentVideo().getVideoId());
                    }
                } else {
                    playList.moveToPrevious();
                    ToastUtil.showShort(context, "暂未开通");
                }
            }
        }
    }

    /**
     * 本地文件不可用时改为在线播放
     */
    protected void playOnline() {
        // Used for the -5 and -6 errors. It checks the network and the Wi-Fi-only setting, then
        // plays the current URL with true as the second play argument.
        if (!NetworkUtil.isConnected(context)) {
            ToastUtil.showResource(getApplicationContext(), R.string.global_no_internet);
            hideLoading();
        } else if (AppPreferences.getInstance().isPlayCheck() && !NetworkUtil.isWifi(context)) {
            // With Wi-Fi-only set and a mobile connection, nothing plays and the loading view is
            // hidden.
            ToastUtil.showResource(getApplicationContext(), R.string.global_open_only_wifi);
            hideLoading();
        } else {
            mediaPlayer.play(playList.getCurrentVideo(), true, playList.getPlayUrl(), PageExtra.getSid());
        }
    }

    protected boolean preparePlay() {
        try {
            boolean isLocal = false;
            // The loading view is shown first. Each false return hides it again, except the
            // missing-video case, which finishes the activity instead.
            showLoading(getResources().getString(R.string.player_load_rtsp));
            int playType = playList.getPlayType();
            if (NetworkUtil.isConnected(context)) {
                // 如果是播放本地文件并且可以播放
                if (playType == 1 && mediaPlayer.isLocalPlayable()) {
                    // A local-type video that the player can play locally sets the flag and plays.
                    isLocal = true;
                } else {
                    if (playList.getCurrentVideo() == null) {
                        finish();
                        ToastUtil.showLong(this, "未获取到视频信息");
                        return false;
                    }
                    // A video whose download state is not 1 needs a non-empty play URL. With one,
                    // the flag is set true; without one, the method returns false.
                    if (playList.getCurrentVideo().getDownloadState() != 1) {
                        if (!StringUtil.isNotEmpty(playList.getPlayUrl())) {
                            ToastUtil.showResource(getApplicationContext(), R.string.player_no_url);
                            hideLoading();
                            return false;
                        }
                        isLocal = true;
                    }
                }
            } else if (playType == -1) {// 如果是线上文件情况下
                // Offline with play type -1 nothing can play. Offline with any other type, the
                // play call below runs with the flag still false.
                ToastUtil.showResource(getApplicationContext(), R.string.global_no_internet);
                hideLoading();
                return false;
            }
            // playList.getPlayUrl is passed in every case, together with the video and the session
            // id.
            mediaPlayer.play(playList.getCurrentVideo(), isLocal, playList.getPlayUrl(), PageExtra.getSid());
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        // Only a missing resource is caught, and the method still returns true after it.
        return true;
    }

    @Override
    protected void onBackClick() {
        // 展示弹出窗口
        pausePlay();
        // The player is paused before the popup shows, so a cancel there resumes from the same
        // point.
        showExitPopup();
    }

    @Override
    protected void onSpeedClick() {
        ClickLogger.onEvent(context, "215");
        if (mediaPlayer.isPrepared()) {
            // The checks run in order: the CPU lacks speed support, the system player is used
            // without the preference, or the system player is chosen by preference. Only Vitamio
            // on a supported device opens the speed popup.
            if (!CPUUtils.isVitamioSupport()) {// 该设备不支持变速
                ToastUtil.showResource(getApplicationContext(), R.string.player_device_not_support_speed);
            } else if (mediaPlayer.getClass().equals(SystemMediaPlayer.class)
                    && !AppPreferences.getInstance().isUseSysMediaPlayer()) {
                ToastUtil.showResource(getApplicationContext(), R.string.player_download_speed_off);
            } else if (mediaPlayer.getClass().equals(SystemMediaPlayer.class)) {
                ToastUtil.showResource(getApplicationContext(), R.string.player_not_support_speed);
            } else if (isVitamioSupported()) {
                if (speedPopup != null && speedPopup.isShowing()) {
                    dismissSpeedPopup();
                } else {
                    showSpeedPopup();
                }
            } else {
                ToastUtil.showResource(getApplicationContext(), R.string.player_device_not_support_speed);
            }
        }
    }

    private void showSpeedPopup() {
        // The popup is built lazily with speedClickListener and anchored at the bottom right of
        // fl_player_layout.
        if (speedPopup == null) {
            speedPopup = new SpeedPopup(context, speedClickListener);
        }
        if (!speedPopup.isShowing()) {
            View rootview = findViewById(R.id.fl_player_layout);
            speedPopup.showAtLocation(rootview, Gravity.BOTTOM | Gravity.RIGHT, 0, 0);
        }
    }

    private void dismissSpeedPopup() {
        try {
            // The popup is set to null after dismissal, so the next show builds a new one. An
            // IllegalArgumentException from dismiss is caught and logged.
            if (speedPopup != null && speedPopup.isShowing()) {
                speedPopup.dismiss();
                speedPopup = null;
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onGestureEnd(BasePlayerActivity.TouchType type) {
        // 手势控制关闭
        gestureLayout.setVisibility(View.GONE);
        // Every gesture end closes the info overlay and the time track before reporting.
        timeTrackLayout.setVisibility(View.GONE);
        // Reports the gesture's first and last percent, e.g. a volume drag from 40 to 70 is sent
        // as 40-70.
        if (type == BasePlayerActivity.TouchType.VolumeTouch) {
            String volume = volumeRange[0] + "-" + volumeRange[1];
            try {
                StatisticsAgent.onEvent(PageExtra.getUid(), cwareId, playList.getCurrentVideo().getVideoId(),
                        AnalysisAction.VOLUME, "" + mediaPlayer.getCurrentPosition() / 1000, "", "", volume, "",
                        getPlayTypeTag());
            } catch (Exception e) {
                DebugLog.error(logTag, e.toString());
            }
        } else if (type == BasePlayerActivity.TouchType.BrightTouch) {
            String brightness = brightnessRange[0] + "-" + brightnessRange[1];
            try {
                StatisticsAgent.onEvent(PageExtra.getUid(), cwareId, playList.getCurrentVideo().getVideoId(),
                        AnalysisAction.SET_COLOR, "" + mediaPlayer.getCurrentPosition() / 1000, "", "", "", brightness,
                        getPlayTypeTag());
            } catch (Exception e) {
                DebugLog.error(logTag, e.toString());
            }
        }
        // A pending horizontal seek is applied only when the target is above 0, so a target of
        // exactly 0 counts as no seek.
        if (seekTargetMs > 0) {
            applySeek();
            seekTargetMs = 0;
        }
        resetGesture();
    }

    @Override
    protected void onHorizontalSlide(float deltaX) {
        hideTimeTrack();
        // The slide distance divided by 5 becomes a fraction of the duration in seekBy, e.g.
        // deltaX 0.5 moves by 10% of the video.
        seekBy(deltaX / 5.0F);
    }

    /**
     * 调整音量
     */
    @Override
    protected void onVolumeChanged(int current, int max) {
        hideTimeTrack();
        gestureLayout.setVisibility(View.VISIBLE);
        gestureInfoText.setText("声音");
        gestureValueText.setText(current + "/" + max);
        // Percent is current * 100 / max in integer division, e.g. 7 of 15 gives 46. The first
        // value of a gesture fills both slots.
        if (volumeRange[0] == -1) {
            volumeRange[0] = current * 100 / max;
            volumeRange[1] = current * 100 / max;
        } else {
            volumeRange[1] = current * 100 / max;
        }
    }

    /**
     * 调整亮度
     */
    @Override
    protected void onBrightnessChanged(int current, int max) {
        hideTimeTrack();
        gestureLayout.setVisibility(View.VISIBLE);
        gestureInfoText.setText("亮度");
        gestureValueText.setText(current + "/" + max);
        if (brightnessRange[0] == -1) {
            brightnessRange[0] = current * 100 / max;
            brightnessRange[1] = current * 100 / max;
        } else {
            brightnessRange[1] = current * 100 / max;
        }
    }

    @Override
    protected void onSeekBarStop(SeekBar bar) {
        // Only a prepared player seeks. The from and to positions are logged in seconds, the
        // segment so far is saved, then the bar's millisecond value is used as the target.
        if (mediaPlayer.isPrepared()) {
            try {
                StatisticsAgent.onEvent(PageExtra.getUid(), cwareId, playList.getCurrentVideo().getVideoId(),
                        AnalysisAction.DRAG, "" + mediaPlayer.getCurrentPosition() / 1000, "" + bar.getProgress() / 1000,
                        "", "", "", getPlayTypeTag());
            } catch (Exception e) {
                DebugLog.error(logTag, e.toString());
            }
            saveStudyAction(currentSecond);
            mediaPlayer.seekTo(bar.getProgress());
            timeTrackLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onSeekBarStart(SeekBar bar) {
        // Saving when the drag starts closes the current segment at the position before the jump.
        saveStudyAction(currentSecond);
    }

    @Override
    protected void onSeekBarChanged(SeekBar bar, int progress, boolean fromUser) {
        try {
            // Any exception while formatting, for example with no player, is ignored and the text
            // stays unchanged.
            progressText.setText(CdelTimeUtils.formatTime(progress / 1000) + "/"
                    + CdelTimeUtils.formatTime(mediaPlayer.getDuration() / 1000));
            progressText.invalidate();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    protected void onSurfaceCreated(SurfaceHolder holder) {
        // The player receives the new surface before anything else. The -3 path then saves the
        // position if the player is prepared, and preparePlay starts the current video; playback
        // starts from here, not from init.
        this.surfaceHolder = holder;
        mediaPlayer.setSurfaceView(surfaceView);
        mediaPlayer.setSurfaceHolder(this.surfaceHolder);
        DebugLog.info(logTag, "surfaceCreated............");
        if (playerListener != null) {
            playerListener.onError(-3);
        }
        preparePlay();
    }

    @Override
    protected void onSurfaceDestroyed(SurfaceHolder holder) {
        DebugLog.info(logTag, "surfaceDestroyed..........");
        if (playerListener != null) {
            // The -2 path saves the position before stop, so a recreated surface resumes from it
            // through onPrepared.
            playerListener.onError(-2);
        }
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
    }

    /**
     * 视频快进快退
     */
    private void seekBy(float deltaX) {
        // 第一次拖动时记录起始位置
        if (seekStartMs == -1) {
            // The first call of a drag stores the start position, with a negative value clamped to
            // 0, and shows the overlay. Later calls offset from this start rather than from the
            // moving position.
            seekStartMs = mediaPlayer.getCurrentPosition();
            if (seekStartMs < 0) {
                seekStartMs = 0;
            }
            // 显示快进快退提示信息
            volumeBrightnessView.setVisibility(View.VISIBLE);
        }
        try {
            // The forward or rewind icon is chosen by the sign of duration times deltaX.
            if (mediaPlayer.getDuration() * deltaX > 0.0F) {
                operationBgImage.setImageResource(R.drawable.fast_foward);
            } else {
                operationBgImage.setImageResource(R.drawable.fast_rewind);
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        // The target is start + duration * deltaX, clamped to the range 0 to duration. Example:
        // duration 600000 ms, start 120000 and deltaX 0.1 give 180000.
        seekTargetMs = (int) (mediaPlayer.getDuration() * deltaX) + seekStartMs;
        if (seekTargetMs > mediaPlayer.getDuration()) {
            seekTargetMs = mediaPlayer.getDuration();
        } else if (seekTargetMs < 0) {
            seekTargetMs = 0;
        }
        // 进度条发生变化
        updateSeekBar(seekTargetMs);
        // 时间变化
        progressText.setText(CdelTimeUtils.formatTime(seekTargetMs / 1000) + "/"
                + CdelTimeUtils.formatTime(mediaPlayer.getDuration() / 1000));
        progressText.invalidate();
        // The target time is shown in the overlay with its own colour, followed by the duration.
        fastSeekText.setText(Html.fromHtml("<font color='#0E85C5'>"
                + CdelTimeUtils.formatTime(seekTargetMs / 1000) + "</font>/"
                + CdelTimeUtils.formatTime(mediaPlayer.getDuration() / 1000)));
        fastSeekText.invalidate();
    }

    /**
     * 拖动视频
     */
    private void applySeek() {
        // 存储拖动行为
        saveStudyAction(currentSecond);
        try {
            StatisticsAgent.onEvent(PageExtra.getUid(), cwareId, playList.getCurrentVideo().getVideoId(), AnalysisAction.DRAG,
                    "" + mediaPlayer.getCurrentPosition() / 1000, "" + seekTargetMs / 1000, "", "", "",
                    getPlayTypeTag());
        } catch (Exception e) {
            DebugLog.error(logTag, e.toString());
        }
        // The segment is saved and the drag logged before the seek, so both still use the position
        // before the jump.
        mediaPlayer.seekTo(seekTargetMs);
    }

    /**
     * 视频触摸事件停止回调
     */
    private void resetGesture() {
        // Every gesture field is reset, so the next drag records a fresh start and fresh volume
        // and brightness ranges.
        gestureMode = -1;
        seekStartMs = -1;
        volumeRange[0] = -1;
        volumeRange[1] = -1;
        brightnessRange[0] = -1;
        brightnessRange[1] = -1;
        volumeBrightnessView.setVisibility(View.INVISIBLE);
    }

    /**
     * 播放进度回调
     */
    private void onPlayTick() {
        // Only ticks while playing count; playTicks feeds saveStudyAction's estimate of where the
        // segment started.
        if (mediaPlayer.isPlaying()) {
            playTicks++;
            // 视频播放进度条
            updateSeekBar(mediaPlayer.getCurrentPosition());
            // 讲义同步
            syncPaper();
            // The position is read again after syncPaper; checkPointTest uses this second value.
            int seconds = mediaPlayer.getCurrentPosition() / 1000;
            String currentTime = CdelTimeUtils.formatTime(seconds);
            String duration = CdelTimeUtils.formatTime(mediaPlayer.getDuration() / 1000);
            progressText.setText(currentTime + "/" + duration);
            // 判断是否弹题
            checkPointTest(seconds);
        }
    }

    private void updateSeekBar(int position) {
        // The maximum is the duration, or 180000 ms while the duration is 0. Positions outside 0
        // up to max - 1 are ignored, so the bar is never set to the very end.
        int duration = mediaPlayer.getDuration();
        int max = duration == 0 ? 180000 : duration;
        seekBar.setMax(max);
        if (position >= 0 && position < seekBar.getMax()) {
            seekBar.setProgress(position);
        }
    }

    /**
     * 判断是否弹题
     */
    private void checkPointTest(int seconds) {
        if (AppPreferences.getInstance().isUseExamCheck() && pointTestManager != null
                && pointTestManager.testTimes != null && !pointTestManager.testTimes.isEmpty()) {
            // currentPosition is a countdown: each tick lowers it by one while it is positive, and
            // a test can open only once it reaches 0.
            if (pointTestManager.currentPosition > 0) {
                pointTestManager.currentPosition--;
            }
            // 是否需要弹题
            boolean showDialog = false;
            // 某时间在弹题列表当中的序号
            int index = -1;
            // testTimes and pointTests match by index. The first test not yet done whose window
            // sec to sec + 3 contains the current second is chosen, e.g. a test at 120 fires on
            // seconds 120 to 123.
            for (Integer sec : pointTestManager.testTimes) {
                index++;
                // 当前播放时间在弹题时间区域之内
                if (!pointTestManager.pointTests.get(index).isDone() && seconds >= sec && seconds <= sec + 3) {
                    showDialog = true;
                    break;
                }
            }
            if (pointTestManager.currentPosition <= 0 && showDialog) {
                PointTestInfo info = pointTestManager.pointTests.get(index);
                if (!info.isDone()) {
                    // Online, the test opens and is marked done. Offline, the dialog shows without
                    // marking the test done, so it can come back on later ticks while still in the
                    // window.
                    if (NetworkUtil.isConnected(context)) {
                        pointTestManager.setListener(pointTestListener);
                        openPointTest(info);
                        // The paper section at the moment the test opens is stored for onRollback.
                        pointTestManager.lastVideoId = paperView.getDivID();
                        pointTestManager.pointTests.get(index).setDone(true);
                    } else {
                        // 没网络的弹框
                        showPointDialog(info);
                    }
                }
            }
        }
    }

    /**
     * 弹题
     */
    private void openPointTest(PointTestInfo info) {
        // The question list is loaded from PointTestDao by the controller's courseware id, and
        // both go into the intent with cmd 6.
        Intent in = new Intent(this, GBDoQuestionActivity.class);
        info.setQuestions(PointTestDao.getQuestions(pointTestManager.getCourseWareId()));
        info.setPointId(pointTestManager.getCourseWareId());
        in.putExtra("pointTest", info);
        in.putExtra("cmd", 6);
        startActivity(in);
    }

    /**
     * 无网络时的弹题对话框
     */
    private void showPointDialog(final PointTestInfo info) {
        // 暂停播放器
        pausePlay();
        // One Dialog is reused. A call while it is already showing only pauses the player and
        // returns.
        if (pointDialog == null) {
            pointDialog = new Dialog(context, R.style.ShopDialogStyle);
        } else if (pointDialog.isShowing()) {
            return;
        }
        pointDialog.setContentView(R.layout.custom_point_dialog);
        pointDialog.setCancelable(false);
        // The do-work button needs a connection, then does what the online branch of
        // checkPointTest does.
        pointDialog.findViewById(R.id.dailog_dowork).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtil.isConnected(context)) {
                    pointDialog.dismiss();
                    pointTestManager.setListener(pointTestListener);
                    openPointTest(info);
                    pointTestManager.lastVideoId = paperView.getDivID();
                    info.setDone(true);
                } else {
                    ToastUtil.showResource(context, R.string.global_no_internet);
                }
            }
        });
        // The listen button closes the dialog and resumes playback; the test stays not done.
        pointDialog.findViewById(R.id.dailog_listen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pointDialog.dismiss();
                resumePlay();
            }
        });
        pointDialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        DebugLog.info(logTag, "onKeyDown");
        // The menu key is refused while the screen is locked; otherwise it toggles the controls.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (isVideoLocked()) {// 如果锁屏就不能点击
                CenterToast.show(context, "已锁屏");
                return false;
            }
            toggleControls();
        } else if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // Back is refused while locked unless the current video is the last one and has
            // completed.
            if (isVideoLocked() && (!playList.isLast() || !mediaPlayer.isCompleted())) {// 如果锁屏就不能点击退出
                CenterToast.show(context, "已锁屏");
                return false;
            }
            // An open point test is closed and playback resumed; the player stays open.
            if (isPointTestShowing()) {
                pointTestManager.callback.close();
                resumePlay();
                return true;// 退出测试时不退出播放
            }
            // A second back press while the exit popup shows exits. A player that is not prepared
            // exits at once.
            if (mediaPlayer.isPrepared()) {
                pausePlay();
                if (exitPopup != null && exitPopup.isShowing()) {
                    exitPlayer();
                } else {
                    showExitPopup();
                }
            } else {
                exitPlayer();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 退出播放
     */
    private void exitPlayer() {
        // The stop event is logged in its own try, so a failure there does not block the saves and
        // finish.
        try {
            StatisticsAgent.onEvent(PageExtra.getUid(), cwareId, playList.getCurrentVideo().getVideoId(),
                    AnalysisAction.STOP_PLAY_VIDEO, "" + mediaPlayer.getCurrentPosition() / 1000, "", "", "", "",
                    getPlayTypeTag());
        } catch (Exception e) {
            DebugLog.error(logTag, e.toString());
        }
        // The saves run before finish; an exception from any of them skips the rest and the finish
        // too.
        try {
            // 保存播放行为
            savePaperAction();
            saveStudyAction(currentSecond);
            savePlayPosition();
            finish();
        } catch (Exception e) {
            DebugLog.error(logTag, e.toString());
        }
    }

    /**
     * 打开退出对话框
     */
    private void showExitPopup() {
        DebugLog.info("", "打开关闭对话");
        // The popup is built lazily and anchored at the bottom centre of fl_player_layout.
        if (exitPopup == null) {
            exitPopup = new ExitPopup(context, exitClickListener);
        }
        if (!exitPopup.isShowing()) {
            View rootView = findViewById(R.id.fl_player_layout);
            exitPopup.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    /**
     * 关闭退出对话框
     */
    private void dismissExitPopup() {
        if (exitPopup != null && exitPopup.isShowing()) {
            exitPopup.dismiss();
            exitPopup = null;
        }
    }

    /**
     * 讲义随播放进度切换片段
     */
    private void syncPaper() {
        // 获取现在播放到的位置
        int seconds = mediaPlayer.getCurrentPosition() / 1000;
        // 获取当前播放片段
        String div = paperView.getTimelist().getDivId(seconds);
        // When the playing second falls in another section, the old section's paper action is
        // saved before showDiv switches. Otherwise stayCount grows by one.
        if (StringUtil.isNotEmpty(div) && !div.equals(paperView.getDivID())) {
            savePaperAction();
            paperView.showDiv(div);
        } else {
            paperView.stayCount++;
        }
        // currentSecond is updated only here, on each tick while playing, and every
        // saveStudyAction(currentSecond) call uses it.
        this.currentSecond = seconds;
    }

    /**
     * 保存播放位置
     */
    private void savePlayPosition() {
        try {
            // A completed video saves 0, so the next play starts from the beginning. For a video
            // that is not complete, a position of 0 or less is not saved and the older value
            // stays. Exceptions are only logged.
            if (playList.getCurrentVideo() != null && (mediaPlayer.isPrepared() || mediaPlayer.isCompleted())) {
                int saveTime = 0;
                if (!mediaPlayer.isCompleted()) {
                    saveTime = mediaPlayer.getCurrentPosition();
                    if (saveTime <= 0) {
                        return;
                    }
                }
                syncManager.saveProgress(playList.getCurrentVideoId(), saveTime);
            }
        } catch (Exception e) {
            DebugLog.info(logTag, e.toString());
        }
    }

    /**
     * 播放列表当前视频
     */
    private boolean playVideo(int time) {
        // time is passed to setPlayType along with the play type read from CourseVideoDao.
        boolean result = true;
        VideoInfo video = playList.getCurrentVideo();
        if (video != null) {
            // 验证视频的类型是在线还是本地
            int playType = CourseVideoDao.getDownloadMediaType(cwareId, playList.getCurrentVideoId());
            // Only for play type -1 does it check the network and the Wi-Fi-only setting; any
            // other type plays offline too.
            if (playType == -1) {// 播放线上视频时,判断网络状况
                if (!NetworkUtil.isConnected(context)) {
                    ToastUtil.showResource(getApplicationContext(), R.string.global_no_internet);
                    return false;
                }
                if (AppPreferences.getInstance().isPlayCheck() && !NetworkUtil.isWifi(context)) {
                    ToastUtil.showResource(getApplicationContext(), R.string.global_open_only_wifi);
                    return false;
                }
            }
            setTitleText(video.getVideoName());
            playList.setPlayType(playType, time);
            // Once preparePlay has started the player, the layout follows the video's download
            // mode: 0 shows video and any other value shows paper.
            if (preparePlay()) {
                if (video.getDownloadMode() == 0) {
                    switchToVideo();
                } else {
                    switchToPaper();
                }
            } else {
                result = false;
            }
        } else {
            result = false;
        }
        return result;
    }

    /**
     * 切换到视频界面
     */
    private void switchToVideo() {
        // Video mode hides the paper settings and shows video settings. The lock icon visibility
        // is left to toggleControls and the hide messages.
        videoMode = true;
        paperLayout.setVisibility(View.GONE);
        paperButton.setVisibility(View.VISIBLE);
        paperButton.setText("讲义");
        progressText.setTextColor(getResources().getColor(R.color.player_time_text));
        showToolButton.setVisibility(View.GONE);
        lectureSettingButton.setVisibility(View.GONE);
        fontSizeButton.setVisibility(View.GONE);
        videoSettingButton.setVisibility(View.VISIBLE);
    }

    /**
     * 切换到讲义界面
     */
    private void switchToPaper() {
        // Paper mode always shows the lock icon, which here locks the paper instead of the video.
        videoMode = false;
        paperLayout.setVisibility(View.VISIBLE);
        paperButton.setVisibility(View.VISIBLE);
        paperButton.setText("视频");
        progressText.setTextColor(getResources().getColor(R.color.player_paper_time_text));
        showToolButton.setVisibility(View.VISIBLE);
        lockImage.setVisibility(View.VISIBLE);
        // 隐藏视频设置按钮
        videoSettingButton.setVisibility(View.GONE);
        lectureSettingButton.setVisibility(View.VISIBLE);
        fontSizeButton.setVisibility(View.VISIBLE);
    }

    /**
     * 讲义背景色设置窗口
     */
    private View.OnClickListener settingClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (colorPopup != null && colorPopup.isShowing()) {
                dismissColorPopup();
            } else {
                showColorPopup();
            }
        }
    };

    /**
     * 讲义字号设置窗口
     */
    private View.OnClickListener fontClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (fontPopup != null && fontPopup.isShowing()) {
                dismissFontPopup();
            } else {
                showFontPopup();
            }
        }
    };

    /**
     * 隐藏工具条
     */
    @Override
    public void hideControls() {
        if (controlsShowing) {
            // 视频暂停或缓冲时不隐藏控制条
            if (mediaPlayer.isPlaying() && !mediaPlayer.isBuffering()) {
                // In paper mode the tool button stays visible after hiding unless the paper is
                // locked, so the controls can be brought back.
                if (!videoMode) {
                    if (isPaperLocked()) {
                        showToolButton.setVisibility(View.GONE);
                    } else {
                        showToolButton.setVisibility(View.VISIBLE);
                    }
                }
                controlsShowing = false;
                controlsHelper.hidePanels();
                videoListLayout.setVisibility(View.GONE);
                translucentButton.setVisibility(View.GONE);
            } else {
                // While paused or buffering the hide is postponed another 10 s, and it repeats
                // until playback is running.
                handler.removeMessages(131072);
                handler.sendEmptyMessageDelayed(131072, 10000L);
            }
        }
    }

    /**
     * 直接隐藏工具条
     */
    private void forceHideControls() {
        if (controlsShowing) {
            // Controls hide even while paused, but a later 131072 is still queued, which then goes
            // through hideControls.
            if (!mediaPlayer.isPlaying() || mediaPlayer.isBuffering()) {
                handler.removeMessages(131072);
                handler.sendEmptyMessageDelayed(131072, 10000L);
            }
            controlsShowing = false;
            controlsHelper.hidePanels();
            videoListLayout.setVisibility(View.GONE);
            translucentButton.setVisibility(View.GONE);
        }
    }

    /**
     * 显示或隐藏工具条
     */
    @Override
    public void toggleControls() {
        // Showing the controls queues a hide 10 s later. Hiding removes the pending message first,
        // so two hides do not run.
        if (!controlsShowing) {
            controlsShowing = true;
            if (!videoMode) {
                if (isPaperLocked()) {
                    showToolButton.setVisibility(View.GONE);
                } else {
                    showToolButton.setVisibility(View.VISIBLE);
                }
            }
            controlsHelper.showPanels();
            // The lock icon appears with the controls only in video mode; messages 999 and 131072
            // hide it later.
            if (videoMode) {
                lockImage.setVisibility(View.VISIBLE);
            }
            // 10秒后隐藏工具条
            handler.removeMessages(131072);
            handler.sendEmptyMessageDelayed(131072, 10000L);
        } else {
            handler.removeMessages(131072);
            hideControls();
        }
    }

    /**
     * 打开提问界面
     */
    private void openQuestion() {
        needsResume = false;
        Intent questionIntent = new Intent(this.context, FaqAskLandscapeNewActivity.class);
        questionIntent.putExtra("siteCourseID", boardId);
        // 视频ID
        questionIntent.putExtra("QNo", StringUtil.toIdString(playList.getCurrentVideoId()));
        // imageapi comes from the shared config and goes into the paper image URL together with
        // the section at the current second.
        String imageapi = BaseConfig.getInstance().getConfig().getProperty("imageapi");
        String currentDivId = paperView.getTimelist().getDivId(mediaPlayer.getCurrentPosition() / 1000);
        // 当前讲义课件路径
        questionIntent.putExtra("url", PaperUrlHelper.buildImageUrl(paperView.getPaperPath(), imageapi, cwareUrl,
                currentDivId, cwareId, playList.getCurrentVideoId()));
        questionIntent.putExtra("type", 3);
        // The from text wraps the course name in double angle brackets before the video name;
        // qNoName drops the course name when it is empty.
        questionIntent.putExtra("from", "<<" + courseName + ">>" + playList.getCurrentVideo().getVideoName());
        if (StringUtil.isNotEmpty(courseName)) {
            questionIntent.putExtra("qNoName", courseName + " " + playList.getCurrentVideo().getVideoName());
        } else {
            questionIntent.putExtra("qNoName", playList.getCurrentVideo().getVideoName());
        }
        // Started with request 4097, so onActivityResult turns auto resume off when the user comes
        // back.
        startActivityForResult(questionIntent, 4097);
    }

    private void continueDownload(VideoInfo video) {
        // With an empty save path nothing happens and no message is shown.
        String savePath = DownloadPathHelper.getSavePath(this.context);
        if (StringUtil.isNotEmpty(savePath)) {
            doContinueDownload(video, savePath);
        }
    }

    private void startDownload(VideoInfo video, int pathType) {
        // Same empty save path rule as continueDownload; the path type chosen in the click handler
        // is passed on.
        String savePath = DownloadPathHelper.getSavePath(this.context);
        if (StringUtil.isNotEmpty(savePath)) {
            doStartDownload(video, savePath, pathType);
        }
    }

    private void doStartDownload(VideoInfo video, String savePath, int pathType) {
        // The path type is stored as the video's download mode, which doContinueDownload reads
        // later.
        video.setDownloadMode(pathType);
        String videoPath = DownloadUrlHelper.getDownloadUrl(video, pathType, PageExtra.getSid());
        if (StringUtil.isEmpty(videoPath)) {
            ToastUtil.showShort(this.context, "您要下载的文件正在制作中，暂不提供下载！");
        } else {
            // A URL containing .zip gets a .zip file name; otherwise the video name is used as is.
            if (videoPath.contains(".zip")) {
                video.setFileName(video.getVideoName() + ".zip");
            } else {
                video.setFileName(video.getVideoName());
            }
            fillDownloadUser(video);
            // When DownloadHideSetting marks URLs as encoded, the URL is decoded before it is
            // stored.
            if (DownloadHideSetting.isUrlEncoded()) {
                video.setDownloadUrl(StringUtil.decodeUrl(videoPath));
            } else {
                video.setDownloadUrl(videoPath);
            }
            // The file path savePath/cwareId/videoId is created and stored in the database only
            // when the video has none yet.
            if (StringUtil.isEmpty(video.getSavePath())) {
                String filePath = savePath + File.separator + video.getCwareId() + File.separator
                        + StringUtil.toIdString(video.getVideoId());
                CourseVideoDao.insertDownload(cwareId, video.getVideoId(), pathType, PageExtra.getUid(), filePath);
                video.setSavePath(filePath);
            }
            try {
                StatisticsAgent.onDownload(PageExtra.getUid(), cwareId, video.getVideoId());
            } catch (Exception e) {
                DebugLog.error(logTag, e.toString());
            }
            // The statistics call is wrapped in its own try, so a failure there does not stop the
            // download.
            downloadManager.download(video);
            ToastUtil.showShort(this.context, "开始下载");
        }
    }

    /**
     * 保存下载用户信息
     */
    private void fillDownloadUser(VideoInfo video) {
        // Marks the video as a school video with the current school id and app key before it goes
        // to the download manager.
        video.setSchoolVideo(true);
        video.setSchoolId(PageExtra.getSchoolId());
        video.setAppKey(FrameConfig.getAppKey());
    }

    /**
     * 续传
     */
    private void doContinueDownload(VideoInfo video, String savePath) {
        // Uses the download mode stored by doStartDownload to rebuild the URL.
        String videoPath = DownloadUrlHelper.getDownloadUrl(video, video.getDownloadMode(), PageExtra.getSid());
        if (StringUtil.isEmpty(videoPath)) {
            ToastUtil.showShort(this.context, "您要下载的文件正在制作中，暂不提供下载！");
            DebugLog.info(logTag, "启动继续下载时downloadUrl=" + videoPath);
        } else {
            if (videoPath.contains(".zip")) {
                video.setFileName(video.getVideoName() + ".zip");
            } else {
                video.setFileName(video.getVideoName());
            }
            // 保存下载用户信息
            fillDownloadUser(video);
            // When NetworkUtils.isReachable, with 300 as its limit, returns false for the saved
            // file's parent directory, the path is rebuilt under the current save root and updated
            // in the database.
            if (!NetworkUtils.isReachable(video.getSavePath().substring(0, video.getSavePath().lastIndexOf("/")),
                    300)) {
                String savePathTemp = savePath + File.separator + video.getCwareId() + File.separator
                        + StringUtil.toIdString(video.getVideoId());
                CourseVideoDao.updateDownloadPath(cwareId, video.getVideoId(), PageExtra.getUid(), savePathTemp);
                video.setSavePath(savePathTemp);
            }
            // The URL is decoded only when DownloadHideSetting marks URLs as encoded, as in
            // doStartDownload.
            if (DownloadHideSetting.isUrlEncoded()) {
                video.setDownloadUrl(StringUtil.decodeUrl(videoPath));
            } else {
                video.setDownloadUrl(videoPath);
            }
            // 当前任务继续下载
            downloadManager.download(video);
            ToastUtil.showShort(this.context, "继续下载");
        }
    }

    /**
     * Linear search that compares each VideoInfo's cware and video ids as a DownloadKey against k.
     * Returns null when there is no match; non-video rows are skipped.
     */
    private VideoInfo findVideo(DownloadKey k) {
        Object obj = null;
        int index = -1;
        int size = this.videoList.size();
        for (int i = 0; i < size; i++) {
            obj = this.videoList.get(i);
            if (obj != null && obj instanceof VideoInfo) {
                VideoInfo currentKey = (VideoInfo) obj;
                DownloadKey dk = new DownloadKey(currentKey.getCwareId(), currentKey.getVideoId());
                if (dk.equals(k)) {
                    index = i;
                    break;
                }
            }
        }
        if (index != -1) {
            obj = this.videoList.get(index);
            if (!(obj != null && obj instanceof VideoInfo)) {
                obj = null;
            }
        } else {
            obj = null;
        }
        return (VideoInfo) obj;
    }

    /**
     * 变速插件下载广播监听类
     */
    public class AddonDownloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // cmd -1 reports a storage failure, 8 and 13 mark the addon as installed, 11 shows
            // that installing has started, and 12 is an install failure. Any other code is
            // ignored.
            int val = intent.getIntExtra("cmd", -1);
            switch (val) {
                case -1:
                    isAddonInstalling = false;
                    AppPreferences.getInstance().setAddonInstalling(isAddonInstalling);
                    ToastUtil.showShort(PlayerController.this.context, "存储空间不足，下载失败");
                    break;
                // Like 13, this clears both preference flags, but it calls onAddonInstalled
                // instead of showing a toast.
                case 8:
                    isAddonInstalling = false;
                    AppPreferences.getInstance().setAddonInstalling(isAddonInstalling);
                    AppPreferences.getInstance().setAddonPending(false);
                    onAddonInstalled();
                    break;
                case 11:
                    ToastUtil.showShort(PlayerController.this.context, "正在安装变速插件");
                    break;
                case 12:
                    try {
                        isAddonInstalling = false;
                        AppPreferences.getInstance().setAddonInstalling(isAddonInstalling);
                        // After a failed install the library file is removed from the lib path
                        // when it exists. A failure to delete is only logged.
                        String path = DownloadPathHelper.getLibPath(PlayerController.this.context)
                                + File.separator + "libarm.so";
                        File libarm = new File(path);
                        if (libarm.exists()) {
                            libarm.delete();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ToastUtil.showShort(PlayerController.this.context, "安装变速插件失败，请重试！");
                    break;
                case 13:
                    isAddonInstalling = false;
                    AppPreferences.getInstance().setAddonInstalling(isAddonInstalling);
                    AppPreferences.getInstance().setAddonPending(false);
                    ToastUtil.showShort(PlayerController.this.context, "已安装变速插件");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 下载广播监听类
     */
    public class DownloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // cmd 0 needs no key. Every other cmd needs a key that matches a video in
                // videoList, or the broadcast is ignored.
                int val = intent.getIntExtra("cmd", -1);
                DownloadKey dk = (DownloadKey) intent.getSerializableExtra("downloadIndex");
                downloadManager = DownloadManagerHolder.getInstance();
                VideoInfo vPack = null;
                if (val != 0) {
                    if (dk == null || videoList == null || videoList.isEmpty()) {
                        return;
                    }
                    vPack = findVideo(dk);
                    if (vPack == null) {
                        return;
                    }
                }
                switch (val) {
                    // 下载出错
                    case -1:
                        // errorType 12, a timeout, sets state 3; every other error type sets state
                        // 4, which the download button treats as continue.
                        switch ((Integer) intent.getSerializableExtra("errorType")) {
                            case 11:
                                ToastUtil.showShort(context, "下载完成处理异常");
                                vPack.setDownloadState(4);
                                break;
                            case 12:
                                ToastUtil.showShort(context, "下载超时");
                                vPack.setDownloadState(3);
                                break;
                            case 13:
                                ToastUtil.showShort(context, "下载失败");
                                vPack.setDownloadState(4);
                                break;
                            case 14:
                                ToastUtil.showShort(context, "下载地址或存储路径为空");
                                vPack.setDownloadState(4);
                                break;
                            case 15:
                                ToastUtil.showShort(context, "默认下载路径所在SD卡空间不足");
                                vPack.setDownloadState(4);
                                break;
                            default:
                                vPack.setDownloadState(4);
                                break;
                        }
                        break;
                    // 全部下载结束
                    case 0:
                        // When all downloads end, every video with a state above 1 is set to 4; a
                        // no-network toast comes first when offline.
                        if (!NetworkUtil.isConnected(context)) {
                            ToastUtil.showShort(context, "网络异常，取消全部下载");
                        }
                        if (videoList != null) {
                            for (Object o : videoList) {
                                if (o instanceof VideoInfo && ((VideoInfo) o).getDownloadState() > 1) {
                                    ((VideoInfo) o).setDownloadState(4);
                                }
                            }
                        }
                        break;
                    // 下载完成
                    case 8:
                        // The downloaded size is set to the file size and the state to 1. The path
                        // is read from the database, so a path rewritten by doContinueDownload is
                        // picked up.
                        vPack.setDownloadedSize(vPack.getFileSize());
                        vPack.setDownloadState(1);
                        // 下载完成后获取当前视频文件地址
                        vPack.setSavePath(CourseVideoDao.getDownloadPath(cwareId, vPack.getVideoId()));
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void showFontPopup() {
        // Built lazily with fontSizeClickListener and anchored at the bottom left, the same spot
        // as the colour popup.
        if (fontPopup == null) {
            fontPopup = new FontPopup(context, fontSizeClickListener);
        }
        if (!fontPopup.isShowing()) {
            View rootview = findViewById(R.id.fl_player_layout);
            fontPopup.showAtLocation(rootview, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
        }
    }

    private void dismissFontPopup() {
        try {
            // Set to null after dismissal, so the next show builds a fresh popup; any exception is
            // logged.
            if (fontPopup != null && fontPopup.isShowing()) {
                fontPopup.dismiss();
                fontPopup = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showColorPopup() {
        if (colorPopup == null) {
            colorPopup = new ColorPopup(context, colorClickListener);
        }
        if (!colorPopup.isShowing()) {
            View rootview = findViewById(R.id.fl_player_layout);
            colorPopup.showAtLocation(rootview, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
        }
    }

    private void dismissColorPopup() {
        try {
            if (colorPopup != null && colorPopup.isShowing()) {
                colorPopup.dismiss();
                colorPopup = null;
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * 恢复背景色按钮的未选中状态
     */
    public void resetColorButtons() {
        // colorPopup must not be null. This is only called from colorClickListener, whose popup is
        // showing.
        colorPopup.findView(R.id.video_backSecond).setBackgroundResource(R.drawable.second);
        colorPopup.findView(R.id.video_backFourth).setBackgroundResource(R.drawable.fourth);
        colorPopup.findView(R.id.video_backThrid).setBackgroundResource(R.drawable.third);
        colorPopup.findView(R.id.video_backDefault).setBackgroundResource(R.drawable.defaut);
    }

    /**
     * 讲义设置颜色
     */
    private View.OnClickListener colorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each colour is applied to the paper and saved in PlayerHideSetting, and the other
            // buttons are reset before the tapped one is marked.
            switch (v.getId()) {
                case R.id.video_setting_lin:// 讲义设置
                    dismissColorPopup();
                    break;
                case R.id.video_backDefault:// 默认背景
                    paperView.setIBackgroundColor("#ecedee");
                    PlayerHideSetting.setBackgroundColor("#ecedee");
                    resetColorButtons();
                    v.setBackgroundResource(R.drawable.default_press);
                    break;
                case R.id.video_backSecond:// 第二背景
                    paperView.setIBackgroundColor("#ffdbbd");
                    PlayerHideSetting.setBackgroundColor("#ffdbbd");
                    resetColorButtons();
                    v.setBackgroundResource(R.drawable.second_pressed);
                    break;
                case R.id.video_backThrid:// 第三背景
                    paperView.setIBackgroundColor("#e5ffae");
                    resetColorButtons();
                    v.setBackgroundResource(R.drawable.third_pressed);
                    PlayerHideSetting.setBackgroundColor("#e5ffae");
                    break;
                case R.id.video_backFourth:// 第四背景
                    paperView.setIBackgroundColor("#baffee");
                    PlayerHideSetting.setBackgroundColor("#baffee");
                    resetColorButtons();
                    v.setBackgroundResource(R.drawable.fourth_pressed);
                    break;
                default:
                    break;
            }
            // After any tap, including the close button, an effect event logs the font size and
            // the saved colour as size_colour.
            String color = PlayerHideSetting.getBackgroundColor();
            String textSize = "" + paperView.getFontSize();
            try {
                StatisticsAgent.onEvent(PageExtra.getUid(), cwareId, playList.getCurrentVideo().getVideoId(),
                        AnalysisAction.CHANGE_VIDEO_EFFECT, "" + mediaPlayer.getCurrentPosition() / 1000, "", "",
                        textSize + "_" + color, "", getPlayTypeTag());
            } catch (Exception e) {
                DebugLog.error(logTag, e.toString());
            }
        }
    };

    /**
     * 讲义设置字号
     */
    private View.OnClickListener fontSizeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // The close button only dismisses the popup; no size changes.
                case R.id.video_setting_lin:// 讲义设置
                    dismissFontPopup();
                    break;
                case R.id.player_txt_smaller:// 字体小
                    fontSizeButton.setText("小");
                    // Paper font sizes are 70, 100, 130 and 160. PlayerHideSetting keeps the choice
                    // for restoreFontSize.
                    paperView.setFontSize(70);
                    PlayerHideSetting.setTextSize(70);
                    break;
                case R.id.player_txt_middle:// 字体中
                    fontSizeButton.setText("中");
                    paperView.setFontSize(100);
                    PlayerHideSetting.setTextSize(100);
                    break;
                case R.id.player_txt_biger:// 字体大
                    fontSizeButton.setText("大");
                    paperView.setFontSize(130);
                    PlayerHideSetting.setTextSize(130);
                    break;
                case R.id.player_txt_subiger:// 字体超大
                    fontSizeButton.setText("超大");
                    paperView.setFontSize(160);
                    PlayerHideSetting.setTextSize(160);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 生成讲义地址并加载讲义
     */
    protected void loadPaper() {
        // Builds three paper URLs from one parameter map. pkey digests videoId, cwareId, platform
        // 1, app version, the formatted current time and the PERSONAL_KEY property, in that order.
        String videoId = StringUtil.toIdString(playList.getCurrentVideoId());
        String archive = DateUtils.format(new Date());
        String ppkey = properties.getProperty("PERSONAL_KEY");
        String version = AppInfo.getVersionName(this);
        String pkey = DigestUtil.digest(videoId + cwareId + "1" + version + archive + ppkey);

        Map<String, String> params = new HashMap<String, String>();
        params.put("cwareID", cwareId);
        params.put("videoId", videoId);
        params.put("time", archive);
        params.put("platformSource", "1");
        params.put("version", version);
        params.put("pkey", pkey);

        // All three URLs share the courseapi base from config and the same parameters, and differ
        // only in path.
        String newUrl = StringUtil.buildUrl(BaseConfig.getInstance().getConfig().getProperty("courseapi")
                + "/mobile/course/getNewKcjy.shtm", params);
        String oldUrl = StringUtil.buildUrl(BaseConfig.getInstance().getConfig().getProperty("courseapi")
                + "/mobile/course/getKcjy.shtm", params);
        String oldTimeUrl = StringUtil.buildUrl(BaseConfig.getInstance().getConfig().getProperty("courseapi")
                + "/mobile/course/getTime.shtm", params);

        // The URLs are set and the paper is loaded only when the paper view exists;
        // restoreFontSize still runs afterwards.
        if (paperView != null) {
            paperView.setNewUrl(newUrl);
            paperView.setOldUrl(oldUrl);
            paperView.setOldTimeUrl(oldTimeUrl);
            paperView.setSchool(true);
            paperView.load(playList.getCourseId(), FrameConfig.DOMAIN, playList.getCurrentVideo().getCwareId(),
                    playList.getCurrentVideoId());
        }
        restoreFontSize();
        PlayerHideSetting.getBackgroundColor();
    }

    /**
     * 按保存的字号设置讲义字体
     */
    private void restoreFontSize() {
        // A saved 40 is treated as 70 and rewritten, so the smallest size used is 70. Any other
        // unlisted size leaves the paper unchanged.
        switch (PlayerHideSetting.getTextSize()) {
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
            default:
                break;
        }
    }

    /**
     * 更新时间轴
     */
    private void updateTimeTrack(String timeStr) {
        videoFormat = playList.getCurrentVideo().getVideoType();
        int durationSeconds;
        // durationSeconds holds the duration in seconds once the player is prepared, and 0
        // otherwise. With 0 no tail gap is ever added.
        if (mediaPlayer != null && mediaPlayer.isPrepared()) {
            durationSeconds = mediaPlayer.getDuration() / 1000;
        } else {
            durationSeconds = 0;
        }
        // A null or empty track string keeps the previous list.
        if (timeStr != null && timeStr.length() > 0) {
            // Input like [10,20][30,40] becomes 10,20;30,40; and is split into ranges in seconds.
            // The items are the gaps: before the first range, between ranges, and after the last
            // one up to the duration. With a duration of 60 this gives 0,10, then 20,30, then
            // 40,60.
            String[] timeArray = timeStr.replace("[", "").replace("]", ";").split(";");
            timeTrackItems.clear();
            String previousEnd = null;
            for (int i = 0; i < timeArray.length; i++) {
                String time = timeArray[i];
                String rangeStart = time.substring(0, time.indexOf(","));
                // The first range adds a leading gap only if it does not start at 0, and keeps its
                // end as previousEnd.
                if (i == 0) {
                    previousEnd = time.substring(time.indexOf(",") + 1);
                    if (!"0".equals(rangeStart)) {
                        timeTrackItems.add("0," + rangeStart);
                    }
                    // With a single range the tail gap is added here, e.g. [0,20] at duration 60
                    // gives just 20,60.
                    if (i == timeArray.length - 1 && Integer.valueOf(previousEnd).intValue() < durationSeconds) {
                        timeTrackItems.add(previousEnd + "," + durationSeconds);
                    }
                } else if (i > 0 && i < timeArray.length - 1) {
                    // Middle ranges add the gap from the previous end to their start, then pass
                    // their own end on.
                    timeTrackItems.add(previousEnd + "," + rangeStart);
                    previousEnd = time.substring(time.indexOf(",") + 1);
                } else if (i == timeArray.length - 1) {
                    // The last range adds its leading gap, then a tail gap only when it ends
                    // before the duration.
                    timeTrackItems.add(previousEnd + "," + rangeStart);
                    int seconds = Integer.valueOf(time.substring(time.indexOf(",") + 1));
                    if (seconds < durationSeconds) {
                        timeTrackItems.add(seconds + "," + durationSeconds);
                    }
                }
            }
            timeTrackAdapter.setItems(timeTrackItems);
        }
    }

    private View.OnClickListener lockClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // In video mode the lock needs a prepared player. Locking while playing uses
            // hideControls; while paused it uses forceHideControls, because hideControls would
            // only postpone. Message 999 hides the icon 3 s later.
            if (videoMode) {
                if (mediaPlayer.isPrepared()) {
                    if (mediaPlayer.isPlaying()) {// 播放的时候
                        if (isVideoLocked()) {
                            CenterToast.show(context, "已解锁");
                            lockImage.setImageResource(R.drawable.player_lock_selector);
                            setVideoLocked(false);
                            toggleControls();
                        } else {
                            CenterToast.show(context, "已锁屏");
                            lockImage.setImageResource(R.drawable.player_unlock_selector);
                            setVideoLocked(true);
                            hideControls();
                            handler.sendEmptyMessageDelayed(999, 3000L);
                        }
                    } else if (isVideoLocked()) {// 暂停的时候
                        CenterToast.show(context, "已解锁");
                        lockImage.setImageResource(R.drawable.player_lock_selector);
                        setVideoLocked(false);
                        toggleControls();
                    } else {
                        CenterToast.show(context, "已锁屏");
                        lockImage.setImageResource(R.drawable.player_unlock_selector);
                        setVideoLocked(true);
                        // 隐藏工具条
                        forceHideControls();
                        handler.sendEmptyMessageDelayed(999, 3000L);
                    }
                }
            } else if (isPaperLocked()) {
                // In paper mode unlocking shows the controls, locking needs the controls to be
                // showing, and a tap with them hidden only shows them.
                CenterToast.show(context, "已解锁");
                lockImage.setImageResource(R.drawable.player_lock_selector);
                setPaperLocked(false);
                toggleControls();
            } else if (controlsShowing) {
                CenterToast.show(context, "已锁屏");
                lockImage.setImageResource(R.drawable.player_unlock_selector);
                setPaperLocked(true);
                // 隐藏工具条
                hideControls();
            } else {
                toggleControls();
            }
        }
    };

    private View.OnClickListener fullscreenClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Tapping the full-screen image hides the controls, which hideControls postpones while
            // paused or buffering.
            hideControls();
        }
    };

    /**
     * 视频设置点击
     */
    private View.OnClickListener settingsOpenListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Playback pauses before PlayerSettingActivity opens; resuming is left to
            // onForeground.
            pausePlay();
            Intent settingsIntent = new Intent(context, PlayerSettingActivity.class);
            startActivity(settingsIntent);
        }
    };

    private AdapterView.OnItemClickListener timeTrackItemListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            timeTrackLayout.setVisibility(View.GONE);
            // 判断网络是否连接
            if (!NetworkUtil.isConnected(context)) {
                ToastUtil.showResource(getApplicationContext(), R.string.global_no_internet);
            } else {
                String string = (String) parent.getItemAtPosition(position);
                if (string != null && string.length() > 0) {
                    // Seeks to the start of the tapped interval, e.g. 20,30 goes to 20000 ms;
                    // offline, the track closes without seeking.
                    int seconds = Integer.valueOf(string.substring(0, string.indexOf(",")));
                    if (mediaPlayer != null) {
                        mediaPlayer.seekTo(seconds * 1000);
                        updateSeekBar(seconds * 1000);
                    }
                }
            }
        }
    };

    /**
     * 记录
     */
    private View.OnClickListener noteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 判断有网无网络
            if (!NetworkUtil.isConnected(context)) {
                ToastUtil.showResource(getApplicationContext(), R.string.global_no_internet);
                timeTrackLayout.setVisibility(View.GONE);
            } else {
                // The track toggles, and when opened it hides itself 5 s later through message
                // 996.
                if (timeTrackLayout.getVisibility() != View.VISIBLE) {
                    timeTrackLayout.setVisibility(View.VISIBLE);
                    handler.removeMessages(996);
                    handler.sendEmptyMessageDelayed(996, 5000L);
                } else {
                    timeTrackLayout.setVisibility(View.GONE);
                }

                // Ranges not yet synced are uploaded first; otherwise study history is loaded.
                // Both report back through handler and only when a controller exists.
                String studyActions = StudyActionDao.getPlayRanges(PageExtra.getUid(), cwareId,
                        playList.getCurrentVideo().getVideoId());
                if (pointTestManager != null && !"".equals(studyActions)) {// 存在本地未同步的数据
                    DebugLog.debug(logTag, "开始同步学习行为数据");
                    pointTestManager.uploadStudyRecords(true, handler);
                } else if (pointTestManager != null && playList != null) {
                    pointTestManager.loadVideoStudyHistory(cwareId, playList.getCurrentVideo().getVideoId(), handler);
                }
            }
        }
    };

    /**
     * 继续播放
     */
    private void resumePlay() {
        if (mediaPlayer != null) {
            // Online without a network, only a toast appears and the player stays as it is.
            if (mediaPlayer.isOnline()) {
                if (NetworkUtil.isConnected(context)) {
                    if (isPointTestShowing()) {
                        pausePlay();
                    } else if (pointDialog != null && pointDialog.isShowing()) {
                        pausePlay();
                    } else {
                        mediaPlayer.start();
                    }
                    playButton.setBackgroundResource(R.drawable.player_pause_button);
                } else {
                    ToastUtil.showResource(context, R.string.global_no_internet);
                }
            } else {
                // Local playback follows the same test checks as online, but needs no connection.
                if (isPointTestShowing()) {
                    pausePlay();
                } else if (pointDialog != null && pointDialog.isShowing()) {
                    pausePlay();
                } else {
                    mediaPlayer.start();
                }
                playButton.setBackgroundResource(R.drawable.player_pause_button);
            }
        }
    }

    /**
     * 暂停播放
     */
    private void pausePlay() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
        // The play icon changes even when no player exists.
        playButton.setBackgroundResource(R.drawable.play_button);
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, the application's return manager decides where to go
        // next.
        super.onBackPressed();
        returnToParent();
    }

    public void returnToParent() {
        ((BaseApplication) getApplication()).getReturnManager().returnTo(this);
    }

    @Override
    public void finish() {
        // When shouldReturn is true, returnTo runs instead of super.finish, so the activity is not
        // closed here.
        if (((BaseApplication) getApplication()).getReturnManager().shouldReturn(this)) {
            returnToParent();
        } else {
            super.finish();
        }
    }
}

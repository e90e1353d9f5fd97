/*
 * A landscape video player screen built on a base player activity. It looks up the views, attaches
 * a PlayerListener to an AvPlayUi instance, and handles play, pause, gesture and seek-bar seeking,
 * the screen lock and the auto-hiding control panels. Surface callbacks start playback once a
 * surface exists and stop the player when the surface goes away. A Handler turns integer message
 * codes into UI changes: showing or hiding the loading view, hiding the lock icon, and the delayed
 * panel hide. A Timer refreshes the clock every second and a broadcast receiver updates the
 * battery readout; onDestroy tears both down.
 */
package com.obdera.school.exam.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obdera.baseplayer.BasePlayerActivity;
import com.obdera.baseplayer.listener.PlayerListener;
import com.obdera.frame.log.DebugLog;
import com.obdera.frame.util.DensityUtil;
import com.obdera.frame.util.NetworkUtil;
import com.obdera.frame.util.StringUtil;
import com.obdera.frame.util.TimeUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.R;
import com.obdera.school.exam.player.bean.VideoInfo;
import com.obdera.school.exam.player.popup.ExitPopup;
import com.obdera.school.exam.player.utils.Buffer;
import com.obdera.school.exam.player.utils.PanelAnimator;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class PlayController extends BasePlayerActivity {

	private String TAG = "PlayController";
	private TextView fastTextView;
	private Buffer loadingView;
	private TextView titleTextView;
	
	private TextView sysTimeText;
	private TextView sysBatteryText;
	private ImageView sysBatteryImageView;
	private BatteryReceiver batteryReceiver;
	private LinearLayout videoLayout;
	private LinearLayout controlLayout,toolsLayout;
	private RelativeLayout titleLayout;
	private PanelAnimator controlsAnimator;
	/**
	 * Gesture seek target, in the same units as getDuration(). onTouchEnd commits it only when it
	 * is positive and then resets it to 0.
	 */
	private int seekPosition;
	private int retryCount = 0;

	/** 全局变量 */
	protected boolean autoPlay = true;

	/** 视频信息 */
	private VideoInfo videoInfo;
	
	private ExitPopup exitPopup;
	
	private AvPlayUi mediaPlayer;
	private PlayerListener playerListener;

	/**
	 * Both pairs start at -1,-1. onTouchEnd only formats the pair for the matching touch type as
	 * "a-b".
	 */
	private int[] volumeTouchPosition = {-1, -1};
	private int[] brightTouchPosition = {-1, -1};

	@Override
	protected void initLayout() {
		setContentView(R.layout.simple_player_layout);

	}

	@Override
	protected void initData() {
		// The orientation is forced before any UI state is set up.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		// This needs toolView and lockImage, so findViews must already have assigned them.
		bindClickListeners();
		//获取系统时间
		startClock();
		// Registered here and unregistered in onDestroy; the two calls must stay paired.
		registerBatteryReceiver();
		//设定消息接受器
		initMessageHandler();
		
		// videoInfo comes from loadVideoInfo, so it must already be set, or this line throws a
		// NullPointerException.
		titleTextView.setText(videoInfo.getSubtitle());
		// 设置初始状态
		setupInitialUi();
		
		// Carries player events back into this activity. It is attached to the player once the
		// player has been created below.
		playerListener = new PlayerListener() {
			@Override
			public boolean onSeekUpdate() {
				refreshProgress();
				return false;
			}
			
			@Override
			public void onPlayToggle() {
				togglePlayPause();
			}

			@Override
			public void onSpeedChange() {
				// Maps speedIndex 1 to 6 to a label and a rate. Any other index leaves the speed
				// unchanged but still runs the pause and reset below.
				Button btn = (Button) speedButton;
				switch (speedIndex) {
				case 1:
					btn.setText("1.0X");
					mediaPlayer.setSpeed(1.0f);
					break;
				case 2:
					btn.setText("1.2X");
					mediaPlayer.setSpeed(1.2f);
					break;
				case 3:
					btn.setText("1.5X");
					mediaPlayer.setSpeed(1.5f);
					break;
				case 4:
					btn.setText("1.8X");
					mediaPlayer.setSpeed(1.8f);
					break;
				case 5:
					btn.setText("1.3X");
					mediaPlayer.setSpeed(1.3f);
					break;
				case 6:
					btn.setText("2.0X");
					mediaPlayer.setSpeed(2f);
					break;
				}
				// Pauses and restarts from time 0, then replaces the play icon that pausePlay just
				// set with the pause drawable.
				pausePlay();
				mediaPlayer.setStartTime(0);
				playButton.setBackgroundResource(R.drawable.pause_button);
				mediaPlayer.getVideoView().invalidate();

			}
			
			/*
			 * 视频文件出异常时处理
			 */
			@Override
			public boolean onPlayError(int what) {
				// -1 to -3 are reported by this class, for example -3 from onSurfaceCreated and -2
				// from onSurfaceDestroyed. -5 and -6 retry through reloadVideo, and any code not
				// listed falls through to stopPlayer.
				if (what == -1) {
					ToastUtil.showToast(context, "播放地址为空");
					hideLoading();
				} else if (what == -2) {
					if (mediaPlayer != null && mediaPlayer.isActive())
						stopPlayer();
				} else if (what == -3) {
					// surfaceCreated
					if (mediaPlayer != null && mediaPlayer.isActive())
						stopPlayer();
				} else if (what == -4) {
					ToastUtil.showToast(context, R.string.player_error_file);
				} else if (what == -5) {
					ToastUtil.showToast(context, R.string.player_sdcard_notexists);
					reloadVideo();
				} else if (what == -6) {
					ToastUtil.showToast(context, R.string.player_file_notexists);
					reloadVideo();
				} else if (what == 4099) {
					ToastUtil.showToast(getApplicationContext(),
							R.string.player_error_connection);
					hideLoading();
				} else if (what == 4097) {// 当前网络
					ToastUtil.showToast(getApplicationContext(),
							R.string.global_no_internet);
					hideLoading();
				} else if (what == 4099) {
					ToastUtil.showToast(getApplicationContext(),
							R.string.player_error_connection);
					hideLoading();
				} else {
					stopPlayer();
				}
				// The result is always false, whatever the error code.
				return false;
			}

			@Override
			public void onExit() {
				stopPlayer();
				if(mediaPlayer != null)
				mediaPlayer.stop();
				finish();
			}

			@Override
			public void onBufferingChanged(int percent) {
				// 0 shows the loading view (998) and any other percentage hides it (997). Going
				// through the handler keeps the view change on the handler's looper.
				if (percent == 0) {
					// 显示
					handler.sendEmptyMessage(998);
				} else {
					handler.sendEmptyMessage(997);
				}
			}
		};
		
		controlsAnimator = new PanelAnimator();
		// The title, tools and control layouts are shown and hidden together by this animator.
		controlsAnimator.bindViews(titleLayout,toolsLayout,controlLayout);
		
		// 旧版本系统需要指定 surface 类型
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		// The player is created after the listener exists, and it is also stored in the inherited
		// player field so the base class uses the same instance.
		mediaPlayer = new AvPlayUi(context, 0);
		// The speed control is hidden on this screen.
		speedButton.setVisibility(View.GONE);
		player = mediaPlayer;
		mediaPlayer.setListener(playerListener);
	}


	/**
	 * 消息接收器
	 */
	protected void initMessageHandler() {
		// A Handler built with no Looper argument binds to the thread that runs initData. Every
		// message code used in this class is handled here.
		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case 999: // 隐藏锁屏按钮
					lockImage.setVisibility(View.GONE);
					break;
				// Delayed hide, posted by toggleControls, onSingleTap and autoHideControls.
				// autoHideControls reschedules it while playback is paused or buffering.
				case 131072: // 自动隐藏控制栏
					autoHideControls();
					if(lockImage.getVisibility() == View.VISIBLE)
						lockImage.setVisibility(View.GONE);
					break;
				case 131076:
					if (lockImage != null)
						lockImage.setVisibility(View.GONE);
					break;
				case 997: // 隐藏 loading
					loadingView.setVisibility(View.GONE);
					break;
				case 998: // 显示 loading
					loadingView.setVisibility(View.VISIBLE);
					loadingView.showLoading();
					break;
				}
				super.handleMessage(msg);
			};
		};
	}

	/**
	 * 查找控件
	 */
	@Override
	protected void findViews() {
		surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
		surfaceHolder = surfaceView.getHolder();
		paperContainer = (LinearLayout) findViewById(R.id.paperView);
		seekBar = (SeekBar) findViewById(R.id.trackSeekbar);
		progressText = (TextView) findViewById(R.id.progressTextView);
		titleLayout = (RelativeLayout) findViewById(R.id.title_layout);
		controlLayout = (LinearLayout) findViewById(R.id.controlLayout);
		toolsLayout = (LinearLayout) findViewById(R.id.tools_layout);
		fastTextView = (TextView) findViewById(R.id.fast_textview);
		
		loadingView = (Buffer) findViewById(R.id.loadingView2);
		speedButton = findViewById(R.id.speed_btn);
		playButton = findViewById(R.id.playButton);
		previousButton = findViewById(R.id.previousButton);
		nextButton = findViewById(R.id.nextButton);
		backButton = findViewById(R.id.backButton);
		// Widens the back button's touch area by 80 on each side.
		DensityUtil.expandHitArea(backButton, 80, 80, 80, 80);
		toolView = findViewById(R.id.player_show_tool);
		titleTextView = (TextView) findViewById(R.id.titleTextView);
		sysTimeText = (TextView) findViewById(R.id.sysTimeText);
		sysBatteryText = (TextView) findViewById(R.id.sysBatteryText);
		sysBatteryImageView = (ImageView) findViewById(R.id.sysBatteryImageView);
		videoLayout = (LinearLayout) findViewById(R.id.video_layout);
		lockImage = (ImageView) findViewById(R.id.imageLock);
	}

	protected void bindClickListeners() {
		toolView.setOnClickListener(controlToggleListener);
		 lockImage.setOnClickListener(lockClickListener);
	}
	
	private void stopPlayer() {
		// Player exceptions are logged and swallowed, so callers such as onPause and exitPlayer
		// still continue.
		try {
			if (mediaPlayer.isActive() || mediaPlayer.isCompleted()) {
				if (!mediaPlayer.isCompleted())
					mediaPlayer.getPosition(); 
			}
		} catch (Exception e) {
			DebugLog.debug(TAG, String.valueOf(e.getMessage()));
		}
	}

	private void setupInitialUi() {
		// The screen starts with lock mode on, the video layout and tool view hidden, and the lock
		// icon visible.
		lockEnabled = true;
		progressText.setTextColor(getResources().getColor(R.color.blue));
		toolView.setVisibility(View.GONE);
		videoLayout.setVisibility(View.GONE);
		lockImage.setVisibility(View.VISIBLE);
		

	}

	/**
	 * 自动隐藏控制栏
	 */
	@Override
	public void autoHideControls() {
		if (panelsShown) {
			// While paused or buffering nothing is hidden. The hide is re-posted 10 s later, and
			// removing the old message first keeps at most one pending.
			if (!mediaPlayer.isPlaying() || mediaPlayer.isBuffering()) {
				handler.removeMessages(131072);
				// 10秒后再尝试隐藏
				handler.sendEmptyMessageDelayed(131072,
						10000L);
			} else {
				// In lock mode both tool and lock views hide. Otherwise toolView stays visible as
				// a tap target for showing the panels again.
				if (lockEnabled) {
					toolView.setVisibility(View.GONE);
					lockImage.setVisibility(View.GONE);
				} else {
					toolView.setVisibility(View.VISIBLE);
				}
				panelsShown = false;

				controlsAnimator.hidePanels();
			}
		}
	}

	/**
	 * 隐藏
	 */
	public void hideControls() {
		// Unlike autoHideControls, this hides even while paused. The retry it posts later finds
		// panelsShown false, so it then only hides a visible lock icon.
		if (panelsShown) {
			if (!mediaPlayer.isPlaying() || mediaPlayer.isBuffering()) {
				handler.removeMessages(131072);
				// 10秒后再尝试隐藏
				handler.sendEmptyMessageDelayed(131072,
						10000L);
			}
			if (lockEnabled) {
				toolView.setVisibility(View.GONE);
				lockImage.setVisibility(View.GONE);
			} else {
				toolView.setVisibility(View.VISIBLE);
			}
			panelsShown = false;
			controlsAnimator.hidePanels();
		}
	}

	@Override
	public void toggleControls() {
		// Showing the panels schedules a hide after 10 s. Hiding them goes through
		// autoHideControls, so it still waits for running playback.
		if (!panelsShown) {
			panelsShown = true;
			toolView.setVisibility(View.GONE);
			controlsAnimator.showPanels();

			if (lockEnabled)
				lockImage.setVisibility(View.VISIBLE);
			handler.removeMessages(131072);
			// 10秒后隐藏
			handler.sendEmptyMessageDelayed(131072,
					10000L);

		} else {
			handler.removeMessages(131072);
			autoHideControls();
		}
	}

	private void exitPlayer() {
		try {
			stopPlayer();
			finish();
		} catch (Exception e) {
			DebugLog.error(TAG, e.toString());
		}
	}

	/**
	 * A duration of 0 gives a fallback maximum of 180000 (3×60×1000). A progress below 0 or at or
	 * above the maximum is ignored; with duration 0, a progress of 200000 leaves the bar
	 * unchanged.
	 */
	private void setProgressBar(int progress) {

		int max = mediaPlayer.getDuration();
		if (max == 0)
			max = 3 * 60 * 1000;
		seekBar.setMax(max);
		if (progress < 0 || progress >= seekBar.getMax())
			return;
		seekBar.setProgress(progress);
	}

	private void togglePlayPause() {
		// Players that need the network check connectivity first. When offline only a toast is
		// shown and the icon does not change.
		if (mediaPlayer.needsNetwork()) {
			if (NetworkUtil.isNetworkAvailable(context)) {
				mediaPlayer.play();
				playButton.setBackgroundResource(R.drawable.pause_button);
			} else {
				ToastUtil.showToast(context, R.string.global_no_internet);
			}

		} else {
			mediaPlayer.play();
			playButton.setBackgroundResource(R.drawable.pause_button);
		}
	}
	
	private void pausePlay() {
		mediaPlayer.pause();
		playButton.setBackgroundResource(R.drawable.play_button);
	}

	/**
	 * -1 means no gesture is in progress. The first scroll event records the base, and
	 * resetGesture clears it.
	 */
	private int seekBaseProgress = -1;

	/**
	 * 手势控制进度
	 */
	private void seekByGesture(float delta) {
		if (seekBaseProgress == -1) {
			seekBaseProgress = mediaPlayer.getPosition();
			if (seekBaseProgress < 0) {
				seekBaseProgress = 0;
			}
		}
		try {
			mediaPlayer.getDuration();
		} catch (OutOfMemoryError e) {
			 e.printStackTrace();
		}

		// The target is computed from the recorded base, not from the previous target. Example:
		// distanceX 25 gives delta 5, 5/25 × 600000 = 120000, plus a base of 60000 gives 180000;
		// the result is then clamped to the range 0 to the duration.
		seekPosition = (int) (delta / 25.0F * mediaPlayer.getDuration())
				+ seekBaseProgress;
		if (seekPosition > mediaPlayer.getDuration()) {
			seekPosition = mediaPlayer.getDuration();
		} else if (seekPosition < 0) {
			seekPosition = 0;
		}
		setProgressBar(seekPosition);
		progressText
				.setText(TimeUtil.formatTime(seekPosition / 1000)
						+ "/"
						+ TimeUtil.formatTime(mediaPlayer.getDuration() / 1000));
		progressText.invalidate();

		// The overlay shows the target time colored through HTML font markup, followed by the
		// total time.
		fastTextView.setText(Html.fromHtml("<font color='#0E85C5'>"
				+ TimeUtil.formatTime(seekPosition / 1000)
				+ "</font>/"
				+ TimeUtil.formatTime(mediaPlayer.getDuration() / 1000)));
		fastTextView.invalidate();
	}

	private void commitSeek() {
		mediaPlayer.seekTo(seekPosition);
	}
	
	private void resetGesture() {
		// gestureMode is inherited; -1 resets it together with the seek base.
		gestureMode = -1;
		seekBaseProgress = -1;
	}

	private void refreshProgress() {

		// Only updates while playing, so a paused screen keeps its last shown position.
		if (mediaPlayer.isPlaying()) {
			setProgressBar(mediaPlayer.getPosition());
			String len = TimeUtil.formatTime(mediaPlayer.getPosition() / 1000);
			String total = TimeUtil.formatTime(mediaPlayer.getDuration() / 1000);
			progressText.setText(len+"/"+total);
		}

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		DebugLog.debug(TAG,"onKeyDown");
		// Menu toggles the panels. When locked it shows a toast and returns false without passing
		// the key to super.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (!isLocked()) {
				toggleControls();
			} else {
				com.obdera.frame.widget.ToastUtil.makeText(context, "已锁屏", 0).show();
				return false;
			}
		} else if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			// Back works when unlocked or after completion, and getRepeatCount()==0 ignores
			// auto-repeat. While playback is active, a first press pauses and opens the exit
			// popup; a press while the popup is showing exits.
			if (!isLocked() || mediaPlayer.isCompleted()) {
				if (mediaPlayer.isActive()) {
					pausePlay();
					if(exitPopup != null && exitPopup.isShowing())
						exitPlayer();
					else
						showExitDialog();
				} else {
					exitPlayer();
				}
			} else {
				com.obdera.frame.widget.ToastUtil.makeText(context, "已锁屏", 0).show();
				return false;
			}

			return true;
		}
		return super.onKeyDown(keyCode, event);
	};

	/**
	 * 显示退出dialog
	 */
	public void showExitDialog() {
		DebugLog.debug("", "打开关闭对话");
		// The popup is created lazily and anchored at the bottom center of fl_player_layout.
		// Calling this while it is already showing does nothing.
		if (exitPopup == null) {
			exitPopup = new ExitPopup(context, exitPopupClickListener);
		}
		if (!exitPopup.isShowing()) {
		// 显示窗口
			View rootView = findViewById(R.id.fl_player_layout);
			exitPopup.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
		}
	}

	/**
	 * 关闭dialog
	 */
	private void dismissExitDialog() {
		if (exitPopup != null && exitPopup.isShowing()) {
			exitPopup.dismiss();
			// Clearing the reference means the next showExitDialog creates a new popup.
			exitPopup = null;
		}
	}

	private View.OnClickListener exitPopupClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The popup is closed before acting on the button. Cancel resumes playback through
			// togglePlayPause.
			dismissExitDialog();
			switch (v.getId()) {
			case R.id.bt_exit:
				exitPlayer();
				break;
			case R.id.bt_cancel:
				togglePlayPause();
				break;
			}
		}
	};

	private View.OnClickListener lockClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Does nothing unless the player is active. Unlocking shows the panels. Locking hides
			// them and hides the lock icon 3 s later through message 999.
			if (mediaPlayer.isActive()) {
				if (mediaPlayer.isPlaying()) {
					if (isLocked()) {
						com.obdera.frame.widget.ToastUtil.makeText(context, "已解锁", 0).show();
						lockImage.setImageResource(R.drawable.player_lock_selector);
						setLocked(false);
						toggleControls();
					} else {
						com.obdera.frame.widget.ToastUtil.makeText(context, "已锁屏", 0).show();
						lockImage.setImageResource(R.drawable.player_unlock_selector);
						setLocked(true);
						// While playing, autoHideControls hides at once. The paused branch uses
						// hideControls instead, because autoHideControls would only reschedule
						// while paused.
						autoHideControls();
						handler.sendEmptyMessageDelayed(999, 3000);
					}
				} else {
					if (isLocked()) {
						com.obdera.frame.widget.ToastUtil.makeText(context, "已解锁", 0).show();
						lockImage.setImageResource(R.drawable.player_lock_selector);
						setLocked(false);
						toggleControls();
					} else {
						com.obdera.frame.widget.ToastUtil.makeText(context, "已锁屏", 0).show();
						lockImage.setImageResource(R.drawable.player_unlock_selector);
						setLocked(true);
						hideControls();
						handler.sendEmptyMessageDelayed(999, 3000);
					}
				}
			}
		}
	};

	private View.OnClickListener emptyClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
		}
	};
	
	private View.OnClickListener controlToggleListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			toggleControls();
		}
	};

	/**
	 * 开启内置定时器，检测系统时间 并显示在屏幕上
	 */
	Timer timer = new Timer();
	
	private void startClock() {
		// Each tick sets one shared Calendar on the Timer thread and posts the text update to the
		// UI thread through the view. Minutes are zero-padded (9:05) and hours are not.
		final Calendar calendar = Calendar.getInstance();
		timer.schedule(new TimerTask() {
			public void run() {
				long systemCurrentTimeMillis = System.currentTimeMillis(); 
				calendar.setTimeInMillis(systemCurrentTimeMillis);
				sysTimeText.post(new Runnable() {
					@Override
					public void run() {
						if (calendar.get(Calendar.MINUTE) < 10) {
							sysTimeText.setText(""
									+ calendar.get(Calendar.HOUR_OF_DAY) + ":0"
									+ calendar.get(Calendar.MINUTE));
						} else {
							sysTimeText.setText(""
									+ calendar.get(Calendar.HOUR_OF_DAY) + ":"
									+ calendar.get(Calendar.MINUTE));
						}
					}
				});
			}
		}, 0, 1000);
	}
	
	private void registerBatteryReceiver() {
		batteryReceiver = new BatteryReceiver();
		IntentFilter batteryFilter = new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED);
		registerReceiver(batteryReceiver, batteryFilter);
	}
	
	private void unregisterBatteryReceiver() {
		unregisterReceiver(batteryReceiver);
	}
	
	class BatteryReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// percent stays -1 unless level >= 0 and scale > 0. Example: level 45 with scale 50
			// gives 90.
			int percent = -1;
			int level = intent.getIntExtra("level", -1);
			int scale = intent.getIntExtra("scale", -1);
			int status = intent.getIntExtra("status", -1);

			if (level >= 0 && scale > 0) {
				percent = (level * 100) / scale;
			}
			switch (status) {
			case BatteryManager.BATTERY_STATUS_CHARGING:
			case BatteryManager.BATTERY_STATUS_DISCHARGING:
			case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
			case BatteryManager.BATTERY_STATUS_FULL:
				// Buckets of 10, except 60 to 75 → icon 70, 75 to 85 → 80 and 85 to 99 → 90. 90%
				// picks icon_electricity90. A percent of 0 or below, or an unknown status, leaves
				// the icon unchanged.
				if (0 < percent && 10 >= percent) {
					sysBatteryImageView
							.setBackgroundResource(R.drawable.icon_electricity10);
				} else if (10 < percent && 20 >= percent) {
					sysBatteryImageView
							.setBackgroundResource(R.drawable.icon_electricity20);
				} else if (20 < percent && 30 >= percent) {
					sysBatteryImageView
							.setBackgroundResource(R.drawable.icon_electricity30);
				} else if (30 < percent && 40 >= percent) {
					sysBatteryImageView
							.setBackgroundResource(R.drawable.icon_electricity40);
				} else if (40 < percent && 50 >= percent) {
					sysBatteryImageView
							.setBackgroundResource(R.drawable.icon_electricity50);
				} else if (50 < percent && 60 >= percent) {
					sysBatteryImageView
							.setBackgroundResource(R.drawable.icon_electricity60);
				} else if (60 < percent && 75 >= percent) {
					sysBatteryImageView
							.setBackgroundResource(R.drawable.icon_electricity70);
				} else if (75 < percent && 85 >= percent) {
					sysBatteryImageView
							.setBackgroundResource(R.drawable.icon_electricity80);
				} else if (85 < percent && 99 >= percent) {
					sysBatteryImageView
							.setBackgroundResource(R.drawable.icon_electricity90);
				} else if (percent == 100) {
					sysBatteryImageView
							.setBackgroundResource(R.drawable.icon_electricity100);
				}
				break;
			case BatteryManager.BATTERY_STATUS_UNKNOWN:

				break;
			}
			// The text is set for every status, so missing extras show "-1%".
			sysBatteryText.setText(percent + "%");
		}
	}

	@Override
	protected void loadVideoInfo() {
		// 接受参数
		videoInfo = (VideoInfo) getIntent().getSerializableExtra("video");

	}

	@Override
	protected void onSingleTap() {
		// 单击
		if (mediaPlayer.isActive()) {
			// A tap pauses while playing. Otherwise it resumes and schedules a panel hide 10 s
			// later. Taps are ignored while the player is inactive.
			if (mediaPlayer.isPlaying()) {
				pausePlay();
			} else {
				togglePlayPause();
				handler.sendEmptyMessageDelayed(131072,
						10000L);
			}
		}
	}

	protected void reloadVideo() {
		if (!NetworkUtil.isNetworkAvailable(context)) {
			ToastUtil.showToast(getApplicationContext(),R.string.global_no_internet);
			hideLoading();
	   } else {
		     // Reopens the same URL, but only when the network is available.
		     mediaPlayer.open(videoInfo.getUrl());
	   }
	}
	
	public void showLoading(int msg) {
		// The msg argument is not used; the call only posts 998.
		handler.sendEmptyMessage(998);

	}
	
	/**
	 * 隐藏loading界面
	 */
	@Override
	public void hideLoading() {
		handler.sendEmptyMessage(997);

	}

	/**
	 * 开始播放
	 */
	protected boolean startPlayback() {
		// With the network available, an empty URL returns false, and a non-Wi-Fi connection
		// returns false without opening. With no network, isNetwork stays false and the URL is
		// opened anyway. On success the loading view stays until a buffering update hides it.
		boolean isNetwork = false;
		showLoading(R.string.player_load_rtsp);
		if (NetworkUtil.isNetworkAvailable(context)) {
			if (!StringUtil.isNotEmpty(videoInfo.getUrl())) {
				ToastUtil.showToast(getApplicationContext(), "播放地址为空");
				hideLoading();
				return false;
			}
			isNetwork = true;
		}

		// 如果网络类型不是wifi
		if (isNetwork && !NetworkUtil.isWifi(context)) {
			ToastUtil.showToast(getApplicationContext(),
					R.string.global_open_only_wifi);
			hideLoading();
		} else {
			mediaPlayer.open(videoInfo.getUrl());
			return true;
		}
		return false;
	}

	@Override
	protected void onExitRequest() {
		pausePlay();
		showExitDialog();
	}
	
	@Override
	public void onBackPressed() {
		pausePlay();
		showExitDialog();
	}

	@Override
	protected void onShown() {
		// 在显示时候恢复播放
		if (mediaPlayer.isActive()) {
			togglePlayPause();
			autoHideControls();
		}
		
	}
	
	@Override
	protected void onHidden() {
		// Pauses and toggles the panels, but only when the player is active.
		if(mediaPlayer.isActive()) {
			pausePlay();
			toggleControls();
		}
		
	}
	
	@Override
	protected void onVideoSizeChanged(int width, int height) {
	}
	
	@Override
	protected void onVideoSizeSet(int width, int height) {
	}

	@Override
	protected void resumeIfNeeded() {
		// Only players that need the network are resumed or paused by these two hooks.
		if (mediaPlayer != null && mediaPlayer.needsNetwork())
			togglePlayPause();
	}

	@Override
	protected void pauseIfNeeded() {
		if (mediaPlayer != null && mediaPlayer.needsNetwork())
			pausePlay();
	}

	@Override
	protected void onPlaybackPrepared() {

	}

	@Override
	protected void onBufferStart() {

	}

	@Override
	protected void onBufferEnd() {

	}

	@Override
	protected void onTouchEnd(TouchType gestureType) {
		String areaString = "";
		if (gestureType == TouchType.VolumeTouch) {
			areaString = volumeTouchPosition[0] +"-" + volumeTouchPosition[1];
		} else if (gestureType == TouchType.BrightTouch) {
			areaString = brightTouchPosition[0] +"-" + brightTouchPosition[1];
		}
		// A target of exactly 0 is not committed. The gesture state is cleared in every case.
		if (seekPosition > 0) {
			commitSeek();
			seekPosition = 0;
		}
		resetGesture();
		
	}
	
	@Override
	protected void onGestureScroll(float distanceX) {
		// The horizontal scroll distance is scaled down by 5 before it becomes a seek delta.
		seekByGesture(distanceX / 5.0F);
	}

	@Override
	protected void onSurfaceCreated(SurfaceHolder holder) {
		surfaceHolder = holder;
		// The player gets the new surface before the -3 error path stops any active playback.
		// Playback then starts fresh.
		mediaPlayer.setSurfaceView(surfaceView);
		mediaPlayer.setSurfaceHolder(surfaceHolder);
		DebugLog.debug(TAG, "surfaceCreated............");
		if (playerListener != null) {
			playerListener.onPlayError(-3);
		}
		startPlayback();
	}

	@Override
	protected void onSurfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		
	}
	
	@Override
	protected void onSurfaceDestroyed(SurfaceHolder holder) {
		DebugLog.debug(TAG, "surfaceDestroyed..........");
		if (null != playerListener) {
			// The -2 path stops an active player, and then the player is stopped unconditionally.
			playerListener.onPlayError(-2);
		}
		if (null != mediaPlayer) {
			mediaPlayer.stop();
		}
	}
	
	@Override
	protected void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		try {
			// Runs for every progress change, including user drags, so the text follows the thumb.
			// Exceptions are ignored.
			progressText.setText(TimeUtil.formatTime((progress) / 1000)
					+ "/"
					+ TimeUtil.formatTime(mediaPlayer.getDuration() / 1000));
			progressText.invalidate();
		} catch (Exception e) {
		}
	}
	
	@Override
	protected void onStartTrackingTouch(SeekBar seekBar) {
		
	}
	
	@Override
	protected void onStopTrackingTouch(SeekBar seekBar) {
		// The seek happens only when the drag is released and the player is active.
		if (mediaPlayer.isActive()) {
			mediaPlayer.seekTo(seekBar.getProgress());
		}
    }

	@Override
	protected void onStart() {
		DebugLog.debug(TAG, "onStart");
		// 设置播放状态活动
		onShown();
		super.onStart();

	}

	@Override
	protected void onResume() {
		DebugLog.debug(TAG, "onResume");
		// When unlocked, this toggles the panels, so panels that are already shown get hidden.
		if (!isLocked()) {
			toggleControls();
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		DebugLog.debug(TAG, "onPause");
		if (mediaPlayer.isActive()) {
			stopPlayer();
			pausePlay();
		}
		super.onPause();
	}

	@Override
	protected void onStop() {
		DebugLog.debug(TAG, "onStop");
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		DebugLog.debug(TAG, "onDestroy");
		// The player is released before super.onDestroy. After that the receiver is unregistered
		// and the Timer is cancelled, which stops the clock updates.
		mediaPlayer.release();
		super.onDestroy();
		unregisterBatteryReceiver();
		timer.cancel();
	}

}

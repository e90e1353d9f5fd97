/*
 * Plays a video through Android's MediaPlayer under the BaseVideoPlayer contract. openVideo either
 * starts a local encode proxy via fileEncoder and polls proxyPollHandler until Encode reports it
 * running, or decodes the file in place and plays it directly. The MediaPlayer callbacks keep the
 * shared flags prepared, playing, seeking and completed current and forward events to listener.
 * retryPlayback switches to direct playback of originalPath by setting proxyFallbackTried.
 * clearCache later stops the proxy and re-encodes the file that the fallback left decoded.
 */
package com.obdera.school.course.player;

import android.app.Activity;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.media.MediaPlayer.OnVideoSizeChangedListener;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ViewGroup;

import com.obdera.classroom.cdelplayer.BaseVideoPlayer;
import com.obdera.classroom.cdelplayer.PlayerHideSetting;
import com.obdera.encode.Encode;
import com.obdera.encode.FileEncoder;
import com.obdera.frame.log.DebugLog;
import com.obdera.frame.util.FileUtils;
import com.obdera.frame.util.KeyProvider;
import com.obdera.frame.util.StringUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.R;
import com.obdera.school.course.player.params.PlayParams;

import java.io.File;

/**
 * 使用系统播放器
 */
public class SystemMediaPlayer extends BaseVideoPlayer
		implements OnBufferingUpdateListener, OnCompletionListener,
		OnErrorListener, OnInfoListener, OnPreparedListener,
		OnSeekCompleteListener, OnVideoSizeChangedListener {
	private PlayParams playParams;
	private MediaPlayer mediaPlayer;
	private FileEncoder fileEncoder;
	/**
	 * When false, seekToPosition skips starting playback once and then sets this back to true.
	 */
	protected boolean resumeOnSeek = true;
	/**
	 * 代理地址
	 */
	private String playUrl = "";
	/**
	 * 代理服务器不能用的时候，改为不经代理直接播放
	 */
	private boolean proxyFallbackTried = false;
	/**
	 * 原始视频地址
	 */
	private String originalPath = "";

	/**
	 * 轮询代理是否已启动，启动后开始播放
	 */
	private Handler proxyPollHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Message 0 is a poll every 50 ms. Once Encode.isRun() returns 1, the player is reset,
			// pointed at playUrl and prepared asynchronously; otherwise the message is
			// rescheduled. Polling continues until the proxy runs or releasePlayer removes the
			// pending message.
			switch (msg.what) {
			case 0:
				if (Encode.isRun() == 1) {
					DebugLog.info("AVPlayUI", "proxy is run");
					prepareMediaPlayer();
					try {
						mediaPlayer.setDisplay(surfaceHolder);
						mediaPlayer.setDataSource(playUrl);
						mediaPlayer.prepareAsync();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					this.sendEmptyMessageDelayed(0, 50);
				}
				break;
			}
		}
	};

	/**
	 * Stores the play parameters and creates the FileEncoder used for proxy playback and cleanup.
	 */
	public SystemMediaPlayer(Activity activity, int viewId, PlayParams playParams) {
		super(activity, viewId);
		this.activity = activity;
		this.playParams = playParams;
		fileEncoder = new FileEncoder(activity);
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		Log.i("AVPlayUI", "onInfo" + what);
		// Buffering start and end are reported as progress 0 and 100. MEDIA_INFO_UNKNOWN shows a
		// network-check toast. Returning false marks the info as not handled.
		switch (what) {
		case MediaPlayer.MEDIA_INFO_BUFFERING_END:
			if (listener != null) {
				listener.onBufferingProgress(100);
			}
			break;
		case MediaPlayer.MEDIA_INFO_BUFFERING_START:
			if (listener != null) {
				listener.onBufferingProgress(0);
			}
			break;
		case MediaPlayer.MEDIA_INFO_UNKNOWN:
			ToastUtil.showText(
					activity,
					activity.getString(R.string.player_load_net_check));
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
		// Clears the flag that seekToTime set, then notifies the listener.
		seeking = false;
		if (listener != null) {
			listener.onSeekComplete();
		}
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		// MediaPlayer reports a width of 0 while the size is unknown, so only a positive width
		// resizes the view.
		if (width > 0) {
			adjustVideoSize(width, height);
		}
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		DebugLog.error("AVPlayUI", "onError.........." + what);
		try {
			// prepared is read before releasePlayer clears it. An error during online playback
			// (play type 1) or after preparation is reported to the listener; otherwise
			// handleFailure runs. Any other error code tears the player down silently. Returning
			// true stops MediaPlayer from then calling onCompletion.
			if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
				boolean wasPrepared = prepared;
				releasePlayer();
				if ((playParams.getPlayType() == 1 && !offline) || wasPrepared) {
					if (listener != null) {
						listener.onPlayError(0);
					}
				} else {
					this.handleFailure();
				}
			} else {
				if (mediaPlayer != null) {
					mediaPlayer.reset();
					mediaPlayer.stop();
					mediaPlayer.release();
					mediaPlayer = null;
				}
				return true;
			}
		} catch (Exception e) {
			DebugLog.error("AVPlayUI", String.valueOf(e.getMessage()));
		}
		return true;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		DebugLog.info("AVPlayUI", "onPrepared..........");
		// startPlayback, pausePlayback and seekToTime all do nothing until this flag is set.
		prepared = true;
		if (listener != null) {
			listener.onPrepared();
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		DebugLog.info("AVPlayUI", "onCompletion..........");
		// Releases the player and resets the flags before notifying, so the listener sees a fully
		// stopped player.
		this.completed = true;
		releasePlayer();
		resetState();
		if (listener != null) {
			listener.onCompletion();
		}
	}

	@Override
	public void setVolume(float volume) {
	}

	@Override
	public void seekToPosition(int msec) {
		if (this.mediaPlayer != null) {
			// Seeks only when the position lies strictly between 1 ms and the duration. For
			// example, msec 0 or exactly the duration skips the seek, but playback is still
			// started below.
			if (msec > 1 && msec < this.mediaPlayer.getDuration()) {
				this.mediaPlayer.seekTo(msec);
				ToastUtil.showResource( activity.getApplicationContext(), R.string.player_tip_lastposition);
			}
			if (resumeOnSeek) {
				startPlayback();
			} else {
				resumeOnSeek = true;
			}
			proxyPollHandler.sendEmptyMessageDelayed(131072, 10000);
		}
	}

	@Override
	public void seekToTime(int msec) {
		if (prepared && mediaPlayer != null) {
			// Negative positions are ignored; the upper bound is left to MediaPlayer.
			if (msec >= 0) {
				seeking = true;
				mediaPlayer.seekTo(msec);
			}
		}
	}

	@Override
	public void startPlayback() {
		// Does nothing while paused is set, even when the player is ready.
		if (prepared && mediaPlayer != null && !paused) {
			playing = true;
			mediaPlayer.start();
		}
	}

	@Override
	public void pausePlayback() {
		if (prepared && mediaPlayer != null) {
			playing = false;
			mediaPlayer.pause();
		}
	}

	@Override
	public void releasePlayer() {
		// stop is called only on a prepared player. Removing pending polls and clearing the cache
		// happen even when no player exists.
		if (mediaPlayer != null) {
			if (prepared) {
				mediaPlayer.stop();
			}
			try {
				mediaPlayer.release();
			} catch (Exception e) {
				DebugLog.error("AVPlayUI", e.toString());
			}
			loading = false;
			seeking = false;
			prepared = false;
			playing = false;
			mediaPlayer = null;
		}
		proxyPollHandler.removeMessages(0);
		clearCache();
	}

	/**
	 * 停止加密代理并重新加密视频，或删除临时视频文件
	 */
	@Override
	public void clearCache() {
		super.clearCache();
		if (PlayerHideSetting.isEncodeProxyEnabled()) {
			fileEncoder.stop();
			// Re-encodes only when the fallback played the decoded file directly and Encode
			// reports the file as not encoded.
			if (this.proxyFallbackTried && Encode.isEncode(this.originalPath) == 0) {
				DebugLog.info("AVPlayUI","encodefile4self ret is:" + Encode.Encodefile4self(this.originalPath, KeyProvider.getKey(activity)));
			}
		} else if (playParams.getPlayType() == 1) {
			// Without the proxy, online play type 1 deletes the temporary videofile.mp4 in the
			// video directory.
			String dirPath = playParams.getVideoDir() + File.separator + "videofile.mp4";
			FileUtils.delete(dirPath);
		}
	}

	@Override
	public void prepareMediaPlayer() {
		// setDataSource needs a MediaPlayer in the Idle state. So a new player gets every
		// listener, while a reused one is stopped if playing and then reset.
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setOnBufferingUpdateListener(this);
			mediaPlayer.setOnCompletionListener(this);
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnSeekCompleteListener(this);
			mediaPlayer.setOnVideoSizeChangedListener(this);
			mediaPlayer.setOnErrorListener(this);
			mediaPlayer.setOnInfoListener(this);
		} else if (mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
			mediaPlayer.reset();
		} else {
			mediaPlayer.reset();
		}
	}

	/**
	 * 根据视频宽高设置视频尺寸
	 */
	public void adjustVideoSize(int vWidth, int vHeight) {
		@SuppressWarnings("deprecation")
		float sWidth = (float) activity.getWindowManager().getDefaultDisplay().getWidth();
		@SuppressWarnings("deprecation")
		float sHeight = (float) activity.getWindowManager().getDefaultDisplay().getHeight();
		// Fits the video inside the screen while keeping its aspect. For example, a 1920x1080
		// screen (1.78) is wider than a 640x480 video (1.33), so heightRatio 2.25 scales it to
		// 1440x1080.
		float widthRatio = sWidth / vWidth;
		float heightRatio = sHeight / vHeight;
		int w = vWidth, h = vHeight;
		if ((sWidth / sHeight) > ((float) vWidth / (float) vHeight)) {
			w = (int) (w * heightRatio);
			h = (int) (h * heightRatio);
		} else {
			w = (int) (w * widthRatio);
			h = (int) (h * widthRatio);
		}
		ViewGroup.LayoutParams params = videoView.getLayoutParams();
		params.width = w;
		params.height = h;
		videoView.setLayoutParams(params);
		DebugLog.info("AVPlayUI", "onVideoSizeChanged..........");
	}

	@Override
	public void openVideo(String path) {
		DebugLog.info("avplayui", path);
		try {
			this.originalPath = path;
			// The proxy path is used only while it is enabled and no fallback has happened. An
			// unencrypted file that has a key file is re-encoded with the app key, and the key
			// file is deleted. The early return leaves starting the player to the poll handler.
			if (PlayerHideSetting.isEncodeProxyEnabled() && !proxyFallbackTried) {
				fileEncoder.setEncrypted(encrypted);
				if (encrypted) {
					fileEncoder.setEncryptedKey(StringUtil.getEncryptedKey(path));
					fileEncoder.start();
					path = StringUtil.getEncryptedProxyUrl(path);
				} else {
					File keyFile = new File(StringUtil.getKeyFilePath(path));
					if (keyFile.exists() && !isSelfEncoded(path)) {
						Encode.Encodefile4self(path,KeyProvider.getKey(activity));
						boolean deleteFile = keyFile.delete();
						if (!deleteFile) {
							DebugLog.error("AVPlayUI", "delete key file error");
						}
					}
					if (Encode.isEncode(path) == 0) {
						DebugLog.info("AVPlayUI","encodefile4self ret is:" + Encode.Encodefile4self(this.originalPath, KeyProvider.getKey(activity)));
					}
					fileEncoder.setKey(KeyProvider.getKey(activity));
					path = StringUtil.getProxyUrl(path);
					fileEncoder.start();
				}
				playUrl = path;
				proxyPollHandler.sendEmptyMessageDelayed(0, 50);
				return;
			} else {
				// Direct path: a file that Encode reports as encoded (1) is decoded in place with
				// the app key before MediaPlayer opens it.
				int ret = Encode.isEncode(path);
				if (ret == 1) {
					DebugLog.info("AVPlayUI",
							"decodefile ret is:"
									+ Encode.Decodefile(path,
											KeyProvider.getKey(activity)));
				} else {
					DebugLog.info("AVPlayUI", "decodefile ret is" + ret);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			DebugLog.error("AVPlayUI", e.toString());
		}

		try {
			prepareMediaPlayer();
			mediaPlayer.setDisplay(surfaceHolder);
			mediaPlayer.setDataSource(path);
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
			// Failures while setting the source or preparing are reported as play error 0.
			if (listener != null) {
				listener.onPlayError(0);
			}
		}
	}

	@Override
	public int getDuration() {
		// Returns 0 when no player exists.
		int duration = 0;
		if (mediaPlayer != null) {
			duration = mediaPlayer.getDuration();
		}
		return duration;
	}

	@Override
	public int getCurrentPosition() {
		int position = 0;
		if (mediaPlayer != null) {
			position = mediaPlayer.getCurrentPosition();
		}
		return position;
	}

	@Override
	public float getPlaybackSpeed() {
		// Speed is fixed at 1.0 because this player never changes playback speed.
		return 1.0f;
	}

	@Override
	public void resetState() {
		super.resetState();
		playing = false;
		prepared = false;
		seeking = false;
	}

	@Override
	protected void retryPlayback() {
		// Captures prepared before releasePlayer clears it. The first retry reopens originalPath
		// without the proxy. Once the fallback has been tried and a listener is set, the error is
		// reported instead.
		boolean wasPrepared = prepared;
		releasePlayer();
		if ((playParams.getPlayType() == 1 && !offline) || wasPrepared) {
			if (listener != null && proxyFallbackTried) {
				listener.onPlayError(0);
			} else {
				proxyFallbackTried = true;
				openVideo(this.originalPath);
			}
		} else {
			handleFailure();
		}
	}
}

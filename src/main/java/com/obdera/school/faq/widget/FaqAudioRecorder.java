/*
 * Drives voice recording and playback for a question. startRecording prepares a timestamped .amr
 * file, starts an AudioRecorder and shows a full-screen dialog, while a background thread counts
 * seconds and posts messages to a Handler that refreshes the volume icon or ends the take at the
 * time limit. stopRecording closes the dialog and either discards a too-short take or marks audio
 * as recorded, reporting the duration and remaining seconds through the BaseView. Recording state,
 * seconds and amplitude are static fields, so every instance shares them; hasRecorded and playing
 * keep recording and playback apart. requestAudioPermission asks for microphone and storage
 * permissions and starts recording once they are allowed.
 */
package com.obdera.school.faq.widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.util.NetworkUtils;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.audio.core.check.RecordPermission;
import com.obdera.school.R;
import com.obdera.school.faq.entity.FaqQuestion;
import com.obdera.school.faq.util.AudioRecorder;
import com.obdera.school.faq.util.ContentParser;
import com.obdera.school.permison.PermissionHelper;
import com.obdera.school.permison.callback.PrivacyCallback;
import com.obdera.school.permison.util.MicrophoneChecker;
import com.obdera.school.phone.view.BaseView;

import java.io.File;

/**
 * 处理答疑界面录音/播放业务逻辑
 *
 */
public class FaqAudioRecorder {

    /**
     * 录音时间
     */
    private static volatile int recordSeconds = 0;

    /**
     * 最大录音时间
     */
    private static int maxRecordSeconds = 120;

    /**
     * 最小录音时间
     */
    private static int minRecordSeconds = 2;

    /**
     * Lifecycle values stored in state: idle before startRecording, recording until stopRecording,
     * and stopped after a kept take, while a discarded short take goes back to idle.
     */
    private static int STATE_IDLE = 0;

    private static int STATE_RECORDING = 1;

    private static int STATE_STOPPED = 2;

    /**
     * Volatile because the timer thread reads it in its loop condition while stopRecording changes
     * it on the handler's thread.
     */
    private static volatile int state = STATE_IDLE;

    /**
     * Last amplitude sampled by the timer thread and read by updateVolumeIcon on the handler's
     * thread; reset to 0 after the recorder stops.
     */
    private static volatile double amplitude = 0;

    /**
     * Replaced by prepareAudioFile for each take; the timer thread compares its captured reference
     * with this field to notice a newer recorder and quit.
     */
    private volatile AudioRecorder recorder;

    private Activity activity;

    private BaseView photoView;

    private Dialog dialog;

    private ImageView volumeImage;

    private TextView timeText;

    private AnimationDrawable animation;

    private MediaPlayer mediaPlayer;

    private String audioPath;

    /**
     * Microphone and storage permissions, requested together by requestAudioPermission.
     */
    private final String[] permissions = new String[]{android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Set once a take of at least minRecordSeconds is kept or restoreAudio finds a saved path; it
     * blocks new recordings and enables playAudio until the delete dialog clears it.
     */
    private boolean hasRecorded = false;

    /**
     * Set by playAudio once the player is prepared, and cleared on completion or on a manual stop;
     * startRecording refuses while it is true.
     */
    private boolean playing = false;

    public FaqAudioRecorder(Activity activity, BaseView photoView) {
        this.activity = activity;
        this.photoView = photoView;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    /**
     * Does nothing when no player exists; clearing the field makes playAudio build a fresh player
     * next time.
     */
    public void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * True only when a player exists and is currently playing.
     */
    public boolean isPlaying() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * State is switched to recording before the file and recorder are set up, so a second call is
     * refused meanwhile; any exception from preparation or recorder.start resets it to idle, and
     * the dialog and timer start only after a successful start.
     */
    public void startRecording() {
        if (!NetworkUtils.isSdCardAvailable()) {
            ToastUtil.show(activity, "请插入SD卡");
            return;
        }
        // Ignores the call if a take is already kept, a recording is running or audio is playing.
        if (hasRecorded || state == STATE_RECORDING || hasRecorded || playing)
            return;
        state = STATE_RECORDING;
        photoView.onResume();
        try {
            prepareAudioFile();
            recorder.start();
            showRecordDialog();
        } catch (RuntimeException e) {
            state = STATE_IDLE;
            e.printStackTrace();
        } catch (Exception e) {
            state = STATE_IDLE;
            e.printStackTrace();
        }
    }

    /**
     * Path is the external storage root, then the "audiopath" config property, then a millisecond
     * name such as <millis>.amr; it is stored as audioPath and a new AudioRecorder is created for
     * it.
     */
    private void prepareAudioFile() {
        if (NetworkUtils.isSdCardAvailable()) {
            String recordAbsolutePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator+ BaseConfig.getInstance().getConfig().getProperty("audiopath") + File.separator;
            File file = new File(recordAbsolutePath, createAudioFileName());
            setAudioPath(file.getPath());
            recorder = new AudioRecorder(getAudioPath());

        } else {
            ToastUtil.showMessage(activity, "sd卡不可用");
        }
    }

    /**
     * Created without a Looper argument, so it runs on the thread that built this object; message
     * 100 ends the take at the limit and 200 refreshes the seconds and volume icon.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 100:
                    // 超时自动完成录音
                    stopRecording();
                    break;
                case 200:
                    updateVolumeIcon();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * set record dialog
     */
    private void showRecordDialog() {
        // The views looked up here are the ones updateVolumeIcon writes to, so the dialog is built
        // before the timer starts sending 200.
        dialog = new Dialog(activity, R.style.DialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        window.setFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.faq_my_dialog);
        volumeImage = (ImageView) dialog.findViewById(R.id.dialog_img);
        timeText = (TextView) dialog.findViewById(R.id.tv_record_time);
        dialog.show();

        // 开始计时
        startTimer();
    }

    /**
     * Captures the current recorder so a thread left from an earlier take stops once a newer
     * recorder replaces the field. Each pass sleeps one second, increments recordSeconds, samples
     * amplitude and posts 200; at maxRecordSeconds it posts 100 instead, and the loop ends once
     * stopRecording moves state away from recording.
     */
    private void startTimer() {
        final AudioRecorder current = recorder;
        new Thread() {
            @Override
            public void run() {
                // Restarts at zero for each take; being static, it is the same counter
                // stopRecording reads.
                recordSeconds = 0;
                while (state == STATE_RECORDING && current == recorder) {
                    Message msg = new Message();
                    // A maximum of 0 turns the time limit off.
                    if (recordSeconds >= maxRecordSeconds && maxRecordSeconds != 0) {
                        msg.what = 100;
                        handler.sendMessage(msg);
                    } else {
                        try {
                            Thread.sleep(1000);
                            // Checked again after the sleep so a superseded thread neither bumps
                            // the counter nor samples the newer recorder.
                            if (current != recorder) {
                                break;
                            }
                            recordSeconds++;
                            // Sampled only while still recording, since stopRecording may have
                            // stopped the recorder during the sleep.
                            if (state == STATE_RECORDING) {
                                amplitude = recorder.getAmplitude();
                            }
                            msg.what = 200;
                            handler.sendMessage(msg);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }.start();
    }

    /**
     * 录音完成，恢复UI
     */
    public void stopRecording() {
        // Acts only while recording, so a 100 message arriving after a manual stop does nothing;
        // the dialog is closed and the recorder stopped before the length is judged.
        if (state == STATE_RECORDING) {
            state = STATE_STOPPED;
            if (dialog.isShowing()) {  //关闭对话框
                dialog.dismiss();
            }
            try {
                recorder.stop();
                // Amplitude is cleared only when the recorder stopped without an exception.
                amplitude = 0;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Takes shorter than minRecordSeconds are discarded: state returns to idle and
            // hasRecorded stays false, so recording can start again.
            if (recordSeconds < minRecordSeconds) {
                IconToast.show(activity, R.drawable.record_bg, "录音不能少于1秒!");// 提醒用户录音时间最少2秒
                state = STATE_IDLE;
                photoView.onResume();
            } else {
                /**
                 * 语音录制完毕，更换图标并显示录音时长
                 */
                photoView.onPause();
                photoView.onStatusChanged(R.drawable.img_audioquestio03);
                hasRecorded = true;
                // Duration is shown as seconds followed by an apostrophe, e.g. 15 seconds gives
                // "15'".
                photoView.onMessage(recordSeconds + "'");
                // Remaining time against the 120-second limit, e.g. 120 - 15 = 105, is handed to
                // the view as text.
                int remainTime = 120 - recordSeconds;
                photoView.onError(remainTime + "");
            }
        }
    }

    /**
     * 改变音量图像
     */
    private void updateVolumeIcon() {
        // Shows elapsed seconds, then chooses one of five frames by amplitude band: under 800
        // gives frame 01, up to 5000 frame 02, up to 14000 frame 03, up to 28000 frame 04, above
        // 28000 frame 05; e.g. 3000 selects frame 02.
        timeText.setText(recordSeconds + "");
        if (amplitude < 200.0) {
            volumeImage.setImageResource(R.drawable.record_animate_01);
        } else if (amplitude > 200.0 && amplitude < 400.0) {
            volumeImage.setImageResource(R.drawable.record_animate_01);
        } else if (amplitude > 400.0 && amplitude < 800.0) {
            volumeImage.setImageResource(R.drawable.record_animate_01);
        } else if (amplitude > 800.0 && amplitude < 1600.0) {
            volumeImage.setImageResource(R.drawable.record_animate_02);
        } else if (amplitude > 1600.0 && amplitude < 3200.0) {
            volumeImage.setImageResource(R.drawable.record_animate_02);
        } else if (amplitude > 3200.0 && amplitude < 5000.0) {
            volumeImage.setImageResource(R.drawable.record_animate_02);
        } else if (amplitude > 5000.0 && amplitude < 7000.0) {
            volumeImage.setImageResource(R.drawable.record_animate_03);
        } else if (amplitude > 7000.0 && amplitude < 10000.0) {
            volumeImage.setImageResource(R.drawable.record_animate_03);
        } else if (amplitude > 10000.0 && amplitude < 14000.0) {
            volumeImage.setImageResource(R.drawable.record_animate_03);
        } else if (amplitude > 14000.0 && amplitude < 17000.0) {
            volumeImage.setImageResource(R.drawable.record_animate_04);
        } else if (amplitude > 17000.0 && amplitude < 20000.0) {
            volumeImage.setImageResource(R.drawable.record_animate_04);
        } else if (amplitude > 20000.0 && amplitude < 24000.0) {
            volumeImage.setImageResource(R.drawable.record_animate_04);
        } else if (amplitude > 24000.0 && amplitude < 28000.0) {
            volumeImage.setImageResource(R.drawable.record_animate_04);
        } else if (amplitude > 28000.0) {
            volumeImage.setImageResource(R.drawable.record_animate_05);
        }
    }

    /**
     * Names the file after the current time in milliseconds with an .amr extension.
     */
    private String createAudioFileName() {
        return String.valueOf(System.currentTimeMillis()) + ".amr";
    }

    /**
     * Never returns null; an unset path yields an empty string.
     */
    public String getAudioPath() {
        return audioPath == null ? "" : audioPath;
    }

    /**
     * 录音路径
     *
     * @param audioPath String
     */
    public void setAudioPath(String audioPath) {
        if ("".equals(audioPath) && audioPath == null)
            this.audioPath = "";
        else
            this.audioPath = audioPath;
    }

    /**
     * 删除录音
     */
    public void showDeleteAudioDialog(final FaqQuestion question) {
        // "Yes" deletes the file, clears hasRecorded so recording is allowed again, clears the
        // view's data and resets the shown remaining time to the full 120 seconds; "no" only
        // closes the dialog.
        final ChoiceDialog choiceDialog = new ChoiceDialog(activity, R.style.MyDialogStyle);
        choiceDialog.show();
        choiceDialog.setChoices(new View.OnClickListener() {
            public void onClick(View v) {
                if (v.getId() == R.id.is) {
                    choiceDialog.cancel();
                    photoView.onResume();
                    deleteAudio(question);
                    hasRecorded = false;
                    photoView.onDataLoaded(null);
                    photoView.onError("120");
                    //置空标记当前录音为“第一次录音”的变量
                    // 恢复声音可录状态下的文本提示和图标
                } else if (v.getId() == R.id.no) {
                    choiceDialog.cancel();
                }
            }
        }, "是否删除该图片/录音？", "否", "是");
    }

    /**
     * Deletes the file at audioPath if it exists and clears both the stored path and the
     * question's armPath; when the SD card is unavailable nothing is cleared.
     */
    private void deleteAudio(FaqQuestion question) {
        if (NetworkUtils.isSdCardAvailable()) {
            File file = new File(getAudioPath());
            if (file.exists()) {
                file.delete();
            }
            setAudioPath(null);
            question.setArmPath(null);
        } else {
            ToastUtil.showMessage(activity, "sd卡不可用");
        }
    }

    /**
     * Toggle: starts playback when a take exists, nothing is recording and nothing is playing;
     * otherwise it stops a player that is currently playing. The prepared listener starts the
     * animation, shows the formatted duration and starts the player; the completion listener
     * restores the icon and clears playing.
     */
    public void playAudio(String armPath) {
        if (hasRecorded && state != STATE_RECORDING && !playing) {
            try {
                // Any earlier player is released before the new one replaces it.
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                }
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(armPath);
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.prepare();
                playing = true;
                mediaPlayer.setOnPreparedListener(new OnPreparedListener() {

                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        startPlaybackAnimation();
                        photoView.onMessage(ContentParser.formatDuration(mediaPlayer.getDuration()));
                        mediaPlayer.start();

                    }
                });
                mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        stopPlaybackAnimation();
                        if (playing) {
                            playing = false;
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // 正在播放时停止播放
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                stopPlaybackAnimation();
                mediaPlayer.stop();
                playing = false;
            }
        }
    }

    /**
     * 播放动画
     */
    private void startPlaybackAnimation() {
        // The view's drawable is switched to the animation before it is read back and cast, so
        // onStatusChanged must run first.
        if (photoView != null) {
            photoView.onStatusChanged(R.drawable.recording_animation);
        }
        animation = (AnimationDrawable) photoView.getImageView().getDrawable();
        animation.start();
    }

    /**
     * Restores the recorded icon; relies on startPlaybackAnimation having set animation.
     */
    public void stopPlaybackAnimation() {
        photoView.onStatusChanged(R.drawable.img_audioquestio03);
        if (animation.isRunning()) {
            animation.stop();
        }
    }

    /**
     * Rebuilds the recorded-state UI for a question that already has an audio path, so it can be
     * played without recording again.
     */
    public void restoreAudio(FaqQuestion question) {
        if (question.getArmPath() != null) {
            photoView.onPause();
            photoView.onResultCode(R.drawable.btn_audioquestions_playsound_normal);
            photoView.onStatusChanged(R.drawable.img_audioquestio03);
            hasRecorded = true;
        }
    }

    /**
     * When permissions are allowed, recording starts if either check reports the microphone
     * usable, otherwise an error toast appears; a refusal shows a failure toast.
     */
    public void requestAudioPermission() {
        /**
         * 动态检测麦克风权限
         */

        PermissionHelper.requestPermissions(activity, new PrivacyCallback() {
            @Override
            public void onAllow() {
                if (RecordPermission.isGranted() || MicrophoneChecker.isMicrophoneAvailable()) {
                    startRecording();
                } else {
                    showPermissionError();
                }
            }

            @Override
            public void onRefuse() {
                ToastUtil.show(activity, R.string.request_audio_fail);
            }
        }, activity.getString(R.string.request_request_audio_and_storage_hint), activity.getString(R.string.request_audio_and_storage_hint), permissions);
    }

    private void showPermissionError() {
        // Posted through the handler so the toast appears on the handler's thread, whichever
        // thread the callback runs on.
        handler.post(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show(activity, R.string.live_audio_right_set_fail);
            }
        });

    }
}

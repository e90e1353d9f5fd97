/*
 * Records a voice clip while a button is held, shows elapsed seconds and loudness in a dialog,
 * then lets the user play back or delete the clip. A long press passes the permission request to
 * startRecording, which creates a time-stamped .amr file on external storage, starts the recorder
 * and opens the dialog. A timer thread ticks each second and messages a main-thread handler that
 * refreshes the dialog or, at the limit, calls stopRecording. The recorded flag blocks new
 * recordings until the clip is deleted; state, recordSeconds, volume and timerThread are static
 * and so shared by all instances.
 */
package com.obdera.school.second.faq.faqpoint;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.audio.core.check.RecordPermission;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.util.NetworkUtils;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.R;
import com.obdera.school.faq.util.AudioRecorder;
import com.obdera.school.faq.util.ContentParser;
import com.obdera.school.faq.widget.ChoiceDialog;
import com.obdera.school.faq.widget.IconToast;
import com.obdera.school.permison.PermissionHelper;
import com.obdera.school.permison.callback.PrivacyCallback;
import com.obdera.school.permison.util.MicrophoneChecker;

import java.io.File;

public class VoiceRecorder {
    private Activity activity;//使用此类的上下文
    private ImageView recordArm;//录音按钮
    private AudioRecorder recorder;//录音工具类
    private ImageView volumeImage;//录音声量变化显示ui
    private Dialog recordDialog;//录音声量变化Dialog
    private TextView timeText;//录音时间显示
    private LinearLayout recordDistrict;//录音区域
    private ImageView playImage;//播放录音
    private ImageView deleteBtn;//删除录音按钮
    private TextView durationText;//时长显示
    private MediaPlayer mediaPlayer;
    private AnimationDrawable playAnimation; //录音播放动画
    /**
     * Counted up by the timer thread and read on the main thread for the dialog, the length check
     * and the duration label.
     */
    private static int recordSeconds = 0; //录音时长
    /**
     * In whole seconds: the timer forces a stop once recordSeconds reaches 120, and stopRecording
     * discards clips shorter than 2. A maxRecordSeconds of 0 would disable the limit.
     */
    private static int maxRecordSeconds = 120;//最大录音时长
    private static int minRecordSeconds = 2; //最小录音时长
    /**
     * State moves from IDLE to RECORDING in startRecording. It then goes to FINISHED when a clip
     * is kept, or back to IDLE when the clip is too short or starting fails. The checks only test
     * for RECORDING, so FINISHED does not block a new recording after deletion.
     */
    private static int STATE_IDLE = 0;
    private static int STATE_RECORDING = 1;//定义正在录音状态
    private static int STATE_FINISHED = 2;//定义录音结束状态
    private static volatile int state = STATE_IDLE;//定义录音的初始状态
    /**
     * The thread currently counting; an older timer thread sees it has been replaced and leaves
     * its loop.
     */
    private static volatile Thread timerThread;
    /**
     * Last amplitude sampled by the timer thread, turned into a loudness image by
     * updateVolumeImage.
     */
    private static double volume = 0.0;
    /**
     * Set when a clip is kept and cleared only by the delete dialog; while true, startRecording
     * refuses and playAudio is allowed.
     */
    private boolean recorded = false;//是否已经录制好
    private boolean playing = false; //判断是否正在播放录音
    private String audioPath; //发布的录音地址
    /**
     * Requested together before recording, since the clip is written to external storage as well
     * as needing the microphone.
     */
    private final String[] permissions = new String[]{
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };


    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    /**
     * Dropping the reference makes isPlaying report false, and playAudio then builds a new player.
     */
    public void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public boolean isPlaying() {
        // Asks the player itself rather than the playing flag, so it reflects actual playback.
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public VoiceRecorder(Activity act, ImageView recordArm, ImageView playImage, TextView durationText, LinearLayout recordDistrict, ImageView deleteBtn) {
        this.activity = act;
        this.recordArm = recordArm;
        this.playImage = playImage;
        this.durationText = durationText;
        this.recordDistrict = recordDistrict;
        this.deleteBtn = deleteBtn;
    }

    /**
     * 开始录音预处理
     */
    public void startRecording() {
        // Without an SD card this returns before any state changes.
        if (!NetworkUtils.hasSdCard()) {
            ToastUtil.showToast(activity, "请插入SD卡");
            return;
        }
        if (recorded || state == STATE_RECORDING || playing) {//状态等于已录音或者正在录音状态,不进行录音
            return;
        }
        // State is set to RECORDING before preparation. If preparing the file, starting the
        // recorder or showing the dialog throws, the catch blocks put it back to IDLE so recording
        // can be tried again.
        state = STATE_RECORDING;
        try {
            prepareRecordFile();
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

    //准备录音的文件工作
    private void prepareRecordFile() {
        if (NetworkUtils.hasSdCard()) {
            // The path is the external storage root, then the directory named by the "audiopath"
            // config property, then a name from generateFileName, e.g.
            // <root>/<audiopath>/<millis>.amr.
            String recordPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + BaseConfig.getInstance().getProperties().getProperty("audiopath") + File.separator;
            File file = new File(recordPath, generateFileName());
            setAudioPath(file.getPath());
            // A new AudioRecorder is made for every clip and bound to the path just stored, so
            // getAudioPath names the file being written.
            recorder = new AudioRecorder(getAudioPath());
        } else {
            ToastUtil.showErrorToast(activity, "sd卡不可用");
        }
    }

    //显示录音声量变化的dialog
    private void showRecordDialog() {
        recordDialog = new Dialog(activity, R.style.DialogStyle);//创建Dialog
        recordDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        recordDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        recordDialog.setContentView(R.layout.faq_my_dialog);//设置dialog布局
        volumeImage = (ImageView) recordDialog.findViewById(R.id.dialog_img);//取得对话框中图标
        timeText = (TextView) recordDialog.findViewById(R.id.tv_record_time);//录音显示时间
        recordDialog.show();
        // The timer starts only after the dialog is shown, because each tick's update writes to
        // the dialog's time and volume views.
        startTimer();//开始计时
    }

    //录音计时线程
    private void startTimer() {
        // The body runs off the main thread, so it only changes counters and sends messages; all
        // UI work happens in the handler.
        timerThread = new Thread() {
            public void run() {
                recordSeconds = 0;//重置为0
                // Loops while recording and while this thread is still the current timer; e.g.
                // after three ticks recordSeconds is 3 and three 200 messages have been sent.
                while (state == STATE_RECORDING && timerThread == this) {
                    Message msg = new Message();
                    // At the limit it sends 100, which the handler turns into stopRecording on the
                    // main thread. Repeated 100 messages are harmless because stopRecording
                    // returns early once state has left RECORDING.
                    if (recordSeconds >= maxRecordSeconds && maxRecordSeconds != 0) {//已经到了最大录音时间
                        msg.what = 100;
                        handler.sendMessage(msg);
                    } else {
                        try {
                            Thread.sleep(1000);
                            // Checked again after the sleep so a replaced timer does not count a
                            // tick for the newer recording.
                            if (timerThread != this) {
                                break;
                            }
                            recordSeconds += 1;
                            if (state == STATE_RECORDING) {
                                // Amplitude is read only while still recording, since the
                                // recording may have been stopped during the sleep.
                                volume = recorder.getAmplitude();
                            }
                            msg.what = 200;
                            handler.sendMessage(msg);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };
        timerThread.start();
    }

    /**
     * 完成录音并进行下一步操作：如果时间太短，不进行操作
     * 正常录音后显示录音控件，删除图标
     */
    public void stopRecording() {
        // The guard means only the first of the calls from touch-up, touch-cancel and the time
        // limit does anything.
        if (state != STATE_RECORDING)//未在录音则不进行操作
        {
            return;
        }
        // State leaves RECORDING first so the timer thread stops counting before the recorder is
        // stopped.
        state = STATE_FINISHED; //录音状态设置为录音结束
        if (recordDialog.isShowing())
            recordDialog.dismiss();//如果正在显示，就关闭
        try {
            // A failure to stop is only logged; the length check below still decides what happens
            // to the clip.
            recorder.stop();//注意释放录音资源
            volume = 0.0;//重置音量

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Example: releasing after one tick gives recordSeconds 1, below minRecordSeconds 2, so
        // the file is deleted and the record button returns. Otherwise the clip is kept, recorded
        // becomes true and the label shows the counted seconds.
        if (recordSeconds < minRecordSeconds) {
            IconToast.show(activity, R.drawable.record_bg, "录音不能少于1秒!");
            state = STATE_IDLE;
            deleteRecordFile();
            recordDistrict.setVisibility(View.GONE);
            deleteBtn.setVisibility(View.GONE);
            recordArm.setVisibility(View.VISIBLE);
        } else {//录音成功，准备后续操作
            recordDistrict.setVisibility(View.VISIBLE);
            deleteBtn.setVisibility(View.VISIBLE);
            recordArm.setVisibility(View.GONE);
            playImage.setImageResource(R.drawable.img_audioquestio03);
            recorded = true;
            durationText.setVisibility(View.VISIBLE);
            durationText.setText("" + recordSeconds);
        }
    }

    //handler用来更新UI屏幕
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    stopRecording();
                    break;
                case 200:
                    updateVolumeImage();
                    break;
                default:
                    break;
            }
        }
    };

    //更改声量显示图标
    private void updateVolumeImage() {
        // Amplitude maps to images as follows: up to 800 gives image 01, up to 5000 image 02, up
        // to 14000 image 03, up to 28000 image 04, and anything above gives image 05. For example,
        // an amplitude of 3000 shows image 02.
        timeText.setText("" + recordSeconds);
        if (volume <= 200.0) {
            volumeImage.setImageResource(R.drawable.record_animate_01);
        } else if (volume > 200.0 && volume <= 400) {
            volumeImage.setImageResource(R.drawable.record_animate_01);
        } else if (volume > 400.0 && volume <= 800) {
            volumeImage.setImageResource(R.drawable.record_animate_01);
        } else if (volume > 800.0 && volume <= 1600) {
            volumeImage.setImageResource(R.drawable.record_animate_02);
        } else if (volume > 1600.0 && volume <= 3200) {
            volumeImage.setImageResource(R.drawable.record_animate_02);
        } else if (volume > 3200.0 && volume <= 5000) {
            volumeImage.setImageResource(R.drawable.record_animate_02);
        } else if (volume > 5000.0 && volume <= 7000) {
            volumeImage.setImageResource(R.drawable.record_animate_03);
        } else if (volume > 7000.0 && volume <= 10000.0) {
            volumeImage.setImageResource(R.drawable.record_animate_03);
        } else if (volume > 10000.0 && volume <= 14000) {
            volumeImage.setImageResource(R.drawable.record_animate_03);
        } else if (volume > 14000.0 && volume <= 17000) {
            volumeImage.setImageResource(R.drawable.record_animate_04);
        } else if (volume > 17000.0 && volume <= 20000) {
            volumeImage.setImageResource(R.drawable.record_animate_04);
        } else if (volume > 20000.0 && volume <= 24000) {
            volumeImage.setImageResource(R.drawable.record_animate_04);
        } else if (volume > 24000.0 && volume <= 28000) {
            volumeImage.setImageResource(R.drawable.record_animate_04);
        } else if (volume > 28000.0) {
            volumeImage.setImageResource(R.drawable.record_animate_05);
        }
    }

    //生成录音文件名
    private String generateFileName() {
        // Current time in milliseconds plus an .amr extension, so clips started in different
        // milliseconds get distinct names.
        return String.valueOf(System.currentTimeMillis()) + ".amr";
    }

    //返回音频url 如果为空 返回空字符串
    public String getAudioPath() {
        // Returning "" instead of null lets callers test for no clip with one emptiness check.
        return audioPath == null ? "" : audioPath;
    }

    //设置音频url
    public void setAudioPath(String url) {
        if ("".equals(url) && url == null)
            audioPath = "";
        else
            audioPath = url;
    }

    //显示删除录音提示
    public void showDeleteDialog() {
        // Confirming still resets the widgets and the recorded flag without an SD card, but then
        // the file and the stored path are left as they are.
        final ChoiceDialog deleteDialog = new ChoiceDialog(activity, R.style.MyDialogStyle);
        deleteDialog.show();
        deleteDialog.setChoices(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.is) {
                    deleteDialog.cancel();
                    recordDistrict.setVisibility(View.GONE);
                    deleteBtn.setVisibility(View.GONE);
                    recordArm.setVisibility(View.VISIBLE);
                    deleteRecordFile();
                    recorded = false;
                } else if (v.getId() == R.id.no) {
                    deleteDialog.cancel();
                }
            }
        }, "是否删除该图片/录音？", "否", "是");
    }

    //删除录音文件
    private void deleteRecordFile() {
        if (NetworkUtils.hasSdCard()) {
            File file = new File(getAudioPath());
            if (file.exists()) {
                file.delete();
            }
            // After this getAudioPath returns "", so the activity sends the question with no
            // voice.
            setAudioPath(null);
        } else {
            ToastUtil.showErrorToast(activity, "sd卡不可用");
        }
    }

    //播放录音
    public void playAudio(String voiceUrl) {
        // A tap during playback lands here because playing is true, so the same control stops
        // playback. A tap with nothing recorded, or during recording, also stops any playback and
        // returns.
        if (!recorded || state == STATE_RECORDING || playing) {//未录音、正在录音或正在播放时,不进行播放
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {//如果存在音频进行终止播放
                stopPlayAnimation();
                mediaPlayer.stop();
                playing = false;
            }
            return;
        }
        try {
            // Any earlier player is released before a new one is built for this tap.
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(voiceUrl); //设置路径
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC); //语音流类型
            // prepare() blocks until ready; a failure up to this point is only logged and leaves
            // playing false.
            mediaPlayer.prepare();
            playing = true;
            //开始播放
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    startPlayAnimation();
                    durationText.setVisibility(View.VISIBLE);
                    durationText.setText(ContentParser.formatDuration(mediaPlayer.getDuration())); //设置播放时间
                    mediaPlayer.start();
                }
            });
            // 播放完毕
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopPlayAnimation();
                    if (playing)
                        playing = false;
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //执行播放动画
    private void startPlayAnimation() {
        playImage.setImageResource(R.drawable.recording_animation); //设置帧动画
        playAnimation = (AnimationDrawable) playImage.getDrawable();
        playAnimation.start();//执行动画

    }

    //停止播放动画
    public void stopPlayAnimation() {
        // Puts the still play icon back before stopping the animation.
        playImage.setImageResource(R.drawable.img_audioquestio03);
        if (playAnimation.isRunning())
            playAnimation.stop();//停止动画
    }

    public void requestPermissionAndRecord() {
        PermissionHelper.requestPermissions(activity, new PrivacyCallback() {
            @Override
            public void onAllow() {
                // Either check passing is enough to start recording; otherwise a toast reports the
                // failure.
                if (RecordPermission.isGranted() || MicrophoneChecker.isMicrophoneAvailable()) {
                    startRecording();
                } else {
                    showPermissionError();
                }
            }

            @Override
            public void onRefuse() {
                ToastUtil.showToastRes(activity, R.string.request_audio_fail);
            }
        }, activity.getString(R.string.request_request_audio_and_storage_hint), activity.getString(R.string.request_audio_and_storage_hint), permissions);
    }

    private void showPermissionError() {
        // Posted through the handler, so the toast runs on the handler's looper thread whatever
        // thread calls this.
        handler.post(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showToastRes(activity, R.string.live_audio_right_set_fail);
            }
        });
    }
}

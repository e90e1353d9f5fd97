/*
 * Checks whether audio recording can start right now. It opens an AudioRecord with the static
 * source, rate, channel and format settings, tries to start it, and reads the recording state. The
 * settings are public static fields, so callers can change them before calling the check. On both
 * return paths the recorder is released.
 */
package com.obdera.school.permison.util;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * 功能：检查麦克风是否可用
 *
 */
public class MicrophoneChecker {

    public static int audioSource = MediaRecorder.AudioSource.MIC;
    // 设置音频采样率，44100是目前的标准，但是某些设备仍然支持22050，16000，11025
    public static int sampleRate = 44100;
    // 设置音频的录制的声道CHANNEL_IN_STEREO为双声道，CHANNEL_IN_MONO为单声道
    public static int channelConfig = AudioFormat.CHANNEL_IN_STEREO;

    // 音频数据格式:PCM 16位每个样本。保证设备支持。PCM 8位每个样本。不一定能得到设备支持。
    public static int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    // 缓冲区字节大小
    public static int bufferSize = 0;


    public MicrophoneChecker() {
        super();
    }

    public static boolean isMicrophoneAvailable() {
        // Get the minimum buffer size required for the successful creation of an AudioRecord object.
        bufferSize = 0;
        // The minimum size depends on the rate, channel and format fields together. It is kept in
        // the public static bufferSize, so that field holds the value from the most recent check.
        bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);
        // Initialize Audio Recorder.
        AudioRecord mAudioRecorder = new AudioRecord(audioSource, sampleRate,
                channelConfig, audioFormat, bufferSize);
        // Starts recording from the AudioRecord instance.
        try {
            // An IllegalStateException here is only logged, and the recording-state test below
            // decides the result.
            mAudioRecorder.startRecording();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        // A recorder that did not reach RECORDSTATE_RECORDING is released and reported as
        // unavailable.
        if (mAudioRecorder.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            mAudioRecorder.release();
            return false;
        } else {
            // Stop and release are guarded separately, so a failure in stop still lets release
            // run. Neither failure changes the true result.
            try {
                mAudioRecorder.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                mAudioRecorder.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
    }

}

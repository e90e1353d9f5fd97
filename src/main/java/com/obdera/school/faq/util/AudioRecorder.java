/*
 * Wraps one MediaRecorder at a time. start opens a fresh one that writes AMR narrowband audio from
 * the microphone to the fixed path. stop ends and frees it, and getAmplitude reads its level in
 * between.
 */
package com.obdera.school.faq.util;

import android.media.MediaRecorder;

import java.io.IOException;

/** Records the voice of a question to an .amr file at the given path. */
public class AudioRecorder {
    private final String path;
    private MediaRecorder recorder;

    public AudioRecorder(String path) {
        this.path = path;
    }

    public void start() {
        // Calling start twice frees the earlier recorder first.
        if (recorder != null) recorder.release();
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setOutputFile(path);
        try {
            recorder.prepare();
        } catch (IOException e) {
            // Freed before rethrowing, so a failed prepare leaves no recorder held.
            recorder.release();
            recorder = null;
            throw new RuntimeException(e);
        }
        recorder.start();
    }

    public int getAmplitude() {
        return recorder == null ? 0 : recorder.getMaxAmplitude();
    }

    public void stop() {
        if (recorder == null) return;
        try {
            recorder.stop();
        } finally {
            recorder.release();
            recorder = null;
        }
    }
}

// Stand-in for the maker's audio library (com.obdera.audio; also imported as com.obdera.media.audio.util.RecordChecker), written from its callers.
package com.obdera.audio.core.check;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

public class RecordPermission {
    /** Whether the microphone can be opened for recording (false when the permission is missing). */
    public static boolean isGranted() {
        int size = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord record = null;
        try {
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(size, 1024));
            return record.getState() == AudioRecord.STATE_INITIALIZED;
        } catch (RuntimeException e) {
            return false;
        } finally {
            if (record != null) record.release();
        }
    }
}

// Stand-in for rxandroidaudio's AudioRecorder (com.github.piasy.rxandroidaudio): one shared MediaRecorder recording to a file.
package com.github.piasy.rxandroidaudio;

import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public final class AudioRecorder {
    private static final String TAG = "AudioRecorder";
    private static final AudioRecorder INSTANCE = new AudioRecorder();

    private MediaRecorder recorder;
    private long startedAt;
    private boolean recording;

    private AudioRecorder() {
    }

    public static AudioRecorder getInstance() {
        return INSTANCE;
    }

    public synchronized boolean prepareRecord(int audioSource, int outputFormat, int audioEncoder, File file) {
        stopRecord();
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(audioSource);
            recorder.setOutputFormat(outputFormat);
            recorder.setAudioEncoder(audioEncoder);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.prepare();
            return true;
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "prepareRecord failed", e);
            release();
            return false;
        }
    }

    public synchronized boolean startRecord() {
        if (recorder == null) return false;
        try {
            recorder.start();
            startedAt = SystemClock.elapsedRealtime();
            recording = true;
            return true;
        } catch (RuntimeException e) {
            Log.w(TAG, "startRecord failed", e);
            release();
            return false;
        }
    }

    /** Returns the recorded seconds, or -1 when nothing was being recorded or stopping failed. */
    public synchronized int stopRecord() {
        if (recorder == null) return -1;
        int seconds = -1;
        if (recording) {
            try {
                recorder.stop();
                seconds = (int) ((SystemClock.elapsedRealtime() - startedAt) / 1000);
            } catch (RuntimeException e) {
                Log.w(TAG, "stopRecord failed", e);
            }
        }
        release();
        return seconds;
    }

    private void release() {
        recorder.release();
        recorder = null;
        recording = false;
    }
}

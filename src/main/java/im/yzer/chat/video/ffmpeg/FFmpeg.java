/*
 * Keeps one shared instance that checks the executable file and runs commands with it as child
 * processes. loadBinary works on the caller's thread and reports through its handler as onStart,
 * then onSuccess or onFailure, then onFinish. execute starts a thread named "ffmpeg" that launches
 * the process, hands each output line to onProgress, and ends with onSuccess or onFailure carrying
 * the whole output, then onFinish; all these callbacks run on that thread.
 */
package im.yzer.chat.video.ffmpeg;

import android.content.Context;

import im.yzer.chat.video.ffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import im.yzer.chat.video.ffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs the ffmpeg program kept as "ffmpeg" in the app's files directory, one command at a time.
 * No binary ships with the app: where none was placed there, loading reports failure.
 */
public class FFmpeg {

    private static FFmpeg instance;

    private final File binary;
    private volatile Thread running;

    private FFmpeg(Context context) {
        binary = new File(context.getFilesDir(), "ffmpeg");
    }

    public static synchronized FFmpeg getInstance(Context context) {
        if (instance == null) {
            // The application context is held so the singleton keeps no activity alive.
            instance = new FFmpeg(context.getApplicationContext());
        }
        return instance;
    }

    public void loadBinary(FFmpegLoadBinaryResponseHandler handler) throws FFmpegNotSupportedException {
        // A file that exists but can't be made executable throws before any callback; a missing
        // file ends in onFailure instead.
        if (binary.isFile() && !binary.canExecute() && !binary.setExecutable(true)) {
            throw new FFmpegNotSupportedException("Can't make " + binary + " executable");
        }
        handler.onStart();
        if (binary.canExecute()) {
            Log.d("ffmpeg binary at " + binary);
            handler.onSuccess();
        } else {
            Log.e("No ffmpeg binary at " + binary);
            handler.onFailure();
        }
        handler.onFinish();
    }

    public synchronized void execute(String[] cmd, FFmpegExecuteResponseHandler handler) throws FFmpegCommandAlreadyRunningException {
        // The check and the start happen under one lock, so a second command is refused while the
        // thread lives and allowed once it finishes.
        if (running != null && running.isAlive()) {
            throw new FFmpegCommandAlreadyRunningException("FFmpeg command is already running");
        }
        List<String> command = new ArrayList<>();
        command.add(binary.getAbsolutePath());
        command.addAll(Arrays.asList(cmd));
        running = new Thread(() -> run(command, handler), "ffmpeg");
        running.start();
    }

    private void run(List<String> command, FFmpegExecuteResponseHandler handler) {
        handler.onStart();
        StringBuilder output = new StringBuilder();
        boolean success = false;
        try {
            // Standard error is merged into the read stream, so ffmpeg's log lines reach
            // onProgress and neither pipe can fill up and stall the process.
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    output.append(line).append('\n');
                    handler.onProgress(line);
                }
            }
            success = process.waitFor() == 0;
        } catch (Exception e) {
            Log.e("ffmpeg failed", e);
            output.append(e);
        }
        if (success) {
            handler.onSuccess(output.toString());
        } else {
            handler.onFailure(output.toString());
        }
        handler.onFinish();
    }
}

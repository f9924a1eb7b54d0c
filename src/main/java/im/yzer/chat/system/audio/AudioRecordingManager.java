/*
 * Records microphone audio into AAC-in-MPEG-4 files under a voice folder in the app cache, through
 * the shared AudioRecorder instance of the rxandroidaudio library. startRecording names the file
 * after the current time in milliseconds, prepares and starts the recorder, and returns the file
 * with the start result. stopRecording and stopRecordingAsync end whatever recording that shared
 * recorder holds. AudioRecord.disposeAsync deletes a file once it is no longer wanted.
 */
package im.yzer.chat.system.audio;

import android.content.Context;
import android.media.MediaRecorder;

import com.github.piasy.rxandroidaudio.AudioRecorder;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import javax.inject.Inject;
import javax.inject.Singleton;

import timber.log.Timber;

@Singleton
public class AudioRecordingManager {

    private final File cacheDir;

    @Inject
    public AudioRecordingManager(Context context) {
        // Using the application context keeps the path independent of the caller's lifecycle.
        cacheDir = new File(context.getApplicationContext().getCacheDir(), "voice");
    }

    public synchronized AudioRecord startRecording() {
        AudioRecorder recorder = AudioRecorder.getInstance();

        File file = new File(cacheDir, System.currentTimeMillis() + ".m4a");
        // The folder must exist before the recorder opens the file; mkdirs does nothing when it is
        // already there.
        cacheDir.mkdirs();
        recorder.prepareRecord(MediaRecorder.AudioSource.MIC, MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.AudioEncoder.AAC, file);

        return new AudioRecord(file, recorder.startRecord());
    }

    public synchronized int stopRecording() {
        AudioRecorder recorder = AudioRecorder.getInstance();
        // Returns the library's stopRecord result unchanged.
        return recorder.stopRecord();
    }

    public void stopRecordingAsync() {
        // Runs the stop on the computation scheduler and only logs the outcome, so callers get
        // neither a result nor an error.
        Completable.fromAction(() -> {
            AudioRecorder recorder = AudioRecorder.getInstance();
            recorder.stopRecord();
        })
                .subscribeOn(Schedulers.computation())
                .subscribe(
                        () -> Timber.d("Recording stopped"),
                        Timber::e);

    }

    public static class AudioRecord {

        public final File file;
        public final boolean successfullyStarted;

        public AudioRecord(File file, boolean successfullyStarted) {
            this.file = file;
            this.successfullyStarted = successfullyStarted;
        }

        public void disposeAsync() {
            // The delete runs on the io scheduler. A false result, as for a file that is already
            // missing, is only logged.
            Single.fromCallable(file::delete)
                    .subscribeOn(Schedulers.io())
                    .subscribe(aBoolean -> Timber.d(aBoolean ? "Record was disposed successfully" : "Couldn't dispose record"),
                            Timber::e);
        }
    }
}

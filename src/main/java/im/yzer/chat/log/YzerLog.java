/*
 * Process-wide logger whose one instance, created by init, runs two background pipelines. log
 * stamps each line with the time and pushes it into a relay drained on a dedicated file thread
 * that appends through LogStorage. monitorFiles emits finished files, each is uploaded on a
 * separate upload thread, and a file is deleted back on the file thread only when its upload
 * reports success. The static accessors return -1 before init, while log requires init to have run
 * first because it dereferences the instance directly.
 */
package im.yzer.chat.log;

import static im.yzer.chat.log.LogConstants.TAG;

import android.annotation.SuppressLint;
import android.util.Log;

import androidx.annotation.Nullable;

import com.jakewharton.rxrelay2.PublishRelay;
import com.jakewharton.rxrelay2.Relay;

import io.reactivex.Scheduler;
import io.reactivex.internal.schedulers.RxThreadFactory;
import io.reactivex.internal.schedulers.SingleScheduler;

import java.text.SimpleDateFormat;
import java.util.Date;

public class YzerLog {
  // This is simple logger. It does following things:
  // 1. Writes logs to file
  // 2. Uploads files to storage
  // 3. Deletes files that were uploaded successfully

  private static @Nullable YzerLog LOG;
  @SuppressLint("SimpleDateFormat")
  private final SimpleDateFormat logDateFormat = new SimpleDateFormat("MM-dd HH:mm:ss.SSS");
  private final Relay<String> logQueue = PublishRelay.create();
  private final Scheduler fileThreadScheduler;

  private final Config config;

  public static long getNonSentFileCount() {
    if (LOG == null) return -1;
    // blockingGet lists the directory on the calling thread.
    return LOG.config.storage.getNonSentFileCount().blockingGet();
  }

  public static long getActiveFileSize() {
    if (LOG == null) return -1;
    return LOG.config.storage.getActiveFileSize().blockingGet();
  }

  @SuppressLint("CheckResult")
  public static void forceSendFiles() {
    if (LOG != null) {
      // Re-announces every finished file and closes the active one, so files whose earlier upload
      // returned false get another attempt.
      LOG.config.storage.switchActiveFile()
          .subscribeOn(LOG.fileThreadScheduler)
          .subscribe(() -> Log.d(TAG, "Log switched"), e -> Log.e(TAG, "Couldn't switch", e));
    }
  }

  @SuppressLint("CheckResult") public YzerLog(Config config) {
    this.config = config;
    // Single-thread scheduler, so appends, switches, listing and deletes against the storage run
    // one after another.
    fileThreadScheduler = new SingleScheduler(new RxThreadFactory("WriteYzerLogThread", 5, true));
    Scheduler uploadThreadScheduler =
        new SingleScheduler(new RxThreadFactory("UploadYzerLogThread", 5, true));

    logQueue.observeOn(fileThreadScheduler)
        .subscribe(text -> {
          config.storage.write(text);
        }, error -> Log.e(TAG, "Couldn't write log to file", error));

    // Subscribing on the file thread makes the initial directory listing run there as well.
    config.storage.monitorFiles()
        .subscribeOn(fileThreadScheduler)
        .observeOn(uploadThreadScheduler)
        .flatMapMaybe(file -> config.uploader.upload(file)
            .observeOn(fileThreadScheduler)
            .doOnSuccess(uploaded -> {
              if (uploaded) {
                Log.w(TAG, "Log file was uploaded " + file + ". Uploading...");
                config.storage.delete(file);
              } else {
                Log.e(TAG, "Log file was not uploaded " + file);
              }
            })
            .filter(uploaded -> uploaded)
        )
        .retry()
        .subscribe();
  }

  public static void init(Config config) {
    // Configs passed after the first call are ignored.
    if (LOG == null) {
      LOG = new YzerLog(config);
    }
  }

  public static void log(String text) {
    LOG.doLog(text);
  }

  private String dateTime() {
    return logDateFormat.format(new Date());
  }

  /**
   * Synchronized so concurrent callers never call accept on the relay at the same time, which a
   * plain PublishRelay does not guard against, and so queue order follows timestamp order.
   */
  private synchronized void doLog(String text) {
    logQueue.accept(dateTime() + " " + text + "\n");
  }

  public static final class Config {
    public static final String ROOT_UPLOAD_DIR = "logs/";
    private LogStorage storage;
    private LogUploader uploader;

    public Config(String rootFileDir, String deviceId) {
      // A file rolls over once about 1,000,000 characters have been written to it.
      this.storage = new FileManagerLogStorage(rootFileDir, 1_000_000);
      this.uploader = new FirebaseLogUploader(ROOT_UPLOAD_DIR, deviceId);
    }
  }
}

/*
 * Keeps log text in files named by creation time under one directory, appending to a single active
 * file and starting a new one once its counted size reaches the limit. write opens the active file
 * on demand, closes it when it is oversized, and drops it after a failed write so the next write
 * begins a fresh file. Files closed here are pushed on a relay, and monitorFiles merges that relay
 * with a listing of the files already on disk, so a consumer sees both earlier and newly finished
 * files. The active-file field is read by the listing filter, delete and the size query, which is
 * how the file still being written is kept out of listings and never deleted.
 */
package im.yzer.chat.log;

import static im.yzer.chat.log.LogConstants.TAG;

import android.annotation.SuppressLint;
import android.util.Log;

import com.jakewharton.rxrelay2.PublishRelay;
import com.jakewharton.rxrelay2.Relay;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileManagerLogStorage implements LogStorage {

  /**
   * Names have one-second resolution, so a file opened within the same second as the previous one
   * gets the same name and, since LogFile opens in append mode, continues that file.
   */
  @SuppressLint("SimpleDateFormat")
  private final SimpleDateFormat fileNamePattern = new SimpleDateFormat("yyyy_MM_dd__HH_mm_ss");

  private final String directory;
  private final long maxFileSize;
  private final Relay<File> newFilesRelay = PublishRelay.<File>create();

  /**
   * Null whenever no file is open: before the first write, after a rollover or switch, and after a
   * write failure.
   */
  private LogFile activeLogFile;

  public FileManagerLogStorage(String directory, long maxFileSize) {
    this.directory = directory;
    this.maxFileSize = maxFileSize;
  }

  @Override public void write(String text) {
    if (ensureActiveLogExists()) {
      tryToWriteToActiveFile(text);
    }
  }

  @Override public Observable<File> monitorFiles() {
    return currentFiles().mergeWith(newFilesRelay);
  }

  @Override public Completable switchActiveFile() {
    // Re-emits every finished file on disk to the relay, then closes the active file, which emits
    // that one as well; the items themselves are discarded so only completion reaches the caller.
    return currentFiles()
        .doOnNext(newFilesRelay)
        .doOnComplete(() -> closeActiveFile())
        .flatMapCompletable(it -> Completable.complete());
  }

  @Override public void delete(File logFile) {
    LogFile activeLogFile = this.activeLogFile;
    // The file being written is never deleted, even if asked.
    if (activeLogFile == null || !logFile.equals(activeLogFile.file)) {
      logFile.delete();
    }
  }

  @Override public Single<Long> getNonSentFileCount() {
    return currentFiles().count();
  }

  @Override public Single<Long> getActiveFileSize() {
    return Single.fromCallable(() -> {
      LogFile activeLogFile = this.activeLogFile;
      // Counts characters written through this instance, not bytes on disk; 0 when no file is
      // open.
      return activeLogFile == null ? 0L : activeLogFile.size;
    });
  }

  private Observable<File> currentFiles() {
    return Observable.defer(() -> {
      // listFiles returns null if the directory does not exist yet or cannot be read, which
      // becomes an empty stream.
      File[] files = new File(directory).listFiles(pathname -> {
        LogFile activeLogFile = this.activeLogFile;
        return activeLogFile == null || !pathname.equals(activeLogFile.file);
      });
      if (files == null) {
        return Observable.empty();
      } else {
        return Observable.fromArray(files);
      }
    });
  }

  private void tryToWriteToActiveFile(String text) {
    try {
      // On failure the file is dropped but stays on disk, so a later listing still finds it for
      // upload.
      activeLogFile.write(text);
    } catch (IOException e) {
      Log.e(TAG, "Couldn't write to active log file");
      try {
        activeLogFile.close();
      } catch (IOException closeError) {
        Log.e(TAG, "Couldn't close active log file");
      }
      activeLogFile = null;
    }
  }

  private boolean ensureActiveLogExists() {
    closeActiveFileIfOversized();
    createActiveFileIfNeeded();
    return activeLogFile != null;
  }

  private void createActiveFileIfNeeded() {
    if (activeLogFile == null) {
      File file = new File(directory, generateFileName());
      try {
        activeLogFile = new LogFile(file);
      } catch (IOException e) {
        Log.e(TAG, "Couldn't create active log file", e);
      }
    }
  }

  private void closeActiveFileIfOversized() {
    LogFile activeLogFile = this.activeLogFile;
    if (activeLogFile != null && activeLogFile.size() >= maxFileSize) {
      closeActiveFile();
    }
  }

  private void closeActiveFile() {
    if (activeLogFile == null) {
      return;
    }
    try {
      activeLogFile.close();
      // Only a successfully closed file is announced; if close fails the file is still nulled out
      // and is found only by a later listing.
      newFilesRelay.accept(activeLogFile.file);
    } catch (IOException e) {
      Log.e(TAG, "Couldn't close active log file");
    }
    activeLogFile = null;
  }

  private String generateFileName() {
    return fileNamePattern.format(new Date()) + ".log";
  }

  private static class LogFile {
    private final File file;
    private final Writer writer;
    private long size;

    private LogFile(File file) throws IOException {
      this.file = file;
      // Creates the log directory on first use.
      this.file.getParentFile().mkdirs();
      writer = new BufferedWriter(new FileWriter(file, true));
    }

    public void write(String text) throws IOException {
      writer.write(text);
      // Adds text.length(), so a 20-character line counts as 20 regardless of its encoded byte
      // length.
      size += text.length();
    }

    public void flush() throws IOException {
      writer.flush();
    }

    public void close() throws IOException {
      writer.close();
    }

    public long size() {
      return size;
    }
  }
}

/*
 * Contract for holding log text: accept lines, expose finished files for sending, delete sent ones
 * and report counts.
 */
package im.yzer.chat.log;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;

import java.io.File;

public interface LogStorage {
  void write(String text);

  Observable<File> monitorFiles();

  Completable switchActiveFile();

  void delete(File logFile);

  Single<Long> getNonSentFileCount();

  Single<Long> getActiveFileSize();
}

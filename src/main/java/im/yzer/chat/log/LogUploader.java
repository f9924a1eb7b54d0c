/*
 * Sends one log file and reports through a Single whether it succeeded.
 */
package im.yzer.chat.log;

import io.reactivex.Single;

import java.io.File;

public interface LogUploader {
  Single<Boolean> upload(File file);
}

/*
 * Holds the tag every logging class uses for the Android log.
 */
package im.yzer.chat.log;

public class LogConstants {
  public static final String TAG = "YZER_LOG";
}

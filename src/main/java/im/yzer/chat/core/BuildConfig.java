/**
 * Automatically generated file. DO NOT MODIFY
 */
package im.yzer.chat.core;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "im.yzer.chat.core";
  // Field from build type: release
  public static final boolean enableCrashlytics = false;
}

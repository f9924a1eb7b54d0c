/*
 * Compile-time boolean constants that switch reply, privacy and a call-status check.
 */
package im.yzer.chat.common;

public class YzerFeatures {

    public static final boolean ENABLE_REPLY = true;

    public static final boolean ENABLE_PRIVACY = true;

    public static final boolean IGNORE_FEATURES_CALL_STATUS_CHECK = false;
}

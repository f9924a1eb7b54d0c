/*
 * Marker type for a playback item; AudioPlayer compares instances with equals.
 */
package im.yzer.chat.system.audio;

public interface AudioId {
}

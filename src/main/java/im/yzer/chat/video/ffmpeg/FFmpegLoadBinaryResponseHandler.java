/*
 * Callbacks reporting whether the ffmpeg binary loaded or failed to load.
 */
package im.yzer.chat.video.ffmpeg;

public interface FFmpegLoadBinaryResponseHandler extends ResponseHandler {
    void onFailure();

    void onSuccess();
}

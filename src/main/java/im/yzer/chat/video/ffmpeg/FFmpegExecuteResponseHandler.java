/*
 * Callbacks for one ffmpeg command run: success, failure and progress messages.
 */
package im.yzer.chat.video.ffmpeg;

public interface FFmpegExecuteResponseHandler extends ResponseHandler {
    void onSuccess(String message);

    void onFailure(String message);

    void onProgress(String message);
}

package im.yzer.chat.video.ffmpeg;

/**
 * Callbacks common to loading the ffmpeg binary and running a command with it.
 */
public interface ResponseHandler {
    void onStart();

    void onFinish();
}

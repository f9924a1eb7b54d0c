package im.yzer.chat.video.ffmpeg;

/**
 * Default no-op {@link FFmpegExecuteResponseHandler} implementation
 */
public class ExecuteBinaryResponseHandler implements FFmpegExecuteResponseHandler {
    /**
     * Callback when ffmpeg script command is start running
     */
    @Override
    public void onStart() {
    }

    /**
     * Callback when ffmpeg script command has finished
     */
    @Override
    public void onFinish() {
    }

    /**
     * Callback when ffmpeg binary command success
     *
     * @param message Success message
     */
    @Override
    public void onSuccess(String message) {
    }

    /**
     * Callback when ffmpeg binary command failure
     *
     * @param message Failure message
     */
    @Override
    public void onFailure(String message) {
    }

    /**
     * Callback when ffmpeg binary command is in progress
     *
     * @param message Progress message
     */
    @Override
    public void onProgress(String message) {
    }
}

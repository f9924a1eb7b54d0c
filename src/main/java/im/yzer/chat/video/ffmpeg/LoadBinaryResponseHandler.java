package im.yzer.chat.video.ffmpeg;

/**
 * Default no-op {@link FFmpegLoadBinaryResponseHandler} implementation
 */
public class LoadBinaryResponseHandler implements FFmpegLoadBinaryResponseHandler {
    /**
     * Callback at very beginning of execution
     */
    @Override
    public void onStart() {
    }

    /**
     * Callback at very end of execution. Regardless of {@code onSuccess} or
     * {@code onFailure}
     */
    @Override
    public void onFinish() {
    }

    /**
     * Callback when prebuilt binary is successfully extracted and loaded
     */
    @Override
    public void onSuccess() {
    }

    /**
     * Callback when either binary extraction or loading failed
     */
    @Override
    public void onFailure() {
    }
}

package im.yzer.chat.video.ffmpeg.exceptions;

/**
 * A command was started while another one is still running.
 */
public class FFmpegCommandAlreadyRunningException extends Exception {
    public FFmpegCommandAlreadyRunningException(String message) {
        super(message);
    }
}

package im.yzer.chat.video.ffmpeg.exceptions;

/**
 * The ffmpeg binary cannot be run on this device.
 */
public class FFmpegNotSupportedException extends Exception {
    public FFmpegNotSupportedException(String message) {
        super(message);
    }
}

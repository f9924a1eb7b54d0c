/*
 * Maps a source video path to a prefixed sibling file, asks FfmpegVideoProcessorImpl to produce
 * it, and emits the path to use. Incoming videos get either a lite copy (conv_) or a hard
 * conversion (conv_hard_). An existing non-empty hard file wins over both, and a lite request also
 * accepts an existing lite file. When conversion reports false, the original path is emitted
 * instead.
 */
package im.yzer.chat.video;

import android.content.Context;

import androidx.annotation.NonNull;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class VideoPreprocessor {

    private final FfmpegVideoProcessorImpl videoProcessor;

    public static final String PREFIX_LITE = "conv_";
    public static final String PREFIX_HARD = PREFIX_LITE + "hard_";

    public VideoPreprocessor(Context context) {
        videoProcessor = new FfmpegVideoProcessorImpl(context);
    }

    public Single<String> processIncomingVideoLite(String path) {

        // We need to process also hard video if available
        String hardConvertedPath = hardConvertedPath(path);
        File hardVideoFile = new File(hardConvertedPath);
        if (hardVideoFile.exists() && hardVideoFile.length() > 0) {
            return Single.just(hardConvertedPath);
        }

        String convertedPath = liteConvertedPath(path);

        File convertedFile = new File(convertedPath);
        if (convertedFile.exists() && convertedFile.length() > 0) {
            return Single.just(convertedPath);
        }

        // Runs on the io scheduler; false maps back to the source path, while errors pass through
        // unchanged.
        return videoProcessor.processIncomingVideo(path, convertedPath, true).subscribeOn(Schedulers.io()).map(result -> result ? convertedPath : path);
    }

    @NonNull
    private String liteConvertedPath(String path) {
        File file = new File(path);
        // For /d/a.mp4 this gives /d/conv_a.mp4.
        return file.getParent() + File.separator + PREFIX_LITE + file.getName();
    }

    public Single<String> processIncomingVideoHard(String path) {
        String hardConvertedPath = hardConvertedPath(path);

        File hardVideoFile = new File(hardConvertedPath);
        if (hardVideoFile.exists() && hardVideoFile.length() > 0) {
            return Single.just(hardConvertedPath);
        }

        return videoProcessor.processIncomingVideo(path, hardConvertedPath, false).subscribeOn(Schedulers.io()).map(result -> result ? hardConvertedPath : path);
    }

    public Single<String> processOutgoingVideo(String path) {
        String convertedPath = liteConvertedPath(path);

        // No subscribeOn is set here, so the chain is subscribed on the caller's thread.
        return videoProcessor.processOutgoingVideo(path, convertedPath).map(result -> result ? convertedPath : path);
    }

    @NonNull
    private String hardConvertedPath(String path) {
        File file = new File(path);
        String directory = file.getParent();
        String filename = file.getName();
        // Both /d/a.mp4 and /d/conv_a.mp4 map to /d/conv_hard_a.mp4, and /d/conv_hard_a.mp4 is
        // returned unchanged.
        if (filename.startsWith(PREFIX_HARD)) {
            return path;
        }


        if (filename.startsWith(PREFIX_LITE)) {
            filename = filename.substring(PREFIX_LITE.length());
        }

        return directory + File.separator + PREFIX_HARD + filename;
    }

    public boolean isVideoConverted(String path) {
        File file = new File(path);
        String filename = file.getName();

        // Also true for hard-converted names, because PREFIX_HARD begins with PREFIX_LITE.
        return filename.startsWith(PREFIX_LITE);
    }

    public boolean isVideohardConverted(String path) {
        File file = new File(path);
        String filename = file.getName();
        return filename.startsWith(PREFIX_HARD);
    }
}

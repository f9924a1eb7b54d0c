/*
 * Converts video files by running ffmpeg commands and exposes each run as an RxJava
 * Single<Boolean>. The public entry points choose an argument list and pass it to the
 * output-checking pipeline. That pipeline reuses a non-empty existing output, removes an empty
 * one, and otherwise gets the FFmpeg instance and runs the command. The instance comes from a
 * binary load whose outcome is kept in two volatile flags shared by all later calls. Success emits
 * true, an unusable library or an undeletable empty output yields false, and load or command
 * failures arrive as errors.
 */
package im.yzer.chat.video;

import android.content.Context;

import im.yzer.chat.video.ffmpeg.ExecuteBinaryResponseHandler;
import im.yzer.chat.video.ffmpeg.FFmpeg;
import im.yzer.chat.video.ffmpeg.LoadBinaryResponseHandler;
import im.yzer.chat.video.ffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import im.yzer.chat.video.ffmpeg.exceptions.FFmpegNotSupportedException;

import io.reactivex.Maybe;
import io.reactivex.MaybeSource;
import io.reactivex.Single;
import io.reactivex.functions.Function;

import java.io.File;
import java.util.Arrays;

import timber.log.Timber;

public class FfmpegVideoProcessorImpl {

    private Context context;

    /**
     * Set in the load handler's onFinish callback; while it is false, getFFmpeg builds a new load
     * on each call.
     */
    volatile boolean libraryLoaded;
    /**
     * Set only after a successful load; loaded but not operational makes getFFmpeg return empty,
     * so conversions yield false without another load attempt.
     */
    volatile boolean libraryOperational;

    FfmpegVideoProcessorImpl(Context context) {
        this.context = context;
    }

    public Single<Boolean> processIncomingVideo(String input, String output, boolean lite) {
        // The lite command copies both streams; the hard one also passes libx264 ultrafast
        // baseline options.
        return prepareVideoProcessing(output, ffmpeg -> lite ? processIncomingVideoLite(input, output, ffmpeg) : processIncomingVideoHard(input, output, ffmpeg));

    }

    public Single<Boolean> processOutgoingVideo(String input, String output) {
        // Video is encoded with libx264 ultrafast and audio is copied; scale=360:-2 sets the width
        // to 360 and derives an even height from the aspect ratio.
        return prepareVideoProcessing(output, ffmpeg -> prepareVideoProcessing(ffmpeg, new String[]{"-i", input, "-vcodec", "h264", "-c:v", "libx264", "-preset", "ultrafast", "-acodec", "copy", "-vf", "scale=360:-2", output}));
    }

    /**
     * A missing output goes straight to conversion, and a non-empty one short-circuits to true. A
     * zero-length output is deleted before converting, or yields false if it can't be removed.
     * getFFmpeg() is called while this chain is assembled, so the load flags are read when this
     * method runs, not at subscription; toSingle(false) turns an empty FFmpeg Maybe into false.
     */
    private Single<Boolean> prepareVideoProcessing(String output, Function<FFmpeg, MaybeSource<? extends Boolean>> first) {
        return Single.just(new File(output))
                .filter(File::exists) // Filter if file already exists
                .filter(f -> f.length() > 0 || !f.delete()) // Filter if file zero length
                .flatMap(f -> {
                    // A zero-length file reaches this point only after the delete in the filter
                    // failed, and it gets a second delete attempt below.
                    if (f.length() > 0) {
                        return Maybe.just(true);
                    } else {
                        // Trying to remove empty file
                        if (f.exists() && !f.delete()) {
                            // Can't remove empty file; giving up
                            return Maybe.just(false);
                        }

                        // Continue with conversion
                        return Maybe.empty();
                    }
                })
                .switchIfEmpty(getFFmpeg().flatMap(first))
                .toSingle(false);
    }

    private Maybe<Boolean> processIncomingVideoHard(String input, String output, FFmpeg ffmpeg) {

        return prepareVideoProcessing(ffmpeg, new String[]{"-i", input, "-vcodec", "copy", "-acodec", "copy", "-c:v", "libx264", "-preset", "ultrafast", "-profile:v", "baseline", output});
    }

    private Maybe<Boolean> processIncomingVideoLite(String input, String output, FFmpeg ffmpeg) {

        return prepareVideoProcessing(ffmpeg, new String[]{"-i", input, "-vcodec", "copy", "-acodec", "copy", output});
    }

    /**
     * Wraps one asynchronous ffmpeg.execute call: the success callback logs the elapsed time and
     * emits true, while a failure callback or an already-running command becomes an error.
     */
    private Maybe<Boolean> prepareVideoProcessing(FFmpeg ffmpeg, String[] params) {
        return Maybe.create(emitter -> {

            try {
                long startTime = System.currentTimeMillis();

                Timber.i("Starting converting video %s", Arrays.deepToString(params));
                ffmpeg.execute(params, new ExecuteBinaryResponseHandler() {
                    @Override
                    public void onSuccess(String message) {
                        Timber.i("Video has been converted in %d ms", (System.currentTimeMillis() - startTime));
                        // Converted successfully
                        emitter.onSuccess(true);
                    }

                    @Override
                    public void onFailure(String message) {
                        emitter.onError(new RuntimeException("Couldn't process video with ffmpeg: " + message));
                    }
                });
            } catch (FFmpegCommandAlreadyRunningException e) {
                emitter.onError(e);
            }
        });
    }

    /**
     * Returns the cached instance once a load has succeeded, empty once a load has finished
     * without success, and otherwise a Maybe that loads the binary when subscribed.
     */
    private Maybe<FFmpeg> getFFmpeg() {
        if (libraryLoaded) {
            if (libraryOperational) {
                return Maybe.just(FFmpeg.getInstance(context));
            } else {
                return Maybe.empty();
            }
        } else {
            return Maybe.create(emitter -> {
                try {
                    FFmpeg instance = FFmpeg.getInstance(context);
                    instance.loadBinary(new LoadBinaryResponseHandler() {
                        @Override
                        public void onSuccess() {
                            // Emits before the operational flag is set, so code downstream of this
                            // emission runs while the flag is still false.
                            emitter.onSuccess(instance);
                            libraryOperational = true;
                        }

                        @Override
                        public void onFailure() {
                            emitter.onError(new RuntimeException("Couldn't load FFMPEG library"));
                        }

                        @Override
                        public void onFinish() {
                            libraryLoaded = true;
                        }
                    });
                } catch (FFmpegNotSupportedException e) {
                    // Only the error is reported here; nothing in this branch sets libraryLoaded,
                    // so a later call builds a new load.
                    Timber.e(e, "Couldn't load library");
                    emitter.onError(e);
                }
            });
        }
    }
}

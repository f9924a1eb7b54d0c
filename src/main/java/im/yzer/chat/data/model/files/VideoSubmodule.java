/*
 * Turns a picked video into an uploaded file with video metadata, and passes incoming conversion
 * and conversion checks through to VideoPreprocessor. uploadVideo runs convertOutgoing, uses the
 * original Uri if conversion fails, resolves file data through FileModule, uploads it, then reads
 * the first frame and the duration with MediaMetadataRetriever to build a
 * FileLocationWithLocalVideo. Thumbnail and duration failures become empty or zero values, but a
 * failure to open the source fails the result.
 */
package im.yzer.chat.data.model.files;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.annimon.stream.Optional;
import com.google.protobuf.ByteString;

import im.yzer.chat.api.proto.Files;
import im.yzer.chat.data.model.YzerModule;
import im.yzer.chat.video.VideoPreprocessor;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import javax.inject.Inject;

import lombok.SneakyThrows;
import timber.log.Timber;

public class VideoSubmodule extends YzerModule.Base {

    private final Context context;
    private final FileModule fileModule;
    /**
     * Built from the context in the constructor rather than injected, so each VideoSubmodule owns
     * its own preprocessor.
     */
    private final VideoPreprocessor videoPreprocessor;

    @Inject
    public VideoSubmodule(Context context, FileModule fileModule) {
        this.context = context;
        this.fileModule = fileModule;
        this.videoPreprocessor = new VideoPreprocessor(context);
    }

    /**
     * A conversion error is swallowed by onErrorReturnItem and the unconverted video is uploaded
     * instead. Metadata is read only after the upload finishes, on the computation scheduler, so
     * an unreadable file fails the Single after the bytes were already sent.
     */
    public Single<FileLocationWithLocalVideo> uploadVideo(Uri videoPath, Optional<Long> randomId) {
        return convertOutgoing(videoPath)
                .onErrorReturnItem(videoPath)
                .flatMap(fileModule::getLocalFileDataDeferred)
                .observeOn(Schedulers.computation())
                .flatMap(descriptor -> fileModule.uploadFile(descriptor, randomId))
                .observeOn(Schedulers.computation())
                .map(local -> {
                    Timber.d("Video file %s uploaded, adding additional info", local.localFileDescriptor.uri);
                    return createFileLocationWithLocalVideo(local);
                });
    }

    /**
     * Nothing is read until subscription, and the retriever work runs on whatever scheduler the
     * caller subscribes on.
     */
    public Single<LocalVideoDescriptor> createLocalVideoDescriptor(LocalFileDescriptor descriptor) {
        return Single.fromCallable(() -> doCreateLocalVideoDescriptor(descriptor));
    }

    @NonNull
    public FileLocationWithLocalVideo createFileLocationWithLocalVideo(FileLocationWithLocal local) throws IOException {
        return new FileLocationWithLocalVideo(local.fileLocation, doCreateLocalVideoDescriptor(local.localFileDescriptor));
    }

    @NonNull
    @SneakyThrows
    private LocalVideoDescriptor doCreateLocalVideoDescriptor(LocalFileDescriptor descriptor) {

        MediaMetadataRetriever retriever;
        retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, descriptor.uri);

            // May be null for an undecodable video; createVideoThumb then falls back to an empty
            // thumb instead of failing.
            Bitmap frame = retriever.getFrameAtTime(0);

            Files.Thumb thumb;
            thumb = createVideoThumb(frame);

            return new LocalVideoDescriptor(descriptor,
                    frame != null ? frame.getWidth() : 0,
                    frame != null ? frame.getHeight() : 0,
                    thumb,
                    parseDurationSafe(retriever));
        } finally {
            retriever.release();
        }
    }

    /**
     * Any exception, including the NullPointerException from a null frame, yields the empty
     * default Thumb rather than failing the descriptor.
     */
    private Files.Thumb createVideoThumb(Bitmap frame) {
        try {
            return createVideoThumbSafe(frame);
        } catch (Exception e) {
            Timber.e(e, "Couldn't create video thumb");
            return Files.Thumb.getDefaultInstance();
        }
    }

    private Files.Thumb createVideoThumbSafe(Bitmap frame) {
        // Fits the frame into a 100 by 100 box keeping its aspect ratio, enlarging small frames
        // too: 800x400 gives scale 0.125 and a 100x50 thumb, while 40x20 gives scale 2.5 and the
        // same 100x50.
        float scale = Math.min(100f / frame.getWidth(), 100f / frame.getHeight());
        int newWidth = (int) (frame.getWidth() * scale);
        int newHeight = (int) (frame.getHeight() * scale);

        Bitmap scaled = Bitmap.createScaledBitmap(frame, newWidth, newHeight, false);
        ByteArrayOutputStream bao = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument 0 does not reduce image quality.
        scaled.compress(Bitmap.CompressFormat.PNG, 0, bao);

        return Files.Thumb.newBuilder()
                .setThumb(ByteString.copyFrom(bao.toByteArray()))
                .setHeight(newHeight)
                .setWidth(newWidth)
                .build();
    }

    /**
     * Metadata duration is in milliseconds and integer division truncates to whole seconds, so
     * 90500 becomes 90. Missing metadata gives null, which parseInt rejects with
     * NumberFormatException, so the result is 0.
     */
    private int parseDurationSafe(MediaMetadataRetriever retriever) {
        try {
            return Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @SneakyThrows
    private long getVideoDuration(LocalFileDescriptor descriptor) {
        MediaMetadataRetriever retriever;
        retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, descriptor.uri);
            return Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } finally {
            retriever.release();
        }
    }

    public boolean isVideoConverted(String filePath) {
        return videoPreprocessor.isVideoConverted(filePath);
    }

    public boolean isVideoHardConverted(String filePath) {
        return videoPreprocessor.isVideohardConverted(filePath);
    }

    public Single<String> convertIncomingLite(String filePath) {
        return videoPreprocessor.processIncomingVideoLite(filePath);
    }

    public Single<String> convertIncomingHard(String filePath) {
        return videoPreprocessor.processIncomingVideoHard(filePath);
    }

    /**
     * Emits a file Uri for the processed output only when the preprocessor returned a different
     * path; otherwise the caller's original Uri is kept. doFinally removes the resolved path, if
     * FileModule treats it as temporary, after success, error or disposal.
     */
    public Single<Uri> convertOutgoing(Uri uri) {
        return fileModule
                .uriToFilePath(uri)
                .flatMap(filePath -> videoPreprocessor
                        .processOutgoingVideo(filePath)
                        .map(result -> {

                            if (!filePath.equals(result)) {
                                return Uri.fromFile(new File(result));
                            }
                            return uri;
                        })
                        .doFinally(() -> fileModule.deleteIfTemporary(filePath)));
    }
}

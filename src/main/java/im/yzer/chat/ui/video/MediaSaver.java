/*
 * Copies a local media file into a type-specific folder under the shared Movies directory, then
 * asks the media scanner to index the copy. saveToGallery wraps the blocking doSaveToGallery in an
 * RxJava Observable. doSaveToGallery copies the file to a path from generateMediaPath and then
 * broadcasts the scan request through the held Context. The media type chooses both the target
 * folder and the timestamped file name.
 */
package im.yzer.chat.ui.video;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import androidx.annotation.NonNull;

import im.yzer.chat.data.model.message.MessageMediaType;

import io.reactivex.Observable;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.io.FileUtils;

import timber.log.Timber;

public class MediaSaver {
    /**
     * Used only to send the media scanner broadcast.
     */
    private final Context context;

    public MediaSaver(Context context) {
        this.context = context;
    }

    public Observable<Boolean> saveToGallery(final String videoPath, final MessageMediaType mediaType) {
        // The copy runs when the Observable is subscribed, on the subscriber's scheduler, and
        // emits a single boolean followed by completion; any thrown error is logged and passed to
        // onError instead.
        return Observable.create(emitter -> {
            try {
                boolean result = doSaveToGallery(videoPath, mediaType);
                emitter.onNext(result);
                emitter.onComplete();
            } catch (Throwable e) {
                Timber.e(e, "Error while saving media %s to gallery", videoPath);
                emitter.onError(e);
            }
        });
    }

    /**
     * Returns false without touching storage when the path is null or names no existing file;
     * returns true only after the copy has finished and the scan was requested.
     */
    private boolean doSaveToGallery(String videoPath, MessageMediaType mediaType) throws IOException {
        if (videoPath == null) {
            return false;
        }
        final File source = new File(videoPath);
        if (!source.exists()) {
            return false;
        }
        final File output = generateMediaPath(mediaType);
        FileUtils.copyFile(source, output);
        // Broadcasting the copy's file URI asks the media scanner to add it to the media store so
        // gallery apps can list it.
        scanGallery(output);
        return true;
    }

    private void scanGallery(File video) {
        final Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(Uri.fromFile(video));
        context.sendBroadcast(mediaScanIntent);
    }

    public static File generateMediaPath(MessageMediaType mediaType) {
        File mediaDirectory = getMediaDirectory(mediaType);
        return new File(mediaDirectory, getMediaFileName(mediaType));
    }

    private static File getMediaDirectory(MessageMediaType mediaType) {
        final File mediaStorageDir;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            String directoryName = getMediaDirectoryName(mediaType);
            mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), directoryName);
            // mkdirs returns false when the folder already exists, so the exists check keeps an
            // existing folder from being treated as a failure.
            if (!mediaStorageDir.mkdirs() && !mediaStorageDir.exists()) {
                return null;
            }
        } else {
            Timber.e("External storage is not mounted READ/WRITE.");
            mediaStorageDir = null;
        }
        return mediaStorageDir;
    }

    @NonNull
    private static String getMediaDirectoryName(MessageMediaType mediaType) {
        switch (mediaType) {
            case VIDEO:
                return "Yzer videos";
            case PHOTO:
                return "Yzer images";
            default:
                return "Yzer files";
        }
    }

    private static String getMediaFileName(MessageMediaType mediaType) {
        // Locale.US keeps the digits ASCII whatever the device locale; the name has one-second
        // resolution.
        final String timeStamp = new SimpleDateFormat("yyyy_MM_dd__HH_mm_ss", Locale.US).format(new Date());
        switch (mediaType) {
            case VIDEO:
                return "VIDEO_" + timeStamp + ".mp4";
            case PHOTO:
                return "IMAGE_" + timeStamp + ".jpg";
            default:
                return "FILE_" + timeStamp;
        }
    }
}

/*
 * Immutable description of a local file: optional Uri, textual and enum mime type, byte size,
 * name, and a provider of fresh InputStreams. calculateMd5, FileUploader and ImageSubmodule each
 * take their own stream from the provider and close it, so the same descriptor can be read
 * repeatedly. getFileExtension derives its value from the Uri path, and getMimeCategory from the
 * textual mime.
 */
package im.yzer.chat.data.model.files;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import im.yzer.chat.api.proto.Files;

import java.io.IOException;
import java.io.InputStream;

import javax.inject.Provider;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;

public class LocalFileDescriptor {

    public enum MimeCategory {
        VIDEO, IMAGE, OTHER
    }

    /**
     * Placeholder with no Uri, empty strings, UNKNOWN type and zero size; its provider returns
     * null instead of a stream.
     */
    public static final LocalFileDescriptor NO_DATA = new LocalFileDescriptor(null, "",
            Files.Mimetype.UNKNOWN, 0, "", () -> null);

    public final Uri uri;
    public final String plainMime;
    public final Files.Mimetype mimetype;
    public final long size;
    public final String name;
    public final Provider<InputStream> inputStreamProvider;

    /**
     * @param uri                  is optional
     * @param plainMime            text representation of mime
     * @param mimetype             might be unknown
     * @param size                 file size in bytes
     * @param name                 file name
     * @param inputStreamProvider  provider of new streams with data. Stream caller should close it
     *                             himself.
     */
    public LocalFileDescriptor(Uri uri, String plainMime, Files.Mimetype mimetype, long size, String name,
            Provider<InputStream> inputStreamProvider) {
        this.uri = uri;
        this.plainMime = plainMime;
        this.mimetype = mimetype;
        this.size = size;
        this.name = name;
        this.inputStreamProvider = inputStreamProvider;
    }

    public byte[] calculateMd5() throws IOException {
        InputStream inputStream = inputStreamProvider.get();
        try {
            // Reads the whole stream to produce the 16-byte MD5 digest; the stream is closed even
            // if reading fails.
            return DigestUtils.md5(inputStream);
        } finally {
            IOUtils.closeQuietly(inputStream);
        }
    }

    @NonNull
    public String getFileExtension() {
        // Without a Uri there is no path to inspect, so the extension is empty.
        if (uri == null) {
            return "";
        }

        String fileExtension = FilenameUtils.getExtension(uri.getPath());
        // getExtension returns null for a null path, as an opaque Uri has. "/a/photo.jpg" gives
        // "jpg" and "/a/notes" gives "".
        if (fileExtension == null) {
            fileExtension = "";
        }

        return fileExtension;
    }

    public MimeCategory getMimeCategory() {
        if (!TextUtils.isEmpty(plainMime)) {
            String mime = plainMime.toLowerCase();
            // Substring tests on the lower-cased mime, with video checked first: "video/mp4" is
            // VIDEO, "Image/PNG" is IMAGE, and anything else, including empty, is OTHER.
            if (mime.contains("video")) {
                return MimeCategory.VIDEO;
            } else if (mime.contains("image")) {
                return MimeCategory.IMAGE;
            } else {
                return MimeCategory.OTHER;
            }
        }

        return MimeCategory.OTHER;
    }
}

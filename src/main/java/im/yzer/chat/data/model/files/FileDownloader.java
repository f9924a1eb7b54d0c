/*
 * Streams a URL through Retrofit into a local file, reporting a running byte count and returning
 * the path, final size and MD5 of the bytes written. Nothing happens until the returned Single is
 * subscribed, and each subscription sends a new request and rewrites the file.
 */
package im.yzer.chat.data.model.files;

import android.net.Uri;

import im.yzer.chat.util.CommonFormatUtil;

import io.reactivex.Single;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.concurrent.atomic.AtomicLong;

import javax.inject.Inject;
import javax.inject.Singleton;

import okhttp3.ResponseBody;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.io.IOUtils;

import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import timber.log.Timber;

@Singleton
public class FileDownloader {
    private final Downloader downloader;

    @Inject
    public FileDownloader(final Retrofit retrofit) {
        this.downloader = retrofit.create(Downloader.class);
    }


    public Single<DownloadedFileData> download(final String url, final Uri localPath, final Consumer<Long> progressReceiver) throws IOException {
        // The start time is set inside the deferred block, so the logged duration runs from
        // subscription rather than from this call; an AtomicLong is used because the lambda cannot
        // assign to a local variable.
        final AtomicLong downloadStartTileMs = new AtomicLong();
        Timber.d("Request to download file %s to %s", url, localPath);

        return Single.defer(() -> {
            Timber.d("Downloading file from %s to %s", url, localPath);

            downloadStartTileMs.set(System.currentTimeMillis());

            // With @Streaming the body is not buffered in memory, so the map step below reads it
            // directly as it arrives.
            return downloader.download(url);
        }).map(data -> {
            final InputStream input = data.byteStream();
            final File target = new File(localPath.getPath());
            final FileOutputStream output;
            try {
                // FileOutputStream truncates any existing file at this path; if opening fails, the
                // response stream is closed before the error reaches the subscriber.
                output = new FileOutputStream(target);
            } catch (IOException | RuntimeException e) {
                IOUtils.closeQuietly(input);
                throw e;
            }

            final MessageDigest messageDigest = DigestUtils.getMd5Digest();
            long writtenBytes = 0;
            try {
                final byte[] buffer = new byte[8192];
                int read;

                // Each chunk is hashed and written before the count is reported, so reads of 8192,
                // 8192 and 3616 bytes give the receiver 8192, 16384 and 20000.
                while (-1 != (read = input.read(buffer))) {
                    messageDigest.update(buffer, 0, read);
                    output.write(buffer, 0, read);

                    writtenBytes += read;

                    // If the receiver throws, the loop stops and the Single fails, but the finally
                    // block still closes both streams.
                    progressReceiver.accept(writtenBytes);
                }
            } finally {
                IOUtils.closeQuietly(input);
                IOUtils.closeQuietly(output);
            }

            final long downloadFinishTimeMs = System.currentTimeMillis();

            Timber.d("%d ms (size = %s) to download %s to %s ",
                    downloadFinishTimeMs - downloadStartTileMs.get(),
                    CommonFormatUtil.formatFileSize(target.length()),
                    url,
                    localPath);


            // The size is taken from the file after the output stream is closed, and digest()
            // returns the 16-byte MD5 of all bytes written.
            return new DownloadedFileData(
                    localPath,
                    target.length(),
                    messageDigest.digest()
            );
        });
    }

    private interface Downloader {
        @GET
        @Streaming
        Single<ResponseBody> download(@Url String url);
    }

    public static class DownloadedFileData {
        public final Uri localPath;
        public final long size;
        public final byte[] md5;

        public DownloadedFileData(Uri localPath, long size, byte[] md5) {
            this.localPath = localPath;
            this.size = size;
            this.md5 = md5;
        }
    }
}

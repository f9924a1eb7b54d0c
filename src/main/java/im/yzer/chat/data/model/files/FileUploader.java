/*
 * Uploads a local file to a given URL with an HTTP PUT through Retrofit, streaming its bytes and
 * reporting progress. upload builds an UploadRequestBody from a LocalFileDescriptor when
 * subscribed and hands it to the Retrofit-created Uploader. Any non-successful HTTP response
 * becomes an IOException; otherwise the Completable completes with no value. While OkHttp writes
 * the request, the body reads the file through the descriptor's stream provider in 8 KiB chunks
 * and calls the progress consumer after each chunk with the running byte total.
 */
package im.yzer.chat.data.model.files;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicLong;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Singleton;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.internal.Util;

import okio.BufferedSink;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.PUT;
import retrofit2.http.Url;

import timber.log.Timber;

@Singleton
public class FileUploader {

    /**
     * Request body whose content is pulled from a stream provider at write time rather than held
     * in memory. The declared size is what OkHttp sends as Content-Length, so it must equal the
     * number of bytes the stream yields.
     */
    private static class UploadRequestBody extends RequestBody {

        private final MediaType contentType;
        private final long size;
        private final Provider<InputStream> inputStreamProvider;
        private final Consumer<Long> progressCallback;

        public UploadRequestBody(MediaType contentType, long size, Provider<InputStream> inputStreamProvider,
                                 Consumer<Long> progressCallback) {
            this.contentType = contentType;
            this.size = size;
            this.inputStreamProvider = inputStreamProvider;
            this.progressCallback = progressCallback;
        }

        @Nullable
        @Override
        public MediaType contentType() {
            return contentType;
        }

        @Override
        public long contentLength() {
            return size;
        }

        @Override
        public void writeTo(@NonNull BufferedSink sink) throws IOException {
            long written = 0;
            // A new stream is taken on every write, so a repeated write starts again from the
            // first byte. The finally block closes the stream even if writing fails.
            InputStream is = inputStreamProvider.get();

            try {
                byte[] buffer = new byte[8 * 1024];
                int read;
                while ((read = is.read(buffer)) != -1) {
                    sink.write(buffer, 0, read);
                    written += read;
                    try {
                        // Reports the cumulative count, not the chunk size: reads of 8192, 8192
                        // and 3616 bytes report 8192, 16384 and 20000. Consumer.accept declares a
                        // checked Exception, so it is wrapped to get through writeTo, which may
                        // throw only IOException.
                        progressCallback.accept(written);
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
            } finally {
                Util.closeQuietly(is);
            }
        }
    }

    /**
     * The full target URL is supplied per call. Wrapping the result in Response makes non-2xx
     * replies arrive as items rather than errors, which is why upload checks isSuccessful itself.
     */
    private interface Uploader {
        @PUT
        Observable<Response<ResponseBody>> upload(@Url String url, @Body RequestBody body);
    }

    private final Uploader uploader;

    @Inject
    public FileUploader(Retrofit retrofit) {
        this.uploader = retrofit.create(Uploader.class);
    }

    public Completable upload(LocalFileDescriptor fileStreamProvider, String uploadUrl, Consumer<Long> preprocessCallback)
            throws IOException {

        // Holds the request start time, written in flatMap and read in doOnNext. A mutable holder
        // is needed because lambdas can only capture effectively final locals.
        final AtomicLong startUpload = new AtomicLong();
        // fromCallable defers building the body until subscription, so nothing is read or sent
        // before the Completable is subscribed.
        return Observable.fromCallable(() -> {
                    MediaType mediaType = MediaType.parse(fileStreamProvider.plainMime);
                    return new UploadRequestBody(mediaType, fileStreamProvider.size, fileStreamProvider.inputStreamProvider,
                            preprocessCallback);
                }
        )
                .flatMap(requestBody -> {
                    Timber.d("Uploading file part to %s", uploadUrl);

                    startUpload.set(System.currentTimeMillis());
                    return uploader.upload(uploadUrl, requestBody);
                })
                .doOnNext(response -> {
                    Timber.d("File upload response is %s (time %d ms, size %d)", response,
                            System.currentTimeMillis() - startUpload.get(), fileStreamProvider.size);
                    // Throwing here turns a failed status into onError of the returned
                    // Completable; on success ignoreElements discards the response.
                    if (!response.isSuccessful()) {
                        throw new IOException(String.format("Couldn't upload file of size %d to %s. Response is %s",
                                fileStreamProvider.size, uploadUrl, response));
                    }
                })
                .ignoreElements();
    }
}

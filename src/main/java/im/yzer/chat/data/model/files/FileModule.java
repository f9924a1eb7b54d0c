/*
 * Moves files between device storage, a local file cache and a remote file service, and reports
 * whether each file is ready. Local Uris become LocalFileDescriptor values holding name, size,
 * MIME type and a lazy stream. An upload asks the API for a target URL, sends the bytes, then
 * copies the file into the cache and registers it under the server file id. A download checks a
 * blacklist and the cache registry, shares one running request per file id, verifies the MD5 when
 * the server sends one, and registers the result. Registry inserts and progress ticks all go
 * through one relay, which the status methods filter by file id and merge with a cache snapshot.
 */
package im.yzer.chat.data.model.files;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import androidx.annotation.NonNull;
import androidx.collection.LruCache;

import com.annimon.stream.Optional;
import com.facebook.common.util.Hex;
import com.jakewharton.rxrelay2.PublishRelay;
import com.jakewharton.rxrelay2.Relay;

import im.yzer.chat.api.files.FileApi;
import im.yzer.chat.api.proto.Files;
import im.yzer.chat.api.proto.MessagesTypes;
import im.yzer.chat.data.local.cache.FileCacheRegistry;
import im.yzer.chat.data.model.YzerModule;
import im.yzer.chat.util.FunctionUtils;
import im.yzer.chat.util.SetUtils;
import im.yzer.chat.util.rx.RxUtil;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.Subject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Singleton;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

import retrofit2.HttpException;

import timber.log.Timber;

@Singleton
public class FileModule extends YzerModule.Base implements YzerModule {

    public static final long FAKE_ACCESS_HASH = 0;

    /**
     * Prefix given to every file made by createTempFile; isTemporary and deleteIfTemporary
     * recognise temp files by this name prefix alone.
     */
    public static final String TMP_FILE_PREFIX = "__yzer_tmp__";
    /**
     * Marks that the server sent no checksum; the download check compares against it by reference,
     * so only this exact array instance skips verification.
     */
    private static final byte[] UNKNOWN_MD5 = new byte[]{};
    // also used as a monitor for download bookkeeping
    private final Map<Long, Single<Uri>> fileIdDownloadInProgress = SetUtils.newConcurrentHashMap();
    /**
     * Shared stream of status changes for every file: putToRegistry emits Ready here and
     * FileProgressCallback emits InProgress, and monitorFileStatusChanges filters it per file id.
     * A relay has no terminal event, so subscribers stop only by disposing.
     */
    private final Relay<FileStatus.Changed> fileStatusChangesRelay = PublishRelay.create();
    /**
     * File ids whose download failed with a non-retryable error, mapped to the failure time;
     * downloadFile only tests for presence, so an id stays blocked until it is the least recently
     * used of more than 150 entries and gets evicted.
     */
    private final LruCache<Long, Long> blacklistedFiles = new LruCache<>(150);
    private final Context appContext;
    @SuppressWarnings("WeakerAccess")
    @Inject
    FileApi fileApi;
    @Inject
    FileUploader fileUploader;
    @Inject
    FileDownloader fileDownloader;
    @Inject
    FileCacheRegistry fileCacheRegistry;
    private ImageSubmodule imageSubmodule;
    private VideoSubmodule videoSubmodule;
    private AndroidGallerySubmodule androidGallerySubmodule;

    @SuppressWarnings("WeakerAccess")
    @Inject
    public FileModule(Context appContext) {
        this.appContext = appContext;
        imageSubmodule = new ImageSubmodule(appContext, this);
        videoSubmodule = new VideoSubmodule(appContext, this);
        androidGallerySubmodule = new AndroidGallerySubmodule(appContext);

        registerSubmodules(imageSubmodule, videoSubmodule);
    }

    /**
     * Returns a fresh pseudo-random long for a file the server does not know yet; any long value
     * is possible, including negative ones.
     */
    public static long generateLocalFileId() {
        return new Random().nextLong();
    }

    /**
     * Content Uris are resolved through the ContentResolver; any other Uri is treated as a plain
     * filesystem path, with size from File.length (0 when the file does not exist) and the MIME
     * type guessed from the extension.
     */
    public static LocalFileDescriptor getLocalFileData(Context context, Uri uri) {
        if (isContent(uri)) {
            return getContentFileData(uri, context.getContentResolver());
        }

        String path = uri.getPath();

        File file = new File(path);
        long size = file.length();
        String extension = "";

        // The extension is taken only when a dot exists past the first character and is not the
        // last one: "/data/a.jpg" gives "jpg", while "/data/file." keeps the empty extension.
        int lastDotPos = path.lastIndexOf(".");
        if (lastDotPos > 0 && lastDotPos < (path.length() - 1)) {
            extension = path.substring(lastDotPos + 1);
        }

        // An unrecognised extension yields null here; the enum mapping receives that null, while
        // the descriptor stores an empty string in its place.
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        Files.Mimetype mime = MimeTypeUtils.toMimeEnum(mimeType);

        LocalFileDescriptor descriptor = new LocalFileDescriptor(
                uri,
                mimeType == null ? "" : mimeType,
                mime,
                size,
                file.getName(),
                new FileInputStreamProvider(file)
        );
        return descriptor;
    }

    public static boolean isContent(Uri uri) {
        return uri.getScheme().equals(ContentResolver.SCHEME_CONTENT);
    }

    @SuppressWarnings("MagicNumber")
    private static LocalFileDescriptor getContentFileData(Uri uri, ContentResolver contentResolver) {
        Cursor cursor = contentResolver.query(uri, null, null, null, null);

        if (cursor == null) {
            return LocalFileDescriptor.NO_DATA;
        }

        try {
            int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
            int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);

            cursor.moveToFirst();

            String filename = cursor.getString(nameIndex);
            long size = cursor.getLong(sizeIndex);
            String mimetype = contentResolver.getType(uri);

            // Every value the descriptor needs is read before the finally block closes the cursor;
            // only the stream is opened later, on demand, through the resolver.
            LocalFileDescriptor descriptor = new LocalFileDescriptor(
                    uri,
                    mimetype,
                    MimeTypeUtils.toMimeEnum(mimetype),
                    size,
                    filename,
                    () -> {
                        // Provider.get cannot throw checked exceptions, so missing content is
                        // rethrown unchecked when the stream is requested, not when the descriptor
                        // is built.
                        try {
                            return contentResolver.openInputStream(uri);
                        } catch (FileNotFoundException e) {
                            throw new RuntimeException("Couldn't open file " + uri, e);
                        }
                    }
            );
            return descriptor;

        } finally {
            cursor.close();
        }

    }

    public ImageSubmodule imageSubmodule() {
        return imageSubmodule;
    }

    public AndroidGallerySubmodule androidGallerySubmodule() {
        return androidGallerySubmodule;
    }

    public VideoSubmodule videoSubmodule() {
        return videoSubmodule;
    }

    /**
     * Resolves the descriptor at subscription time, then hands it to the descriptor overload.
     */
    public Single<FileLocationWithLocal> uploadFile(Uri uri, Optional<Long> requestedFileId) {

        Timber.d("Uploading file %s", uri);

        return getLocalFileDataDeferred(uri).flatMap((descriptor) -> uploadFile(descriptor, requestedFileId));
    }

    /**
     * Deferring makes the metadata query or file stat run on the subscribing thread at
     * subscription time, not when the Single is built.
     */
    public Single<LocalFileDescriptor> getLocalFileDataDeferred(Uri uri) {
        return Single.defer(() -> Single.just(getLocalFileData(appContext, uri)));
    }

    public Single<LocalFileDescriptor> getLocalFileDataDeferred(Context context, Uri uri) {
        return Single.defer(() -> Single.just(getLocalFileData(context, uri)));
    }

    /**
     * flatMapSingle merges results as each copy completes, so the list order follows completion
     * order; an error from any item fails the whole list.
     */
    public Single<List<LocalFileDescriptor>> copyFilesToLocalCacheIfNeeded(Context context, List<Uri> uri) {
        return Observable.fromIterable(uri)
                .flatMapSingle((img) -> copyFileToLocalCacheIfNeeded(context, img))
                .toList();
    }

    /**
     * Reads the source metadata right away at call time and uses a random id for the cache Uri;
     * the returned descriptor is re-read from the cached copy, or from the original when that
     * already lies in the cache directory.
     */
    public Single<LocalFileDescriptor> copyFileToLocalCacheIfNeeded(Context context, Uri uri) {
        LocalFileDescriptor descriptor = getLocalFileData(context, uri);
        Random rnd = new Random();
        return ensureLocalFileInCacheDirectory(descriptor, rnd.nextLong())
                .map((newUri) -> getLocalFileData(context, newUri));
    }

    /**
     * The MD5 and the random upload name are computed when this method is called, before
     * subscription, so hashing runs on the caller's thread. Progress is reported under
     * requestedFileId when present, otherwise under the id the server assigned, while the cache
     * entry and the returned location always use the server id.
     */
    public Single<FileLocationWithLocal> uploadFile(LocalFileDescriptor descriptor, Optional<Long> requestedFileId) throws IOException {

        Timber.d("Local info is ready for uploading file %s", descriptor.uri);

        return fileApi.getUploadFileUrl(
                descriptor.mimetype,
                UUID.randomUUID().toString(),
                descriptor.size,
                descriptor.calculateMd5())
                .observeOn(Schedulers.io())
                .flatMap((uploadUrl) -> {
                    String url = uploadUrl.getUrl();

                    Timber.d("Uploading file to %s", url);

                    FileProgressCallback progressCallback = new FileProgressCallback(
                            requestedFileId.orElse(uploadUrl.getFileId()), descriptor.size, FileStatus.Direction.UPLOAD);

                    // The file is copied into the cache and registered only after the upload
                    // completes; the defer postpones even building that chain until then.
                    return fileUploader.upload(descriptor, url, progressCallback)
                            .observeOn(Schedulers.io())
                            .andThen(
                                    Single.defer(() -> addLocalFileToRegistry(descriptor, uploadUrl.getFileId())
                                    )
                            ).map((localDescriptor) -> new FileLocationWithLocal(
                                    new FileLocation(uploadUrl.getFileId(), uploadUrl.getAccessHash(), descriptor.mimetype, descriptor.name, null),
                                    localDescriptor
                            ));
                });
    }

    /**
     * Ensures a cached copy exists for fileId, registers it with the original descriptor's size,
     * and returns a descriptor for the cached Uri.
     */
    public Single<LocalFileDescriptor> addLocalFileToRegistry(LocalFileDescriptor descriptor, long fileId) {

        return ensureLocalFileInCacheDirectory(descriptor, fileId).flatMap((internalUri) -> {

            // The returned descriptor is built when this lambda runs, after the copy but before
            // the registry insert completes; the Ready status goes out only once the insert
            // completes.
            return putToRegistry(fileId, internalUri, descriptor.size).toSingleDefault(getLocalFileData(appContext, internalUri));
        });
    }

    /**
     * Makes sure that {@code descriptor.uri} points to a file that is located in proper cache directory
     *
     * @param descriptor local file descriptor
     * @param id         file id used to generate the cache uri
     * @return uri of the file inside the cache directory
     */
    public Single<Uri> ensureLocalFileInCacheDirectory(LocalFileDescriptor descriptor, long id) {

        // Runs on the subscribing thread. A Uri already inside the cache directory is returned
        // unchanged with no copy; otherwise the content is copied to a path derived from id and
        // name, and any open or copy failure ends the Single with a RuntimeException.
        return Single.fromCallable(() -> {

            if (fileCacheRegistry.isFileInsideCacheDirectory(descriptor.uri)) {
                return descriptor.uri;
            }

            Uri newUri = fileCacheRegistry.generateUriFor(id, descriptor.name);
            File outputFile = new File(newUri.getPath());

            InputStream inputStream = descriptor.inputStreamProvider.get();
            try {
                // The output stream is closed in the inner finally, before the input stream in the
                // outer one, so both get closed even when the copy fails midway.
                OutputStream outputStream = new FileOutputStream(outputFile);

                try {
                    IOUtils.copy(inputStream, outputStream);
                } finally {
                    IOUtils.closeQuietly(outputStream);
                }
            } catch (IOException e) {
                Timber.e(e);
                throw new RuntimeException(e);
            } finally {
                IOUtils.closeQuietly(inputStream);
            }
            return newUri;
        });
    }

    /**
     * Stores the Uri in the registry, then announces Ready for that file id so status observers
     * switch over without polling.
     */
    Completable putToRegistry(long fileId, Uri uri, long sizeInBytes) {

        Timber.d("Adding file to registry %d %s", fileId, uri);

        return fileCacheRegistry.put(fileId, uri, sizeInBytes).doOnComplete(
                () -> fileStatusChangesRelay.accept(new FileStatus.Changed(fileId, new FileStatus.Ready(uri)))
        );
    }

    /**
     * Resolution order: blacklisted ids end at once with Uri.EMPTY, cached files return their
     * registered Uri, and only otherwise is a download started or joined. The blacklist is checked
     * when this method is called, not when the Single is subscribed.
     */
    public Single<Uri> downloadFile(long fileId, long accessHash, int fileSize, String fileName) {

        // blacklist check
        if (blacklistedFiles.get(fileId) != null) {
            Timber.d("File %d is blacklisted", fileId);
            return Single.just(Uri.EMPTY);
        }

        return fileCacheRegistry.get(fileId).switchIfEmpty(Single.defer(() -> {

            // The lookup of a running download and the insert of a new one must happen under one
            // lock; otherwise two callers could both miss the entry and start duplicate downloads.
            synchronized (fileIdDownloadInProgress) {

                Single<Uri> existingSingle = fileIdDownloadInProgress.get(fileId);

                if (existingSingle != null) {
                    Timber.v("File %d download is in progress, returning existing Single", fileId);
                    return existingSingle;
                } else {
                    Timber.d("File %d download is not in progress, requesting and marking in progress...", fileId);
                    // A BehaviorSubject keeps its latest value or error, so callers who join after
                    // the result arrived, but before doFinally removes the entry, still receive it
                    // through firstOrError.
                    Subject<Uri> resultSubject = BehaviorSubject.create();
                    Single<Uri> resultSingle = resultSubject.firstOrError();
                    fileIdDownloadInProgress.put(fileId, resultSingle);
                    // The download starts here, eagerly and apart from any subscriber, so
                    // disposing a returned Single does not cancel it.
                    doDownloadFileAsync(fileId, accessHash, fileSize, fileName, resultSubject);
                    return resultSingle;
                }
            }

        }));
    }

    /**
     * Subscribes on the computation scheduler with a logging observer; callers get the result only
     * through uriSubject.
     */
    private void doDownloadFileAsync(long fileId, long accessHash, int fileSize, String fileName, Subject<Uri> uriSubject) {
        doDownloadFileSingle(fileId, accessHash, fileSize, fileName, uriSubject)
                .subscribeOn(Schedulers.computation()).subscribe(FunctionUtils.loggingSingleObserver("Download file " + fileId));
    }

    private Single<Uri> doDownloadFileSingle(long fileId, long accessHash, int fileSize, String fileName, Subject<Uri> finalDownloadSubjectSubject) {

        // The URL request is deferred and not retried; the retries below repeat only the transfer
        // and the checksum check.
        return Single.defer(() -> fileApi.getDownloadFileUrl(fileId, accessHash))
                .observeOn(Schedulers.io()).flatMap((downloadFileUrl) -> {
                    String url = downloadFileUrl.getUrl();
                    Timber.v("File %d remote URL is received from API as %s", fileId, url);

                    byte[] expectedMd5;

                    // Without a server MD5 the marker array is used, so the check after the
                    // download is skipped.
                    if (downloadFileUrl.hasMd5()) {
                        expectedMd5 = downloadFileUrl.getMd5().toByteArray();
                    } else {
                        expectedMd5 = UNKNOWN_MD5;
                    }

                    Uri destinationUri = fileCacheRegistry.generateUriFor(fileId, fileName);

                    final byte[] expectedMd5Copy = expectedMd5;

                    // Downloads to a cache path derived from id and name. A checksum mismatch
                    // throws inside doOnSuccess and turns the success into an error, so retry(3)
                    // repeats the transfer up to three more times, four attempts in all, before
                    // the error passes on.
                    return fileDownloader.download(url, destinationUri, new FileProgressCallback(fileId, fileSize, FileStatus.Direction.DOWNLOAD))
                            .doOnSuccess((fileData) -> {

                        if (expectedMd5Copy != UNKNOWN_MD5 && !Arrays.equals(expectedMd5Copy, fileData.md5)) {
                            Timber.e("Invalid md5 signature (EXP.: %s, ACTUAL: %s) for file %s %d", Hex.encodeHex(expectedMd5Copy, false), Hex.encodeHex(fileData.md5, false), url, fileId);
                            throw new InvalidChecksumException("Invalid md5 while downloading " + url);
                        }
                        Timber.v("Md5 is valid for %s %d", url, fileId);

                    }).retry(3).doOnError((e) -> {
                        // Runs only after the retries are used up; a 404 HTTP error, a failed
                        // checksum or an unresolved host blacklists the id, so later downloadFile
                        // calls return Uri.EMPTY, while other errors leave it unblocked.
                        if ((e instanceof HttpException && e.getMessage().contains("404")) || e instanceof InvalidChecksumException || e instanceof UnknownHostException) {
                            Timber.w("Temporary blacklisting file %d due to error", fileId);
                            blacklistedFiles.put(fileId, System.currentTimeMillis());
                        }
                    }).flatMapCompletable(
                            (fileData) -> putToRegistry(fileId, destinationUri, fileData.size)
                    ).toSingleDefault(destinationUri);
                }).doOnSuccess((uri) -> {
                    Timber.d("File %d successfully downloaded and is ready at %s", fileId, uri);
                    // The result reaches the shared subject before doFinally drops the map entry,
                    // and the registry insert has already completed, so callers arriving later
                    // find the file in the cache.
                    finalDownloadSubjectSubject.onNext(uri);
                }).doOnError((e) -> {
                    Timber.w("File %d couldn't be downloaded due to %s", fileId, e.getMessage());
                    finalDownloadSubjectSubject.onError(e);
                }).doFinally(() -> {
                    // Removal takes the same lock as downloadFile, so it cannot interleave with
                    // the lookup and insert there; it runs on success and on error, which lets a
                    // failed, non-blacklisted file be requested again.
                    synchronized (fileIdDownloadInProgress) {
                        Timber.v("File %d is removed from downloadInProgress", fileId);
                        fileIdDownloadInProgress.remove(fileId);
                    }
                });
    }

    /**
     * Derives a stable id from a string through a name-based (MD5, version 3) UUID and keeps its
     * upper 64 bits, so the same input always gives the same id; getBytes uses the platform
     * default charset.
     */
    public long fileIdFromString(String input) {
        return UUID.nameUUIDFromBytes(input.getBytes()).getMostSignificantBits();
    }

    /**
     * Emits the cached snapshot (Ready or NotReady) merged with live changes for this id; the
     * change stream never completes, so the Flowable runs until disposed.
     */
    public Flowable<FileStatus> requestFileStatus(long fileId) {

        return requestFileStatusSnapshot(fileId).toObservable().toFlowable(BackpressureStrategy.LATEST).mergeWith(monitorFileStatusChanges(fileId));
    }

    @SuppressWarnings("unused")
    public Observable<FileStatus> requestFileStatusInMainThread(long fileId) {

        // Ready is final, so that case emits once and completes; otherwise the snapshot is
        // followed by live changes, all delivered on the main thread.
        return requestFileStatusSnapshot(fileId).compose(RxUtil.observeSingleOnMainScheduler())
                .flatMapObservable((fileStatus -> {

                    if (fileStatus instanceof FileStatus.Ready) {
                        return Observable.just(fileStatus);
                    } else {
                        return Flowable.just(fileStatus).mergeWith(monitorFileStatusChanges(fileId).observeOn(AndroidSchedulers.mainThread())).toObservable();
                    }
                }));
    }

    /**
     * Consults only the cache registry, so a running download shows as NotReady until its next
     * progress change arrives.
     */
    public Single<FileStatus> requestFileStatusSnapshot(long fileId) {
        return fileCacheRegistry.get(fileId).<FileStatus>map(FileStatus.Ready::new).toSingle(new FileStatus.NotReady());
    }

    /**
     * LATEST backpressure keeps only the newest pending change when a subscriber falls behind, so
     * intermediate progress values can be dropped.
     */
    public Flowable<FileStatus> monitorFileStatusChanges(long fileId) {
        return fileStatusChangesRelay.filter((changed) -> changed.fileId == fileId).map((changed) -> changed.newStatus).toFlowable(BackpressureStrategy.LATEST);
    }

    @SuppressWarnings("unused")
    public void requestDownloadAsync(MessagesTypes.DocumentMessage documentMessage) {
        requestDownloadAsync(documentMessage.getFileId(), documentMessage.getAccessHash(), documentMessage.getFileSize(), documentMessage.getName());
    }

    @SuppressWarnings("unused")
    public Single<Uri> downloadFile(MessagesTypes.DocumentMessage documentMessage) {
        return downloadFile(documentMessage.getFileId(), documentMessage.getAccessHash(), documentMessage.getFileSize(), documentMessage.getName());
    }

    /**
     * Fire-and-forget: the subscription is not kept, success is only logged and errors go to
     * Timber.e.
     */
    public void requestDownloadAsync(long fileId, long accessHash, int fileSize, String fileName) {
        downloadFile(fileId, accessHash, fileSize, fileName).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe((uri) -> {
            Timber.d("File %d downloaded", fileId);
        }, Timber::e);
    }

    /**
     * A content Uri has no usable path, so its stream is copied into a new temp file in the cache
     * directory and that path is returned; the caller owns the copy and can remove it with
     * deleteIfTemporary. Any other Uri returns its path with no copy.
     */
    public Single<String> uriToFilePath(Uri uri) {
        if (isContent(uri)) {
            return getLocalFileDataDeferred(uri).map((descriptor) -> {
                File copy = createTempFile(descriptor.getFileExtension());
                FileUtils.copyInputStreamToFile(descriptor.inputStreamProvider.get(), copy);
                return copy.getPath();
            });
        } else {
            return Single.just(uri.getPath());
        }
    }

    @NonNull
    public File getCacheDirFile(String fileName) {
        return new File(appContext.getCacheDir(), fileName);
    }

    @NonNull
    public File createTempFile(String fileExtension) throws IOException {
        // File.createTempFile puts a unique random part between prefix and suffix, so "jpg" yields
        // a name starting with TMP_FILE_PREFIX and ending in ".jpg", which isTemporary then
        // recognises.
        return File.createTempFile(TMP_FILE_PREFIX, "." + fileExtension, appContext.getCacheDir());
    }

    /**
     * Tests only the file name, not its directory, so any file whose name begins with the prefix
     * counts.
     */
    public boolean isTemporary(String path) {
        return new File(path).getName().startsWith(TMP_FILE_PREFIX);
    }

    /**
     * The delete result is ignored, so a failed delete or a missing file passes silently.
     */
    public void deleteIfTemporary(String path) {
        if (isTemporary(path)) {
            //noinspection ResultOfMethodCallIgnored
            new File(path).delete();
        }
    }

    @Override
    public Completable reset() {
        // The base reset completes before the cache registry is reset; an error in the first skips
        // the second.
        return super.reset().andThen(fileCacheRegistry.reset());
    }

    /**
     * Opens a new FileInputStream on each get call, so a descriptor can be read more than once;
     * each caller must close the stream it receives.
     */
    public static class FileInputStreamProvider implements Provider<InputStream> {
        private final File file;

        public FileInputStreamProvider(File file) {
            this.file = file;
        }

        @Override
        public InputStream get() {
            try {
                return new FileInputStream(file);
            } catch (FileNotFoundException e) {
                throw new RuntimeException("Couldn't open file " + file, e);
            }
        }
    }

    /**
     * Turns byte counts from the uploader or downloader into InProgress changes on the shared
     * relay; it is an inner class so it can reach that relay.
     */
    private class FileProgressCallback implements Consumer<Long> {
        private final long fileId;
        private final long totalSize;
        /**
         * Counter for the unknown-size case; it starts at zero and goes up by one per callback.
         */
        private final AtomicInteger fakeProgress = new AtomicInteger();
        private FileStatus.Direction direction;

        public FileProgressCallback(long fileId, long totalSize, FileStatus.Direction direction) {
            this.fileId = fileId;
            this.totalSize = totalSize;
            this.direction = direction;
        }

        @Override
        public void accept(@NonNull Long currentSize) throws Exception {

            int progressPercent;

            if (totalSize > 0) {
                // Truncated percentage of bytes so far: 512 of 2048 bytes gives (int) 25.0 = 25.
                progressPercent = (int) (100.0 * ((double) currentSize / (double) totalSize));
            } else {
                // size unknown: advance a fake progress by one percent per update
                progressPercent = Math.min(100, fakeProgress.incrementAndGet());
            }

            fileStatusChangesRelay.accept(new FileStatus.Changed(fileId, new FileStatus.InProgress(progressPercent, direction)));
        }
    }
}

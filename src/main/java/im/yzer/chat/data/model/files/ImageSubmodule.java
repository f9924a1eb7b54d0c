/*
 * Prepares local images for upload, uploads images and avatars through FileModule, and resolves
 * avatars and remote images to local Uris or bitmaps. Uploads run three steps in order.
 * prepareImageFile resolves a GIF to a cache-directory Uri without decoding it and writes a
 * downscaled copy of any other image. FileModule.uploadFile then sends the file, and
 * createLocalImageDescriptor reads the dimensions and builds a PNG thumbnail. Avatar lookups pick
 * one ImageLocation from the avatar's listed images plus its full image, then download it or load
 * it as a circular bitmap through Fresco. resolveAvatarBitmap(Uri) starts its fetch as soon as it
 * is called, and getMemoryCachedOnlyAvatarUrl answers synchronously.
 */
package im.yzer.chat.data.model.files;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.annimon.stream.Optional;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.postprocessors.RoundAsCirclePostprocessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.protobuf.ByteString;

import im.yzer.chat.api.proto.Files;
import im.yzer.chat.data.model.YzerModule;
import im.yzer.chat.util.FunctionUtils;
import im.yzer.chat.util.ImageHelper;
import im.yzer.chat.util.Tuple;

import io.reactivex.Maybe;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.SingleSubject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import timber.log.Timber;

public class ImageSubmodule extends YzerModule.Base {

    private final Context context;
    private final FileModule fileModule;

    public ImageSubmodule(Context context, FileModule fileModule) {
        this.context = context;
        this.fileModule = fileModule;
    }

    public Single<String> saveBitmapToCache(Bitmap bitmap, String id) {
        return Single.fromCallable(() -> {
            // The cache key is the String hash of "bitmap" plus id, and the file gets a .jpg
            // suffix.
            Uri uri = fileModule.fileCacheRegistry.generateUriFor(("bitmap" + id).hashCode(),
                    ".jpg");
            String filePath = new File(uri.getPath()).getAbsolutePath();
            ImageHelper.save(bitmap, filePath);
            return filePath;
        });
    }

    public Single<Files.Avatar> uploadAvatar(Uri fileUri) {
        // Uploads with no size hint, then passes the uploaded file's id and access hash to
        // fileApi.createAvatar and emits the avatar from its response.
        return fileModule.uploadFile(fileUri, Optional.empty())
                .flatMap(fileLocation -> {
                    long fileId = fileLocation.fileLocation.getFileId();
                    long accessHash = fileLocation.fileLocation.getAccessHash();
                    return fileModule.fileApi.createAvatar(fileId, accessHash)
                            .map(Files.ResponseCreateAvatar::getAvatar);
                });
    }

    public Single<FileLocationWithLocalImage> resizeAndUploadImageFile(Uri fileUri,
            Optional<Long> size) {
        // The resized copy is what gets uploaded. Thumbnail and dimensions are then read from
        // fileLocation.localFileDescriptor on the computation scheduler, since decoding is CPU
        // work.
        return prepareImageFile(fileUri)
                .flatMap(descriptor -> fileModule.uploadFile(descriptor, size))
                .observeOn(Schedulers.computation())
                .map(fileLocation -> {
                    Timber.d("Image file %s uploaded, adding additional info", fileUri);

                    // adding additional info about image
                    return createFileLocationWithLocalImage(fileLocation);
                });
    }
    private Single<LocalFileDescriptor> prepareImageFile(Uri fileUri) {
        // Resizing decodes a bitmap, so it runs on the computation scheduler instead of the thread
        // that delivered the file data.
        return fileModule.getLocalFileDataDeferred(fileUri)
                .observeOn(Schedulers.computation())
                .map(this::prepareImageFile); // resize image
    }

    @NonNull
    private LocalFileDescriptor prepareImageFile(LocalFileDescriptor fileDescriptor)
            throws IOException {

        // A GIF is not decoded, since a decoded Bitmap would keep a single frame. Instead the file
        // is given a cache Uri under a random id; this waits synchronously and keeps the original
        // size and mime values.
        if (fileDescriptor.mimetype == Files.Mimetype.GIF) {
            Uri uri = fileModule
                    .ensureLocalFileInCacheDirectory(fileDescriptor,
                            new Random().nextLong())
                    .blockingGet();

            return new LocalFileDescriptor(uri,
                    fileDescriptor.plainMime,
                    fileDescriptor.mimetype,
                    fileDescriptor.size,
                    fileDescriptor.name,
                    new FileModule.FileInputStreamProvider(new File(uri.getPath())));
        } else {

            Bitmap resizedBitmap = ImageHelper.loadOptimizedHQ(fileDescriptor.uri.getPath());
            // A null result from loadOptimizedHQ leaves the original descriptor untouched, so the
            // unresized file is used.
            if (resizedBitmap == null) {
                return fileDescriptor;
            } else {
                // A random long in the name keeps repeated calls from writing to the same file.
                // The source extension is kept, and the name ends in a bare dot when there is
                // none.
                File cacheFile = new File(context.getCacheDir(),
                        "picture_" + new Random().nextLong() + "."
                                + fileDescriptor.getFileExtension());
                ImageHelper.save(resizedBitmap, cacheFile.getAbsolutePath());

                // Size and name are read from the written cache file, because the resized copy
                // differs from the source; the mime values are carried over from the source.
                return new LocalFileDescriptor(Uri.fromFile(cacheFile),
                        fileDescriptor.plainMime,
                        fileDescriptor.mimetype,
                        cacheFile.length(),
                        cacheFile.getName(),
                        new FileModule.FileInputStreamProvider(cacheFile));
            }
        }
    }

    public Single<LocalImageDescriptor> createLocalImageDescriptor(Uri fileUri) {
        // Same preparation as the upload path, but the result is only described locally, not
        // uploaded.
        return prepareImageFile(fileUri)
                .map(this::createLocalImageDescriptor); // resize image
    }

    @NonNull
    public FileLocationWithLocalImage createFileLocationWithLocalImage(FileLocationWithLocal fileLocation) throws IOException {
        return new FileLocationWithLocalImage(
                fileLocation.fileLocation,
                createLocalImageDescriptor(fileLocation.localFileDescriptor)
        );
    }

    @NonNull
    private LocalImageDescriptor createLocalImageDescriptor(LocalFileDescriptor fileDescriptor) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels. It consumes
        // its stream, so the full decode below opens a second one.
        options.inJustDecodeBounds = true;
        // decoding to get sizes
        try (InputStream is = fileDescriptor.inputStreamProvider.get()) {
            BitmapFactory.decodeStream(is, null, options);
        }

        Files.Thumb thumb;
        try (InputStream iconStream = fileDescriptor.inputStreamProvider.get()) {
            // The scale fits the longer side to MAX_THUMB_SIZE and keeps the aspect ratio: a
            // 400x200 image gives min(0.25, 0.5) = 0.25 and a 100x50 thumbnail. An image smaller
            // than 100 px is scaled up.
            float scale = Math.min(MAX_THUMB_SIZE / (float) options.outWidth, MAX_THUMB_SIZE
                    / (float) options.outHeight);

            Bitmap bitmap = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeStream(iconStream),
                    (int) (options.outWidth * scale), (int) (options.outHeight * scale));

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument 0 is ignored. The thumb records the
            // bitmap's actual size after extraction.
            bitmap.compress(Bitmap.CompressFormat.PNG, 0, baos);
            thumb = Files.Thumb.newBuilder()
                    .setThumb(ByteString.copyFrom(baos.toByteArray()))
                    .setHeight(bitmap.getHeight())
                    .setWidth(bitmap.getWidth())
                    .build();
        }

        // The width and height stored here are the full image's, not the thumbnail's.
        return new LocalImageDescriptor(fileDescriptor,
                options.outWidth,
                options.outHeight,
                thumb);
    }

    public Single<Uri> downloadImage(Files.ImageLocation location, FileModule fileModule) {
        Files.FileLocation fileLocation = location.getFileLocation();
        // Uses the FileModule passed in rather than the field, with the location's id, access
        // hash, declared size and name.
        return fileModule.downloadFile(
                fileLocation.getFileId(),
                fileLocation.getAccessHash(),
                location.getFileSize(),
                fileLocation.getName()
        );
    }

    public Single<Uri> resolveRemoteUrlImage(String url, FileModule fileModule) {
        // The id is derived from the whole URL string and keys both the cache lookup and the
        // registration below.
        long id = fileModule.fileIdFromString(url);
        Uri remoteUri = Uri.parse(url);
        return fileModule.fileCacheRegistry.get(id)
                .switchIfEmpty(Maybe.defer(() -> {
                    Uri localUri = fileModule.fileCacheRegistry.generateUriFor(id);
                    return fileModule.fileDownloader
                            .download(remoteUri.toString(), localUri, FunctionUtils.emptyConsumer())
                            .observeOn(Schedulers.computation())
                            .flatMapCompletable(result -> fileModule.putToRegistry(id, localUri, result.size))
                            .toSingleDefault(localUri)
                            .toMaybe();
                }).subscribeOn(Schedulers.io()))
                .toSingle();
    }

    /**
     * Returns Uri to image which is closest in resolution to {@param desiredMaxWidth} x
     * {@param desiredMaxHeight}
     */
    public Tuple<Uri, Boolean> getMemoryCachedOnlyAvatarUrl(Files.Avatar avatar,
            int desiredMaxWidth,
            int desiredMaxHeight,
            FileModule fileModule) {
        // A missing avatar gives a null Uri with the grow flag set.
        if (avatar == null) {
            return new Tuple<>(null, true);
        }

        Files.ImageLocation bestMatch = null;
        Uri bestUri = null;
        double desiredProportion = desiredMaxHeight / (double) desiredMaxWidth;
        // Starting from a huge ratio lets the first cached candidate pass the proportion check.
        double bestImageRatio = (double) Long.MAX_VALUE;

        List<Files.ImageLocation> locations = new ArrayList<>(avatar.getImagesList());
        // The full-size image is a candidate too, and it is checked last.
        locations.add(avatar.getFull());

        boolean grow = false;
        for (Files.ImageLocation location : locations) {
            double ratio = getRatio(location);

            int widthDelta = location.getWidth() - desiredMaxWidth;
            int heightDelta = location.getHeight() - desiredMaxHeight;

            // Skips a candidate whose width and height are each no closer to the target than the
            // current pick's.
            if (bestMatch != null
                    && Math.abs(bestMatch.getWidth() - desiredMaxWidth) <= Math.abs(widthDelta)
                    && Math.abs(bestMatch.getHeight() - desiredMaxHeight) <= Math.abs(heightDelta)) {
                continue;
            }
            // Skips a candidate whose height-to-width ratio is farther from the target than the
            // best so far; a tie passes.
            if (!(Math.abs(bestImageRatio - desiredProportion) >= Math.abs(
                    ratio - desiredProportion))) {
                continue;
            }
            // Only images already in the memory cache count, so the result is null when none of
            // the sizes is cached.
            Uri uri = fileModule.fileCacheRegistry.getIfMemoryCached(
                    location.getFileLocation().getFileId());
            if (uri == null) {
                continue;
            }
            bestMatch = location;
            bestUri = uri;
            bestImageRatio = ratio;
            // An exact size match ends the search with grow set to true.
            if (location.getWidth() == desiredMaxWidth && location.getHeight() == desiredMaxHeight) {
                grow = true;
                break;
            }
            // grow reflects only the last accepted candidate. It is true when that image is larger
            // than the target in both dimensions by less than 2.5 times the target. For a 100x100
            // request, 200x200 gives true (deltas 100 < 250) and 400x400 gives false (deltas 300).
            grow = widthDelta > 0 && widthDelta < desiredMaxWidth * 2.5F && heightDelta > 0
                    && heightDelta < desiredMaxHeight * 2.5F;
        }

        return new Tuple<>(bestUri, grow);
    }

    double getRatio(Files.ImageLocation location) {
        // Height over width as a double; a zero width gives Infinity, or NaN when the height is
        // zero too.
        return location.getHeight() / (double) location.getWidth();
    }

    /**
     * Returns Uri to image which is closest in resolution to {@param desiredMaxWidth} x {@param desiredMaxHeight}
     */
    public Single<Uri> resolveAvatarUrl(Files.Avatar avatar, int desiredMaxWidth, int desiredMaxHeight, FileModule fileModule) {
        // Without an avatar this emits Uri.EMPTY rather than failing.
        if (avatar == null) {
            return Single.just(Uri.EMPTY);
        }

        Files.ImageLocation location = findBestMatchingAvatar(avatar, desiredMaxWidth, desiredMaxHeight);
        return downloadImage(location, fileModule);
    }

    private Files.ImageLocation findBestMatchingAvatar(Files.Avatar avatar, int desiredMaxWidth, int desiredMaxHeight) {
        Files.ImageLocation bestMatch;

        List<Files.ImageLocation> locations = new ArrayList<>(avatar.getImagesList());
        double desiredProportion = desiredMaxWidth / (double) desiredMaxHeight;

        // The full image is the fallback, returned when no listed image qualifies.
        bestMatch = avatar.getFull();
        double bestImageRatio = getRatio(bestMatch);

        for (Files.ImageLocation location : locations) {
            // Listed images that fall short of the requested bounds are skipped.
            if (location.getWidth() < desiredMaxHeight || location.getHeight() < desiredMaxWidth) {
                continue;
            }

            double ratio = getRatio(location);

            // A candidate replaces the pick only if its excess over the bounds is smaller than the
            // pick's in at least one dimension and its ratio is at least as close to
            // desiredProportion.
            if ((bestMatch.getWidth() - desiredMaxHeight <= location.getWidth() - desiredMaxHeight
                    && bestMatch.getHeight() - desiredMaxWidth <= location.getHeight() - desiredMaxWidth)
                    || !(Math.abs(bestImageRatio - desiredProportion) >= Math.abs(
                            ratio - desiredProportion))) {
                continue;
            }

            bestMatch = location;
            // On an exact fit the loop stops, leaving bestImageRatio as it was.
            if (location.getWidth() == desiredMaxHeight && location.getHeight() == desiredMaxWidth) {
                break;
            }

            bestImageRatio = ratio;
        }
        return bestMatch;
    }

    public Single<Optional<Bitmap>> resolveAvatarBitmap(Files.Avatar avatar, int size) {
        // A failure to resolve or download is passed on as Uri.EMPTY, so the bitmap lookup below
        // still runs and reports its own outcome.
        return this.resolveAvatarUrl(avatar, size, size, fileModule).onErrorReturnItem(Uri.EMPTY).flatMap(
                this::resolveAvatarBitmap
        );
    }

    public Single<Optional<Bitmap>> resolveAvatarBitmap(Uri avatarUri) {
        // Bridges Fresco's callbacks to RxJava: each terminal callback below ends in onSuccess,
        // with an empty Optional on failure or cancellation.
        SingleSubject<Optional<Bitmap>> bitmapSubject = SingleSubject.create();
        ImageRequest request = ImageRequestBuilder
                .newBuilderWithSource(avatarUri)
                .setPostprocessor(new RoundAsCirclePostprocessor())
                .build();
        // The fetch starts here at call time, not on subscription, with this module as the caller
        // context.
        DataSource<CloseableReference<CloseableImage>>
                dataSource = Fresco.getImagePipeline().fetchDecodedImage(request, this);

        // CallerThreadExecutor runs the callbacks on whichever thread delivers them.
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            public void onNewResultImpl(@Nullable Bitmap bitmap) {
                Optional<Bitmap> value;

                // Intermediate results are ignored; only the final image is emitted.
                if (!dataSource.isFinished()) {
                    return;
                }

                if (bitmap != null) {
                    // The bitmap is taken through createBitmap before close releases the data
                    // source's hold on its image.
                    value = Optional.ofNullable(Bitmap.createBitmap(bitmap));
                    dataSource.close();
                } else {
                    value = Optional.empty();
                }

                bitmapSubject.onSuccess(value);
            }

            @Override
            public void onCancellation(
                    DataSource<CloseableReference<CloseableImage>> dataSource) {
                super.onCancellation(dataSource);

                if (dataSource != null) {
                    dataSource.close();
                }

                bitmapSubject.onSuccess(Optional.empty());
            }

            @Override
            public void onFailureImpl(DataSource dataSource) {
                if (dataSource != null) {
                    dataSource.close();
                }

                bitmapSubject.onSuccess(Optional.empty());
            }
        }, CallerThreadExecutor.getInstance());

        return bitmapSubject;
    }

    /**
     * Upper bound in pixels for each side of a generated thumbnail.
     */
    public static final int MAX_THUMB_SIZE = 100;

}

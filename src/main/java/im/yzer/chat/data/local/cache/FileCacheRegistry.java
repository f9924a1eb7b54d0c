/*
 * Maps file ids to locally cached file URIs in two tiers: an in-memory LruCache in front of the
 * FileCacheEntry table. get answers from memory when it can and otherwise reads the table,
 * dropping rows whose file is gone or empty and refreshing the last-use time of the rows it
 * returns. Memory hits only queue a last-use time on a relay, which the constructor's pipeline
 * batches into table updates. put records a file in both tiers, and reset clears memory, then the
 * table, then the cache directory.
 */
package im.yzer.chat.data.local.cache;

import android.net.Uri;
import android.util.LruCache;

import com.jakewharton.rxrelay2.PublishRelay;
import com.jakewharton.rxrelay2.Relay;

import im.yzer.chat.data.model.Resettable;
import im.yzer.chat.util.Tuple;

import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.inject.Singleton;

import org.apache.commons.io.FileUtils;

import timber.log.Timber;

public interface FileCacheRegistry extends Resettable {

    Uri generateUriFor(long fileId, String pathSuffix);
    Uri generateUriFor(long fileId);
    Maybe<Uri> get(long fileId);
    boolean isFileInsideCacheDirectory(Uri uri);

    Uri getIfMemoryCached(long fileId);

    Completable put(long fileId, Uri fileUrl, long size);

    @Singleton
    class Default implements FileCacheRegistry {
        String CACHE_PREFIX = "cache_";

        /**
         * Sentinel stored in memoryCache meaning a lookup is in progress or found nothing; it is
         * compared by reference and never returned to callers.
         */
        private final Uri NONE = Uri.EMPTY;

        private final File cacheDir;
        private final FileCacheEntryDao dao;
        /**
         * Holds at most 256 ids, since LruCache counts each entry as one by default; the least
         * recently used ids are dropped first.
         */
        private final LruCache<Long, Uri> memoryCache = new LruCache<>(256);
        private final Relay<Tuple<Long, Long>> lastUsedByFileIdUpdates = PublishRelay.create();

        public Default(File cacheDir, FileCacheEntryDao dao) {
            this.cacheDir = cacheDir;
            this.dao = dao;
            // Updates are grouped into windows that close after one minute or 64 items; toMap
            // keeps the last timestamp per id, so three hits on file 5 within one window write a
            // single row update with the latest time.
            lastUsedByFileIdUpdates
                    .observeOn(Schedulers.computation())
                    .window(1, TimeUnit.MINUTES, Schedulers.computation(), 64, true)
                    .flatMapSingle(window -> window.toMap(v -> v.t1, v -> v.t2))
                    .map(Map::entrySet)
                    .flatMap(Observable::fromIterable)
                    .subscribe(entry -> {
                                Timber.v("Updating cache %s=%s", entry.getKey(), entry.getValue());
                                dao.updateLastUsed(entry.getKey(), entry.getValue());
                            },
                            e -> Timber.e(e, "Cannot update last used time"));
        }

        @Override
        public boolean isFileInsideCacheDirectory(Uri uri) {
            File file = new File(uri.getPath());
            // True only for a non-empty file whose direct parent is cacheDir; files in subfolders
            // of it return false.
            return file.exists() && file.length() > 0 && file.getParentFile().equals(cacheDir);
        }

        @Override
        public Uri generateUriFor(long fileId, String pathSuffix) {
            // For fileId 42 and suffix "a.jpg" this yields a file URI ending in cache_42_a.jpg
            // inside cacheDir.
            File file = new File(cacheDir, CACHE_PREFIX + fileId + "_" + pathSuffix).getAbsoluteFile();
            return Uri.fromFile(file);
        }

        @Override
        public Uri generateUriFor(long fileId) {
            File file = new File(cacheDir, CACHE_PREFIX + fileId).getAbsoluteFile();
            return Uri.fromFile(file);
        }

        @Override
        public Maybe<Uri> get(long fileId) {
            Uri memoryCacherUri = memoryCache.get(fileId);
            if (memoryCacherUri != null) {
                if (memoryCacherUri == NONE) {
                    return Maybe.empty();
                } else {
                    Timber.v("Cache entry uri for %d requested from memory = %s", fileId, memoryCacherUri);
                    updateLastUsedAsync(fileId);
                    return Maybe.just(memoryCacherUri);
                }
            }

            // Marking the id as NONE before the lookup makes other get calls return empty until it
            // finishes; if the table has no row, NONE stays and later gets skip the database until
            // put or eviction.
            memoryCache.put(fileId, NONE);

            // drop the entry if its file is missing or empty
            return Maybe.defer(() -> dao.findById(fileId)
                        .doOnSuccess(entry -> Timber.d("Cache entry url for %d is present in DB = %s", fileId, entry.localUri))
                        .flatMap(entry -> {
                            File file = new File(Uri.parse(entry.localUri).getPath());
                            if (file.exists() && file.length() > 0){
                                return Maybe.just(entry);
                            } else {
                                Timber.d("Cache entry file doesn't exist, removing for %d, %s", fileId, entry.localUri);
                                memoryCache.remove(entry.fileId);
                                dao.delete(entry);
                                file.delete();
                                return Maybe.empty();
                            }
                        }))
                        .subscribeOn(Schedulers.computation())
                        .doOnSuccess(this::updateLastUsed)
                        .map(entry -> Uri.parse(entry.localUri))
                        .doOnSuccess(uri -> memoryCache.put(fileId, uri))
                        .doOnComplete(() -> {
                            Timber.d("Cache entry url for %d is absent in DB", fileId);
                        });
        }

        @Override
        public Uri getIfMemoryCached(long fileId) {
            Uri memoryCacherUri = memoryCache.get(fileId);
           // Returns null both for an unknown id and for the NONE sentinel, and never touches the
           // database.
           return memoryCacherUri == NONE ? null : memoryCacherUri;
        }

        private void updateLastUsedAsync(long fileId) {
            Timber.v("Update last used time scheduled for %d", fileId);
            lastUsedByFileIdUpdates.accept(new Tuple<>(fileId, System.currentTimeMillis()));
        }

        private void updateLastUsed(FileCacheEntry entry) {
            Timber.d("Update last used time for %d", entry.fileId);
            entry.lastUsedDate = System.currentTimeMillis();
            dao.update(entry);
        }

        @Override
        public Completable put(long fileId, Uri fileUri, long size) {
            // The memory tier is updated at once, but the row is written only when the returned
            // Completable is subscribed.
            memoryCache.put(fileId, fileUri);
            return Completable.fromAction(() -> {
                FileCacheEntry cacheEntry = new FileCacheEntry(fileId, fileUri.toString(), size, System.currentTimeMillis());
                dao.insert(cacheEntry);
                Timber.d("Adding entry %d %s", cacheEntry.fileId, cacheEntry.localUri);
            });
        }

        @Override
        public Completable reset() {
            // Errors from cleanDirectory are logged and swallowed, so reset completes even when
            // files remain.
            return Completable.fromAction(memoryCache::evictAll)
                    .andThen(Completable.fromAction(dao::clear))
                    .andThen(Completable.fromAction(() -> {
                        try {
                            FileUtils.cleanDirectory(cacheDir);
                        } catch (IOException e) {
                            Timber.e(e, "Couldn't clear file cache dir");
                        }
                    }));
        }
    }
}

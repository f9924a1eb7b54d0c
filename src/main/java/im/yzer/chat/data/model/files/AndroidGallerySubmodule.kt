/*
 * Keeps an in-memory list of the device's newest images and videos from the MediaStore and exposes
 * it as an Observable. On construction it routes every scanner result into a BehaviorRelay-backed
 * Gallery, starts a first scan and registers one content observer on both the external image and
 * video URIs. Each change notification restarts a two-second timer, after which checkGallery
 * compares the combined MediaStore count with the stored list size and rescans only when they
 * differ. All queries run only when READ_EXTERNAL_STORAGE is granted; without it the chains
 * complete without emitting.
 */
package im.yzer.chat.data.model.files

import android.Manifest
import android.content.Context
import android.database.ContentObserver
import android.database.Cursor
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import android.provider.MediaStore
import android.provider.MediaStore.Images
import android.provider.MediaStore.Video

import com.jakewharton.rxrelay2.BehaviorRelay
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay

import im.yzer.chat.data.model.YzerModule
import im.yzer.chat.util.TimeMeasure
import im.yzer.chat.util.rx.RxPermissionsUtil
import im.yzer.chat.util.rx.RxUtil
import im.yzer.chat.util.rx.forever

import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.disposables.Disposable

import java.util.ArrayList
import java.util.Collections
import java.util.concurrent.TimeUnit

import timber.log.Timber

class AndroidGallerySubmodule(
        private val context: Context) : YzerModule.Base() {

    /**
     * Runs the MediaStore queries, so cursor work stays off the caller's thread.
     */
    private val scanScheduler = RxUtil.newSingleThreadScheduler("AndroidGalleryScan")
    /**
     * Serializes gallery updates and the size comparison in checkGallery, so reads and writes of
     * the stored list do not interleave.
     */
    private val galleryScheduler = RxUtil.newSingleThreadScheduler("AndroidGalleryScan-Update")

    private val androidGalleryProvider: AndroidGalleryProvider = AndroidGalleryProvider(context)
    private val galleryScanner: GalleryScanner = GalleryScanner(androidGalleryProvider)
    private val gallery: Gallery = Gallery()

    /**
     * Pending debounce timer; replaced on every change notification.
     */
    private var reloadGalleryDisposable: Disposable? = null

    init {
        val timeMeasure = TimeMeasure.start("APP_ON_CREATE|AndroidGallerySubmodule")
        // Subscribed before scan() runs, because the scanner emits through a PublishRelay and
        // would drop a result that arrives with no subscriber.
        galleryScanner.observeMediaList()
                .observeOn(galleryScheduler)
                .subscribe { gallery.set(it) }
                .forever()
        timeMeasure.log("observe gallery scanner")
        scan()
        timeMeasure.log("scan()")
        val observer = object : ContentObserver(null) {
            override fun onChange(selfChange: Boolean) {
                super.onChange(selfChange)
                Timber.d("External media storage change broadcast received. Scheduling rescan")
                // Disposing the previous timer collapses a burst of notifications into one check,
                // two seconds after the last one.
                reloadGalleryDisposable?.dispose()
                reloadGalleryDisposable = Observable.timer(2000, TimeUnit.MILLISECONDS)
                        .subscribe {
                            checkGallery()
                        }
            }
        }
        // Passing true also reports changes to URIs below the collection, such as single inserted
        // or deleted items.
        context.applicationContext.contentResolver
                .registerContentObserver(Images.Media.EXTERNAL_CONTENT_URI, true, observer)
        context.applicationContext.contentResolver
                .registerContentObserver(Video.Media.EXTERNAL_CONTENT_URI, true, observer)
        timeMeasure.log("install content observers")
    }

    private fun scan() {
        scanCompletable().subscribe(
                { Timber.d("Gallery scan completed. %d images registered", gallery.size()) },
                { e -> Timber.e(e, "Error while scanning gallery") }
        )
    }

    /**
     * Example: 30 images plus 10 videos give 40; if the gallery already holds 40 items the filter
     * drops the value and no scan runs. A missing permission leaves the Maybe empty, so the chain
     * completes at once.
     */
    fun checkGallery() {
        hasReadStoragePermissions()
                .map { androidGalleryProvider.queryImageCount() +
                        androidGalleryProvider.queryVideoCount() }
                .subscribeOn(scanScheduler)
                .observeOn(galleryScheduler)
                .filter { it != gallery.size() }
                .flatMapCompletable { scanCompletable() }
                .subscribe(
                        { Timber.d("Gallery check completed. %d images registered", gallery.size()) },
                        { e -> Timber.e(e, "Error while rescanning gallery") }
                )
    }

    /**
     * If permission is absent the Maybe is empty and flatMapCompletable completes without touching
     * the provider.
     */
    private fun scanCompletable(): Completable {
        return hasReadStoragePermissions()
                .flatMapCompletable { galleryScanner.scanCompletable() }
                .subscribeOn(scanScheduler)
    }

    /**
     * Turns a false result into an empty Maybe, so callers only need to handle the granted case.
     */
    private fun hasReadStoragePermissions(): Maybe<Boolean> {
        return RxPermissionsUtil.hasAllPermissions(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                .filter { it }
    }

    /**
     * New subscribers get the latest list at once, which is an empty list until the first scan
     * finishes.
     */
    fun monitorGalleryMedia(): Observable<List<GalleryItem>> {
        return gallery.paths
                .subscribeOn(galleryScheduler)
    }

    @Suppress("DEPRECATION")
    private class AndroidGalleryProvider(
            private val context: Context) {

        companion object {

            /**
             * Path, album name and modification time; the same image column names are also used
             * for the video URI.
             */
            private val PROJECTION = arrayOf(Images.Media.DATA,
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                    MediaStore.Images.Media.DATE_MODIFIED)

        }


        fun queryImageCount(): Int {
            return queryCount(Images.Media.EXTERNAL_CONTENT_URI)
        }

        fun queryVideoCount(): Int {
            return queryCount(Video.Media.EXTERNAL_CONTENT_URI)
        }

        fun queryImages(): GalleryCursorWrapper? {
            return queryList(Images.Media.EXTERNAL_CONTENT_URI, GalleryItemType.IMAGE)
        }

        fun queryVideos(): GalleryCursorWrapper? {
            return queryList(Video.Media.EXTERNAL_CONTENT_URI, GalleryItemType.VIDEO)
        }

        /**
         * Rows come back newest first. Returns null when the resolver gives no cursor or the query
         * throws; a returned wrapper owns the cursor and the caller must close it.
         */
        fun queryList(
                queryUri: Uri,
                type: GalleryItemType): GalleryCursorWrapper? {
            try {
                val sort = MediaStore.Images.Media.DATE_MODIFIED + " DESC"
                val cursor = context.contentResolver
                        .query(queryUri, PROJECTION, null, null, sort)
                return if (cursor != null) GalleryCursorWrapper(type, cursor) else null
            } catch (e: Exception) {
                Timber.e(e)
            }

            return null
        }

        /**
         * Asks the provider for a single COUNT row instead of fetching all rows. A null cursor, an
         * empty result or any exception yields 0; use closes the cursor.
         */
        fun queryCount(queryUri: Uri?): Int {
            try {
                val cursor = context.contentResolver
                        .query(queryUri, arrayOf("COUNT(" + Images.Media._ID + ")"), null, null, null)
                if (cursor != null) {
                    cursor.use { cursor -> return if (cursor.moveToFirst()) cursor.getInt(0) else 0 }
                }
                return 0
            } catch (e: Exception) {
                Timber.e(e)
                return 0
            }
        }


    }

    /**
     * Seeded with an empty list so size() and new subscribers always have a value, even before the
     * first scan.
     */
    private class Gallery {

        private val galleryRelay: BehaviorRelay<List<GalleryItem>> = BehaviorRelay.create()

        val paths: Observable<List<GalleryItem>> get() = galleryRelay

        init {
            galleryRelay.accept(Collections.emptyList())
        }

        internal fun set(items: List<GalleryItem>) {
            galleryRelay.accept(items)
        }

        fun size(): Int {
            return galleryRelay.value.size
        }

    }


    private class GalleryScanner(
            val androidGalleryProvider: AndroidGalleryProvider) {

        companion object {
            /**
             * Because index is incremented before the check, the 50th row triggers the break, so
             * at most 49 images and 49 videos are kept.
             */
            private var MAX_ITEMS_TO_SCAN = 50
        }

        private val itemRelay: Relay<List<GalleryItem>> = PublishRelay.create()

        fun scanCompletable(): Completable {
            return Completable.fromAction { fullScan() }
        }

        @Suppress("DEPRECATION")
        private fun fullScan() {
            val images = androidGalleryProvider.queryImages()
            Timber.i("%d images found", images?.size() ?: 0)
            var index = 0
            val items = ArrayList<GalleryItem>()
            // A null wrapper skips the loop, so a failed query contributes no items rather than an
            // error.
            while (images != null && images.next()) {
                index++
                if (index >= MAX_ITEMS_TO_SCAN) {
                    break
                }
                items.add(images.currentItem)
            }
            images?.close()

            val videos = androidGalleryProvider.queryVideos()
            Timber.i("%d videos found", videos?.size() ?: 0)
            index = 0
            while (videos != null && videos.next()) {
                index++
                if (index >= MAX_ITEMS_TO_SCAN) {
                    break
                }
                items.add(videos.currentItem)
            }
            videos?.close()

            // Uses GalleryItem.compareTo, merging images and videos into one newest-first
            // timeline.
            items.sort()

            // Emits the complete list once, after both cursors are closed.
            itemRelay.accept(items)

        }

        fun observeMediaList(): Observable<List<GalleryItem>> {
            return itemRelay
        }

    }


    enum class GalleryItemType : Parcelable {

        IMAGE,
        VIDEO;

        /**
         * Both current constants return true.
         */
        val isCommentSupported: Boolean
            get() = this == IMAGE || this == VIDEO

        override fun describeContents(): Int = 0

        /**
         * Stores the constant's name; createFromParcel maps it back with valueOf, which throws for
         * a name that is not a constant.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(name)
        }

        companion object CREATOR : Parcelable.Creator<GalleryItemType> {

            override fun createFromParcel(parcel: Parcel): GalleryItemType {
                return GalleryItemType.valueOf(parcel.readString())
            }

            override fun newArray(size: Int): Array<GalleryItemType?> {
                return arrayOfNulls(size)
            }

        }


    }

    data class GalleryItem(
            val type: GalleryItemType,
            val date: Long,
            val path: String):
            Comparable<GalleryItem> {

        /**
         * Orders by date descending: an item dated 200 against one dated 100 returns -1, so it
         * sorts first. Equal dates return 0 even when paths differ, unlike the data-class equals.
         */
        override fun compareTo(other: GalleryItem): Int {
            return if (other.date < date) {
                -1
            } else if (other.date == date) {
                0
            } else {
                1
            }
        }

    }

    private class GalleryCursorWrapper(private val type: GalleryItemType, private val cursor: Cursor) {

        /**
         * Column indices are resolved once; getColumnIndexOrThrow throws if the projection lacks a
         * column, and queryList then catches it and returns null.
         */
        val columnData: Int = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)
        val columnDate: Int = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED)

        operator fun next(): Boolean {
            return cursor.moveToNext()
        }

        fun close() {
            cursor.close()
        }

        fun size(): Int {
            return cursor.count
        }

        /**
         * Reads the row the cursor currently points at, so it is only valid after next() has
         * returned true.
         */
        val currentItem: GalleryItem
            get() = GalleryItem(type, cursor.getLong(columnDate), cursor.getString(columnData))

    }

}

/*
 * Defines the contract between the attach dialog presenter and its UI: click streams go out to the
 * presenter, and gallery lists and send-button state come back in. GalleryItem is a mutable
 * Parcelable whose identity is its path alone.
 */
package im.yzer.chat.ui.chat.attach

import android.os.Parcel
import android.os.Parcelable
import im.yzer.chat.data.model.files.AndroidGallerySubmodule
import io.reactivex.Observable

interface ChatAttachDialogView {
    fun onClickedGalleryItem(item: GalleryItem)

    fun selectionClicks(): Observable<GalleryItem>

    fun clicks(): Observable<GalleryItem>

    fun cameraClicks(): Observable<Any>

    fun setGalleryItems(items: List<GalleryItem>)

    fun setSendButtonVisible(show: Boolean, count: Int)

    fun openCamera()

    class GalleryItem(
        val type: AndroidGallerySubmodule.GalleryItemType,
        val path: String,
        var selectedIndex: Int,
        var text: String?
    ) : Parcelable {
        // The hash uses only path, which matches equals below, so items can be compared and hashed
        // by path.
        override fun hashCode(): Int {
            return path.hashCode()
        }

        // Two items with the same path are equal even when their selectedIndex or text differ.
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as GalleryItem

            if (path != other.path) return false

            return true
        }

        override fun describeContents(): Int {
            return 0
        }

        // Writes type by enum name, then path, selectedIndex and text; the Parcel constructor must
        // read them back in exactly this order.
        override fun writeToParcel(dest: Parcel?, flags: Int) {
            dest?.writeString(type.name)
            dest?.writeString(path)
            dest?.writeInt(selectedIndex)
            dest?.writeString(text)
        }

        companion object CREATOR : Parcelable.Creator<GalleryItem> {
            override fun createFromParcel(parcel: Parcel): GalleryItem {
                return GalleryItem(parcel)
            }

            override fun newArray(size: Int): Array<GalleryItem?> {
                return arrayOfNulls(size)
            }
        }


        // Rebuilds type from the written name with enumValueOf and reads the remaining fields in
        // the order writeToParcel wrote them.
        constructor(parcel: Parcel) : this(
            type = enumValueOf(parcel.readString()),
            path = parcel.readString(),
            selectedIndex = parcel.readInt(),
            text = parcel.readString()
        )
    }
}

/*
 * Holds a contact's name, phone numbers and email addresses, and implements Parcelable so
 * instances can be passed in an Intent or Bundle. writeToParcel and the Parcel constructor must
 * use the same field order.
 */
package im.yzer.chat.ui.forward

import android.os.Parcel
import android.os.Parcelable

data class VcfContact(
    val name: String,
    val phones: List<String>,
    val emails: List<String>,
) : Parcelable {
    /**
     * Reads the fields in the order writeToParcel wrote them, and the !! throws if any read
     * returns null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.createStringArrayList()!!,
        parcel.createStringArrayList()!!,
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeStringList(phones)
        parcel.writeStringList(emails)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<VcfContact> {
        override fun createFromParcel(parcel: Parcel): VcfContact = VcfContact(parcel)

        override fun newArray(size: Int): Array<VcfContact?> = arrayOfNulls(size)
    }
}

/*
 * Records which contact names were imported under each phone number, in insertion order, and
 * checks phone and name pairs against that record.
 */
package im.yzer.chat.data.model.contact

import timber.log.Timber
import java.io.Serializable

class BookImportState : Serializable {

    /**
     * One phone can map to several distinct names.
     */
    private val importedPhonesToNames = linkedMapOf<Long, HashSet<String>>()

    fun getPhoneCount() = importedPhonesToNames.size

    /**
     * Always returns true, even when the name was already present.
     */
    fun markPhoneImported(phone: Long, name: String): Boolean {
        importedPhonesToNames.getOrPut(phone, { hashSetOf() }).add(name)
        return true
    }

    /**
     * With phone 5 stored under "Ann", asking for 5 with "Bo" logs the mismatch and returns false.
     * A null phone finds no entry.
     */
    fun containsPhoneWithName(phone: Long?, name: String): Boolean {
        val containsPairs = importedPhonesToNames[phone]
        val contains = containsPairs?.contains(name)?:false
        if (containsPairs != null && !contains) {
            Timber.i("Contains name %s for phone %d, but new name is %s", containsPairs, phone, name)
        }
        return containsPairs != null && contains
    }

}

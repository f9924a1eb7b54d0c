package im.yzer.chat.ui.profile.my.privacy

import im.yzer.chat.R
import im.yzer.chat.api.proto.Privacy

val Privacy.Allow.title: Int
    get() = when (this) {
        Privacy.Allow.EVERYONE -> R.string.common_privacy_everyone
        Privacy.Allow.CONTACTS -> R.string.common_privacy_contacts_only
        Privacy.Allow.NONE -> R.string.common_privacy_no_one
    }

/**
 * With yesNo, only EVERYONE (0) and NONE (1) have an index; CONTACTS gives -1.
 */
fun Privacy.Allow.getSelectionIndex(yesNo: Boolean = false): Int {
    if (yesNo) {
        return when (this) {
            Privacy.Allow.EVERYONE -> 0
            Privacy.Allow.NONE -> 1
            else -> -1
        }
    } else {
        // Index is the proto number minus one, e.g. number 2 gives index 1.
        return this.number - 1
    }
}

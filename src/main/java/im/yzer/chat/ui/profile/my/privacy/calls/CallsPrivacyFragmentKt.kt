/*
 * Picks the UI option for a server value: NONE becomes NO_ONE_BUT when the whitelist is non-empty
 * (size 3, for example) and NO_ONE when it is 0.
 */
@file:JvmName("CallsPrivacyFragmentKt")

package im.yzer.chat.ui.profile.my.privacy.calls

import im.yzer.chat.api.proto.Privacy

fun Privacy.Allow.toAllowExt(whiteListSize: Int): AllowExt {
    return when (this) {
        Privacy.Allow.NONE -> if (whiteListSize == 0) AllowExt.NO_ONE else AllowExt.NO_ONE_BUT
        Privacy.Allow.EVERYONE -> AllowExt.EVERYONE
        Privacy.Allow.CONTACTS -> AllowExt.CONTACTS
    }
}

/*
 * Pairs each selectable calls-privacy option with the Privacy.Allow value it sends. NO_ONE and
 * NO_ONE_BUT both send NONE, so only their titles and the whitelist size tell them apart.
 */
package im.yzer.chat.ui.profile.my.privacy.calls

import im.yzer.chat.R
import im.yzer.chat.api.proto.Privacy
import im.yzer.chat.common.StringResource
import im.yzer.chat.ui.profile.my.privacy.getTitle

enum class AllowExt(
    val allow: Privacy.Allow
) {
    EVERYONE(Privacy.Allow.EVERYONE),
    CONTACTS(Privacy.Allow.CONTACTS),
    NO_ONE(Privacy.Allow.NONE),
    NO_ONE_BUT(Privacy.Allow.NONE) {
        override val title: StringResource
            get() = StringResource(R.string.common_privacy_no_one_but)
    };

    open val title: StringResource
        get() = StringResource(allow.getTitle())
}

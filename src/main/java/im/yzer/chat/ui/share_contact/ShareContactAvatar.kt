/*
 * Tells apart the two avatar sources a contact can have: a protobuf avatar or a Uri, each
 * nullable.
 */
package im.yzer.chat.ui.share_contact

import android.net.Uri
import im.yzer.chat.api.proto.Files

sealed class ShareContactAvatar {
    data class ProtoAvatar(val avatar: Files.Avatar?) : ShareContactAvatar()
    data class UriAvatar(val uri: Uri?) : ShareContactAvatar()
}

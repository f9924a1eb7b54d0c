/*
 * Holds shared text and URI strings, and parses the strings into Uri objects on demand.
 */
package im.yzer.chat.ui.forward

import android.net.Uri

data class ExternalForwardContent(val text: String?, val uriList: List<String>?) {
    fun uris(): List<Uri> = uriList?.map { Uri.parse(it) } ?: emptyList()
}

/*
 * Turns an incoming share intent into the arguments for the forward screen before the base
 * activity sets up. SEND supplies optional text and one stream URI, and SEND_MULTIPLE supplies a
 * list of stream URIs. Each URI is filtered by isShareable before use. The result is written back
 * onto the intent as FRAGMENT and ARGS extras.
 */
package im.yzer.chat.ui.forward

import android.content.ContentResolver
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import im.yzer.chat.common.activity.NoDrawerActivity
import java.io.File
import java.io.IOException

class ExternalForwardActivity : NoDrawerActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate, so the FRAGMENT and ARGS extras are already on the intent
        // when the base class's onCreate runs.
        prepareIntent()
        super.onCreate(savedInstanceState)
    }

    private fun prepareIntent() {
        var args = Bundle()

        if (Intent.ACTION_SEND == intent.action) {
            val text: String? = intent.getStringExtra(Intent.EXTRA_TEXT)
            // A stream URI that fails isShareable becomes null, leaving only the text to forward.
            val uri = intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)?.takeIf { isShareable(it) }

            args = ForwardFragment.createExternalForwardArguments(
                text,
                (uri?.toString()?.let { listOf(uri.toString()) } ?: emptyList()))
        } else if (Intent.ACTION_SEND_MULTIPLE == intent.action) {
            val uriList = intent.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)
                ?.filterNotNull()
                ?.filter { isShareable(it) }
            // If the multiple-share list is null, or is empty after filtering, args stays an empty
            // Bundle.
            if (uriList != null &&
                uriList.size > 0
            ) {

                args = ForwardFragment.createExternalForwardArguments(
                    null,
                    uriList.map { it.toString() }
                )
            }
        }

        // add new extras to the intent, as we are switching to forward fragment anyway
        intent.putExtra("FRAGMENT", ForwardFragment::class.java)
        intent.putExtra("ARGS", args)
    }

    /**
     * Accepts any URI whose scheme is present and is not file. File URIs, and URIs with no scheme,
     * are judged by their canonical path instead.
     */
    private fun isShareable(uri: Uri): Boolean {
        val scheme = uri.scheme
        if (scheme != null && !ContentResolver.SCHEME_FILE.equals(scheme, ignoreCase = true)) {
            return true
        }
        val path = uri.path ?: return false
        return try {
            val dataDir = File(applicationInfo.dataDir).canonicalPath
            val target = File(path).canonicalPath
            // With a data directory of /data/data/app, the path /data/data/app/files/a is
            // rejected. The path /data/data/appx/a is accepted, because the prefix check includes
            // the separator.
            target != dataDir && !target.startsWith(dataDir + File.separator)
        } catch (e: IOException) {
            false
        }
    }

}

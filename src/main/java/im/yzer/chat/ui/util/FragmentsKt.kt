/*
 * Extensions that set a fragment's arguments and return the same fragment, so they can be chained
 * after construction.
 */
package im.yzer.chat.ui.util

import android.os.Bundle
import androidx.fragment.app.Fragment

fun <T : Fragment> T.withArguments(block: Bundle.() -> Unit) = apply {
    arguments = Bundle().apply(block)
}

fun <T : Fragment> T.withArguments(bundle: Bundle) = apply {
    arguments = bundle
}

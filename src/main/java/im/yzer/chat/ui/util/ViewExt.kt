/*
 * Installs a SafeClickListener with its default interval on this view.
 */
package im.yzer.chat.ui.util

import android.view.View

fun View.setSafeOnClickListener(onSafeClick: (View) -> Unit) {
    val safeClickListener = SafeClickListener { onSafeClick(it) }
    setOnClickListener(safeClickListener)
}

/*
 * Sets a TextView's text size from a dimension resource, in pixels because getDimension has
 * already converted the value to pixels.
 */
package im.yzer.chat.ui.util

import android.util.TypedValue
import android.widget.TextView
import androidx.annotation.DimenRes

fun TextView.setTextSizeDimen(@DimenRes dimenRes: Int) {
    val size = context.resources.getDimension(dimenRes)
    this.setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
}

/*
 * A clickable span that runs a callback when clicked, underlines its text only if asked, and
 * paints a light grey background while mPressed is set, otherwise a transparent one.
 */
package im.yzer.chat.ui.util

import android.graphics.Color
import android.text.TextPaint
import android.view.View

class YzerClickableSpan(
    private val underline: Boolean = false,
    private val onClickListener: () -> Unit
) : TouchableSpan() {

    override fun onClick(widget: View?) {
        onClickListener()
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.bgColor = if (mPressed) 0xffe6e6e6.toInt() else Color.TRANSPARENT
        ds.isUnderlineText = underline
    }
}

/*
 * Handles taps on the links inside a TextView's text. When a touch ends, it turns the touch point
 * into a position in the text and looks for a URL span there. For a link starting with "https" it
 * runs the given callback and opens the address with an ACTION_VIEW intent. Any other touch is
 * passed on to LinkMovementMethod. A shared instance with an empty callback can be fetched through
 * the companion object.
 */
package im.yzer.chat.ui.onboarding.icp

import android.content.Intent
import android.net.Uri
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.method.MovementMethod
import android.text.style.URLSpan
import android.view.MotionEvent
import android.widget.TextView
import androidx.core.content.ContextCompat

/**
 * The CustomLinkMovementMethod is used as a click listener for the clickable links (HTML text views) on the onboarding pages.
 */
class CustomLinkMovementMethod (linkClicked: () -> Unit) : LinkMovementMethod() {

    private val linkClicked: () -> Unit

    init {
        this.linkClicked = linkClicked
    }

    companion object {
        /**
         * Created by the first getInstance call and handed back on every later call.
         */
        private var sInstance: CustomLinkMovementMethod? = null

        /** Lazily created shared instance with a no-op link callback */
        fun getInstance() : MovementMethod {
            if (sInstance == null) {
                sInstance = CustomLinkMovementMethod() { /* nothing */ }
            }
            return sInstance as CustomLinkMovementMethod
        }
    }

    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        var dealt: Boolean = false
        val action = event.action
        if (action == MotionEvent.ACTION_UP) {
            var x = event.x.toInt()
            var y = event.y.toInt()
            // Turns view coordinates into layout coordinates by removing padding and adding
            // scroll. For example, a touch at x=120 with 20 left padding and no scroll gives
            // layout x=100.
            x -= widget.totalPaddingLeft
            y -= widget.totalPaddingTop
            x += widget.scrollX
            y += widget.scrollY
            val layout = widget.layout
            val line = layout.getLineForVertical(y)
            val off = layout.getOffsetForHorizontal(line, x.toFloat())
            // Returns every URL span that covers the tapped offset; only the first one is used.
            val link = buffer.getSpans(off, off, URLSpan::class.java)
            if (link.isNotEmpty()) {
                var url = link[0].url
                if (url.startsWith("https")) {
                    linkClicked.invoke()

                    // normal click event now
                    var launchIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    ContextCompat.startActivity(widget.context, launchIntent, null)
                }
                // Set whenever a span was hit, even if it is not "https", so the base class never
                // handles link taps itself.
                dealt = true
            }
        }
        if (dealt) {
            return true
        }
        // Touches other than a release, and releases away from any link, get the standard
        // LinkMovementMethod handling.
        return super.onTouchEvent(widget, buffer, event)
    }
}

package im.yzer.chat.ui.chat.renderers.components;

import android.content.Context;
import android.text.util.Linkify;
import android.widget.TextView;

/**
 * Turns the kinds of addresses named by a {@link Linkify} mask in a message text into links.
 */
class CustomLinkify {

    /**
     * The platform matcher reads the phone number region from the TextView's own context, so
     * {@code context} is not needed for it.
     */
    static boolean addLinks(TextView textView, int mask, Context context) {
        return Linkify.addLinks(textView, mask);
    }
}

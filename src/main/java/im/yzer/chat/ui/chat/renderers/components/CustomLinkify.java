package im.yzer.chat.ui.chat.renderers.components;

import android.content.Context;
import android.text.util.Linkify;
import android.widget.TextView;

final class CustomLinkify {

    private CustomLinkify() {
    }

    /**
     * Map addresses are left out: only web, e-mail and phone links are made.
     */
    static boolean addLinks(TextView textView, int mask, Context context) {
        return Linkify.addLinks(textView, mask & ~Linkify.MAP_ADDRESSES);
    }
}

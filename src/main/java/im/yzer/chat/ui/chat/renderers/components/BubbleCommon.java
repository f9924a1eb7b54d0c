/*
 * Applies the incoming chat bubble background, either the default one or the translation-error
 * variant, to a view loaded from its own context's resources.
 */
package im.yzer.chat.ui.chat.renderers.components;

import android.content.res.Resources;
import android.view.View;

import im.yzer.chat.R;

public class BubbleCommon {

    static void setDefaultIncomingBubbleBackground(View layout) {
        setBubbleBackground(layout, R.drawable.chat_item_bubble_incoming);
    }

    static void setErrorIncomingBubbleBackground(View layout) {
        setBubbleBackground(layout, R.drawable.chat_item_bubble_incoming_translate_error);
    }

    private static void setBubbleBackground(View layout, int resource) {
        // A null view is skipped, so callers may pass the result of a lookup that found nothing.
        if (layout != null) {
            Resources resources = layout.getContext().getResources();
            layout.setBackground(resources.getDrawable(resource));
        }
    }
}

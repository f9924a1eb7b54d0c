/*
 * Captures the action and data URI of an Intent when an instance is constructed.
 */
package im.yzer.chat.data.link;

import android.content.Intent;
import android.net.Uri;

public class LinkIntentHandler {

    private final String action;
    private final Uri data;

    public LinkIntentHandler(Intent intent) {
        this.action = intent.getAction();
        this.data = intent.getData();
    }
}

/*
 * Passes the KeyEvent carried by media-button broadcasts to the call module's onMediaButton. Other
 * actions, and intents without a key event extra, are ignored.
 */
package im.yzer.chat.system.bluetooth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import im.yzer.chat.ui.UiSingletonAccess;

public class MediaButtonReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
            KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            if (event != null) {
                UiSingletonAccess.callModule().onMediaButton(event);
            }
        }
    }
}

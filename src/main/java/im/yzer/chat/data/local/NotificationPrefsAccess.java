/*
 * Persists the call ringtone choice as a URI string in Prefs.
 */
package im.yzer.chat.data.local;

import android.net.Uri;

import androidx.annotation.NonNull;

public class NotificationPrefsAccess {

    private static final String KEY_CALL_RINGTONE_URI = "KEY_CALL_RINGTONE_URI";

    private final Prefs prefs;

    public NotificationPrefsAccess(Prefs prefs) {
        this.prefs = prefs;
    }

    @NonNull
    public Uri getCallRingtoneUri() {
        // A missing value maps to Uri.EMPTY, never null, which matches the @NonNull contract.
        String ringtone = prefs.getString(KEY_CALL_RINGTONE_URI, null);
        return (ringtone == null) ? Uri.EMPTY : Uri.parse(ringtone);
    }

    public void setCallRingtoneUri(Uri callRingtoneUri) {
        // A null Uri is stored as a null string, so the getter then falls back to Uri.EMPTY.
        prefs.putString(KEY_CALL_RINGTONE_URI, callRingtoneUri == null ? null : callRingtoneUri.toString());
    }

}

/*
 * Serves the contacts provider from a static list of phone rows, so rows added by one test stay
 * for the whole process and every provider instance sees them. query returns all rows for
 * Phone.CONTENT_URI in a fixed six-column layout, and an empty cursor for any other uri. insert
 * rebuilds a phone row from the app's raw-contact writes: a name row is remembered by raw-contact
 * id and a later phone row is added with that name.
 */
package im.yzer.chat.jobs.contacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The device's contacts provider under Robolectric: phone rows by contact, and the raw-contact inserts the app makes. */
public class PhoneBook extends ContentProvider {
    /**
     * Each row matches the query columns: contact id, display name, photo uri, thumbnail uri,
     * number, mimetype.
     */
    static final List<Object[]> rows = new ArrayList<>();
    private final Map<Long, String> names = new HashMap<>();
    /**
     * Counter for the ids insert hands back; the first id returned is 101.
     */
    private long ids = 100;

    public static void add(long contactId, String name, String number) {
        rows.add(new Object[]{contactId, name, null, null, number, Phone.CONTENT_ITEM_TYPE});
    }

    @Override public boolean onCreate() { return true; }

    @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        MatrixCursor cursor = new MatrixCursor(new String[]{Phone.CONTACT_ID, Phone.DISPLAY_NAME_PRIMARY, Phone.PHOTO_URI,
                Phone.PHOTO_THUMBNAIL_URI, Phone.NUMBER, Phone.MIMETYPE});
        if (uri.equals(Phone.CONTENT_URI)) for (Object[] row : rows) cursor.addRow(row);
        return cursor;
    }

    @Override public Uri insert(Uri uri, ContentValues values) {
        Long raw = values.getAsLong(Data.RAW_CONTACT_ID);
        // An insert without RAW_CONTACT_ID only gets a fresh id; nothing is stored.
        if (raw == null) return ContentUris.withAppendedId(uri, ++ids);
        if (StructuredName.CONTENT_ITEM_TYPE.equals(values.getAsString(Data.MIMETYPE))) names.put(raw, values.getAsString(StructuredName.DATA1));
        else add(raw, names.get(raw), values.getAsString(Phone.DATA1));
        return ContentUris.withAppendedId(uri, ++ids);
    }

    @Override public String getType(Uri uri) { return null; }
    /**
     * Deletes and updates are ignored and report zero rows.
     */
    @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
    @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
}

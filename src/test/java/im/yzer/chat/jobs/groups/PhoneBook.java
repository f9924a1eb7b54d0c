// Stand-in for the device's contacts app: a phone book the app may read once READ_CONTACTS is granted.
package im.yzer.chat.jobs.groups;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

public class PhoneBook extends ContentProvider {
    static final List<Object[]> rows = new ArrayList<>();

    /** Puts one person with one number in the phone book and lets the app read it. */
    public static void add(long phone, String name) {
        if (rows.isEmpty()) {
            Robolectric.buildContentProvider(PhoneBook.class).create("com.android.contacts");
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        }
        rows.add(new Object[]{rows.size() + 1, name, "+" + phone});
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        MatrixCursor c = new MatrixCursor(projection);
        if (!uri.equals(Phone.CONTENT_URI)) return c;
        for (Object[] r : rows) {
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                switch (projection[i]) {
                    case Phone.CONTACT_ID: row[i] = r[0]; break;
                    case Phone.DISPLAY_NAME_PRIMARY: row[i] = r[1]; break;
                    case Phone.NUMBER: row[i] = r[2]; break;
                    case Phone.MIMETYPE: row[i] = Phone.CONTENT_ITEM_TYPE; break;
                }
            }
            c.addRow(row);
        }
        return c;
    }

    @Override public boolean onCreate() { return true; }
    @Override public String getType(Uri uri) { return null; }
    @Override public Uri insert(Uri uri, ContentValues values) { return null; }
    @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
    @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
}

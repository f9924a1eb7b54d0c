/*
 * Serves image queries from the static photos list as a ContentProvider. Only the external images
 * URI yields the files; any other URI gives an empty result. A projection whose first column
 * starts with "COUNT(" gets one row holding the file count, and otherwise each file becomes a row
 * of path, "Camera" and modification time in seconds. Insert, update and delete change nothing and
 * report no result.
 */
package im.yzer.chat.jobs.media;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The device's media store under Robolectric: the photos on the device, newest first. */
public class DeviceGallery extends ContentProvider {
    /**
     * Static, so it is shared by every query and every test in the JVM; callers fill it, and
     * nothing here clears it.
     */
    static final List<File> photos = new ArrayList<>();

    @Override public boolean onCreate() { return true; }

    @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        List<File> files = uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) ? photos : List.of();
        // The cursor has the caller's columns; projection must be non-null with at least one
        // column, since its first entry is read.
        MatrixCursor cursor = new MatrixCursor(projection);
        if (projection[0].startsWith("COUNT(")) cursor.addRow(new Object[]{files.size()});
        else for (File f : files) cursor.addRow(new Object[]{f.getPath(), "Camera", f.lastModified() / 1000});
        return cursor;
    }

    @Override public String getType(Uri uri) { return null; }
    @Override public Uri insert(Uri uri, ContentValues values) { return null; }
    @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
    @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
}

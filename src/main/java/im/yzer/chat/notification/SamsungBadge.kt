/*
 * Sets the Samsung badge after running DefaultBadge's update first. It queries the badge provider
 * for this package's rows and writes the new count into each row. It inserts a row with package
 * and class only when no row matches the launch activity class. The finally block closes the
 * cursor on every path, including the early return on a null cursor.
 */
package im.yzer.chat.notification

import android.content.ComponentName
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri

class SamsungBadge(context: Context) : DefaultBadge(context) {

    override fun setCounter(count: Int) {
        super.setCounter(count)

        val CONTENT_URI = Uri.parse("content://com.sec.badge/apps?notify=true")
        val contentResolver = context.contentResolver

        var existingBadgeCount = false
        val currentLabel = componentName.className
        var cursor: Cursor? = null

        try {
            cursor = contentResolver.query(
                    CONTENT_URI,
                    arrayOf("_id", "class"),
                    "package=?",
                    arrayOf(componentName.packageName),
                    null)
            if (cursor == null) {
                return
            }

            // Update every badge row of this package and note whether the launcher activity has one
            while (cursor.moveToNext()) {
                val _id = cursor.getInt(0)
                contentResolver.update(
                        CONTENT_URI,
                        getContentValues(componentName, count, false),
                        "_id=?",
                        arrayOf(_id.toString()))

                // Rows for other classes of the same package still get the new count, but only a
                // row for the launch activity class stops the insert.
                if (currentLabel == cursor.getString(cursor.getColumnIndex("class"))) {
                    existingBadgeCount = true
                }
            }
            // Insert if the badge record doesn't already exist
            if (!existingBadgeCount) {
                contentResolver.insert(
                        CONTENT_URI,
                        getContentValues(componentName, count, true))
            }
        } finally {
            if (null != cursor && !cursor.isClosed) {
                cursor.close()
            }
        }
    }


    /**
     * An update selects its row by _id, so it writes only the count; an insert must also supply
     * package and class so the new row matches later queries.
     */
    private fun getContentValues(componentName: ComponentName, badgeCount: Int, isInsert: Boolean): ContentValues {
        val contentValues = ContentValues()
        if (isInsert) {
            contentValues.put("package", componentName.packageName)
            contentValues.put("class", componentName.className)
        }
        contentValues.put("badgecount", badgeCount)
        return contentValues
    }
}

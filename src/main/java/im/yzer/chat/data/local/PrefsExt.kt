/*
 * Builds SharedPreferences-backed delegates for use with by. Each delegate reads its key once at
 * creation and writes back after every assignment, so later edits to that key made elsewhere are
 * not seen. Enums are stored as ordinals and byte arrays as Base64 text, and long and boolean
 * delegates may write with a synchronous commit.
 */
package im.yzer.chat.data.local

import android.annotation.SuppressLint
import android.content.SharedPreferences
import android.util.Base64

import kotlin.properties.ObservableProperty
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

fun SharedPreferences.stringProperty(
    key: String,
    defaultValue: String? = ""
): ReadWriteProperty<Any?, String> =
    object : ObservableProperty<String>(
        initialValue = getString(key, defaultValue)
    ) {
        // Runs on every set, even when the new value equals the old one, so each assignment
        // writes.
        override fun afterChange(property: KProperty<*>, oldValue: String, newValue: String) {
            edit().putString(key, newValue).apply()
        }
    }

fun SharedPreferences.byteArrayProperty(
    key: String
): ReadWriteProperty<Any?, ByteArray> =
    object : ObservableProperty<ByteArray>(
        initialValue = Base64.decode(getString(key, "").toByteArray(), Base64.DEFAULT)
    ) {
        override fun afterChange(property: KProperty<*>, oldValue: ByteArray, newValue: ByteArray) {
            edit().putString(key, Base64.encodeToString(newValue, Base64.DEFAULT)).apply()
        }
    }

/**
 * Suppresses the lint warning for commit(), which saveBy can select.
 */
@SuppressLint("ApplySharedPref")
fun SharedPreferences.longProperty(
    key: String,
    defaultValue: Long = 0,
    saveBy: SavePropertyBy = SavePropertyBy.APPLY
): ReadWriteProperty<Any?, Long> =
    object : ObservableProperty<Long>(
        initialValue = getLong(key, defaultValue)
    ) {
        override fun afterChange(property: KProperty<*>, oldValue: Long, newValue: Long) {
            edit().putLong(key, newValue).save(saveBy)
        }
    }

fun SharedPreferences.booleanProperty(
    key: String,
    defaultValue: Boolean = false,
    saveBy: SavePropertyBy = SavePropertyBy.APPLY
): ReadWriteProperty<Any?, Boolean> =
    object : ObservableProperty<Boolean>(
        initialValue = getBoolean(key, defaultValue)
    ) {
        override fun afterChange(property: KProperty<*>, oldValue: Boolean, newValue: Boolean) {
            edit().putBoolean(key, newValue).save(saveBy)
        }
    }

fun SharedPreferences.stringSetProperty(
    key: String,
    defaultValue: Set<String> = emptySet()
): ReadWriteProperty<Any?, Set<String>> =
    object : ObservableProperty<Set<String>>(
        initialValue = getStringSet(key, defaultValue)
    ) {
        override fun afterChange(property: KProperty<*>, oldValue: Set<String>, newValue: Set<String>) {
            edit().putStringSet(key, newValue).apply()
        }
    }

inline fun <reified T : Enum<T>> SharedPreferences.nullableEnumProperty(
    key: String,
    defaultValue: T? = null
): ReadWriteProperty<Any?, T?> =
    object : ObservableProperty<T?>(
        initialValue = initialEnumValue(key, defaultValue)
    ) {
        override fun afterChange(property: KProperty<*>, oldValue: T?, newValue: T?) {
            // Null is stored as -1, which initialEnumValue reads back as defaultValue.
            edit().putInt(key, newValue?.ordinal ?: -1).apply()
        }
    }

inline fun <reified T : Enum<T>> SharedPreferences.enumProperty(
    key: String,
    defaultValue: T
): ReadWriteProperty<Any?, T> =
    object : ObservableProperty<T>(
        initialValue = initialEnumValue(key, defaultValue)!!
    ) {
        override fun afterChange(property: KProperty<*>, oldValue: T, newValue: T) {
            // Reordering or inserting constants changes which value a stored ordinal reads back
            // as.
            edit().putInt(key, newValue.ordinal).apply()
        }
    }

/**
 * Public because the inline reified delegates call it. A missing key or -1 gives defaultValue,
 * while a non-negative ordinal past the last constant gives null, for example 5 on a
 * three-constant enum.
 */
inline fun <reified T : Enum<T>> SharedPreferences.initialEnumValue(
    key: String,
    defaultValue: T?
): T? {
    val value = getInt(key, -1)
    return if (value >= 0) enumValues<T>().getOrNull(value) else defaultValue
}

/**
 * commit() writes synchronously and returns a Boolean that is dropped here, while apply() updates
 * memory at once and writes to disk in the background.
 */
private fun SharedPreferences.Editor.save(saveBy: SavePropertyBy) = when (saveBy) {
    SavePropertyBy.COMMIT -> commit()
    SavePropertyBy.APPLY -> apply()
}

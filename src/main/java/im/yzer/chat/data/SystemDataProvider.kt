package im.yzer.chat.data

/**
 * Provides device or system data.
 */
interface SystemDataProvider {

    /** Returns app version. */
    val appVersion: Int
}

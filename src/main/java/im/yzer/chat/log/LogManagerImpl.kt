/*
 * Connects app logging to Timber. setup plants a tree that sends every log call to the remote
 * logging manager while that manager reports itself enabled, and reports error-level calls to
 * Crashlytics as non-fatals. debugLogEnabled reads the same enabled flag, so it can change at
 * runtime.
 */
package im.yzer.chat.log

import android.util.Log
import com.crashlytics.android.Crashlytics
import im.yzer.chat.LogManager
import javax.inject.Inject
import javax.inject.Singleton
import timber.log.Timber

@Singleton
class LogManagerImpl @Inject constructor(private val remoteLoggingManager: RemoteLoggingManager) : LogManager {

    override val debugLogEnabled: Boolean
        get() = remoteLoggingManager.isEnabled

    /**
     * Must run before Timber logs are expected to reach the remote or Crashlytics sinks, and each
     * call plants one more tree, so calling it twice delivers each message twice.
     */
    override fun setup() {
        Timber.plant(CrashlyticsTree(remoteLoggingManager))
    }

    private inner class DebugTree(val remoteLoggingManager: RemoteLoggingManager) : Timber.DebugTree() {

        override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
            val newMessage = Thread.currentThread().name + " | " + message
            super.log(priority, tag, newMessage, t)

            remoteLoggingManager.log(priority, tag, newMessage, t)
        }
    }

    private class CrashlyticsTree(private val remoteLoggingManager: RemoteLoggingManager) : Timber.Tree() {

        override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
            if (remoteLoggingManager.isEnabled) {
                val newMessage = Thread.currentThread().name + " | " + message
                remoteLoggingManager.log(priority, tag, newMessage, t)
            }
            // Applies to ERROR and ASSERT and is checked whether or not remote logging is enabled;
            // Crashlytics receives the message without the thread-name prefix.
            if (priority >= Log.ERROR) {
                val crashlytics = Crashlytics.getInstance()
                crashlytics.core.log(Log.ERROR, "NON_FATAL", message)
                crashlytics.core.logException(t)
            }
        }
    }
}

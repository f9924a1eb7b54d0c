/*
 * Base for launcher badge setters: it looks up the app's launch component once at construction,
 * throwing if the package has no launch intent, and checks that a broadcast has receivers.
 */
package im.yzer.chat.notification

import android.content.ComponentName
import android.content.Context
import android.content.Intent

abstract class Badge(val context: Context) {
    var componentName: ComponentName = context.packageManager.getLaunchIntentForPackage(
            context.packageName)!!.component


    fun canResolveBroadcast(intent: Intent): Boolean {
        val receivers = context.packageManager.queryBroadcastReceivers(intent, 0)
        return receivers != null && receivers.size > 0
    }

    abstract fun setCounter(count: Int)

}

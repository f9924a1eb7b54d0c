/*
 * Publishes the badge count through the common badge-count broadcast, naming the package and class
 * from componentName. The broadcast is sent only when canResolveBroadcast accepts the intent. The
 * class is open, so subclasses can reuse or override it.
 */
package im.yzer.chat.notification

import android.content.Context
import android.content.Intent

open class DefaultBadge(context: Context) : Badge(context) {

    override fun setCounter(count: Int) {
        val intent = Intent("android.intent.action.BADGE_COUNT_UPDATE")
        intent.putExtra("badge_count", count)
        intent.putExtra("badge_count_package_name", componentName.packageName)
        intent.putExtra("badge_count_class_name", componentName.className)
        if (canResolveBroadcast(intent)) {
            context.sendBroadcast(intent)
        }
    }
}

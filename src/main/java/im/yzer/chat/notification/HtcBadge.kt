/*
 * Sets the HTC launcher badge with two broadcasts. The first names the component in its flattened
 * short form and the second uses only the package name. Each broadcast is sent only when some
 * receiver is registered for it.
 */
package im.yzer.chat.notification

import android.content.Context
import android.content.Intent

class HtcBadge(context: Context) : Badge(context) {

    override fun setCounter(count: Int) {
        val intent1 = Intent("com.htc.launcher.action.SET_NOTIFICATION")
        intent1.putExtra("com.htc.launcher.extra.COMPONENT", componentName.flattenToShortString())
        intent1.putExtra("com.htc.launcher.extra.COUNT", count)

        val intent2 = Intent("com.htc.launcher.action.UPDATE_SHORTCUT")
        intent2.putExtra("packagename", componentName.packageName)
        intent2.putExtra("count", count)

        if (canResolveBroadcast(intent1)) {
            context.sendBroadcast(intent1)
        }
        if (canResolveBroadcast(intent2)) {
            context.sendBroadcast(intent2)
        }
    }
}

/*
 * Updates the badge through the Sony home-screen broadcast, which takes the count as a string
 * message plus a separate show flag.
 */
package im.yzer.chat.notification

import android.content.Context
import android.content.Intent

class SonyBadge(context: Context) : Badge(context) {

    override fun setCounter(count: Int) {
        val intent = Intent("com.sonyericsson.home.action.UPDATE_BADGE")
        intent.putExtra("com.sonyericsson.home.intent.extra.badge.PACKAGE_NAME", componentName.packageName)
        intent.putExtra("com.sonyericsson.home.intent.extra.badge.ACTIVITY_NAME", componentName.className)
        intent.putExtra("com.sonyericsson.home.intent.extra.badge.MESSAGE", count.toString())
        // A count of 0 or below sends false here, so the launcher is asked not to show the
        // message.
        intent.putExtra("com.sonyericsson.home.intent.extra.badge.SHOW_MESSAGE", count > 0)
        context.sendBroadcast(intent)
    }
}

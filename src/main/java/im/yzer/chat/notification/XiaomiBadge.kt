/*
 * Sets the MIUI badge by reflection. It creates an android.app.MiuiNotification and writes the
 * count as text into its private messageCount field. If any reflective step throws, it sends a
 * broadcast with the component and the count text instead, and only when a receiver exists.
 */
package im.yzer.chat.notification

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent

class XiaomiBadge(context: Context) : Badge(context) {

    @SuppressLint("PrivateApi")
    override fun setCounter(count: Int) {
        try {
            val miuiNotificationClass = Class.forName("android.app.MiuiNotification")
            val miuiNotification = miuiNotificationClass.newInstance()
            val field = miuiNotification.javaClass.getDeclaredField("messageCount")
            field.isAccessible = true
            // A count of 3 becomes "3", and 0 becomes an empty string; the broadcast below uses
            // the same rule.
            field.set(miuiNotification, if (count == 0) "" else count.toString())
        } catch (t: Throwable) {
            // Fall back to the broadcast when the MIUI notification class is unavailable
            val intent = Intent("android.intent.action.APPLICATION_MESSAGE_UPDATE")
            // The component is written as package/class with the full class name, not in the
            // shortened form that HtcBadge uses.
            intent.putExtra("android.intent.extra.update_application_component_name",
                    componentName.packageName + "/" + componentName.className)
            intent.putExtra("android.intent.extra.update_application_message_text",
                    if (count == 0) "" else count.toString())
            if (canResolveBroadcast(intent)) {
                context.sendBroadcast(intent)
            }
        }
    }

}

/*
 * Chooses a launcher-specific badge once at construction and passes counter updates to it through
 * a Handler. If no default home activity is found, or the resolved activity name contains
 * "resolver", DefaultBadge is used. Otherwise the home package chooses the delegate, and unknown
 * packages fall back to XiaomiBadge on Xiaomi devices or to DefaultBadge.
 */
package im.yzer.chat.notification

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Handler
import timber.log.Timber

class BadgeWrapper(context: Context) : Badge(context) {

    /**
     * Bound to the looper of the thread that constructs the wrapper, so construction needs a
     * thread with a looper, and delegate updates run on that thread.
     */
    private val handler: Handler = Handler()
    private var delegateBadge: Badge? = null

    init {
        val intent = Intent(Intent.ACTION_MAIN)
        intent.addCategory(Intent.CATEGORY_HOME)
        val resolveInfo = context.packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)
        if (resolveInfo == null || resolveInfo.activityInfo.name.toLowerCase().contains("resolver")) {
            delegateBadge = DefaultBadge(context)
        } else {
            delegateBadge = when (resolveInfo.activityInfo.packageName) {
                "com.htc.launcher" -> HtcBadge(context)
                "com.sec.android.app.launcher", "com.sec.android.app.twlauncher" -> SamsungBadge(context)
                "com.sonymobile.home", "com.sonyericsson.home" -> SonyBadge(context)
                "com.miui.miuilite", "com.miui.miuihome", "com.miui.miuihome2",
                "com.miui.home", "com.miui.mihome2", "com.miui.mihome" -> XiaomiBadge(context)
                "com.huawei.android.launcher" -> HuaweiBadge(context)
                "com.asus.launcher" -> AsusBadge(context)
                else -> null
            }


            // For example, a "com.xiaomi.something" launcher matches no package above but still
            // gets XiaomiBadge when the manufacturer is "Xiaomi".
            if (delegateBadge == null) {
                delegateBadge = when (Build.MANUFACTURER.toLowerCase()) {
                    "xiaomi" -> XiaomiBadge(context)
                    else -> DefaultBadge(context)
                }
            }

        }
    }

    /**
     * Returns at once; the delegate runs later on the handler's thread, and anything it throws is
     * logged as a warning instead of reaching the caller.
     */
    override fun setCounter(count: Int) {
        handler.post(Runnable {
            try {
                if (delegateBadge != null) {
                    delegateBadge!!.setCounter(count)
                }
            } catch (t: Throwable) {
                Timber.w(t, "Badge error")
            }
        })
    }
}

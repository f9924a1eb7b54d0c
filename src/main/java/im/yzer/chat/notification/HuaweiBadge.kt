/*
 * Sets the Huawei launcher badge through a content provider call that carries the package, launch
 * activity class and count. Any exception from the call is logged as an error and not rethrown.
 */
package im.yzer.chat.notification

import android.content.Context
import android.net.Uri
import android.os.Bundle
import timber.log.Timber

class HuaweiBadge(context: Context) : Badge(context) {

    override fun setCounter(count: Int) {
        val bundle = Bundle()
        bundle.putString("package", componentName.packageName)
        bundle.putString("class", componentName.className)
        bundle.putInt("badgenumber", count)
        try {
            context.contentResolver.call(
                    Uri.parse("content://com.huawei.android.launcher.settings/badge/"),
                    "change_badge",
                    null, bundle)
        } catch (e: Exception) {
            Timber.e(e)
        }
    }
}

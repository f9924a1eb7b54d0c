/*
 * Reads the locale from the context's current resource configuration each time it is accessed,
 * rather than caching it.
 */
package im.yzer.chat.system

import android.content.Context

import java.util.Locale

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class LocaleProvider
@Inject constructor(private val context: Context)
{
    val currentLocale: Locale?
        get()
        {
            val resources = context.resources
            val configuration = resources.configuration

            return configuration.locale
        }
}

/*
 * Call payment settings read from JSON keys, with localized texts keyed by language code.
 */
package im.yzer.chat.data.model.call

import com.squareup.moshi.Json

import java.util.Locale

data class CallPaymentDescriptor(
    @Json(name = "call_threshold")
    val callThreshold: Long = 0,

    @Json(name = "alert_short_delay")
    val alertShortDelay: Long = 0,

    @Json(name = "alert_long_delay")
    val alertLongDelay: Long = 0,

    @Json(name = "localization")
    val locales: Map<String, CallPaymentLocalization> = emptyMap()
) {

    /**
     * Tries the locale's language (English if the locale is null), then English, then the first
     * entry; for example, fr with only en and de present gives en, and an empty map throws
     * NoSuchElementException.
     */
    fun getLocalizationByLocale(locale: Locale?): CallPaymentLocalization {
        return locales[locale?.language
            ?: Locale.ENGLISH.language]
            ?: locales[Locale.ENGLISH.language]
            ?: locales.values.first()
    }
}

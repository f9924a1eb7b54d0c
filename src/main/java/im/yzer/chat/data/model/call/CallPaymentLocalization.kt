/*
 * Subscribe text and link for one language, defaulting to empty strings.
 */
package im.yzer.chat.data.model.call

import com.squareup.moshi.Json

data class CallPaymentLocalization(
    @Json(name = "subscribe_text")
    val subscribeText: String = "",

    @Json(name = "subscribe_url")
    val subscribeUrl: String = ""
)

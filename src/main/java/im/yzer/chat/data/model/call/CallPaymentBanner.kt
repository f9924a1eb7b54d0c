/*
 * Holds the subscribe text resource and link for a call payment banner.
 */
package im.yzer.chat.data.model.call

import im.yzer.chat.common.StringResource

data class CallPaymentBanner(
    val subscribeText: StringResource,
    val subscribeUrl: String
)

/*
 * Reports TechNoCountry with the given ip as its only parameter.
 */
package im.yzer.chat.analytics

/**
 * 获取不到用户国家
 *
 */
class NoCountryAnalyticsEvent(val ip: String) : ExtendedAnalyticsEvent(AnalyticsEvent.TechNoCountry) {
  override val parameters: Map<String, String>
    get() = mapOf("ip" to ip)
}

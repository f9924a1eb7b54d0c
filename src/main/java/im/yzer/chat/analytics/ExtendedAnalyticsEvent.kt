/*
 * Base pairing an analytics event type with string parameters.
 */
package im.yzer.chat.analytics

/**
 * 统计事件额外数据
 *
 */
abstract class ExtendedAnalyticsEvent(val analyticsEvent: AnalyticsEvent) {

  abstract val parameters: Map<String, String>
}

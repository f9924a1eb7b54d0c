/*
 * Reports a TechConnect event with host, port and duration.
 */
package im.yzer.chat.analytics

class ConnectAnalyticsEvent(val host: String, val port: Int, val duration: Long) : ExtendedAnalyticsEvent(AnalyticsEvent.TechConnect) {
  /**
   * hostport joins without a separator: "h" and 80 give "h80".
   */
  override val parameters: Map<String, String>
    get() = mapOf("host" to host, "port" to port.toString(), "hostport" to host + port.toString(), "duration" to duration.toString())
}

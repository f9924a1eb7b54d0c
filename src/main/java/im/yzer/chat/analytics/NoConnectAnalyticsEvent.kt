/*
 * Same parameters as ConnectAnalyticsEvent, reported under TechConnectFail instead.
 */
package im.yzer.chat.analytics

class NoConnectAnalyticsEvent(val host: String, val port: Int, val duration: Long) : ExtendedAnalyticsEvent(AnalyticsEvent.TechConnectFail) {
  /**
   * A new map is built on each read of parameters.
   */
  override val parameters: Map<String, String>
    get() = mapOf("host" to host, "port" to port.toString(), "hostport" to host + port.toString(), "duration" to duration.toString())
}

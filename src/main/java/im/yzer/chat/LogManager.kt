/*
 * Contract for log setup, exposing whether debug logging is enabled.
 */
package im.yzer.chat

interface LogManager {
  val debugLogEnabled: Boolean
  fun setup()
}

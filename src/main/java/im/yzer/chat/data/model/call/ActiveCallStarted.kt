/*
 * Singleton event that signals a phone call went off-hook.
 */
package im.yzer.chat.data.model.call

object ActiveCallStarted : CallExternalEvent()

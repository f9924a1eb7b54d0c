/*
 * Closed root type for the platform-signal events pushed onto the call events relay.
 */
package im.yzer.chat.data.model.call

sealed class CallExternalEvent

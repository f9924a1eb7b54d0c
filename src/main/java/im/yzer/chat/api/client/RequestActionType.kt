/*
 * Sealed root for action types, whose subclasses supply the id through the constructor.
 */
package im.yzer.chat.api.client

sealed class RequestActionType(override val id: Int) : ActionTypeKt {
}

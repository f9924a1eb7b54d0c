/*
 * Common contract for actions identified by an integer id.
 */
package im.yzer.chat.api.client

interface ActionTypeKt {
    val id: Int
}

/*
 * Two constants, OUTGOING and INCOMING, for a call's direction.
 */
package im.yzer.chat.data.model.call;

public enum CallDirection {
    OUTGOING, INCOMING
}

/*
 * Checked exception with no message or fields, signalling by its type alone that a call already
 * exists.
 */
package im.yzer.chat.data.model.call;

public class CallAlreadyExistsException extends Exception {
}

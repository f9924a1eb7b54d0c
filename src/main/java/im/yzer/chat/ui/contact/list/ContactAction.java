/*
 * Chooses what tapping a contact does: open a chat or start a call.
 */
package im.yzer.chat.ui.contact.list;

public enum ContactAction {
	CHAT,CALL
}

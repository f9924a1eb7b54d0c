/*
 * Marks what the send panel is doing: a plain send, a reply carrying the message being answered,
 * or an edit carrying the message being changed.
 */
package im.yzer.chat.ui.chat;

import im.yzer.chat.data.model.message.Message;

interface ActiveMessageState {

    class RegularSend implements ActiveMessageState {
    }

    class ReplyToMessage implements ActiveMessageState {

        public final Message replyToMessage;

        public ReplyToMessage(Message replyToMessage) {
            this.replyToMessage = replyToMessage;
        }
    }

    class EditMessage implements ActiveMessageState {

        public final Message editedMessage;

        public EditMessage(Message editedMessage) {
            this.editedMessage = editedMessage;
        }
    }
}

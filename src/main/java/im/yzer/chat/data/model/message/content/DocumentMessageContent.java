/*
 * Document message content that carries a protobuf document message, plus optional client-side
 * upload data inherited from the local-data base class.
 */
package im.yzer.chat.data.model.message.content;

import im.yzer.chat.api.proto.MessagesTypes;
import im.yzer.chat.data.model.message.MessageType;

public class DocumentMessageContent extends LocalDataMessageContent<MessagesTypes.DocumentMessage> {
    public DocumentMessageContent(final MessagesTypes.DocumentMessage protoMessage) {
        super(MessageType.DOCUMENT, protoMessage);
    }

    /**
     * Returns which oneof case of the extension is set on the proto, which identifies the
     * document's subtype, or the not-set case when none is present.
     */
    public MessagesTypes.DocumentMessage.ExtCase getDocumentType() {
        return protoMessage.getExtCase();
    }
}

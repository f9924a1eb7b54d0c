/*
 * Binds an outgoing document message into a row from the outgoing text-message layout. It runs the
 * base binding, then the shared outgoing rendering, then the document body.
 */
package im.yzer.chat.ui.chat.renderers.components

import im.yzer.chat.R
import im.yzer.chat.data.model.message.content.DocumentMessageContent
import im.yzer.chat.ui.chat.ChatItem
import im.yzer.chat.ui.chat.EventRelays
import im.yzer.chat.ui.chat.renderers.BaseMessageRenderer
import im.yzer.chat.ui.chat.renderers.outgoing.OutgoingMessageRenderingUtil

class OutgoingDocumentMessageRenderer(eventRelays: EventRelays) :
    BaseMessageRenderer<OutgoingDocumentMessageHolder, ChatItem.OutgoingMessageItem>(
        R.layout.list_item_chat_text_message_outgoing,
        ::OutgoingDocumentMessageHolder,
        eventRelays
    ) {

    override fun onBindViewHolder(
            holder: OutgoingDocumentMessageHolder,
            documentMessage: ChatItem.OutgoingMessageItem,
            position: Int,
            firstOfType: Boolean
    ) {
        super.onBindViewHolder(holder, documentMessage, position, firstOfType)
        val message = documentMessage.message
        // The status icon and time views are passed in explicitly, so this helper renders them and
        // the renderer needs no renderTime call of its own.
        OutgoingMessageRenderingUtil.renderCommon(
                documentMessage,
                holder,
                holder.ivStatus,
                holder.tvTime,
                eventRelays
        )
        // A new component is built per bind with flag false, where the incoming document renderer
        // passes true. The content is read as DocumentMessageContent.
        DocumentMessageComponent(holder, eventRelays, false).renderDocument(
                holder.document,
                documentMessage,
                message.getActualContent<DocumentMessageContent>()
        )
    }

}

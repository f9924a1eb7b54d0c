/*
 * Binds an incoming document message into a row built from the incoming text-message layout. Each
 * bind runs the base binding, then the shared incoming rendering, then the document body, and last
 * the message time.
 */
package im.yzer.chat.ui.chat.renderers.components

import im.yzer.chat.R
import im.yzer.chat.data.model.message.content.DocumentMessageContent
import im.yzer.chat.ui.chat.ChatItem
import im.yzer.chat.ui.chat.EventRelays
import im.yzer.chat.ui.chat.renderers.BaseMessageRenderer
import im.yzer.chat.ui.chat.renderers.CommonMessageRenderingUtil
import im.yzer.chat.ui.chat.renderers.incoming.IncomingMessageRenderingUtil

class IncomingDocumentMessageRenderer(eventRelays: EventRelays) : BaseMessageRenderer<IncomingDocumentMessageHolder, ChatItem.MessageItem>(
    R.layout.list_item_chat_text_message_incoming, ::IncomingDocumentMessageHolder,
    eventRelays
) {
    override fun onBindViewHolder(
        holder: IncomingDocumentMessageHolder, documentMessage: ChatItem.MessageItem,
        position: Int, firstOfType: Boolean
    ) {
        // The base binding runs first, so every later step writes to the holder after it.
        super.onBindViewHolder(holder, documentMessage, position, firstOfType)
        val message = documentMessage.message
        IncomingMessageRenderingUtil.renderIncomingCommon(documentMessage, holder, eventRelays, false)

        // A new component is built on each bind. It gets the whole holder plus its document part,
        // and its flag is true here where the outgoing document renderer passes false.
        DocumentMessageComponent(holder, eventRelays, true).renderDocument(holder.document, documentMessage, message.getActualContent<DocumentMessageContent>())
        CommonMessageRenderingUtil.renderTime(message, holder.tvTime)
    }
}

/*
 * Binds an outgoing contact message into a row from the outgoing text-message layout. The shared
 * outgoing helper draws the common parts, and the contact card is drawn after it.
 */
package im.yzer.chat.ui.chat.renderers.components

import im.yzer.chat.R
import im.yzer.chat.data.model.message.content.ContactMessageContent
import im.yzer.chat.ui.chat.ChatItem
import im.yzer.chat.ui.chat.EventRelays
import im.yzer.chat.ui.chat.renderers.BaseMessageRenderer
import im.yzer.chat.ui.chat.renderers.outgoing.OutgoingMessageRenderingUtil

class OutgoingContactMessageRenderer(eventRelays: EventRelays) : BaseMessageRenderer<OutgoingContactMessageHolder, ChatItem.OutgoingMessageItem>(
    R.layout.list_item_chat_text_message_outgoing, ::OutgoingContactMessageHolder, eventRelays
) {
    override fun onBindViewHolder(
        holder: OutgoingContactMessageHolder,
        contactMessage: ChatItem.OutgoingMessageItem,
        position: Int,
        firstOfType: Boolean
    ) {
        super.onBindViewHolder(holder, contactMessage, position, firstOfType)
        val message = contactMessage.message
        // The status icon and time views go to the shared helper, so there is no separate
        // renderTime call as in the incoming renderer.
        OutgoingMessageRenderingUtil.renderCommon(contactMessage, holder, holder.ivStatus, holder.tvTime, eventRelays)
        // Unlike the document renderers, the component is built from the contact part alone, not
        // the whole holder.
        ContactMessageComponent(holder.contact, eventRelays, false).renderContact(holder.contact, contactMessage, message.getActualContent<ContactMessageContent>())
    }

}

/*
 * Binds incoming contact messages into the incoming text-message layout and wraps each inflated
 * view in an IncomingContactMessageHolder. Each bind first runs the shared incoming rendering. It
 * then builds a fresh ContactMessageComponent marked as incoming to draw the contact card, and
 * finally sets the message time.
 */
package im.yzer.chat.ui.chat.renderers.components

import android.view.View
import com.annimon.stream.function.Function
import im.yzer.chat.R
import im.yzer.chat.common.adapter.holders.BaseRecyclerViewHolder
import im.yzer.chat.data.model.message.content.ContactMessageContent
import im.yzer.chat.ui.chat.ChatItem
import im.yzer.chat.ui.chat.EventRelays
import im.yzer.chat.ui.chat.renderers.BaseMessageRenderer
import im.yzer.chat.ui.chat.renderers.CommonMessageRenderingUtil
import im.yzer.chat.ui.chat.renderers.incoming.IncomingMessageRenderingUtil

class IncomingContactMessageRenderer(eventRelays: EventRelays) : BaseMessageRenderer<IncomingContactMessageHolder, ChatItem.MessageItem>(
    R.layout.list_item_chat_text_message_incoming,
    Function<View, IncomingContactMessageHolder> { view: View? ->
        IncomingContactMessageHolder(
            view!!
        )
    },
    eventRelays
) {

    override fun onBindViewHolder( holder: IncomingContactMessageHolder, contactMessage: ChatItem.MessageItem, position: Int, firstOfType: Boolean) {
        super.onBindViewHolder(holder, contactMessage, position, firstOfType)
        val message = contactMessage.message

        IncomingMessageRenderingUtil.renderIncomingCommon(contactMessage, holder, eventRelays, false)

        // A new component is created on every bind. The holder's contact part is cast to
        // BaseRecyclerViewHolder for the constructor, and true marks the component as incoming.
        val contactMessageComponent = ContactMessageComponent(holder.contact as BaseRecyclerViewHolder, eventRelays, true)
        // The content is read as ContactMessageContent through getActualContent.
        contactMessageComponent.renderContact(holder.contact, contactMessage, message.getActualContent<ContactMessageContent>())
        CommonMessageRenderingUtil.renderTime(message, holder.tvTime)

    }
}

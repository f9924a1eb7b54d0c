/*
 * Binds channel messages that carry a shared contact. The base channel renderer inflates the
 * contact layout and wraps it in a ContactContentHolder, and each bind passes the message's
 * contact content to a ContactChannelMessageComponent, which fills the views.
 */
package im.yzer.chat.ui.chat.renderers.channel

import android.content.Context
import android.view.View
import com.annimon.stream.function.Function
import im.yzer.chat.R
import im.yzer.chat.data.model.message.content.ContactMessageContent
import im.yzer.chat.ui.chat.ChatItem
import im.yzer.chat.ui.chat.EventRelays

class ChannelContactMessageRenderer(context: Context, eventRelays: EventRelays) :
    ChannelBaseMessageRenderer<ContactContentHolder, ChatItem.ChannelMessageItem>(R.layout.list_item_channel_contact_message, Function<View, ContactContentHolder> { ContactContentHolder(it) }, eventRelays) {

    override fun onBindViewHolder(holder: ContactContentHolder, messageItem: ChatItem.ChannelMessageItem, position: Int, firstOfType: Boolean) {
        // The base channel bindings run first, then a new component is built on every bind to fill
        // the contact views.
        super.onBindViewHolder(holder, messageItem, position, firstOfType)
        val contactContent = messageItem.message.getActualContent<ContactMessageContent>()
        val component = ContactChannelMessageComponent(holder, eventRelays, true)
        component.renderContact(holder, messageItem, contactContent)
    }

}

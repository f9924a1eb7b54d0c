/*
 * Fills a contact message's views from its proto content and connects its interactions. Taps and
 * long presses on the container are sent to the shared event relays. The show button opens
 * BrowseContactActivity with the name, phones and emails as extras.
 */
package im.yzer.chat.ui.chat.renderers.channel

import android.content.Intent
import android.view.View
import im.yzer.chat.R
import im.yzer.chat.common.adapter.holders.BaseRecyclerViewHolder
import im.yzer.chat.data.model.message.content.ContactMessageContent
import im.yzer.chat.ui.chat.ChatItem
import im.yzer.chat.ui.chat.EventRelays
import im.yzer.chat.ui.chat.renderers.components.AbstractMessageComponent
import im.yzer.chat.ui.share_contact.BrowseContactActivity
import im.yzer.chat.ui.util.ViewUtil

class ContactChannelMessageComponent(holder: BaseRecyclerViewHolder, eventRelays: EventRelays, incoming: Boolean) : AbstractMessageComponent(holder, eventRelays) {
    fun renderContact(holder: ContactContentHolder, messageItem: ChatItem.MessageItem, contactContent: ContactMessageContent) {
        holder.vContainer.visibility = View.VISIBLE
        holder.vContainer.setOnClickListener { eventRelays.clickRelay.accept(messageItem) }
        holder.vContainer.setOnLongClickListener {
            eventRelays.longClickRelay.accept(messageItem)
            // Returning true consumes the long press, so no click fires after it.
            true
        }
        // The icon, the text colors and the button background always use the outgoing resources.
        holder.ivIcon.setImageResource(R.drawable.ic_contact_outgoing)
        ViewUtil.setTextColor(holder.tvName, R.color.forward_outgoing)
        holder.tvName.text = contactContent.protoMessage.name
        ViewUtil.setTextColor(holder.tvShow, R.color.forward_outgoing)
        holder.tvShow.setBackgroundResource(R.drawable.show_contact_outgoing_bg)

        var tel = ""
        for (s in contactContent.protoMessage.phonesList) {
            tel += "$s\n"
        }
        var email = ""
        for (s in contactContent.protoMessage.emailsList) {
            email += "$s\n"
        }
        // Each value ends up on its own line. Trimming removes the trailing newlines and the blank
        // line left by an empty list. Phones [a, b] with no emails give "a\nb", and if both lists
        // are empty the text is empty.
        holder.tvDetails.text = "${tel.trim()}\n${email.trim()}".trim()

        holder.tvShow.setOnClickListener {
            // Intent string-list extras take an ArrayList, so the proto lists are copied into new
            // ones when the button is tapped.
            val phones = ArrayList<String>()
            val emails = ArrayList<String>()

            phones.addAll(contactContent.protoMessage.phonesList)
            emails.addAll(contactContent.protoMessage.emailsList)
            val i = Intent(holder.context, BrowseContactActivity::class.java)
            i.putStringArrayListExtra("phones", phones)
            i.putStringArrayListExtra("emails", emails)
            i.putExtra("name", contactContent.protoMessage.name)
            holder.context.startActivity(i)
        }
    }
}

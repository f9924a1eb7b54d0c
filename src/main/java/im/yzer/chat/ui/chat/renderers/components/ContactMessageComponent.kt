/*
 * Renders a shared contact card into a ContactContentHolder. renderContact wires container clicks
 * to the chat event relays, colours the icon, name and show button by the incoming flag, and
 * writes the name with the phones and emails. Tapping the show button opens BrowseContactActivity
 * with the contact's name, phones and emails as extras.
 */
package im.yzer.chat.ui.chat.renderers.components

import android.content.Intent
import android.view.View

import im.yzer.chat.R
import im.yzer.chat.common.adapter.holders.BaseRecyclerViewHolder
import im.yzer.chat.data.model.message.content.ContactMessageContent
import im.yzer.chat.ui.chat.ChatItem
import im.yzer.chat.ui.chat.EventRelays
import im.yzer.chat.ui.share_contact.BrowseContactActivity
import im.yzer.chat.ui.util.ViewUtil

class ContactMessageComponent(
    holder: BaseRecyclerViewHolder,
    eventRelays: EventRelays,
    val incoming: Boolean
) : AbstractMessageComponent(holder, eventRelays) {

    fun renderContact(
        holder: ContactContentHolder,
        messageItem: ChatItem.MessageItem,
        content: ContactMessageContent
    ) {
        holder.vContainer.visibility = View.VISIBLE
        holder.vContainer.setOnClickListener { eventRelays.clickRelay.accept(messageItem) }
        // Returning true consumes the long press, so a normal click is not also reported for it.
        holder.vContainer.setOnLongClickListener {
            eventRelays.longClickRelay.accept(messageItem)
            true
        }
        holder.ivIcon.setImageResource(
                if (incoming) R.drawable.ic_contact_incoming else R.drawable.ic_contact_outgoing)
        ViewUtil.setTextColor(holder.tvName, if (incoming) R.color.forward_incoming else R.color.forward_outgoing)
        holder.tvName.text = content.protoMessage.name
        ViewUtil.setTextColor(holder.tvShow,if (incoming) R.color.forward_incoming else R.color.forward_outgoing)

        holder.tvShow.setBackgroundResource(
                if (incoming) R.drawable.show_contact_incoming_bg else R.drawable.show_contact_outgoing_bg
        )

        // Phones and emails are each joined one per line; trim drops the trailing newline of each
        // list.
        var phones = ""
        for (phone in content.protoMessage.phonesList) {
            phones += phone + "\n"
        }
        var emails = ""
        for (email in content.protoMessage.emailsList) {
            emails += email + "\n"
        }
        // The outer trim removes the joining newline when a list is empty: phones a and b with no
        // emails give "a\nb", not "a\nb\n".
        holder.tvDetails.text = (phones.trim() + "\n" + emails.trim()).trim()
        holder.tvShow.setOnClickListener(View.OnClickListener {
            // The proto lists are copied into ArrayLists because putStringArrayListExtra takes
            // only ArrayList.
            val phones = ArrayList<String>()
            val emails = ArrayList<String>()
            phones.addAll(content.protoMessage.phonesList)
            emails.addAll(content.protoMessage.emailsList)
            val intent = Intent(holder.context, BrowseContactActivity::class.java)
            intent.putStringArrayListExtra("phones", phones)
            intent.putStringArrayListExtra("emails", emails)
            intent.putExtra("name", content.protoMessage.name)
            holder.context.startActivity(intent)
        })
    }

}

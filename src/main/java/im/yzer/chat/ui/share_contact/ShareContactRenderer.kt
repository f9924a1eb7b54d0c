/*
 * Binds one contact row of the share-contact list and turns row taps into emissions on the given
 * relay. A row wrapped as Sticky starts a letter section and shows that letter. When the holder is
 * in sticky mode, such a row is drawn as a floating letter header only.
 */
package im.yzer.chat.ui.share_contact

import android.graphics.Color
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import com.annimon.stream.function.Function
import com.jakewharton.rxrelay2.Relay
import im.yzer.chat.R
import im.yzer.chat.common.adapter.ItemRenderer
import im.yzer.chat.ui.contact.invite.ContactLetterAwareWrapper
import im.yzer.chat.ui.contact.invite.ShareContactWrappedContact
import im.yzer.chat.ui.util.AvatarUtils

class ShareContactRenderer(private val contactClickRelay: Relay<ShareContactEntity>) : ItemRenderer.Base<ShareContactViewHolder, ContactLetterAwareWrapper<ShareContactWrappedContact>>(R.layout.list_item_show_share_contact, Function { ShareContactViewHolder(it) }) {
    public override fun onBindViewHolder(holder: ShareContactViewHolder, wrapper: ContactLetterAwareWrapper<ShareContactWrappedContact>, position: Int, firstOfType: Boolean) {
        val stickyLetter = wrapper is ContactLetterAwareWrapper.Sticky
        // INVISIBLE, unlike GONE, still takes layout space, so rows after the first in a group
        // keep the same indent.
        holder.tvItemContactLetter.visibility = if (stickyLetter) VISIBLE else INVISIBLE
        if (stickyLetter) {
            holder.tvItemContactLetter.text = (wrapper as ContactLetterAwareWrapper.Sticky).letter!!.toString() + ""
        } else {
            // Cleared because holders are reused and may still carry a letter from an earlier
            // Sticky row.
            holder.tvItemContactLetter.text = ""
        }
        // A sticky head shows only the letter on white over a transparent row, with name, phone
        // and avatar hidden.
        val isStickyHead = stickyLetter && holder.isStickyMode
        holder.itemView.setBackgroundColor(if (isStickyHead) Color.TRANSPARENT else Color.WHITE)
        holder.tvItemContactLetter.setBackgroundColor(if (isStickyHead) Color.WHITE else Color.TRANSPARENT)
        holder.tvItemContactName.visibility = if (isStickyHead) INVISIBLE else VISIBLE
        holder.tvItemContactPhone.visibility = if (isStickyHead) INVISIBLE else VISIBLE
        holder.draweeItemContactAvatar.visibility = if (isStickyHead) INVISIBLE else VISIBLE
        val contact = wrapper.contact.shareContactEntity
        val anyName = contact.anyName.asString(holder.context)
        holder.tvItemContactName.text = anyName
        holder.tvItemContactPhone.text = contact.phone
        if (contact.avatar is ShareContactAvatar.ProtoAvatar) {
            val avatar: ShareContactAvatar.ProtoAvatar = contact.avatar as ShareContactAvatar.ProtoAvatar
            // Only this branch keeps the returned disposable, adding it to the holder's
            // disposables.
            val disposable = AvatarUtils.createSetAvatarAndPlaceholderSubscription(contact.id, anyName, avatar.avatar, holder.draweeItemContactAvatar, holder.avatarSizePx)
            holder.disposables.add(disposable)
        } else if (contact.avatar is ShareContactAvatar.UriAvatar) {
            // The Uri is not passed on, so the call gets only the id and name, as in the null
            // case.
            AvatarUtils.createSetAvatarAndPlaceholderSubscription(contact.id, anyName, null, holder.draweeItemContactAvatar, holder.avatarSizePx)
        } else {
            //contact.avatar is null
            AvatarUtils.createSetAvatarAndPlaceholderSubscription(contact.id, anyName, null, holder.draweeItemContactAvatar, holder.avatarSizePx)
        }
        // Each bind sets a new listener for this row's current entity, so a reused holder reports
        // the contact it now shows.
        holder.itemView.setOnClickListener { contactClickRelay.accept(contact) }
    }
}

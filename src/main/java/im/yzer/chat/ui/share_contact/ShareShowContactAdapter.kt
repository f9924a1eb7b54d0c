/*
 * Feeds the share-contact screen a header row followed by contacts grouped under sticky
 * first-letter sections. setUserList rebuilds both the rendered row list and a parallel list read
 * by the sticky-header handler, whose index 0 stands for the header. setUserSelection pushes the
 * selection into the header and marks matching rows checked. Taps arrive through
 * contactClickRelay.
 */
package im.yzer.chat.ui.share_contact

import android.content.Context
import android.text.TextUtils
import com.annimon.stream.Stream
import com.jakewharton.rxrelay2.PublishRelay
import im.yzer.chat.common.adapter.HeaderMode
import im.yzer.chat.common.adapter.ModeEnabledAdapter
import im.yzer.chat.common.adapter.SingleRendererObjectListMode
import im.yzer.chat.ui.components.stickyheaders.exposed.StickyHeaderHandler
import im.yzer.chat.ui.contact.invite.ContactLetterAwareWrapper
import im.yzer.chat.ui.contact.invite.ShareContactWrappedContact

class ShareShowContactAdapter(private val context: Context) : ModeEnabledAdapter<HeaderMode<ShareContactHeaderRenderer, List<ShareContactEntity>, SingleRendererObjectListMode<ShareContactRenderer, ContactLetterAwareWrapper<ShareContactWrappedContact>>>>(), StickyHeaderHandler {

    /**
     * Handed to the row renderer, which emits the tapped entity here.
     */
    val contactClickRelay: PublishRelay<ShareContactEntity> = PublishRelay.create()
    private val stickyAdapterData = ArrayList<Any>()

    init {
        mode = HeaderMode(ShareContactHeaderRenderer(), emptyList(), SingleRendererObjectListMode(ShareContactRenderer(contactClickRelay)))
        // The first entry stands for the header row; setUserList puts the contact rows after it.
        stickyAdapterData.add(emptyList<Any>())
    }

    fun setUserList(users: List<ShareContactEntity>, queryLength: Int) {
        // group by the first character of the name, a blank for empty names
        val lettersToEntities = users.asSequence().groupBy { s ->
            val name = s.anyName.asString(context)
            if (TextUtils.isEmpty(name)) ' ' else name!![0]
        }
        // Groups keep first-appearance order and are then stably sorted by upper-cased key, so
        // bob, Anna, alex give sections A (Anna), a (alex), b (bob). The key is case-sensitive, so
        // A and a stay separate, and a blank key sorts before letters. groupBy never yields an
        // empty group, so each group's first entity becomes its Sticky row.
        val sections: List<ContactLetterAwareWrapper<ShareContactWrappedContact>> = lettersToEntities.toList()
                .sortedBy { s -> Character.toUpperCase(s.first) }
                .flatMap { s -> listOf<ContactLetterAwareWrapper<ShareContactWrappedContact>>(ContactLetterAwareWrapper.Sticky(s.first, ShareContactWrappedContact(s.second[0]))) + s.second.subList(1, s.second.size).map { entity -> ContactLetterAwareWrapper(ShareContactWrappedContact(entity)) } }
        mode.delegateMode.objects = sections
        // Drops the old contact rows but keeps index 0, so sticky data positions match adapter
        // positions.
        stickyAdapterData.subList(1, stickyAdapterData.size).clear()
        stickyAdapterData.addAll(sections)
        notifyDataSetChanged()
    }

    fun setUserSelection(selection: List<ShareContactEntity>) {
        mode.setHeaderValue(selection)
        // contains uses equals, which neither entity class shown here overrides, so rows are
        // checked only when the same instances are passed in.
        Stream.of(mode.delegateMode.objects)
                .forEach { contact -> contact.checked = selection.contains(contact.contact.shareContactEntity) }
        notifyDataSetChanged()
    }

    override fun getStickyAdapterData(): List<*> {
        return stickyAdapterData
    }

    override fun getItemId(position: Int): Long {
        // Position 0 is the header and gets Long.MAX_VALUE; other rows use their entity id.
        return if (position == 0) Long.MAX_VALUE else (getItem(position) as ContactLetterAwareWrapper<ShareContactWrappedContact>).contact.shareContactEntity.id
    }
}

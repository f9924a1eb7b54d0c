package im.yzer.chat.ui.share_contact

import com.annimon.stream.function.Predicate

/**
 * Matches a contact whose name contains the query (case-insensitive) or whose phone contains it.
 */
class ShareContactQueryPredicate(query: String) : Predicate<ShareContactEntity> {
    private val query = query.trim().lowercase()

    override fun test(entity: ShareContactEntity): Boolean =
        entity.anyNameString?.lowercase()?.contains(query) == true || entity.phone?.contains(query) == true
}

/*
 * An RxJava three-argument combiner that filters a contact list by a query and forwards the
 * permission flag.
 */
package im.yzer.chat.ui.share_contact

import com.annimon.stream.Stream

import im.yzer.chat.util.Tuple3

import io.reactivex.functions.Function3

object ShareContactFilter : Function3<List<ShareContactEntity>, String, Boolean, Tuple3<List<ShareContactEntity>, String, Boolean>> {
    override fun apply(mUsers: List<ShareContactEntity>, query: String, hasPermission: Boolean): Tuple3<List<ShareContactEntity>, String, Boolean> {
        // The query and flag pass through unchanged, so downstream code gets the exact inputs the
        // list was filtered with.
        return Tuple3(Stream.of(mUsers)
                .filter(ShareContactQueryPredicate(query)).toList(), query,
                hasPermission)
    }
}

/*
 * RecyclerView adapter that shows auth sessions through one renderer mode, replacing the whole
 * list on each update.
 */
package im.yzer.chat.ui.profile.my.security

import im.yzer.chat.common.adapter.ModeEnabledAdapter
import im.yzer.chat.common.adapter.SingleRendererObjectListMode
import im.yzer.chat.data.model.session.AuthSession

class AuthSessionAdapter(renderer: AuthSessionRenderer):ModeEnabledAdapter<SingleRendererObjectListMode<AuthSessionRenderer, AuthSession>>() {

    init {
        mode = SingleRendererObjectListMode(renderer)

        // Item ids are session ids, as returned by getItemId, and RecyclerView expects stable ids
        // to be unique within the list.
        setHasStableIds(true)
    }

    fun setSessions(sessions: List<AuthSession>){
        (mode as SingleRendererObjectListMode<AuthSessionRenderer,AuthSession>).objects = sessions
        // Every update triggers a full refresh; no diffing is done.
        notifyDataSetChanged()
    }

    override fun getItemId(position: Int): Long {
        return (mode as SingleRendererObjectListMode<AuthSessionRenderer,AuthSession>).getItem(position).id
    }
}

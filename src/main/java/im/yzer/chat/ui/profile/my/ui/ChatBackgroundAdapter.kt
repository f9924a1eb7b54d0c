/*
 * Puts a list of ChatBackground items into a single-renderer list mode. Taps come out through the
 * clicks relay, which the renderer pushes each tapped item into.
 */
package im.yzer.chat.ui.profile.my.ui

import android.content.Context

import com.jakewharton.rxrelay2.PublishRelay

import im.yzer.chat.common.adapter.ModeEnabledAdapter
import im.yzer.chat.common.adapter.SingleRendererObjectListMode

class ChatBackgroundAdapter(
        context: Context,
        chatBackgroundList: List<ChatBackground>
) : ModeEnabledAdapter<SingleRendererObjectListMode<ChatBackgroundItemRenderer, ChatBackground>>() {

    val clicks: PublishRelay<ChatBackground>

    init {
        clicks = PublishRelay.create()
        mode = SingleRendererObjectListMode(ChatBackgroundItemRenderer(context, clicks))
        mode.objects = chatBackgroundList
        setHasStableIds(true)
    }

    fun setChatBackgroundList(
            chatBackgroundList: List<ChatBackground>
    ) {
        mode.objects = chatBackgroundList
        notifyDataSetChanged()
    }

    override fun getItemId(position: Int): Long {
        // Stable ids come from hashCode. ChatBackground is a plain class, so this is
        // identity-based and each new list instance gets new ids.
        return mode.objects[position].hashCode().toLong()
    }
}

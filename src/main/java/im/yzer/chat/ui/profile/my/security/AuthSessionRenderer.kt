/*
 * Binds one auth session to a list row, showing its app, its device and its auth time as date then
 * time. Row taps are forwarded into the relay passed in.
 */
package im.yzer.chat.ui.profile.my.security

import com.jakewharton.rxrelay2.PublishRelay
import im.yzer.chat.R
import im.yzer.chat.common.adapter.ItemRenderer
import im.yzer.chat.data.model.session.AuthSession
import im.yzer.chat.ui.util.FormatUtil

class AuthSessionRenderer(private val sessionClicks:PublishRelay<AuthSession>) : ItemRenderer.Base<AuthSessionViewHolder, AuthSession>(R.layout.list_item_auth_session, { AuthSessionViewHolder(it) }) {
    override fun onBindViewHolder(holder: AuthSessionViewHolder, session: AuthSession, position: Int, firstOfType: Boolean) {
        // The listener is set again on every bind, so a recycled row reports the session it now
        // shows.
        holder.itemView.setOnClickListener {
            sessionClicks.accept(session)
        }

        holder.tvAppTitle.text = session.appTitle
        holder.tvDeviceTitle.text = session.deviceTitle
        // Date and time are formatted separately with the row's context and joined with a space.
        holder.tvAuthTime.text = "${FormatUtil.formatDate(holder.itemView.context, session.authTime)} ${FormatUtil.formatTime(holder.itemView.context, session.authTime)}"
    }
}

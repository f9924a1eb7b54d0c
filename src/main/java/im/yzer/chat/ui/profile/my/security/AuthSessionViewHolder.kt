/*
 * Holds one row view of an authorized-session list and lazily binds its app title, device title
 * and auth time text views for an adapter to fill.
 */
package im.yzer.chat.ui.profile.my.security

import android.view.View
import android.widget.TextView

import im.yzer.chat.R
import im.yzer.chat.common.adapter.holders.BaseRecyclerViewHolder

import kotterknife.bindView

class AuthSessionViewHolder(itemView: View)
    : BaseRecyclerViewHolder(itemView) {

    val tvAppTitle: TextView by bindView(R.id.tv_app_title)
    val tvDeviceTitle: TextView  by bindView(R.id.tv_device_title)
    val tvAuthTime: TextView by bindView(R.id.tv_auth_time)

}

// Stand-in for the Kotlin Android Extensions synthetic properties of layout fragment_privacy_whitelist (on a Fragment, looked up in its view), as the plugin generated them.
package kotlinx.android.synthetic.main.fragment_privacy_whitelist

import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import im.yzer.chat.R
import kotlinx.android.synthetic.SyntheticViews

val Fragment.rvWhitelist get() = SyntheticViews.find<RecyclerView>(this, R.id.rvWhitelist)
val Fragment.tvWhitelistEmpty get() = SyntheticViews.find<TextView>(this, R.id.tvWhitelistEmpty)

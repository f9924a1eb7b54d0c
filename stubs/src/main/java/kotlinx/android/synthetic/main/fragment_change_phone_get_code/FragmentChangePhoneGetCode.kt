// Stand-in for the Kotlin Android Extensions synthetic properties of layout fragment_change_phone_get_code (on a Fragment, looked up in its view), as the plugin generated them.
package kotlinx.android.synthetic.main.fragment_change_phone_get_code

import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import im.yzer.chat.R
import kotlinx.android.synthetic.SyntheticViews

val Fragment.ivChangePhoneBack get() = SyntheticViews.find<ImageView>(this, R.id.ivChangePhoneBack)
val Fragment.tvSelectCountry get() = SyntheticViews.find<TextView>(this, R.id.tvSelectCountry)
val Fragment.etPhone get() = SyntheticViews.find<EditText>(this, R.id.etPhone)
val Fragment.btnGetCode get() = SyntheticViews.find<Button>(this, R.id.btnGetCode)
val Fragment.tvConnectionStatus get() = SyntheticViews.find<TextView>(this, R.id.tvConnectionStatus)

// Stand-in for the Kotlin Android Extensions synthetic properties of layout fragment_reg_enter_phone (on a Fragment, looked up in its view), as the plugin generated them.
package kotlinx.android.synthetic.main.fragment_reg_enter_phone

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import im.yzer.chat.R
import kotlinx.android.synthetic.SyntheticViews

val Fragment.tvSelectCountry get() = SyntheticViews.find<TextView>(this, R.id.tvSelectCountry)
val Fragment.etPhone get() = SyntheticViews.find<EditText>(this, R.id.etPhone)
val Fragment.btnGetCode get() = SyntheticViews.find<Button>(this, R.id.btnGetCode)
val Fragment.tvConnectionStatus get() = SyntheticViews.find<TextView>(this, R.id.tvConnectionStatus)
val Fragment.tvUsCanadaWarning get() = SyntheticViews.find<TextView>(this, R.id.tvUsCanadaWarning)
val Fragment.rootView get() = SyntheticViews.find<View>(this, R.id.rootView)
val Fragment.debugView get() = SyntheticViews.find<View>(this, R.id.debugView)
val Fragment.etEndpoint get() = SyntheticViews.find<EditText>(this, R.id.etEndpoint)

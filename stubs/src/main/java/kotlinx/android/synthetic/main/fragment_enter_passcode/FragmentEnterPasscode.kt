// Stand-in for the Kotlin Android Extensions synthetic properties of layout fragment_enter_passcode (on a Fragment, looked up in its view), as the plugin generated them.
package kotlinx.android.synthetic.main.fragment_enter_passcode

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import im.yzer.chat.R
import kotlinx.android.synthetic.SyntheticViews

/**
 * Each read here searches the view again, while the plugin kept a per-fragment cache of found
 * views that it cleared when the view was destroyed.
 */
val Fragment.ivPasscodeBack get() = SyntheticViews.find<ImageView>(this, R.id.ivPasscodeBack)
val Fragment.tvPasscodeTitle get() = SyntheticViews.find<TextView>(this, R.id.tvPasscodeTitle)
val Fragment.tvError get() = SyntheticViews.find<TextView>(this, R.id.tvError)
val Fragment.ivCode0 get() = SyntheticViews.find<ImageView>(this, R.id.ivCode0)
val Fragment.ivCode1 get() = SyntheticViews.find<ImageView>(this, R.id.ivCode1)
val Fragment.ivCode2 get() = SyntheticViews.find<ImageView>(this, R.id.ivCode2)
val Fragment.ivCode3 get() = SyntheticViews.find<ImageView>(this, R.id.ivCode3)
val Fragment.vKeyboard0 get() = SyntheticViews.find<View>(this, R.id.vKeyboard0)
val Fragment.vKeyboard1 get() = SyntheticViews.find<View>(this, R.id.vKeyboard1)
val Fragment.vKeyboard2 get() = SyntheticViews.find<View>(this, R.id.vKeyboard2)
val Fragment.vKeyboard3 get() = SyntheticViews.find<View>(this, R.id.vKeyboard3)
val Fragment.vKeyboard4 get() = SyntheticViews.find<View>(this, R.id.vKeyboard4)
val Fragment.vKeyboard5 get() = SyntheticViews.find<View>(this, R.id.vKeyboard5)
val Fragment.vKeyboard6 get() = SyntheticViews.find<View>(this, R.id.vKeyboard6)
val Fragment.vKeyboard7 get() = SyntheticViews.find<View>(this, R.id.vKeyboard7)
val Fragment.vKeyboard8 get() = SyntheticViews.find<View>(this, R.id.vKeyboard8)
val Fragment.vKeyboard9 get() = SyntheticViews.find<View>(this, R.id.vKeyboard9)
val Fragment.vKeyboardReset get() = SyntheticViews.find<View>(this, R.id.vKeyboardReset)
val Fragment.vKeyboardDel get() = SyntheticViews.find<View>(this, R.id.vKeyboardDel)
val Fragment.vKeyboardFingerprint get() = SyntheticViews.find<View>(this, R.id.vKeyboardFingerprint)

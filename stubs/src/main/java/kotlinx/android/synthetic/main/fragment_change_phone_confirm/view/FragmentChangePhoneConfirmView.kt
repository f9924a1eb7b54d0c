// Stand-in for the Kotlin Android Extensions synthetic properties of layout fragment_change_phone_confirm (on a View of that layout), as the plugin generated them.
package kotlinx.android.synthetic.main.fragment_change_phone_confirm.view

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import im.yzer.chat.R

val View.ivBack get() = findViewById<View>(R.id.ivBack)
val View.etCode get() = findViewById<EditText>(R.id.etCode)
val View.tvChangePhoneCallMeBack get() = findViewById<TextView>(R.id.tvChangePhoneCallMeBack)
val View.tvCodeError get() = findViewById<TextView>(R.id.tvCodeError)
val View.vCodeResend get() = findViewById<View>(R.id.vCodeResend)
val View.tvCodeNotReceived get() = findViewById<TextView>(R.id.tvCodeNotReceived)
val View.tvCodeResend get() = findViewById<TextView>(R.id.tvCodeResend)
val View.btnConfirm get() = findViewById<Button>(R.id.btnConfirm)
val View.tvCodeResendDisabled get() = findViewById<TextView>(R.id.tvCodeResendDisabled)

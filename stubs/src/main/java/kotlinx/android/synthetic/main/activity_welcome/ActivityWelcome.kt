// Stand-in for the Kotlin Android Extensions synthetic properties of layout activity_welcome (on an Activity), as the plugin generated them.
package kotlinx.android.synthetic.main.activity_welcome

import android.app.Activity
import android.widget.Button
import android.widget.TextView
import im.yzer.chat.R

val Activity.tvWelcomePolicy get() = findViewById<TextView>(R.id.tvWelcomePolicy)
val Activity.btnWelcomeAgree get() = findViewById<Button>(R.id.btnWelcomeAgree)

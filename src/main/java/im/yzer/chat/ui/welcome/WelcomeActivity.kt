/*
 * Shows the welcome screen, where the policy label ends in a colored, clickable phrase that opens
 * the policy URL in a browser. The agree button marks the tutorial as completed, closes this
 * screen, then opens the auth flow or the main screen, depending on whether a stored auth session
 * exists. Both actions log an analytics event.
 */
package im.yzer.chat.ui.welcome

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import im.yzer.chat.R
import im.yzer.chat.common.activity.BaseActivity
import im.yzer.chat.ui.auth.AuthNavigator
import im.yzer.chat.ui.main.MainNavigator
import im.yzer.chat.ui.util.CompositeSpan
import im.yzer.chat.ui.util.LinkTouchMovementMethod
import im.yzer.chat.ui.util.YzerClickableSpan
import im.yzer.chat.ui.util.appendComposite
import kotlinx.android.synthetic.main.activity_welcome.*
import org.jetbrains.anko.browse

class WelcomeActivity : BaseActivity() {
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_welcome)

    val policyText = SpannableStringBuilder(getString(R.string.welcome_screen_label_policy_1))

    // The second policy phrase carries both the color span and the click span, so only that part
    // of the label reacts to taps.
    CompositeSpan(getString(R.string.welcome_screen_label_policy_2),
        ForegroundColorSpan(resources.getColor(R.color.colorControlActivated)),
        YzerClickableSpan { onPolicyClick(getString(R.string.welcome_screen_url_policy)) })
        .let {
          policyText.append(' ').appendComposite(it)
        }
        .also {
          tvWelcomePolicy.setText(it, TextView.BufferType.SPANNABLE)
        }

    // Without a movement method on the TextView, the clickable span would not receive touch
    // events.
    tvWelcomePolicy.movementMethod = LinkTouchMovementMethod.Holder.INSTANCE
    tvWelcomePolicy.setOnClickListener { }
    btnWelcomeAgree.setOnClickListener {
      openAuthScreen()
    }
  }

  private fun openAuthScreen() {
    val prefs = dataManager.prefs
    prefs.isTutorialCompleted = true
    finish()
    // No stored session starts the auth flow; an existing session goes straight to the main screen
    // with a null argument.
    val hasAuthSession = prefs.authPrefsAccess.authSession.isPresent
    if (!hasAuthSession) AuthNavigator(globalNavigator, prefs, dataManager.analyticsManager()).startAuth()
    else MainNavigator(globalNavigator).openMainScreen(null)
    dataManager.analyticsManager().iAgreeButtonClicked()
  }

  private fun onPolicyClick(url: String) {
    browse(url)
    dataManager.analyticsManager().privacyAndTermsShown()
  }
}

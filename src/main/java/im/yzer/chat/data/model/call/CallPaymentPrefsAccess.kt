/*
 * Exposes one stored Boolean flag through Prefs as a property, passing false as the read default;
 * each get and set goes straight to Prefs.
 */
package im.yzer.chat.data.model.call

import im.yzer.chat.data.local.Prefs

internal class CallPaymentPrefsAccess(private val prefs: Prefs) {

    var icpOnboardingShown: Boolean
        get() = prefs.getBoolean(ICP_ONBOARDING_SHOWN, false)
        set(value) = prefs.putBoolean(ICP_ONBOARDING_SHOWN, value)

    companion object {
        private const val ICP_ONBOARDING_SHOWN = "ICP_ONBOARDING_SHOWN"
    }
}

/*
 * Describes a biometric prompt over a locked cipher and a stream of its outcomes. The title and
 * description default to the enable strings, and an empty Optional means no cipher was unlocked.
 */
package im.yzer.chat.ui.profile.my.security.passcode

import androidx.annotation.StringRes

import com.annimon.stream.Optional

import im.yzer.chat.R

import io.reactivex.Observable

import javax.crypto.Cipher

interface BiometricPromptView {
    fun showPrompt(lockedCipher: Cipher,
                   @StringRes titleId: Int = R.string.passcode_settings_screen_biometric_prompt_title,
                   @StringRes descriptionId: Int = R.string.passcode_settings_screen_biometric_prompt_desc_enable)

    fun promptResult(): Observable<Optional<Cipher>>
}

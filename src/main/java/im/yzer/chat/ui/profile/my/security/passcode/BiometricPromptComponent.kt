/*
 * Shows a system biometric prompt tied to a given cipher and publishes each outcome on a relay.
 * Success emits the cipher from the authentication result, while an error or a rejected attempt
 * emits an empty Optional. Callbacks run on a private single-thread executor, which is shut down
 * when the activity is destroyed. Callers should subscribe to promptResult before calling
 * showPrompt, because a PublishRelay keeps no past values.
 */
package im.yzer.chat.ui.profile.my.security.passcode

import android.os.Handler

import androidx.annotation.StringRes
import androidx.biometric.BiometricPrompt
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import com.annimon.stream.Optional
import com.jakewharton.rxrelay2.PublishRelay

import im.yzer.chat.R

import io.reactivex.Observable

import java.util.concurrent.Executors

import javax.crypto.Cipher

open class BiometricPromptComponent(private val activity: FragmentActivity)
    : BiometricPromptView {

    private val promptResultRelay = PublishRelay.create<Optional<Cipher>>()

    /**
     * Prompt callbacks run on this background thread, not the main thread, so subscribers that
     * touch views must switch threads themselves.
     */
    private val promptExecutor = Executors.newSingleThreadExecutor()

    init {
        activity.lifecycle.addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onDestroy() {
                promptExecutor.shutdown()
            }
        })
    }

    override fun showPrompt(lockedCipher: Cipher,
                            @StringRes titleId: Int,
                            @StringRes descriptionId: Int) {

        val prompt = BiometricPrompt(activity, promptExecutor, object : BiometricPrompt.AuthenticationCallback() {
            override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                super.onAuthenticationError(errorCode, errString)
                promptResultRelay.accept(Optional.empty())
            }

            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                super.onAuthenticationSucceeded(result)
                // The cipher is read from the crypto object passed to authenticate; if the result
                // carries none, an empty Optional is emitted just as for a failure.
                promptResultRelay.accept(Optional.ofNullable(result.cryptoObject?.cipher))
            }

            override fun onAuthenticationFailed() {
                super.onAuthenticationFailed()
                // The library calls this for each rejected attempt while the prompt stays open, so
                // one prompt can emit several empty values before a success or an error.
                promptResultRelay.accept(Optional.empty())
            }
        })

        val info = BiometricPrompt.PromptInfo.Builder()
                .setTitle(activity.getString(titleId))
                .setDescription(activity.getString(descriptionId))
                .setNegativeButtonText(activity.getString(R.string.common_cancel))
                .build()


        // Authentication starts 200 ms later on the main looper. Each call builds a new prompt and
        // callback, and all of them feed the same relay.
        Handler(activity.mainLooper)
                .postDelayed({
                    prompt.authenticate(info, BiometricPrompt.CryptoObject(lockedCipher))
                }, 200)

    }

    override fun promptResult(): Observable<Optional<Cipher>> = promptResultRelay
}

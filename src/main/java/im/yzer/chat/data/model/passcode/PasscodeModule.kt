/*
 * Guards the app behind a four-character passcode, with optional fingerprint unlock. The passcode
 * is kept in shared preferences, encrypted by the injected Crypto under one entity name.
 * Fingerprint unlock stores a second copy, encrypted through a cipher from
 * PasscodeBiometricSubmodule, along with that cipher's IV. isLocked combines the chosen request
 * mode, an in-memory background flag and the persisted unlock time. Failed attempts are counted
 * and timestamped to derive a growing wait. Biometric setup runs in order: startBiometricSetup,
 * then the platform authenticates the returned cipher, then finishBiometricSetup.
 */
package im.yzer.chat.data.model.passcode

import android.annotation.SuppressLint
import android.app.KeyguardManager
import android.content.Context
import android.os.Build
import androidx.core.hardware.fingerprint.FingerprintManagerCompat
import com.facebook.crypto.Crypto
import com.facebook.crypto.Entity
import im.yzer.chat.data.TimeProvider
import im.yzer.chat.data.local.Prefs
import im.yzer.chat.data.local.byteArrayProperty
import im.yzer.chat.data.local.longProperty
import im.yzer.chat.data.local.enumProperty
import im.yzer.chat.data.model.YzerModule
import io.reactivex.Completable
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import javax.crypto.Cipher
import javax.inject.Inject
import javax.inject.Singleton

@SuppressLint("NewApi")
@Singleton
class PasscodeModule @Inject constructor(private val context: Context,
                                         private val prefs: Prefs,
                                         private val crypto: Crypto) : YzerModule.Base() {
    companion object {
        /**
         * In milliseconds: checkWasInBackground clears the background flag only if it is called
         * less than this long after setWasInBackground.
         */
        const val WAS_IN_BACKGROUND_THRESHOLD = 200

        private const val PASSCODE_ENTITY = "passcode"

        private const val PREFIX = "PASSCODE_"
        private const val REQUEST_MODE = "${PREFIX}REQUEST_MODE"
        private const val UNLOCKED_TIMESTAMP = "${PREFIX}UNLOCKED_TIMESTAMP"
        private const val CODE_FAILURE_TIMESTAMP = "${PREFIX}CODE_FAILURE_TIMESTAMP"
        private const val CODE_FAILURE_COUNT = "${PREFIX}CODE_FAILURE_COUNT"
        private const val ENCRYPTED_CODE = "${PREFIX}ENCRYPTED_CODE"
        private const val BIOMETRIC_ENCRYPTED_CODE = "${PREFIX}BIOMETRIC_ENCRYPTED_CODE"
        private const val BIOMETRIC_CIPHER_IV = "${PREFIX}BIOMETRIC_CIPHER_IV"
        private const val LOCKED = "${PREFIX}LOCKED"

        // delay seconds = (failure count - 2) * DELAY_SECONDS_PER_ATTEMPT
        const val DELAY_SECONDS_PER_ATTEMPT = 5

        const val CODE_LENGTH = 4
    }

    /**
     * Held only in memory, so it is false again in every new process; AFTER_RESTART depends on
     * this.
     */
    private var unlockedAtLeastOnce = false
    private var wasInBackgroundTimestamp = 0L

    /**
     * These values persist across restarts. An empty byte array means "not set", which is what
     * enabled and isBiometricEnabled test.
     */
    private var unlockedTimestamp by prefs.shared().longProperty(UNLOCKED_TIMESTAMP)
    private var codeFailureTimestamp by prefs.shared().longProperty(CODE_FAILURE_TIMESTAMP)
    private var codeFailureCount by prefs.shared().longProperty(CODE_FAILURE_COUNT)
    private var encryptedCode by prefs.shared().byteArrayProperty(ENCRYPTED_CODE)
    private var biometricEncryptedCode by prefs.shared().byteArrayProperty(BIOMETRIC_ENCRYPTED_CODE)
    private var biometricCipherIv by prefs.shared().byteArrayProperty(BIOMETRIC_CIPHER_IV)

    private val biometricSubmodule by lazy { PasscodeBiometricSubmodule() }

    val enabled: Boolean
        get() = encryptedCode.isNotEmpty()

    /**
     * Starts true so that a freshly started process counts as coming from the background and can
     * be locked at once.
     */
    private val wasInBackground = AtomicBoolean(true)

    fun setWasInBackground() {
        wasInBackground.set(true)
        wasInBackgroundTimestamp = TimeProvider.currentTimeMillis()
    }

    fun checkWasInBackground() {
        // Example: the flag is set at 1000 and checked at 1150, which is 150 < 200, so the flag is
        // cleared and the brief background trip is ignored.
        if (TimeProvider.currentTimeMillis() - wasInBackgroundTimestamp < WAS_IN_BACKGROUND_THRESHOLD) {
            wasInBackground.set(false)
        }
    }

    val isLocked: Boolean
        get() {
            if (enabled) {
                when (requestMode) {
                    // EVERY_TIME locks whenever the background flag is set.
                    PasswordRequestMode.EVERY_TIME -> return wasInBackground.get()
                    PasswordRequestMode.DAILY -> {
                        // After resetPasscodeData the timestamp is 0, so DAILY reports locked
                        // until the next unlock.
                        if (TimeProvider.currentTimeMillis() - unlockedTimestamp > TimeUnit.DAYS.toMillis(1)) {
                            return true
                        }
                    }
                    // Locks only until the first successful unlock in this process.
                    PasswordRequestMode.AFTER_RESTART -> if (wasInBackground.get() && !unlockedAtLeastOnce) {
                        return true
                    }
                }
            }

            return false
        }

    /**
     * The attempt goes through isValidCode, so a wrong code also raises the failure count and
     * delay.
     */
    fun tryToUnlock(code: String): Boolean {
        if (isValidCode(code)) {
            onUnlocked()
            return true
        } else {
            return false
        }
    }

    fun tryToUnlock(unlockedCipher: Cipher): Boolean {
        return if (isValidCode(unlockedCipher)) {
            onUnlocked()
            true
        } else false
    }

    private fun onUnlocked() {
        wasInBackground.set(false)
        unlockedAtLeastOnce = true

        unlockedTimestamp = TimeProvider.currentTimeMillis()

        codeFailureTimestamp = 0L
        codeFailureCount = 0L
    }

    /**
     * Every call counts as an attempt: a miss bumps the counter and stamps the time that
     * nextAttemptDelay reads. disablePasscode uses it the same way.
     */
    fun isValidCode(code: String): Boolean {
        return if (code == decryptedCode()) {
            codeFailureTimestamp = 0
            codeFailureCount = 0
            true
        } else {
            codeFailureTimestamp = TimeProvider.currentTimeMillis()
            codeFailureCount++
            false
        }
    }

    val nextAttemptDelay: Long
        get() {
            // The first two failures bring no delay. Example: 4 failures, the last 3 s ago: 10000
            // - 3000 = 7000 ms, returned as 7 seconds. Partial seconds are truncated, so 7500 ms
            // also gives 7.
            if (codeFailureCount > 2) {
                val millis = TimeUnit.SECONDS.toMillis((codeFailureCount - 2) * DELAY_SECONDS_PER_ATTEMPT) - (TimeProvider.currentTimeMillis() - codeFailureTimestamp)
                if (millis > 0) {
                    return TimeUnit.MILLISECONDS.toSeconds(millis)
                }
            }

            return 0L
        }

    var requestMode: PasswordRequestMode by prefs.shared().enumProperty(REQUEST_MODE, PasswordRequestMode.EVERY_TIME)

    private fun isValidCode(unlockedCipher: Cipher): Boolean {
        // A null result from tryDecrypt counts as invalid, and unlike the string variant this path
        // never touches the failure counter.
        return biometricSubmodule.tryDecrypt(unlockedCipher, biometricEncryptedCode)?.let {
            String(it) == decryptedCode()
        } ?: false
    }

    /**
     * Needs fingerprint hardware, a secure lock screen and at least one enrolled fingerprint.
     */
    val isBiometricAvailable: Boolean get() = run {
        val fingerprintManager = FingerprintManagerCompat.from(context)
        if (fingerprintManager.isHardwareDetected) {
            val keyguardManager = context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
            keyguardManager.isKeyguardSecure && fingerprintManager.hasEnrolledFingerprints()
        } else {
            false
        }
    }

    /**
     * Also needs a decrypt cipher that can still be built from the stored IV.
     */
    val isBiometricEnabled: Boolean get() =
            biometricEncryptedCode.isNotEmpty() &&
                    biometricSubmodule.getDecryptCipher(biometricCipherIv) != null

    private fun decryptedCode(): String {
        return String(crypto.decrypt(encryptedCode, Entity.create(PASSCODE_ENTITY)))
    }

    /**
     * Fails on a wrong length, or when a code exists and old does not match it. A changed code
     * drops the biometric copy, which still holds the previous code.
     */
    fun enablePasscode(code: String, old: String? = null): Boolean {
        if (code.length != CODE_LENGTH) {
            return false
        }

        if (encryptedCode.isNotEmpty()) {
            if (String(crypto.decrypt(encryptedCode, Entity.create(PASSCODE_ENTITY))) != old) {
                return false
            }
            if (code != old && biometricEncryptedCode.isNotEmpty()) {
                disableBiometric()
            }
        }

        encryptedCode = crypto.encrypt(code.toByteArray(), Entity.create(PASSCODE_ENTITY))
        // Keeps the just-set passcode from locking the app immediately.
        wasInBackground.set(false)

        return true
    }

    fun disablePasscode(code: String): Boolean {
        return if (isValidCode(code)) {
            resetPasscodeData()
            true
        } else {
            false
        }
    }

    /**
     * Empty arrays turn enabled and isBiometricEnabled off.
     */
    private fun resetPasscodeData() {
        encryptedCode = byteArrayOf()
        biometricEncryptedCode = byteArrayOf()
        biometricCipherIv = byteArrayOf()
        unlockedTimestamp = 0L

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            biometricSubmodule.removeKey()
        }
    }

    /**
     * The existing key is removed first, so the returned encrypt cipher uses a freshly created
     * key.
     */
    fun startBiometricSetup(): Cipher? {
        biometricSubmodule.removeKey()
        biometricSubmodule.createKey()
        return biometricSubmodule.getEncryptCipher()
    }

    val biometricLockedEncryptCipher: Cipher? get() = biometricSubmodule.getEncryptCipher()

    /**
     * If no decrypt cipher can be built, the stored biometric data is cleared, so
     * isBiometricEnabled then reports false.
     */
    val biometricLockedDecryptCipher: Cipher? get() = biometricSubmodule.getDecryptCipher(biometricCipherIv)
            ?: run {
                disableBiometric()
                null
            }

    fun disableBiometric() {
        biometricSubmodule.removeKey()
        biometricEncryptedCode = byteArrayOf()
        biometricCipherIv = byteArrayOf()
    }

    /**
     * Stores the passcode encrypted with the authenticated cipher, plus its IV for later
     * decryption. Nothing is stored if tryEncrypt returns null.
     */
    fun finishBiometricSetup(unlockedCipher: Cipher) {
        biometricSubmodule.tryEncrypt(unlockedCipher, decryptedCode())?.let {
            biometricEncryptedCode = it

            biometricCipherIv = unlockedCipher.iv
        }
    }

    /**
     * The base reset completes first, and only then are the passcode data and the biometric key
     * wiped.
     */
    public override fun reset(): Completable {
        return super.reset().andThen(Completable.fromAction {
            resetPasscodeData()
        })
    }
}

/*
 * Manages a single AES/CBC/PKCS7 key in the Android Keystore that needs user authentication, and
 * hands out ciphers for encrypting and decrypting a passcode. Call createKey first.
 * getEncryptCipher then gives a cipher for tryEncrypt, and its IV must be passed to
 * getDecryptCipher before tryDecrypt can restore the bytes. Every failure is logged and turned
 * into a null result or a no-op instead of being thrown.
 */
package im.yzer.chat.data.model.passcode

import android.os.Build
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import androidx.annotation.RequiresApi
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.IvParameterSpec
import timber.log.Timber

@RequiresApi(Build.VERSION_CODES.M)
class PasscodeBiometricSubmodule {

    private lateinit var keyStore: KeyStore
    private lateinit var keyGenerator: KeyGenerator

    /**
     * If this fails the fields stay unset. Every later use of them sits inside a try, so callers
     * see a logged error and a null or no-op result.
     */
    init {
        try {
            keyStore = KeyStore.getInstance(ANDROID_KEY_STORE)
            keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, ANDROID_KEY_STORE)
            Timber.d("initialized")
        } catch (e: Exception) {
            Timber.e(e, "failed to initialize")
        }
    }

    /**
     * keyName can be changed, but removeKey and both cipher initializers always use KEY_ALIAS.
     */
    fun createKey(keyName: String = KEY_ALIAS, invalidatedByBiometricEnrollment: Boolean = true) {
        try {
            // Loading with null initializes the Android Keystore, which must happen before entries
            // are read, written or deleted.
            keyStore.load(null)
            val keyProperties = KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
            val builder = KeyGenParameterSpec.Builder(keyName, keyProperties)
                .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                .setUserAuthenticationRequired(true)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
            // setInvalidatedByBiometricEnrollment exists only from API 24; on API 23 the platform
            // default applies.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                builder.setInvalidatedByBiometricEnrollment(invalidatedByBiometricEnrollment)
            }
            keyGenerator.init(builder.build())
            keyGenerator.generateKey()
            Timber.d("created key")
        } catch (e: Exception) {
            Timber.e(e, "failed to create key")
        }
    }

    fun removeKey() {
        try {
            keyStore.load(null)
            keyStore.deleteEntry(KEY_ALIAS)
            Timber.d("removed key")
        } catch (e: Exception) {
            Timber.e(e, "failed to remove key")
        }
    }

    fun getEncryptCipher() = initEncryptCipher(createCipher())

    /**
     * iv must be the IV of the encrypt cipher that produced the data. With a different IV, CBC
     * decryption garbles the first block.
     */
    fun getDecryptCipher(iv: ByteArray) = initDecryptCipher(createCipher(), iv)

    fun tryEncrypt(cipher: Cipher, code: String): ByteArray? {
        return try {
            // Kotlin's toByteArray encodes as UTF-8, so the decrypted bytes must be decoded as
            // UTF-8 as well.
            cipher.doFinal(code.toByteArray())
        } catch (e: Exception) {
            Timber.e(e, "encryption failed")
            null
        }
    }

    fun tryDecrypt(cipher: Cipher, encrypted: ByteArray): ByteArray? {
        return try {
            cipher.doFinal(encrypted)
        } catch (e: Exception) {
            Timber.e(e, "decryption failed")
            null
        }
    }

    private fun createCipher(): Cipher? {
        return try {
            // This transformation must match the key's block mode and padding, or init rejects the
            // key.
            val cipher = Cipher.getInstance("${KeyProperties.KEY_ALGORITHM_AES}/${KeyProperties.BLOCK_MODE_CBC}/${KeyProperties.ENCRYPTION_PADDING_PKCS7}")
            Timber.d("created cipher")
            cipher
        } catch (e: Exception) {
            Timber.e(e, "failed to create cipher")
            null
        }
    }

    private fun initEncryptCipher(cipher: Cipher?): Cipher? {
        try {
            keyStore.load(null)
            // A null cipher passes through as null. A missing key makes getKey return null, so the
            // cast throws and the catch returns null.
            return cipher?.apply {
                val secretKey = keyStore.getKey(KEY_ALIAS, null) as SecretKey
                // No IV is passed, so the cipher generates a random one. Read cipher.iv after this
                // and store it with the ciphertext for decryption.
                init(Cipher.ENCRYPT_MODE, secretKey)
                Timber.d("encrypt cipher initialized")
            }
        } catch (e: Exception) {
            Timber.e(e, "failed to initialize encrypt cipher")
        }
        // Reached only after an exception has been caught and logged.
        return null
    }

    private fun initDecryptCipher(cipher: Cipher?, iv: ByteArray): Cipher? {
        try {
            keyStore.load(null)
            return cipher?.apply {
                val secretKey = keyStore.getKey(KEY_ALIAS, null) as SecretKey
                init(Cipher.DECRYPT_MODE, secretKey, IvParameterSpec(iv))
                Timber.d("decrypt cipher initialized")
            }
        } catch (e: Exception) {
            Timber.e(e, "failed to initialize decrypt cipher")
        }
        return null
    }

    companion object {
        private const val KEY_ALIAS = "yzerBiometricKey"
        private const val ANDROID_KEY_STORE = "AndroidKeyStore"
    }
}

/*
 * Returns the provider's current auth key through its get(), typed as Object.
 */
package chat.yzer.client.runtime.crypto;

public final class AuthKeyProviderDefaults {
    public static Object getDefault(AuthKeyProvider thiz) {
        return thiz.get();
    }
}

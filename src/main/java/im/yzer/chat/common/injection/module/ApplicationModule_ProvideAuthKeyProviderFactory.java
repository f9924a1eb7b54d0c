/*
 * Produces an AuthKeyProvider from a com.facebook.crypto Crypto instance and the app's Prefs.
 * get() resolves cryptoProvider, then prefsProvider, and passes both to
 * ApplicationModule.provideAuthKeyProvider through the static provideAuthKeyProvider method, which
 * rejects a null result.
 */
package im.yzer.chat.common.injection.module;

import chat.yzer.client.runtime.crypto.AuthKeyProvider;

import com.facebook.crypto.Crypto;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import im.yzer.chat.data.local.Prefs;

import javax.inject.Provider;

public final class ApplicationModule_ProvideAuthKeyProviderFactory implements Factory<AuthKeyProvider> {
  private final ApplicationModule module;

  private final Provider<Crypto> cryptoProvider;

  private final Provider<Prefs> prefsProvider;

  public ApplicationModule_ProvideAuthKeyProviderFactory(
      ApplicationModule module, Provider<Crypto> cryptoProvider, Provider<Prefs> prefsProvider) {
    this.module = module;
    this.cryptoProvider = cryptoProvider;
    this.prefsProvider = prefsProvider;
  }

  @Override
  public AuthKeyProvider get() {
    // Both dependencies are fetched on every call in argument order, Crypto before Prefs; an
    // exception while providing Crypto leaves Prefs untouched.
    return provideAuthKeyProvider(module, cryptoProvider.get(), prefsProvider.get());
  }

  public static ApplicationModule_ProvideAuthKeyProviderFactory create(ApplicationModule module,
      Provider<Crypto> cryptoProvider, Provider<Prefs> prefsProvider) {
    return new ApplicationModule_ProvideAuthKeyProviderFactory(module, cryptoProvider, prefsProvider);
  }

  /**
   * The AuthKeyProvider built here is the type ApplicationModule_ProvideAuthApiFactory needs for
   * AuthApi; a null from the module throws NullPointerException.
   */
  public static AuthKeyProvider provideAuthKeyProvider(ApplicationModule module, Crypto crypto,
      Prefs prefs) {
    return Preconditions.checkNotNull(
        module.provideAuthKeyProvider(crypto, prefs),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

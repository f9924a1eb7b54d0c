/*
 * Dagger factory for RawByteFileStorageImpl that holds providers for its three dependencies. get
 * asks each provider on every call and constructs a new object from the results. create wraps a
 * set of providers in a factory, and newInstance takes the dependencies directly.
 */
package im.yzer.chat.data.local;

import android.content.Context;

import com.facebook.crypto.Crypto;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RawByteFileStorageImpl_Factory implements Factory<RawByteFileStorageImpl> {
  private final Provider<Context> appContextProvider;

  private final Provider<Crypto> cryptoProvider;

  private final Provider<Prefs> prefsProvider;

  public RawByteFileStorageImpl_Factory(
      Provider<Context> appContextProvider,
      Provider<Crypto> cryptoProvider,
      Provider<Prefs> prefsProvider) {
    this.appContextProvider = appContextProvider;
    this.cryptoProvider = cryptoProvider;
    this.prefsProvider = prefsProvider;
  }

  @Override
  public RawByteFileStorageImpl get() {
    return new RawByteFileStorageImpl(
        appContextProvider.get(), cryptoProvider.get(), prefsProvider.get());
  }

  public static RawByteFileStorageImpl_Factory create(
      Provider<Context> appContextProvider,
      Provider<Crypto> cryptoProvider,
      Provider<Prefs> prefsProvider) {
    return new RawByteFileStorageImpl_Factory(appContextProvider, cryptoProvider, prefsProvider);
  }

  /**
   * Skips the providers, for callers that already hold the dependencies.
   */
  public static RawByteFileStorageImpl newInstance(
      Context appContext, Crypto crypto, Prefs prefs) {
    return new RawByteFileStorageImpl(appContext, crypto, prefs);
  }
}

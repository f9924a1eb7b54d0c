/*
 * Supplies PasscodeModule objects for Dagger from three providers: a Context, the app's Prefs and
 * a Crypto instance. Each get call asks every provider for a value and constructs a new module,
 * with no caching in this class. create wraps the providers into a factory, and newInstance builds
 * a module directly from values the caller already has.
 */
package im.yzer.chat.data.model.passcode;

import android.content.Context;

import com.facebook.crypto.Crypto;

import dagger.internal.Factory;

import im.yzer.chat.data.local.Prefs;

import javax.inject.Provider;

public final class PasscodeModule_Factory implements Factory<PasscodeModule> {
  private final Provider<Context> contextProvider;

  private final Provider<Prefs> prefsProvider;

  private final Provider<Crypto> cryptoProvider;

  public PasscodeModule_Factory(Provider<Context> contextProvider, Provider<Prefs> prefsProvider,
      Provider<Crypto> cryptoProvider) {
    this.contextProvider = contextProvider;
    this.prefsProvider = prefsProvider;
    this.cryptoProvider = cryptoProvider;
  }

  @Override
  public PasscodeModule get() {
    return new PasscodeModule(contextProvider.get(), prefsProvider.get(), cryptoProvider.get());
  }

  public static PasscodeModule_Factory create(Provider<Context> contextProvider,
      Provider<Prefs> prefsProvider, Provider<Crypto> cryptoProvider) {
    return new PasscodeModule_Factory(contextProvider, prefsProvider, cryptoProvider);
  }

  public static PasscodeModule newInstance(Context context, Prefs prefs, Crypto crypto) {
    return new PasscodeModule(context, prefs, crypto);
  }
}

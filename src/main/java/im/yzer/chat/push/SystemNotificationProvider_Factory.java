/*
 * Dagger factory for SystemNotificationProvider. It holds providers for the Context, Prefs and
 * PasscodeModule the constructor needs. On every call, get() fetches one value from each provider
 * and passes them to newInstance, which calls the constructor directly.
 */
package im.yzer.chat.push;

import android.content.Context;

import dagger.internal.Factory;

import im.yzer.chat.data.local.Prefs;
import im.yzer.chat.data.model.passcode.PasscodeModule;

import javax.inject.Provider;

public final class SystemNotificationProvider_Factory implements Factory<SystemNotificationProvider> {
  private final Provider<Context> contextProvider;

  private final Provider<Prefs> prefsProvider;

  private final Provider<PasscodeModule> passcodeModuleProvider;

  public SystemNotificationProvider_Factory(
      Provider<Context> contextProvider,
      Provider<Prefs> prefsProvider,
      Provider<PasscodeModule> passcodeModuleProvider) {
    this.contextProvider = contextProvider;
    this.prefsProvider = prefsProvider;
    this.passcodeModuleProvider = passcodeModuleProvider;
  }

  @Override
  public SystemNotificationProvider get() {
    // The providers are read in constructor-parameter order, and no result is cached, so each call
    // returns a new object.
    return newInstance(contextProvider.get(), prefsProvider.get(), passcodeModuleProvider.get());
  }

  public static SystemNotificationProvider_Factory create(
      Provider<Context> contextProvider,
      Provider<Prefs> prefsProvider,
      Provider<PasscodeModule> passcodeModuleProvider) {
    return new SystemNotificationProvider_Factory(
        contextProvider, prefsProvider, passcodeModuleProvider);
  }

  /**
   * Builds an instance from plain values without any providers.
   */
  public static SystemNotificationProvider newInstance(
      Context context, Prefs prefs, PasscodeModule passcodeModule) {
    return new SystemNotificationProvider(context, prefs, passcodeModule);
  }
}

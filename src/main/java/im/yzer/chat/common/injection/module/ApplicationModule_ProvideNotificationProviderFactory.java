/*
 * Assembles a NotificationProvider through ApplicationModule from three inputs, Context, Prefs and
 * PasscodeModule, each held behind its own Provider. get() resolves them in that order, following
 * left-to-right argument evaluation, then delegates to the static provideNotificationProvider. The
 * static method can also be used when all three values are already available. A null result is
 * rejected with an exception, so callers never receive null from this class.
 */
package im.yzer.chat.common.injection.module;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import im.yzer.chat.data.local.Prefs;
import im.yzer.chat.data.model.passcode.PasscodeModule;
import im.yzer.chat.notification.NotificationProvider;

import javax.inject.Provider;

public final class ApplicationModule_ProvideNotificationProviderFactory
    implements Factory<NotificationProvider> {
  private final ApplicationModule module;

  private final Provider<Context> contextProvider;

  private final Provider<Prefs> prefsProvider;

  private final Provider<PasscodeModule> passcodeModuleProvider;

  /**
   * The three providers are stored unresolved, and none of them is called until get() runs.
   */
  public ApplicationModule_ProvideNotificationProviderFactory(
      ApplicationModule module,
      Provider<Context> contextProvider,
      Provider<Prefs> prefsProvider,
      Provider<PasscodeModule> passcodeModuleProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.prefsProvider = prefsProvider;
    this.passcodeModuleProvider = passcodeModuleProvider;
  }

  @Override
  public NotificationProvider get() {
    // All three providers and the module method are invoked again on each call, because this class
    // keeps no result.
    return provideNotificationProvider(
        module, contextProvider.get(), prefsProvider.get(), passcodeModuleProvider.get());
  }

  /**
   * Equivalent to calling the constructor with the same four arguments.
   */
  public static ApplicationModule_ProvideNotificationProviderFactory create(
      ApplicationModule module,
      Provider<Context> contextProvider,
      Provider<Prefs> prefsProvider,
      Provider<PasscodeModule> passcodeModuleProvider) {
    return new ApplicationModule_ProvideNotificationProviderFactory(
        module, contextProvider, prefsProvider, passcodeModuleProvider);
  }

  /**
   * Preconditions.checkNotNull throws a NullPointerException with the message below if the module
   * returns null.
   */
  public static NotificationProvider provideNotificationProvider(
      ApplicationModule instance,
      Context context,
      Prefs prefs,
      PasscodeModule passcodeModule) {
    return Preconditions.checkNotNull(
        instance.provideNotificationProvider(context, prefs, passcodeModule),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

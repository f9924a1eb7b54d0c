/*
 * Hands out ApplicationModule's PhoneBookProvider. get() takes no inputs and simply forwards to
 * the static providePhoneBookProvider, which turns a null module result into a
 * NullPointerException.
 */
package im.yzer.chat.common.injection.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import im.yzer.chat.system.phonebook.PhoneBookProvider;

public final class ApplicationModule_ProvidePhoneBookProviderFactory
    implements Factory<PhoneBookProvider> {
  private final ApplicationModule module;

  public ApplicationModule_ProvidePhoneBookProviderFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public PhoneBookProvider get() {
    return providePhoneBookProvider(module);
  }

  public static ApplicationModule_ProvidePhoneBookProviderFactory create(
      ApplicationModule module) {
    return new ApplicationModule_ProvidePhoneBookProviderFactory(module);
  }

  /**
   * Calls the module each time, so whether one PhoneBookProvider is reused is decided by
   * ApplicationModule.
   */
  public static PhoneBookProvider providePhoneBookProvider(ApplicationModule instance) {
    return Preconditions.checkNotNull(
        instance.providePhoneBookProvider(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

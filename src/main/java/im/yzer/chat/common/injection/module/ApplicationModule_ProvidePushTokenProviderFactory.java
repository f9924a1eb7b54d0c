/*
 * Supplies ApplicationModule's PushTokenProvider. get() needs no dependencies and delegates to the
 * static providePushTokenProvider, which raises a NullPointerException if the module returns null.
 */
package im.yzer.chat.common.injection.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import im.yzer.chat.data.service.auth.PushTokenProvider;

public final class ApplicationModule_ProvidePushTokenProviderFactory
    implements Factory<PushTokenProvider> {
  private final ApplicationModule module;

  public ApplicationModule_ProvidePushTokenProviderFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public PushTokenProvider get() {
    return providePushTokenProvider(module);
  }

  public static ApplicationModule_ProvidePushTokenProviderFactory create(
      ApplicationModule module) {
    return new ApplicationModule_ProvidePushTokenProviderFactory(module);
  }

  /**
   * The module method is called on every request, so any reuse of one PushTokenProvider is up to
   * ApplicationModule.
   */
  public static PushTokenProvider providePushTokenProvider(ApplicationModule instance) {
    return Preconditions.checkNotNull(
        instance.providePushTokenProvider(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

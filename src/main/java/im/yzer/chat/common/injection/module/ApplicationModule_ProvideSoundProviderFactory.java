/*
 * Supplies a NotificationSoundProvider. On each get(), a Context taken from the injected provider
 * is passed to the module's provideSoundProvider, and a null result is refused. The Context is
 * looked up at call time, not when the factory is built.
 */
package im.yzer.chat.common.injection.module;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import im.yzer.chat.notification.NotificationSoundProvider;

import javax.inject.Provider;

public final class ApplicationModule_ProvideSoundProviderFactory
    implements Factory<NotificationSoundProvider> {
  private final ApplicationModule module;

  private final Provider<Context> contextProvider;

  public ApplicationModule_ProvideSoundProviderFactory(
      ApplicationModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public NotificationSoundProvider get() {
    // The Context is fetched per call, so a provider that yields different contexts would give
    // each sound provider its own.
    return provideSoundProvider(module, contextProvider.get());
  }

  public static ApplicationModule_ProvideSoundProviderFactory create(
      ApplicationModule module, Provider<Context> contextProvider) {
    return new ApplicationModule_ProvideSoundProviderFactory(module, contextProvider);
  }

  public static NotificationSoundProvider provideSoundProvider(
      ApplicationModule instance, Context context) {
    // A null return from the module raises NullPointerException with this message.
    return Preconditions.checkNotNull(
        instance.provideSoundProvider(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

/*
 * Supplies a Badge by handing ApplicationModule a Context taken from its Provider. A null result
 * is turned into an exception instead of being passed on.
 */
package im.yzer.chat.common.injection.module;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import im.yzer.chat.notification.Badge;

import javax.inject.Provider;

public final class ApplicationModule_ProvideBadgeFactory implements Factory<Badge> {
  private final ApplicationModule module;

  private final Provider<Context> contextProvider;

  public ApplicationModule_ProvideBadgeFactory(
      ApplicationModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public Badge get() {
    // Nothing is cached here, so each call reads the Context provider again and calls the module
    // method again.
    return provideBadge(module, contextProvider.get());
  }

  public static ApplicationModule_ProvideBadgeFactory create(
      ApplicationModule module, Provider<Context> contextProvider) {
    return new ApplicationModule_ProvideBadgeFactory(module, contextProvider);
  }

  /**
   * Lets a caller that already holds a Context skip the provider. Preconditions.checkNotNull
   * throws a NullPointerException with the message below if the module returns null.
   */
  public static Badge provideBadge(ApplicationModule instance, Context context) {
    return Preconditions.checkNotNull(
        instance.provideBadge(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

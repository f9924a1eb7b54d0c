/*
 * Supplies SystemDataProvider by delegating to the module's systemDataProvider with no
 * dependencies. get() and the static helper share one path, so both apply the same null check.
 */
package im.yzer.chat.common.injection.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import im.yzer.chat.data.SystemDataProvider;

public final class ApplicationModule_SystemDataProviderFactory
    implements Factory<SystemDataProvider> {
  private final ApplicationModule module;

  public ApplicationModule_SystemDataProviderFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public SystemDataProvider get() {
    return systemDataProvider(module);
  }

  public static ApplicationModule_SystemDataProviderFactory create(ApplicationModule module) {
    return new ApplicationModule_SystemDataProviderFactory(module);
  }

  public static SystemDataProvider systemDataProvider(ApplicationModule instance) {
    // Throws NullPointerException with this message when the module returns null.
    return Preconditions.checkNotNull(
        instance.systemDataProvider(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

/*
 * Dagger factory that supplies the YzerApp from ApplicationModule.provideApplication. get
 * delegates to the static provideApplication, and checkNotNull turns a null from the module into a
 * NullPointerException with the message shown. This factory keeps no instance, so each get call
 * asks the module again.
 */
package im.yzer.chat.common.injection.module;

import im.yzer.chat.YzerApp;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_ProvideApplicationFactory implements Factory<YzerApp> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideApplicationFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public YzerApp get() {
    return provideApplication(module);
  }

  public static ApplicationModule_ProvideApplicationFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvideApplicationFactory(module);
  }

  public static YzerApp provideApplication(ApplicationModule instance) {
    return Preconditions.checkNotNull(
        instance.provideApplication(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

/*
 * Exposes the module's Prefs object. get() forwards to providePrefs, which throws a
 * NullPointerException when the module returns null.
 */
package im.yzer.chat.common.injection.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import im.yzer.chat.data.local.Prefs;

public final class ApplicationModule_ProvidePrefsFactory implements Factory<Prefs> {
  private final ApplicationModule module;

  public ApplicationModule_ProvidePrefsFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public Prefs get() {
    return providePrefs(module);
  }

  public static ApplicationModule_ProvidePrefsFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvidePrefsFactory(module);
  }

  /**
   * No caching occurs here, and each request reaches ApplicationModule.providePrefs again.
   */
  public static Prefs providePrefs(ApplicationModule instance) {
    return Preconditions.checkNotNull(
        instance.providePrefs(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

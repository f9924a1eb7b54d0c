/*
 * Supplies an UpdateDataManager built from Prefs. The Prefs instance is pulled from its provider
 * on each get() and passed to the module's provideUpdateDataManager. The result is null-checked
 * before being returned.
 */
package im.yzer.chat.common.injection.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import im.yzer.chat.api.client.update.UpdateDataManager;
import im.yzer.chat.data.local.Prefs;

import javax.inject.Provider;

public final class ApplicationModule_ProvideUpdateDataManagerFactory
    implements Factory<UpdateDataManager> {
  private final ApplicationModule module;

  private final Provider<Prefs> prefsProvider;

  public ApplicationModule_ProvideUpdateDataManagerFactory(
      ApplicationModule module, Provider<Prefs> prefsProvider) {
    this.module = module;
    this.prefsProvider = prefsProvider;
  }

  @Override
  public UpdateDataManager get() {
    // Prefs is obtained at call time, so the manager sees whatever instance the Prefs binding
    // returns at that moment.
    return provideUpdateDataManager(module, prefsProvider.get());
  }

  public static ApplicationModule_ProvideUpdateDataManagerFactory create(
      ApplicationModule module, Provider<Prefs> prefsProvider) {
    return new ApplicationModule_ProvideUpdateDataManagerFactory(module, prefsProvider);
  }

  public static UpdateDataManager provideUpdateDataManager(
      ApplicationModule instance, Prefs prefs) {
    // A null manager from the module fails here with a NullPointerException and this message.
    return Preconditions.checkNotNull(
        instance.provideUpdateDataManager(prefs),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

/*
 * Exposes CallSettingsDao through a Factory that keeps only the module reference; create() is a
 * static shorthand for the constructor.
 */
package im.yzer.chat.common.injection.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import im.yzer.chat.data.model.call.settings.CallSettingsDao;

public final class ApplicationModule_CallSettingsDaoFactory implements Factory<CallSettingsDao> {
  private final ApplicationModule module;

  public ApplicationModule_CallSettingsDaoFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public CallSettingsDao get() {
    return callSettingsDao(module);
  }

  public static ApplicationModule_CallSettingsDaoFactory create(ApplicationModule module) {
    return new ApplicationModule_CallSettingsDaoFactory(module);
  }

  public static CallSettingsDao callSettingsDao(ApplicationModule instance) {
    return Preconditions.checkNotNull(instance.callSettingsDao(), "Cannot return null from a non-@Nullable @Provides method");
  }
}

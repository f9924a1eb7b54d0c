/*
 * Binds ApplicationModule.myPrivacySettingsDao() into the Dagger graph as a Factory; its only
 * state is the module reference set by the constructor or create().
 */
package im.yzer.chat.common.injection.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import im.yzer.chat.data.model.privacy.MyPrivacySettingsDao;

public final class ApplicationModule_MyPrivacySettingsDaoFactory implements Factory<MyPrivacySettingsDao> {
  private final ApplicationModule module;

  public ApplicationModule_MyPrivacySettingsDaoFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public MyPrivacySettingsDao get() {
    return myPrivacySettingsDao(module);
  }

  public static ApplicationModule_MyPrivacySettingsDaoFactory create(ApplicationModule module) {
    return new ApplicationModule_MyPrivacySettingsDaoFactory(module);
  }

  /**
   * Called by get() and usable directly; a null DAO from the module ends in NullPointerException
   * rather than being returned.
   */
  public static MyPrivacySettingsDao myPrivacySettingsDao(ApplicationModule module) {
    return Preconditions.checkNotNull(
        module.myPrivacySettingsDao(), "Cannot return null from a non-@Nullable @Provides method");
  }
}

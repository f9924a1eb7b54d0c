/*
 * Supplies UserPrivacySettingsDao by calling the module's userPrivacySettingsDao without inputs.
 * Both the instance get() and the static helper funnel through one null check.
 */
package im.yzer.chat.common.injection.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import im.yzer.chat.data.model.user.privacy.UserPrivacySettingsDao;

public final class ApplicationModule_UserPrivacySettingsDaoFactory
    implements Factory<UserPrivacySettingsDao> {
  private final ApplicationModule module;

  public ApplicationModule_UserPrivacySettingsDaoFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public UserPrivacySettingsDao get() {
    return userPrivacySettingsDao(module);
  }

  public static ApplicationModule_UserPrivacySettingsDaoFactory create(ApplicationModule module) {
    return new ApplicationModule_UserPrivacySettingsDaoFactory(module);
  }

  public static UserPrivacySettingsDao userPrivacySettingsDao(ApplicationModule instance) {
    // A null DAO from the module triggers a NullPointerException with this message.
    return Preconditions.checkNotNull(
        instance.userPrivacySettingsDao(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

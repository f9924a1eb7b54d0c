/*
 * Wraps ApplicationModule.notificationSettingsDao() in a Dagger Factory, so
 * NotificationSettingsDao can be injected or fetched via the static helper.
 */
package im.yzer.chat.common.injection.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import im.yzer.chat.data.model.notification.NotificationSettingsDao;

public final class ApplicationModule_NotificationSettingsDaoFactory implements Factory<NotificationSettingsDao> {
  private final ApplicationModule module;

  public ApplicationModule_NotificationSettingsDaoFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public NotificationSettingsDao get() {
    return notificationSettingsDao(module);
  }

  public static ApplicationModule_NotificationSettingsDaoFactory create(ApplicationModule module) {
    return new ApplicationModule_NotificationSettingsDaoFactory(module);
  }

  /**
   * Each call goes to the module; a null return raises NullPointerException carrying the quoted
   * message, which states that the provider method must not return null.
   */
  public static NotificationSettingsDao notificationSettingsDao(ApplicationModule module) {
    return Preconditions.checkNotNull(
        module.notificationSettingsDao(), "Cannot return null from a non-@Nullable @Provides method");
  }
}

/*
 * Builds NotificationSettingsRepository instances for Dagger from a provider of the DAO.
 */
package im.yzer.chat.data.model.notification;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NotificationSettingsRepository_Factory implements Factory<NotificationSettingsRepository> {
  private final Provider<NotificationSettingsDao> daoProvider;

  public NotificationSettingsRepository_Factory(Provider<NotificationSettingsDao> daoProvider) {
    this.daoProvider = daoProvider;
  }

  /**
   * Each call asks the provider for a DAO and constructs a new repository; newInstance does the
   * same construction without a provider.
   */
  @Override
  public NotificationSettingsRepository get() {
    return newInstance(daoProvider.get());
  }

  public static NotificationSettingsRepository_Factory create(
      Provider<NotificationSettingsDao> daoProvider) {
    return new NotificationSettingsRepository_Factory(daoProvider);
  }

  public static NotificationSettingsRepository newInstance(NotificationSettingsDao dao) {
    return new NotificationSettingsRepository(dao);
  }
}

/*
 * Builds MyPrivacySettingsRepository for Dagger. get asks the provider for a DAO on every call and
 * hands it to newInstance, so each call yields a new repository; create only wraps the provider.
 */
package im.yzer.chat.data.model.privacy;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MyPrivacySettingsRepository_Factory implements Factory<MyPrivacySettingsRepository> {
  private final Provider<MyPrivacySettingsDao> daoProvider;

  public MyPrivacySettingsRepository_Factory(Provider<MyPrivacySettingsDao> daoProvider) {
    this.daoProvider = daoProvider;
  }

  @Override
  public MyPrivacySettingsRepository get() {
    return newInstance(daoProvider.get());
  }

  public static MyPrivacySettingsRepository_Factory create(Provider<MyPrivacySettingsDao> daoProvider
  ) {
    return new MyPrivacySettingsRepository_Factory(daoProvider);
  }

  public static MyPrivacySettingsRepository newInstance(MyPrivacySettingsDao dao) {
    return new MyPrivacySettingsRepository(dao);
  }
}
